/*
 * Binds reply records to list rows, showing sender name, recipient name and content.
 */
package cn.GalviRia.ART.adapter;

import android.widget.AbsListView;
import android.widget.TextView;

import cn.GalviRia.ART.R;
import cn.GalviRia.ART.entity.Reply;
import cn.GalviRia.ART.ui.widget.XListView;

import java.util.Collection;

import org.kymjs.kjframe.widget.AdapterHolder;
import org.kymjs.kjframe.widget.KJAdapter;

public class ReplyAdapter extends KJAdapter<Reply> {

    private XListView listView;

    public ReplyAdapter(AbsListView view, Collection<Reply> mDatas, int itemLayoutId) {
        super(view, mDatas, itemLayoutId);
        // The list view passed in must be an XListView, or this cast throws ClassCastException
        // during construction.
        listView = (XListView) view;
    }

    @Override
    public void convert(AdapterHolder helper, Reply item, boolean isScrolling) {
        TextView fromwho = helper.getView(R.id.item_reply_fromwho);
        TextView towho = helper.getView(R.id.item_reply_towho);
        TextView content = helper.getView(R.id.item_reply_content);

        fromwho.setText(item.getMusername());
        towho.setText(item.getTusername());
        content.setText(item.getContent());

    }
}
