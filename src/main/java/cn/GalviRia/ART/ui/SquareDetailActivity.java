/*
 * Shows one square post, passed as the serializable "tweet" extra, as the header of a reply list,
 * loads its replies page by page, and lets the user comment, reply to a single comment or report
 * the post. initView must run before initListener and initData, because both use the views, client
 * and tweet it sets up. initData with an empty cmid loads the first page and replaces the list.
 * With a comment id, it loads the page after that comment and appends it. Tapping a reply sets
 * cmid, which switches postReply to the reply endpoint; a successful post reloads the first page.
 */
package cn.GalviRia.ART.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.GalviRia.ART.AppConfig;
import cn.GalviRia.ART.R;
import cn.GalviRia.ART.UserStatus;
import cn.GalviRia.ART.adapter.ReplyAdapter;
import cn.GalviRia.ART.adapter.TweetAdapter;
import cn.GalviRia.ART.entity.Reply;
import cn.GalviRia.ART.entity.Tweet;
import cn.GalviRia.ART.ui.widget.XListView;
import cn.GalviRia.ART.utils.JSONAnalyze;
import cn.GalviRia.ART.utils.UIHelper;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.utils.KJLoger;
import org.kymjs.kjframe.utils.StringUtils;

public class SquareDetailActivity extends Activity {

	/**
	 * The activity itself, kept so the anonymous callbacks can show toasts, read the token and
	 * trigger relogin.
	 */
	private Context context = this;
	/**
	 * One client built from AppConfig's default config, used for every POST in this screen.
	 */
	private KJHttp http;

	private Tweet tweet;
	/**
	 * Holds only the single post, because TweetAdapter takes a list; it feeds the header list.
	 */
	private List<Tweet> tweets;
	private ListView tweetListView;
	private TweetAdapter tweetAdapter;

	private XListView replyListView;
	private ReplyAdapter replyAdapter;

	private EditText edtContent;
	private TextView btnSend;

	/**
	 * Starts as null and becomes "" when a selection is cancelled; postReply tests it with
	 * isEmpty, so both values post a plain comment.
	 */
	private String cmid;// 回复某一条
	private String towho;// 回复谁

	private ActionBar actionBar;

