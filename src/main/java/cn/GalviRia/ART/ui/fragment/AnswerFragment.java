/*
 * Displays a pull-to-refresh list of FaqBean entries through FaqListAdapter. onCreateView looks up
 * the views, attaches the list listeners, and then builds a single FaqBean in code and binds it.
 * Refresh and load-more only close their indicators, so the bound entry is all the list ever
 * shows. Touches that reach the root view are consumed, and page start and end are reported to the
 * analytics library on resume and pause.
 */
package cn.GalviRia.ART.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.GalviRia.ART.AppConfig;
import cn.GalviRia.ART.R;
import cn.GalviRia.ART.adapter.FaqListAdapter;
import cn.GalviRia.ART.entity.FaqBean;
import cn.GalviRia.ART.ui.widget.XListView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.KJHttp;

public class AnswerFragment extends Fragment implements View.OnTouchListener {
	private View v;
	private XListView mListView;
	private List<FaqBean> list;
	private FaqListAdapter adapter;
	private TextView mTips;	
	private KJHttp http = new KJHttp(AppConfig.getHttpConfigDefault());

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.fragment_faq, container, false);		
		initView();
		initListener();
		// Must run after initView, because the adapter is built on mListView.
		test_initData();
		return v;
	}

	private void initListener() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position < 0 || position >= parent.getAdapter().getCount()) {
					return;
				}

				Object obj = parent.getAdapter().getItem(position);
				if (obj == null || !(obj instanceof FaqBean)) {
					return;
				}
			}

		});
		mListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onScrollStateChanged() {

			}

			@Override
			public void onRefresh() {
				// Closes the pull header at once; nothing is reloaded, so the entry built in
				// test_initData stays.
				mListView.stopRefresh();
			}

			@Override
			public void onLoadMore() {
				// Closes the footer the same way without fetching more rows.
				mListView.stopLoadMore();
			}
		});
	}

	private void initView() {
		mTips = (TextView) v.findViewById(R.id.faq_tips);
		mListView = (XListView) v.findViewById(R.id.faq_listview);

	}

	private void test_initData() {
		FaqBean bean = new FaqBean();
		// Each call replaces list with a new one-element list, and the new adapter then takes the
		// place of any earlier one.
		list = new ArrayList<FaqBean>();
		List<String> temp = new ArrayList<String>();
		temp.add("http://img1.imgtn.bdimg.com/it/u=2967508045,3256012174&fm=21&gp=0.jpg");
		temp.add("http://img1.imgtn.bdimg.com/it/u=2967508045,3256012174&fm=21&gp=0.jpg");
		temp.add("http://img1.imgtn.bdimg.com/it/u=2967508045,3256012174&fm=21&gp=0.jpg");
		// Count and time are stored as strings in the bean, not as numbers.
		bean.setCount("5");
		bean.setName("小编");
		bean.setPics(temp);
		bean.setPicture("http://img2.imgtn.bdimg.com/it/u=1153812362,1937517048&fm=21&gp=0.jpg");
		bean.setQuestion("高中物理难不难");
		bean.setText("hahhahahahah,asfwiaefa,awefaefwaefasdf,,awefawefasdf,awef,aw,ef");
		bean.setTime("49");
		bean.setVoice_url("123111");
		bean.setVoice_length("111");
		list.add(bean);
		adapter = new FaqListAdapter(mListView, list, R.layout.item_faq);
		mListView.setAdapter(adapter);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The page name must match the one passed to onPageEnd in onPause for the two calls to
		// pair up.
		MobclickAgent.onPageStart("JiehuoScreen");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("JiehuoScreen");
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Consumes touches on the root view so they are not passed on to views behind this page.
		return true;
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Attaches the listener above to the inflated root.
		view.setOnTouchListener(this);
	}
}
