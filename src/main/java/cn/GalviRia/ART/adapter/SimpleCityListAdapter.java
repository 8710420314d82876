/*
 * Shows a city list in which at most the item whose checked flag is 1 is highlighted. convert
 * paints a checked item with a white background and the highlight text colour, and every other
 * item with the item background and black text. setPosition moves the flag from the remembered
 * position to the new one and redraws.
 */
package cn.GalviRia.ART.adapter;

import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.GalviRia.ART.R;
import cn.GalviRia.ART.entity.JiehuoCityBean;

import java.util.Collection;

import org.kymjs.kjframe.widget.AdapterHolder;
import org.kymjs.kjframe.widget.KJAdapter;

public class SimpleCityListAdapter extends KJAdapter<JiehuoCityBean> {

    /**
     * Position whose flag setPosition last set, starting at 0. The adapter itself never sets item
     * 0's flag; it only clears it on the first call.
     */
    int checkedPosition = 0;

    public SimpleCityListAdapter(AbsListView absView, Collection<JiehuoCityBean> mDatas,
                                 int itemLayoutId) {
        super(absView, mDatas, itemLayoutId);
    }

    @Override
    public void convert(AdapterHolder helper, JiehuoCityBean item, boolean isScrolling, int position) {
        super.convert(helper, item, isScrolling, position);
        TextView textView = helper.getView(R.id.text_city);
        RelativeLayout layout = helper.getView(R.id.layout);
        textView.setText(item.getCity());
        if (item.getChecked() == 1) {
            layout.setBackgroundColor(mCxt.getResources().getColor(R.color.color_white));
            textView.setTextColor(mCxt.getResources().getColor(R.color.color_main_chosed));
        } else {
            layout.setBackgroundColor(mCxt.getResources().getColor(R.color.color_items_background));
            textView.setTextColor(mCxt.getResources().getColor(R.color.black));
        }
    }

    public void setPosition(int pos) {
        // The old flag is cleared before the new one is set. If pos equals the old position, that
        // item ends up checked.
        getItem(checkedPosition).setChecked(0);
        checkedPosition = pos;
        getItem(checkedPosition).setChecked(1);
        notifyDataSetChanged();
    }
}