	/**
	 * Holds only the most recently received page, not every reply shown; onLoadMore uses its last
	 * element's cmid as the paging cursor.
	 */
	private List<Reply> listReply;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_square_detail);
		actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayUseLogoEnabled(false);
		actionBar.setTitle("");
		initView();
		initListener();
		initData("");
	}

	private void initListener() {
		// 显示评论列表
		replyListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onScrollStateChanged() {
			}

			@Override
			public void onRefresh() {
			}

			@Override
			public void onLoadMore() {
				if (listReply == null || listReply.isEmpty()) {
					// 没有可作为分页起点的评论
					replyListView.stopLoadMore();
					return;
				}
				// Example: if the last page ends with a reply whose cmid is "57", the request
				// sends cmid=57 and the result is appended.
				initData(listReply.get(listReply.size() - 1).getCmid());
			}
		});
		// 设置评论的点选
		replyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Reply reply = (Reply) parent.getItemAtPosition(position);
				if (reply != null) {
					if (reply.getCmid().equals(cmid)) {// 重复点击请取消对某人的回复
						cmid = "";
						edtContent.setHint("写回复");
					} else {// 评论某人
						// towho is used only to build the input hint.
						towho = reply.getMusername();
						cmid = reply.getCmid();
						edtContent.setHint("回复:" + towho);
					}
				}
			}
		});
		// 发表评论
		btnSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				final String content = edtContent.getText().toString();
				if (StringUtils.isEmpty(content)) {
					UIHelper.toast(context, "评论内容不能为空");
				} else {
					// A null or empty cmid posts a comment on the post; otherwise the text replies
					// to the selected comment.
					postReply(tweet.getDyid(), cmid, content);
					UIHelper.hideKeyboard((Activity) context);
				}
			}
		});
	}

	private void initView() {
		http = new KJHttp(AppConfig.getHttpConfigDefault());

		replyListView = (XListView) findViewById(R.id.sqde_reply_list);
		// Requires the "tweet" extra; without any extras getExtras returns null and this line
		// throws.
		tweet = (Tweet) this.getIntent().getExtras().getSerializable("tweet");
		tweets = new LinkedList<Tweet>();
		tweets.add(tweet);
		tweetListView = new ListView(this);
		tweetAdapter = new TweetAdapter(tweetListView, tweets,
				R.layout.item_tweet);
		tweetAdapter.setFlagDetail(true);
		tweetListView.setAdapter(tweetAdapter);
		// The post is added as a header so it scrolls with the replies; pull-to-refresh is off, so
		// paging only happens through load more.
		replyListView.addHeaderView(tweetListView);
		replyListView.setPullRefreshEnable(false);

		btnSend = (TextView) findViewById(R.id.sqde_send);
		edtContent = (EditText) findViewById(R.id.sqde_edtContent);
	}

	// 获取评论列表
	private void initData(final String cmid) {
		HttpParams params = new HttpParams();
		params.put("token", UserStatus.getToken(this));
		params.put("dyid", tweet.getDyid());
		// The first page is requested without cmid; later pages pass the last received cmid.
		if (!StringUtils.isEmpty(cmid)) {
			params.put("cmid", cmid);
		}
		http.post("https://server.example/app/api/square/sq-cmlist.php", params, new HttpCallBack() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				try {
					JSONObject jsonObject = new JSONObject(t);
					// ok 1 parses the "arr" array, ok 20 is handled as an empty page, ok 13 asks
					// the user to log in again, and other values change nothing.
					switch (jsonObject.getInt("ok")) {
					case 1:
						listReply = (List<Reply>) JSONAnalyze.JsonArrayToList(
								jsonObject.getString("arr"), Reply.class);
						showListView(listReply,
								StringUtils.isEmpty(cmid) ? false : true);
						break;
					case 20:
						listReply = new LinkedList<Reply>();
						showListView(listReply,
								StringUtils.isEmpty(cmid) ? false : true);
						break;
					case 13:
						UIHelper.doRelogin(context);
						break;
					default:
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				UIHelper.toast(context, "哎呀~好像连不上网了");
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// Runs after both success and failure, so the load-more indicator always stops.
				replyListView.stopLoadMore();
			}
		});
	}

	// 显示评论列表
	private void showListView(List<Reply> list, Boolean isLoadMore) {
		// The first response creates the adapter whether or not it was a load-more; later
		// responses append or replace, and a false result from loadMore shows the no-more-replies
		// toast.
		if (replyAdapter == null) {
			replyAdapter = new ReplyAdapter(replyListView, list,
					R.layout.item_reply);
			replyListView.setAdapter(replyAdapter);
		} else {
			if (isLoadMore) {
				if (!replyAdapter.loadMore(list)) {
					UIHelper.toast(context, "没有更多评论了");
				}
			} else {
				replyAdapter.refresh(list);
			}
		}

	}

	// 发表评论
	private void postReply(final String dyid, String cmid, final String content) {
		// The default endpoint adds a comment to the post; a non-empty cmid adds it to the request
		// and switches to the reply endpoint.
		String url = "https://server.example/app/api/square/sq-addcm.php";
		HttpParams params = new HttpParams();
		params.put("token", UserStatus.getToken(context));
		params.put("content", content);
		params.put("dyid", dyid);
		if (!StringUtils.isEmpty(cmid)) {
			params.put("cmid", cmid);
			url = "https://server.example/app/api/square/sq-cmreply.php";
		}
		http.post(url, params, new HttpCallBack() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				KJLoger.debug(t);
				try {
					JSONObject jsonObject = new JSONObject(t);
					// ok 1 clears the input and reloads the first page; 13 asks for relogin; 23
					// and 24 only show toasts, and 24 also closes the screen; other values do
					// nothing.
					switch (jsonObject.getInt("ok")) {
					case 13:
						UIHelper.doRelogin(context);
						return;
					case 1:
						UIHelper.toast(context, "回复成功");
						edtContent.setText("");
						initData("");
						break;
					case 23:
						UIHelper.toast(context, "请您5秒后再回复");
						return;
					case 24:
						UIHelper.toast(context, "网络错误");
						finish();
						return;

					default:
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				UIHelper.toast(context, "哎呀~好像连不上网了");
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.square_detail_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns true for every item, including ones not handled below.
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		case R.id.action_report:
			report(tweet.getDyid());
			break;
		default:
			break;
		}
		return true;
	}

	private void report(String dyid) {
		HttpParams params = new HttpParams();
		params.put("token", UserStatus.getToken(context));
		params.put("dyid", dyid);
		http.post("https://server.example/app/api/square/sq-report.php", params, new HttpCallBack() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				KJLoger.debug(t);
				try {
					JSONObject jsonObject = new JSONObject(t);
					// ok 1 and ok 26 show the same confirmation, 13 asks for relogin, and any
					// other value shows the network-error toast.
					switch (jsonObject.getInt("ok")) {
					case 13:
						UIHelper.doRelogin(context);
						break;
					case 26:
						UIHelper.toast(context, "您的举报已提交");
						break;
					case 1:
						UIHelper.toast(context, "您的举报已提交");
						break;
					default:
						UIHelper.toast(context, "哎呀~好像连不上网了");
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				UIHelper.toast(context, "哎呀~好像连不上网了");
			}
		});
	}
}
