/*
 * Binds teacher beans to list rows. It loads the avatar from a fixed URL prefix plus the picture
 * name, fills name, agent and signature, and sets a status bar showing which consultation types
 * are enabled.
 */
package cn.GalviRia.ART.adapter;

import android.widget.AbsListView;

import cn.GalviRia.ART.R;
import cn.GalviRia.ART.entity.JiehuoTeacherBean;
import cn.GalviRia.ART.ui.widget.JiehuoStatusBarView;

import com.squareup.picasso.Picasso;

import java.util.Collection;

import org.kymjs.kjframe.widget.AdapterHolder;
import org.kymjs.kjframe.widget.KJAdapter;

import the.mythss.library.widget.CircleImageView;

public class JiehuoTeacherAdatper extends KJAdapter<JiehuoTeacherBean> {

    public JiehuoTeacherAdatper(AbsListView view, Collection<JiehuoTeacherBean> mDatas, int itemLayoutId) {
        super(view, mDatas, itemLayoutId);
    }

    @Override
    public void convert(AdapterHolder helper, JiehuoTeacherBean item, boolean isScrolling, int position) {
        super.convert(helper, item, isScrolling, position);

        Picasso.with(mCxt).load("http://www.app.example/static/teacher-pic/r-" + item.getPicture()).into((CircleImageView) helper.getView(R.id.tl_head));

        helper.setText(R.id.tl_name, item.getName());
        helper.setText(R.id.tl_agent, item.getSog());
        helper.setText(R.id.tl_desc, item.getSignature());

        JiehuoStatusBarView barView = helper.getView(R.id.tl_bar);
        // Each flag is true unless its field is exactly "0", so the text, phone and third icons
        // each show for any other value.
        barView.setIcon(!item.getKt_type_text().equals("0"), !item.getKt_type_phone().equals("0"), !item.getKt_type_pt().equals("0"));
    }
}
