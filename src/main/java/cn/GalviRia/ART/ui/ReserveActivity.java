/*
 * Shows the signed-in user's reservation records in a pull-to-refresh list, fetched from a remote
 * API with the user's token. onCreate wires views and the list listener, then loads the first
 * page, and onResume loads it again each time the screen returns to the foreground. The first page
 * passes its response to showListView, which creates the adapter once and refreshes it afterwards.
 * Loading more pages depends on that adapter, because the next request is keyed on the book id of
 * its last item.
 */
package cn.GalviRia.ART.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.GalviRia.ART.R;
import cn.GalviRia.ART.UserStatus;
import cn.GalviRia.ART.adapter.ReserveAdapter;
import cn.GalviRia.ART.entity.Reserve;
import cn.GalviRia.ART.ui.widget.XListView;
import cn.GalviRia.ART.utils.JSONAnalyze;
import cn.GalviRia.ART.utils.NetConnection;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预约记录的Activity
 * 
 */
public class ReserveActivity extends Activity {
	// 标题
	private TextView mTitle;
	// 标题
	private LinearLayout mINVISIBLE, mBack;
	private TextView txtTips;
	private View verticleLine;
	/**
	 * Holds the most recent first-page result; showListView receives it as a parameter rather than
	 * reading this field.
	 */
	private List<Reserve> list;
	private XListView mListView;
	private ReserveAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reserve);
		PushAgent.getInstance(this).onAppStart();
		initView();
		initListener();
		initData();
	}

	private void initData() {
		final ProgressDialog dialog = ProgressDialog.show(ReserveActivity.this,
				"", "正在加载...", false, true);
		// Token and id go as alternating key and value arguments; this first-page request sends
		// the fixed id "9999999", while onLoadMore sends the last loaded book id.
		new NetConnection(
				"https://www.app.example/progapp/api/og/search_user_book_list.php",
				NetConnection.HttpMethod.POST,
				new NetConnection.NetCallback() {
					@Override
					public void onSuccess(String response) {
						Log.i("more", response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							// The "ok" code picks the branch: 1 carries the records in "arr", 13
							// marks the login as lost and opens LoginActivity, and any other code
							// gets the network-error toast.
							switch (jsonObject.getInt("ok")) {
							case 1:
								list = JSONAnalyze.JsonArrayToList(
										jsonObject.getString("arr"),
										Reserve.class);
								showListView(list);
								break;
							case 13:
								UserStatus.getInstance(ReserveActivity.this)
										.setIsLogin(false);
								startActivity(new Intent(ReserveActivity.this,
										LoginActivity.class));
								break;
							default:
								Toast.makeText(ReserveActivity.this,
										"哎呀~好像连不上网了",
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
						Toast.makeText(ReserveActivity.this,
								"哎呀~好像连不上网了", Toast.LENGTH_LONG)
								.show();
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// The progress dialog is dismissed here rather than in onSuccess or
						// onFailure, so both outcomes close it.
						dialog.dismiss();
					}
				},
				"token",
				UserStatus.getInstance(ReserveActivity.this).getToken(
						ReserveActivity.this), "id", "9999999");
	}

	/**
	 * A null list only shows the tip and leaves the adapter as it is; an empty list shows the tip
	 * but is still handed to the adapter, so its rows are replaced.
	 */
	private void showListView(List<Reserve> list) {
		if (list == null) {
			txtTips.setVisibility(View.VISIBLE);
			verticleLine.setVisibility(View.GONE);
		} else {
			if (list != null && list.size() == 0) {
				txtTips.setVisibility(View.VISIBLE);
				verticleLine.setVisibility(View.GONE);
			} else {
				txtTips.setVisibility(View.GONE);
				verticleLine.setVisibility(View.VISIBLE);
			}
			// The adapter is built on the first result only; later loads reuse it through refresh
			// so the list keeps the same adapter.
			if (mAdapter == null) {
				mAdapter = new ReserveAdapter(ReserveActivity.this, list);
				mListView.setAdapter(mAdapter);
			} else {
				mAdapter.refresh(list);
			}
		}
	}

	private void initListener() {
		mListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onScrollStateChanged() {
			}

			@Override
			public void onRefresh() {
				initData();
				// stopRefresh is called as soon as initData returns, not from a network callback.
				mListView.stopRefresh();
			}

			@Override
			public void onLoadMore() {
				// The request below needs the last loaded item, so with no adapter or no rows
				// there is nothing to page from; get(size - 1) would throw on an empty list.
				if (mAdapter == null || mAdapter.getList().isEmpty()) {
					mListView.stopLoadMore();
					return;
				}
				new NetConnection("https://www.app.example/progapp/api/og/search_user_book_list.php",
						NetConnection.HttpMethod.POST, new NetConnection.NetCallback() {
							@Override
							public void onSuccess(String response) {
								Log.i("more", response);
								try {
									JSONObject jsonObject = new JSONObject(
											response);
									switch (jsonObject.getInt("ok")) {
									case 1:
										List<Reserve> more = JSONAnalyze
												.JsonArrayToList(
														jsonObject
																.getString("arr"),
														Reserve.class);
										// loadMore returning false triggers the no-more-content
										// toast, for example when the page comes back with no new
										// records.
										if (!mAdapter.loadMore(more)) {
											Toast.makeText(
													ReserveActivity.this,
													"没有更多内容了", Toast.LENGTH_SHORT)
													.show();
										}
										break;
									case 13:
										UserStatus.getInstance(
												ReserveActivity.this)
												.setIsLogin(false);
										startActivity(new Intent(
												ReserveActivity.this,
												LoginActivity.class));
										break;
									default:
										Toast.makeText(ReserveActivity.this,
												"哎呀~好像连不上网了",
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
								Toast.makeText(ReserveActivity.this,
										"哎呀~好像连不上网了",
										Toast.LENGTH_LONG).show();
							}

							@Override
							public void onFinish() {
								super.onFinish();
								// Ends the footer's loading state whatever the outcome of the
								// request.
								mListView.stopLoadMore();
							}
						}, "token",
						UserStatus.getInstance(ReserveActivity.this).getToken(
								ReserveActivity.this), "id",
						mAdapter.getList().get(mAdapter.getList().size() - 1)
								.getBookid());
			}
		});
	}

	private void initView() {
		mTitle = (TextView) findViewById(R.id.train_title_text);
		mINVISIBLE = (LinearLayout) findViewById(R.id.train_title_city);
		mBack = (LinearLayout) findViewById(R.id.train_title_back_button);
		txtTips = (TextView) findViewById(R.id.rsv_tips);
		verticleLine = findViewById(R.id.green_piece);
		mTitle.setText("预约");
		// INVISIBLE rather than GONE hides the title-bar city area while keeping its space in the
		// layout.
		mINVISIBLE.setVisibility(View.INVISIBLE);
		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ReserveActivity.this.finish();
			}
		});

		mListView = (XListView) findViewById(R.id.reserve_listview);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ReserveScreen");
		MobclickAgent.onResume(this);
		initData();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ReserveScreen");
		MobclickAgent.onPause(this);
	}
}
