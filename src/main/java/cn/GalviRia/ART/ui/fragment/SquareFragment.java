/*
 * Shows a pull-to-refresh, load-more feed of Tweet items fetched by POST, and lets a logged-in
 * user open TweetEditActivity to post. Refresh, a successful post result and load-more all go
 * through initData(String), where an optional dyid cursor picks the page. A successful response is
 * parsed by jsonToList into datas, and showListView then creates the adapter, replaces its rows or
 * appends to them.
 */
package cn.GalviRia.ART.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.GalviRia.ART.AppConfig;
import cn.GalviRia.ART.R;
import cn.GalviRia.ART.UserStatus;
import cn.GalviRia.ART.adapter.TweetAdapter;
import cn.GalviRia.ART.entity.Tweet;
import cn.GalviRia.ART.ui.TweetEditActivity;
import cn.GalviRia.ART.ui.widget.XListView;
import cn.GalviRia.ART.utils.UIHelper;

import com.umeng.analytics.MobclickAgent;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.utils.KJLoger;
import org.kymjs.kjframe.utils.StringUtils;

public class SquareFragment extends Fragment implements View.OnTouchListener
{
	/**
	 * Request code for the editor; onActivityResult reloads the first page only when this code
	 * comes back with RESULT_OK.
	 */
	public final static int REQUEST_SQ_REFRESH = 1016;
	private TextView txtTitle;
	private TextView txtRight;
	private LinearLayout btnRight;
	private LinearLayout btnLeft;
	private View rootView;
	private KJHttp http = new KJHttp(AppConfig.getHttpConfigDefault());
	/**
	 * Holds only the most recently received page; it is assigned only from jsonToList, which
	 * builds a LinkedList, so the cast in onLoadMore holds.
	 */
	private List<Tweet> datas;
	private XListView listView;
	private TweetAdapter adapter;
	private TextView tips;

