/*
 * Binds student reply beans to list rows through the KJAdapter holder: user name, main label and
 * content go into text views, and each vice label becomes a gray tag with black text in a tag
 * view.
 */
package cn.GalviRia.ART.adapter;

import android.widget.AbsListView;

import cn.GalviRia.ART.R;
import cn.GalviRia.ART.entity.JHStudentReplyBean;

import java.util.Collection;

import me.kaede.tagview.Tag;
import me.kaede.tagview.TagView;

import org.kymjs.kjframe.widget.AdapterHolder;
import org.kymjs.kjframe.widget.KJAdapter;

public class JHStudentReplyAdapter extends KJAdapter<JHStudentReplyBean> {

	public JHStudentReplyAdapter(AbsListView view, Collection<JHStudentReplyBean> mDatas, int itemLayoutId) {
		super(view, mDatas, itemLayoutId);
	}

	@Override
	public void convert(AdapterHolder helper, JHStudentReplyBean item, boolean isScrolling, int position) {
		super.convert(helper, item, isScrolling, position);

		helper.setText(R.id.username, item.getUser_name());
		helper.setText(R.id.whole_valuation, item.getMain_label());
		helper.setText(R.id.valuation, item.getContent());

		TagView tagView = helper.getView(R.id.tagview);
		// Rows are recycled, so old tags are cleared before this item's labels are added;
		// otherwise tags from an earlier item would pile up.
		tagView.removeAllTags();
		for (String label : item.getVice_label()) {
			tagView.addTag(getTag(label));
		}
	}

	private Tag getTag(String t) {
		Tag tag = new Tag(t);
		tag.tagTextColor = mList.getResources().getColor(android.R.color.black);
		tag.background = mList.getResources().getDrawable(R.drawable.bg_tag_gray);
		return tag;
	}
}
