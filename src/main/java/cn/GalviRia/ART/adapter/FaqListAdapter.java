/*
 * Binds question entries into KJAdapter rows: author, time, title, either a text body or voice
 * controls, a nine-picture grid and an answer count. Tapping a grid picture opens ImageActivity
 * with every picture of the entry and the index that was tapped. The answer count shows on all
 * rows until setAnswerCountHidden turns it off for the whole adapter.
 */
package cn.GalviRia.ART.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import cn.GalviRia.ART.AppConfig;
import cn.GalviRia.ART.R;
import cn.GalviRia.ART.entity.FaqBean;
import cn.GalviRia.ART.ui.ImageActivity;
import cn.GalviRia.ART.ui.widget.NineGridlayout;

import java.io.Serializable;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.utils.StringUtils;
import org.kymjs.kjframe.widget.AdapterHolder;
import org.kymjs.kjframe.widget.KJAdapter;

public class FaqListAdapter extends KJAdapter<FaqBean> {

	private KJBitmap bitmap = new KJBitmap(AppConfig.getBitmapConfigDefault());

	private List<FaqBean> mDatas;

	
	/**
	 * 1 shows the answer count and 0 hides it.
	 */
	private int flagAnswerCount = 1;// 答案个数标签

	public FaqListAdapter(AbsListView view, Collection<FaqBean> mDatas,
			int itemLayoutId) {
		super(view, mDatas, itemLayoutId);
		// The collection passed in must be a List, or this cast throws ClassCastException.
		this.mDatas = (List<FaqBean>) mDatas;
	}

	public void setAnswerCountHidden() {
		// No method sets the flag back to 1, so after this call every later bind hides the count.
		flagAnswerCount = 0;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void convert(AdapterHolder helper, final FaqBean item,
			boolean isScrolling) {
		// 头像
		bitmap.displayWithLoadBitmap(helper.getView(R.id.faq_headimg), "",
				R.drawable.default_head);

		helper.setText(R.id.faq_nickname, item.getName());
		helper.setText(R.id.faq_time, item.getTime());
		helper.setText(R.id.faq_title, item.getQuestion());

		final TextView body = helper.getView(R.id.faq_body);//文字
		final TextView voice = helper.getView(R.id.faq_voice);//话音
		final TextView length = helper.getView(R.id.faq_voice_length);//话音长度

		// A non-empty voice URL takes priority: the text body is hidden even when the entry has
		// text.
		if (!StringUtils.isEmpty(item.getVoice_url())) {
			body.setVisibility(View.GONE);//隐藏文字
			voice.setVisibility(View.VISIBLE);//显示话音
			length.setVisibility(View.VISIBLE);//显示话音长度

		} else {
			body.setVisibility(View.VISIBLE);
			voice.setVisibility(View.GONE);
			length.setVisibility(View.GONE);
			body.setText(item.getText());
		}
		
		NineGridlayout nineGrid = helper.getView(R.id.faq_images);
		// A new grid adapter is built from the entry's pictures on every bind.
		TweetNineGridAdapter nineGridAdapter = new TweetNineGridAdapter(mCxt,
				 item.getPics());
		nineGridAdapter.setImagePre("");
		nineGrid.setAdapter(nineGridAdapter);
		// 图片预览功能监听
		nineGrid.setOnItemClickListerner(new NineGridlayout.OnItemClickListerner() {
			@Override
			public void onItemClick(View view, int position) {
				// Positions outside the entry's pictures are ignored.
				if (position < 0 || position >= item.getPics().size()) {
					return;
				}
				List<String> fullPathPictures = new LinkedList<String>();
				for (final String s : item.getPics()) {
					// Each picture path loses its first two characters before it goes to the
					// viewer, so "ab/x.jpg" becomes "/x.jpg", and a path shorter than two
					// characters would throw.
					fullPathPictures.add(s.substring(2));
				}

				Bundle bundle = new Bundle();
				// LinkedList is Serializable, so the list can travel in the bundle under
				// ImageActivity.URL_KEY; the extra p gives the starting index.
				bundle.putSerializable("urls", (Serializable) fullPathPictures);
				Intent intent = new Intent(mCxt, ImageActivity.class);
				intent.putExtra(ImageActivity.URL_KEY, bundle);
				intent.putExtra("p", position);
				mCxt.startActivity(intent);
			}
		});
		//话音播放监听
		voice.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		
		if (flagAnswerCount == 1)
			helper.setText(R.id.faq_answer_count, "已回答  " + item.getCount());
		else
			helper.getView(R.id.faq_answer_count).setVisibility(View.GONE);
	}

}
