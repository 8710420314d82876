/*
 * Inflates the answer-detail layout in onCreate; it loads no data, and the adapter, list and list
 * view fields are never assigned.
 */
package cn.GalviRia.ART.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import cn.GalviRia.ART.R;
import cn.GalviRia.ART.adapter.FaqListAdapter;
import cn.GalviRia.ART.entity.FaqBean;

import java.util.List;

public class AnswerDetailActivity extends Activity {

	private FaqListAdapter topAdapter;
	private List<FaqBean> topList;// 置顶问题
	private ListView topListview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_answer_detail);
	}

}
