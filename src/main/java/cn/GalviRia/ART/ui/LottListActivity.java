/*
 * Shows the user's prize records in a pull-to-refresh list loaded over HTTP through NetConnection.
 * initData posts the login token with id "-1" and either creates the LottAdapter or hands it the
 * new list. onLoadMore posts the id of the last record in the list field and appends the reply
 * through the adapter. Both reply handlers treat ok code 13 as a lost login: they clear the login
 * flag, open LoginActivity and close this screen.
 */
package cn.GalviRia.ART.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.GalviRia.ART.R;
import cn.GalviRia.ART.UserStatus;
import cn.GalviRia.ART.adapter.LottAdapter;
import cn.GalviRia.ART.entity.Lott;
import cn.GalviRia.ART.ui.widget.XListView;
import cn.GalviRia.ART.utils.JSONAnalyze;
import cn.GalviRia.ART.utils.NetConnection;

import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获奖记录
 */
public class LottListActivity extends Activity{

    private TextView mTitle;
    private LinearLayout mBack, mINVISIBLE;

    private XListView mListView;
    private LottAdapter mAdapter;
    /**
     * Set only by initData; onLoadMore reads its last element as the paging cursor and does not
     * load at all while it is null or empty.
     */
    private List<Lott> list;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lottlist);
		
		initView();
		initData();
	}
	
    private void initData() {

        // Runs ahead of the static UserStatus.getToken call in the request arguments, as every
        // request in these two files does.
        UserStatus.getInstance(LottListActivity.this);
        // Sends id "-1" where onLoadMore sends the id of the last loaded record.
        new NetConnection("https://www.prize-app.example/app/api/prize/userprize.php", NetConnection.HttpMethod.POST, new NetConnection.NetCallback() {

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    // Only codes 1 and 13 are handled; any other ok value leaves the screen
                    // unchanged.
                    switch (json.getInt("ok")) {
                        case 1:
                        	list = JSONAnalyze.JsonArrayToList(json.getString("arr"), Lott.class);
                            // The first reply creates and binds the adapter, and later replies
                            // from pull-to-refresh reuse it through refresh, so the view keeps a
                            // single adapter.
                            if(mAdapter == null) {
                                mAdapter = new LottAdapter(LottListActivity.this, list);
                                mListView.setAdapter(mAdapter);
                            }else {
                                mAdapter.refresh(list);
                            }
                            break;
                        case 13:
                            UserStatus.getInstance(LottListActivity.this);
                            UserStatus.setIsLogin(false);
                            startActivity(new Intent(LottListActivity.this, LoginActivity.class));
                            LottListActivity.this.finish();
                            break;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that is not JSON, or lacks "ok" or "arr", raises JSONException and
                    // gets the same toast as a network error.
                    Toast.makeText(LottListActivity.this, "哎呀~好像连不上网了", Toast.LENGTH_LONG).show();
                }
            }
        }, "token", UserStatus.getToken(LottListActivity.this), "id", "-1");

    }
	
	private void initView() {
		mTitle = (TextView) findViewById(R.id.train_title_text);
		mINVISIBLE = (LinearLayout) findViewById(R.id.train_title_city);		
		// Only hidden, not removed, so the rest of the title bar keeps its place.
		mINVISIBLE.setVisibility(View.INVISIBLE);
		mBack = (LinearLayout) findViewById(R.id.train_title_back_button);
		
		mTitle.setText("奖品记录");

		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				LottListActivity.this.finish();
			}
		});

        mListView = (XListView) findViewById(R.id.lottlist_listview);
        mListView.setPullLoadEnable(true);
        mListView.setPullRefreshEnable(true);


        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

            }
        });

        mListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onScrollStateChanged() {

            }

            @Override
            public void onRefresh() {
                // stopRefresh runs right after the request is sent, so the header indicator closes
                // without waiting for the reply.
                initData();
                mListView.stopRefresh();
            }

            @Override
            public void onLoadMore() {
                // With nothing loaded there is no last id to send, so the footer is reset and no
                // request is made.
                if (list == null || list.size() == 0) {
                    mListView.stopLoadMore();
                    return;
                }

                UserStatus.getInstance(LottListActivity.this);
                new NetConnection("https://www.prize-app.example/app/api/prize/userprize.php", NetConnection.HttpMethod.POST, new NetConnection.NetCallback() {

                    @Override
                    public void onSuccess(String result) {

                        try {
                            JSONObject json = new JSONObject(result);
                            switch (json.getInt("ok")) {
                                case 1:
                                    List<Lott> nList = JSONAnalyze.JsonArrayToList(json.getString("arr"), Lott.class);
                                    // A false return from loadMore is reported as there being no
                                    // more records.
                                    if (!mAdapter.loadMore(nList)) {
                                        Toast.makeText(LottListActivity.this, "没有更多消息了", Toast.LENGTH_LONG).show();
                                    }
                                    break;
                                case 13:
                                    UserStatus.getInstance(LottListActivity.this);
                                    UserStatus.setIsLogin(false);
                                    startActivity(new Intent(LottListActivity.this, LoginActivity.class));
                                    LottListActivity.this.finish();
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(LottListActivity.this, "哎呀~好像连不上网了", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // The footer is reset here in onFinish rather than in onSuccess, so its
                        // reset does not depend on which ok code came back.
                        mListView.stopLoadMore();
                    }
                }, "token", UserStatus.getToken(LottListActivity.this),
                        "id", list.get(list.size() - 1).getId());
            }
        });
		
	}

    //友盟
    @Override
    public void onResume() {
        super.onResume();
        // The page name must match the one passed to onPageEnd in onPause so the analytics library
        // pairs the two calls.
        MobclickAgent.onPageStart("LotteryListScreen");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("LotteryListScreen");
        MobclickAgent.onPause(this);
    }
}
