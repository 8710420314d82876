/*
 * Binds personal consultation entries to list rows: it loads the avatar from a fixed URL prefix
 * plus the picture name, fills name and description, and sets the red label from the status.
 */
package cn.GalviRia.ART.adapter;

import android.widget.AbsListView;

import cn.GalviRia.ART.ChatManager;
import cn.GalviRia.ART.R;
import cn.GalviRia.ART.entity.JiehuoPersonal;

import com.squareup.picasso.Picasso;

import java.util.Collection;

import org.kymjs.kjframe.widget.AdapterHolder;
import org.kymjs.kjframe.widget.KJAdapter;

import the.mythss.library.widget.CircleImageView;

public class JiehuoPersonalAdapter extends KJAdapter<JiehuoPersonal> {

    public JiehuoPersonalAdapter(AbsListView view, Collection<JiehuoPersonal> mDatas, int itemLayoutId) {
        super(view, mDatas, itemLayoutId);
    }

    @Override
    public void convert(AdapterHolder helper, JiehuoPersonal item, boolean isScrolling) {
        super.convert(helper, item, isScrolling);

        Picasso.with(mList.getContext()).load("http://www.app.example/static/teacher-pic/r-" + item.getPicture()).into((CircleImageView) helper.getView(R.id.ipt_head));

        helper.setText(R.id.ipt_name, item.getName());
        helper.setText(R.id.ipt_description, item.getSog());

        // Status "3" shows the end date; any other status is turned into text by ChatManager. A
        // null status would throw here.
        if (item.getStatus().equals("3"))
            helper.setText(R.id.ipt_red_label, "结束日期:" + item.getEnd_time());
        else
            helper.setText(R.id.ipt_red_label, ChatManager.getInstance().getChatStatus(item.getStatus()));

    }

}
