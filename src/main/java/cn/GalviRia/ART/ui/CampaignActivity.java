/*
 * Lists campaigns fetched with the user's token. initData shows a cancelable progress dialog and
 * posts the request. A reply with ok=1 creates or refreshes the adapter. A reply with ok=13 clears
 * the login state, opens the login screen and closes this one. Any other code changes nothing.
 * onFinish closes the dialog. Pull-to-refresh runs initData again, and load-more is disabled in
 * initListener.
 */
package cn.GalviRia.ART.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.GalviRia.ART.R;
import cn.GalviRia.ART.UserStatus;
import cn.GalviRia.ART.adapter.CampAdapter;
import cn.GalviRia.ART.entity.Campaign;
import cn.GalviRia.ART.ui.widget.XListView;
import cn.GalviRia.ART.utils.JSONAnalyze;
import cn.GalviRia.ART.utils.NetConnection;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CampaignActivity extends Activity implements XListView.IXListViewListener {

	private TextView mTitle;
	private View mButtonBackspace;
	private View mButtonINVISIBLE;
	private XListView mListView;
	private List<Campaign> list;
	private CampAdapter mAdapter;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_campaign);
		// initView must run before initData and initListener, because both use mListView. The
		// adapter attached in onSuccess would otherwise go to a null view.
		initView();
		initData();
		initListener();
	}

	private void initListener() {
		mListView.setXListViewListener(this);
		mListView.setPullLoadEnable(false);
	}

	private void initData() {
		// The dialog is cancelable, so the user can dismiss it early. The request still runs, and
		// onFinish calls dismiss on it anyway.
		final ProgressDialog pd = ProgressDialog.show(CampaignActivity.this,
				"", "正在加载...", false, true);
		NetConnection.NetCallback callback = new NetConnection.NetCallback() {
			@Override
			public void onSuccess(String s) {
				try {
					JSONObject object = new JSONObject(s);
					switch (object.getInt("ok")) {
					case 1:
						list = JSONAnalyze.JsonArrayToList(
								object.getString("arr"), Campaign.class);
						// The first successful load creates the adapter. Loads triggered later by
						// pull-to-refresh reuse it through refresh.
						if (mAdapter == null) {
							mAdapter = new CampAdapter(CampaignActivity.this,
									list);
							mListView.setAdapter(mAdapter);
						} else {
							mAdapter.refresh(list);
						}
						break;

					case 13:
						Toast.makeText(CampaignActivity.this, "对不起，您需要重新登陆",
								Toast.LENGTH_LONG).show();
						UserStatus.getInstance(CampaignActivity.this);
						UserStatus.setIsLogin(false);
						startActivity(new Intent(CampaignActivity.this,
								LoginActivity.class));
						finish();
						break;

					// Unknown codes are ignored without a message, and whatever the list already
					// shows stays unchanged.
					default:
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure() {
				super.onFailure();
				Toast.makeText(CampaignActivity.this, "哎呀~好像连不上网了",
						Toast.LENGTH_LONG).show();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// The dialog is closed here rather than in onSuccess or onFailure, so it is
				// dismissed from a single place.
				pd.dismiss();
			}
		};
		new NetConnection("https://www.app.example/progapp/api/ac/aclist.php",
				NetConnection.HttpMethod.POST,
				callback, "token", UserStatus.getInstance(this).getToken(this));
	}

	private void initView() {
		mButtonBackspace = (LinearLayout) findViewById(R.id.train_title_back_button);
		mTitle = (TextView) findViewById(R.id.train_title_text);
		mButtonINVISIBLE = (LinearLayout) findViewById(R.id.train_title_city);

		// The city button is removed with GONE, so it takes no space in the title bar.
		mButtonINVISIBLE.setVisibility(View.GONE);
		mButtonBackspace.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				CampaignActivity.this.finish();
			}
		});
		mTitle.setText("活动");

		mListView = (XListView) findViewById(R.id.cam_listview);

		mListView.setVerticalScrollBarEnabled(false);
	}

	public void onRefresh() {
		initData();
		// stopRefresh runs right after initData returns, not from the callback. The new progress
		// dialog shows the loading state instead.
		mListView.stopRefresh();
	}

	public void onLoadMore() {
		mListView.stopLoadMore();
	}

	public void onScrollStateChanged() {

	}
}
