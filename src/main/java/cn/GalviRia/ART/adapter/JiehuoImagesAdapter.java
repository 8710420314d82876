/*
 * Backs a grid of up to three picked image paths, padding the list with a sentinel "empty" entry
 * that is drawn as an add button. wrapData appends the sentinel only while fewer than MAX entries
 * exist and the plus is allowed. addAll and the delete handler strip or restore it, then refresh
 * the grid. Each delete button carries its position as a string tag that onClick reads back.
 */
package cn.GalviRia.ART.adapter;

import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;

import cn.GalviRia.ART.R;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.kymjs.kjframe.widget.AdapterHolder;
import org.kymjs.kjframe.widget.KJAdapter;

public class JiehuoImagesAdapter extends KJAdapter<String> implements View.OnClickListener {

    private final int MAX = 3;
    private final String ICON_PLUS = "empty";
    private boolean hideFlag = false;
    private boolean allowPlusFlag = true;

    private View.OnClickListener onClickListener;

    public JiehuoImagesAdapter(AbsListView view, Collection<String> mDatas, int itemLayoutId, View.OnClickListener plusClickListener, boolean plusIn) {
        super(view, mDatas, itemLayoutId);
        onClickListener = plusClickListener;
        allowPlusFlag = plusIn;

        wrapData(mDatas);
    }

    public JiehuoImagesAdapter(AbsListView view, Collection<String> mDatas, int itemLayoutId, View.OnClickListener plusClickListener) {
        this(view, mDatas, itemLayoutId, plusClickListener, true);
    }

    @Override
    public void convert(final AdapterHolder helper, final String item, boolean isScrolling, final int position) {
        super.convert(helper, item, isScrolling, position);

        Button btnCancel = helper.getView(R.id.item_grid_cancel);
        ImageView img = helper.getView(R.id.item_grid_image);
        ImageView btnAdd = helper.getView(R.id.item_grid_add);

        // 注册添加按钮的事件
        btnAdd.setOnClickListener(onClickListener);
        // 注册删除按钮的事件
        btnCancel.setOnClickListener(this);
        btnCancel.setTag(String.valueOf(position));

        // The sentinel cell shows only the add button; a real path hides it and loads a 200x200
        // center-cropped thumbnail.
        if (item.equals(ICON_PLUS)) {
            btnCancel.setVisibility(View.GONE);
            img.setVisibility(View.GONE);
            btnAdd.setVisibility(View.VISIBLE);
        } else {
            // Once hideDeleteIcon has run, this step is skipped, so the cancel button is not made
            // visible here.
            if (!hideFlag) btnCancel.setVisibility(View.VISIBLE);

            img.setVisibility(View.VISIBLE);
            btnAdd.setVisibility(View.GONE);
            Picasso.with(mCxt).load(item).resize(200, 200).centerCrop().into(img);
        }
    }

    private void wrapData(Collection<String> list) {
        // Adds the sentinel when the list is null or holds fewer than MAX entries, is not already
        // holding it and the plus is allowed. Example: two paths give size 2 < 3, so a third cell
        // with the add button appears.
        if ((list == null || list.size() < MAX) && !mDatas.contains(ICON_PLUS) && allowPlusFlag)
            mDatas.add(ICON_PLUS);
        notifyDataSetChanged();
    }

    public void addAll(ArrayList<String> list) {
        if (list == null || list.size() == 0) return;
        // Removing the sentinel first lets wrapData count only real paths and keeps the add cell
        // at the end.
        mDatas.remove(ICON_PLUS);
        mDatas.addAll(list);
        wrapData(mDatas);
    }

    public int getCountAddable() {
        // Example: two paths plus the sentinel give size 3 and a real count of 2, so one more
        // image can be added.
        return MAX - (mDatas.contains(ICON_PLUS) ? mDatas.size() - 1 : mDatas.size());
    }

    public int getRealCount() {
        return mDatas.contains(ICON_PLUS) ? mDatas.size() - 1 : mDatas.size();
    }

    public List<String> getFinalPaths() {
        List<String> paths = (List<String>) mDatas;
        List<String>  results = new ArrayList<>();
        for (String aPath : paths)
            if (!aPath.equals(ICON_PLUS)) results.add(aPath.substring(7));
        return results;
    }

    @Override
    public void onClick(View v) {
        // The position comes from the tag set in convert; after the removal the sentinel is
        // re-added whenever it is absent.
        int position = Integer.parseInt((String) v.getTag());
        ((List<String>) mDatas).remove(position);
        if (!mDatas.contains(ICON_PLUS)) ((List<String>) mDatas).add(ICON_PLUS);
        notifyDataSetChanged();
    }

    public void hideDeleteIcon() {
        hideFlag = true;
    }

    public void hideIconPlus() {
        allowPlusFlag = false;
    }

}
