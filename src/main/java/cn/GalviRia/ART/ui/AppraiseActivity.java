/*
 * Shows the appraisals for one course, whose id comes from the launching Intent under "id".
 * onCreate stores the id, then initView, initListener and initData run in that order. initData
 * posts the token and the id as "ogcid" to the server. The reply's "ok" code picks the outcome: 1
 * fills the list and the count text, 13 marks the user logged out and opens the login screen, and
 * any other code shows a network toast. The buy button is hidden in initView, so its click handler
 * only matters if that visibility changes.
 */
package cn.GalviRia.ART.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.GalviRia.ART.R;
import cn.GalviRia.ART.UserStatus;
import cn.GalviRia.ART.adapter.AppraiseAdapter;
import cn.GalviRia.ART.entity.Appraise;
import cn.GalviRia.ART.ui.widget.XListView;
import cn.GalviRia.ART.utils.JSONAnalyze;
import cn.GalviRia.ART.utils.NetConnection;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AppraiseActivity extends Activity implements
		XListView.IXListViewListener {
	private TextView mTitle;
	private LinearLayout mINVISIBLE;
	private Button mButtonBuy;
	private TextView txtCommentCount;
	private LinearLayout mBack;
	private XListView mListView;
	private String id;

	private AppraiseAdapter mAdapter;
	private List<Appraise> list;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_appraise);
		PushAgent.getInstance(this).onAppStart();
		// 获取上一个Activity传过来的课程id
		this.id = getIntent().getStringExtra("id");

		// initView must run first: initListener and initData use mButtonBuy, mListView and
		// txtCommentCount, which are null until initView has bound them.
		initView();
		initListener();
		initData();
	}

	private void initData() {
		NetConnection.NetCallback netCallback = new NetConnection.NetCallback() {
			@Override
			public void onSuccess(String s) {
				Log.i("app", s);
				try {
					JSONObject object = new JSONObject(s);
					// getInt throws JSONException when "ok" is missing or not numeric. The catch
					// below only prints the trace, so the screen stays empty and shows no message.
					switch (object.getInt("ok")) {
					case 1:
						list = JSONAnalyze.JsonArrayToList(object
								.getString("arr"), Appraise.class);
						showListView(list);
						// The count comes from the parsed list's size; three appraisals give "共 3
						// 条评论". An empty list shows "共 0 条评论" plus the toast below.
						txtCommentCount.setText("共 " + list.size() + " 条评论");
						if (list.size() == 0)
							Toast.makeText(AppraiseActivity.this, "没有评论了",
									Toast.LENGTH_LONG).show();
						break;
					case 13:
						// The instance returned here is discarded. The static setIsLogin(false)
						// then records the logged-out state before the login screen opens.
						UserStatus.getInstance(AppraiseActivity.this);
						UserStatus.setIsLogin(false);
						startActivity(new Intent(AppraiseActivity.this,
								LoginActivity.class));
						break;
					default:
						Toast.makeText(AppraiseActivity.this, "哎呀~好像连不上网了",
								Toast.LENGTH_LONG).show();
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure() {
				super.onFailure();
				Toast.makeText(AppraiseActivity.this, "哎呀~好像连不上网了",
						Toast.LENGTH_LONG).show();
			}
		};

		// The connection object is not kept; constructing it is the only call made. The trailing
		// arguments alternate names and values: "token" with the stored token, and "ogcid" with
		// the course id.
		new NetConnection("https://www.app.example/progapp/api/og/levellist.php",
				NetConnection.HttpMethod.POST, netCallback,
				"token", UserStatus.getInstance(this).getToken(this), "ogcid",
				id);
	}

	/**
	 * The first call creates the adapter and attaches it to the list. Later calls hand the new
	 * list to the same adapter. Both casts require that the list really is an ArrayList; any other
	 * List type throws ClassCastException.
	 */
	private void showListView(List<Appraise> list) {
		if (mAdapter == null) {
			mAdapter = new AppraiseAdapter(this, (ArrayList<Appraise>) list);
			mListView.setAdapter(mAdapter);
		} else {
			mAdapter.refresh((ArrayList<Appraise>) list);
		}
	}

	private void initListener() {
		mButtonBuy.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(AppraiseActivity.this,
						ReserveInfoActivity.class);
				intent.putExtra("id", id);
				startActivity(intent);
				// The activity closes after opening the reservation screen, so pressing back there
				// does not return to this list.
				finish();
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
	}

	private void initView() {
		mTitle = (TextView) findViewById(R.id.train_title_text);
		mINVISIBLE = (LinearLayout) findViewById(R.id.train_title_city);
		mBack = (LinearLayout) findViewById(R.id.train_title_back_button);
		mTitle.setText("评价详情");
		mINVISIBLE.setVisibility(View.INVISIBLE);
		mBack.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				AppraiseActivity.this.finish();
			}
		});
		txtCommentCount = (TextView) findViewById(R.id.appraise_comment_count);
		mButtonBuy = (Button) findViewById(R.id.appraise_button_buy);
		mListView = (XListView) findViewById(R.id.appraise_listview);

		mButtonBuy.setVisibility(View.GONE);
		// Pull-to-refresh and load-more are both turned off, so the list is not expected to call
		// onRefresh or onLoadMore.
		mListView.setPullRefreshEnable(false);
		mListView.setPullLoadEnable(false);
	}

	public void onRefresh() {

	}

	/**
	 * If load-more is ever triggered, this only stops the footer's loading state; it fetches no
	 * more items.
	 */
	public void onLoadMore() {
		mListView.stopLoadMore();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("AppraiseScreen"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("AppraiseScreen");// 保证onPageEnd 在onPause 之前调用
		MobclickAgent.onPause(this);
	}

	public void onScrollStateChanged() {

	}
}