	@
		Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Views are found before listeners and the first request, since initData's callbacks touch
		// tips and listView.
		rootView = inflater.inflate(R.layout.fragment_square, container, false);
		initView();
		initListener();
		initData();
		return rootView;
	}
	
	/*
	* 初始化监听
	*/
	private void initListener()
	{
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		btnRight.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				UserStatus.getInstance(getActivity());
				// Users who are not logged in are sent to re-login and never reach the editor.
				if(!UserStatus.getIsLogin()){
					UIHelper.doRelogin(getActivity());
					return;
				}
				Intent intent =new Intent(getActivity(), TweetEditActivity.class);
				startActivityForResult(intent,REQUEST_SQ_REFRESH);
			}
		});
		
		listView.setXListViewListener(new XListView.IXListViewListener()
		{
			@Override
			public void onScrollStateChanged()
			{
			
			}
			
			@Override
			public void onRefresh()
			{
				// Pull-to-refresh reloads from the start with no dyid cursor.
				initData();
			}
			
			@Override
			public void onLoadMore()
			{
				// With nothing loaded there is no cursor, so the footer spinner is stopped at once
				// rather than left waiting for a request that never starts.
				if (datas == null || datas.isEmpty())
				{
					listView.stopLoadMore();
					return;
				}
				// The cursor is the dyid of the last item of the latest page; if that page ended
				// with dyid "57", the next request posts dyid=57.
				String lastDyid = ((LinkedList<Tweet>)datas).getLast().getDyid();
				KJLoger.debug("加载更多消息--" + lastDyid);
				loadMore(lastDyid);
			}
		});
	}
	
	private void initView()
	{
		btnLeft = (LinearLayout)rootView.findViewById(R.id.title_back);
		btnRight =  (LinearLayout)rootView.findViewById(R.id.title_right_button);
		txtRight = (TextView)rootView.findViewById(R.id.title_right_text);
		txtTitle = (TextView)rootView.findViewById(R.id.title_text);
		btnLeft.setVisibility(View.GONE);
		txtTitle.setText("广场");
		txtRight.setText("发动态");
		tips = (TextView)rootView.findViewById(R.id.sq_tips);
		listView = (XListView)rootView.findViewById(R.id.square_listview);
	}
	
	@
		Override
	public void onResume()
	{
		super.onResume();
		// Paired with onPageEnd in onPause, so the "SquareScreen" page time counts only while the
		// fragment is resumed.
		MobclickAgent.onPageStart("SquareScreen");
	}
	
	@
		Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd("SquareScreen");
	}
	
	@
		Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// Consuming every touch on the root view keeps taps from falling through to views beneath
		// the fragment.
		return true;
	}
	
	@
		Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result code, such as a cancelled editor, leaves the list unchanged.
		if (getActivity().RESULT_OK == resultCode)
		{
			switch (requestCode)
			{
				case REQUEST_SQ_REFRESH:
					initData();
					break;
			}
		}
	}
	
	@
		Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		view.setOnTouchListener(this);
	}


	/**
	 * Posts the token and, when dyid is non-empty, the dyid cursor; an empty dyid asks for the
	 * first page.
	 */
	private void initData(final String dyid)
	{
		HttpParams params = new HttpParams();
		params.put("token", UserStatus.getToken(getActivity()));
		if (!TextUtils.isEmpty(dyid))
		{
			params.put("dyid", dyid);
		}
		http.post("https://www.art-app.example/progapp/api/square/sq-list.php", params, new HttpCallBack()
			{
				@
					Override
				public void onSuccess(String t)
				{
					super.onSuccess(t);
					tips.setVisibility(View.GONE);
					Log.i("sq", t);
					try
					{
						JSONObject jsonObject = new JSONObject(t);
						// ok picks the handling: 1 shows the "arr" items, 13 sends the user to
						// re-login, 20 toasts that there is nothing more, and any other value
						// toasts a network error. A JSONException is only printed and leaves the
						// list as it was.
						int ok = jsonObject.getInt("ok");
						switch (ok)
						{
							case 1:
								datas = jsonToList(jsonObject.getJSONArray("arr"));
								// A non-empty dyid marks a load-more, so the rows are appended
								// instead of replacing the list.
								showListView(datas, !TextUtils.isEmpty(dyid));
								break;
							case 13:
								UIHelper.doRelogin(getActivity());
								break;
							case 20:
								UIHelper.toast(getActivity(), "没有更多动态了");
								break;
							default:
								UIHelper.toast(getActivity(), "哎呀~好像连不上网了");
								break;
						}
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}

				}

				@
					Override
				public void onFailure(int errorNo, String strMsg)
				{
					super.onFailure(errorNo, strMsg);
					UIHelper.toast(getActivity(),"哎呀~好像连不上网了");
					// The tip stays visible until a later successful response hides it.
					tips.setVisibility(View.VISIBLE);
				}

				@
					Override
				public void onFinish()
				{
					super.onFinish();
					// Both spinners are stopped whichever gesture started the request.
					listView.stopLoadMore();
					listView.stopRefresh();
				}
			});
	}
	
	private void initData()
	{
		initData("");
	}

	private void loadMore(String id)
	{
		initData(id);
	}
	
	/**
	 * The first successful response creates the adapter with what it received, even on a
	 * load-more; later responses refresh or append, and a false from adapter.loadMore gives the
	 * no-more toast.
	 */
	private void showListView(List<Tweet> datas, Boolean isLoadMore)
	{
		if (adapter == null)
		{
			adapter = new TweetAdapter(listView, datas, R.layout.item_tweet);
			listView.setAdapter(adapter);
		}
		else
		{
			if (!isLoadMore)
			{
				adapter.refresh(datas);
			}
			else
			{
				if (!adapter.loadMore(datas))
				{
					UIHelper.toast(getActivity(), "没有更多动态了");
				}
			}
		}
	}

	/**
	 * dyid, dytime and shareid default to "" and the two counts to 0 when absent, but username,
	 * picture, content, pic, isVote and isReply are required: a missing one throws and the whole
	 * page is dropped.
	 */
	private List<Tweet> jsonToList(JSONArray json) throws JSONException{
		List<Tweet> list = new LinkedList<Tweet>();

		for (int i = 0; i < json.length(); i++) {
			JSONObject jsonObject = (JSONObject) json.get(i);
			String dyid;
			if (jsonObject.has("dyid")) {
				dyid = jsonObject.getString("dyid");
			} else {
				dyid = "";
			}
			String dytime;
			if (jsonObject.has("dytime")) {
				dytime = jsonObject.getString("dytime");
			} else {
				dytime = "";
			}
			String username = jsonObject.getString("username");
			String picture = jsonObject.getString("picture");
			String content = jsonObject.getString("content");
			List<String> pic = new LinkedList<>();
			JSONArray picarray = jsonObject.getJSONArray("pic");
			for	(int j = 0;j < picarray.length(); j++) {
				// Empty picture entries are skipped, so ["a","","b"] yields two pictures.
				if (!StringUtils.isEmpty(picarray.get(j).toString())) {
					pic.add(picarray.get(j).toString());
				}
			}
			int rcount;
			if (jsonObject.has("reply_count")) {
				rcount = jsonObject.getInt("reply_count");
			} else {
				rcount = 0;
			}
			int vcount;
			if (jsonObject.has("vote_count")) {
				vcount = jsonObject.getInt("vote_count");
			} else {
				vcount = 0;
			}
			int isvote = jsonObject.getInt("isVote");
			int isreply = jsonObject.getInt("isReply");
			String shareid;
			if (jsonObject.has("shareid")) {
				shareid = jsonObject.getString("shareid");
			} else {
				shareid = "";
			}

			Tweet tweet = new Tweet(dyid,username,picture,
					pic,dytime,content,rcount,vcount,isvote,isreply,shareid);

			list.add(tweet);
		}

		return list;
	}
}
