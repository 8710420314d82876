/*
 * Shows the course list for one course index and category in a pull-to-refresh list, and opens the
 * video screen for a tapped entry. The two ints come from the constructor or the setters and are
 * carried across recreation through onSaveInstanceState and onCreate. onCreateView builds or
 * reuses the root view, wires the listeners and requests the data. The response callback then
 * fills the adapter, sends the user to log in, or shows an error toast, and onFinish hides the
 * progress bar.
 */
package cn.GalviRia.ART.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.GalviRia.ART.R;
import cn.GalviRia.ART.UserStatus;
import cn.GalviRia.ART.adapter.CourseAdapter;
import cn.GalviRia.ART.entity.Course;
import cn.GalviRia.ART.ui.LoginActivity;
import cn.GalviRia.ART.ui.VideoActivity;
import cn.GalviRia.ART.ui.widget.XListView;
import cn.GalviRia.ART.utils.JSONAnalyze;
import cn.GalviRia.ART.utils.NetConnection;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 课程表页面的fragment
 * 
 */

public class CourseFragment extends Fragment implements View.OnClickListener,
		XListView.IXListViewListener,AdapterView.OnItemClickListener {
	private View rootView;
	private XListView mListView;
	private CourseAdapter mAdapter;
	private ProgressBar progressBar;

	public CourseFragment() {
		super();
	}
	/**
	 * Android recreates fragments through the empty constructor, so values set here are lost then
	 * unless they are restored from saved state.
	 */
	public CourseFragment(int course, int category) {
		super();
		this.index=course;
		this.category=category;
	}
	
	public void setCategory(int category) {
		this.category = category;
	}
	
	public void setIndex(int index) {
		this.index = index;
	}
	/**
	 * The value -1 marks "not set yet", which tells onCreate to take the value from saved state
	 * instead.
	 */
	private int index=-1;
	private int category=-1;
	private ArrayList<Course> list;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Values passed in win over saved ones, and only a field still at -1, as after recreation,
		// is restored from the bundle.
		if (index==-1) {
			index = savedInstanceState.getInt("index");
		}
		if (category==-1) {
			category = savedInstanceState.getInt("category");
		}
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("index", index);
		outState.putInt("category", category);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The root view is kept across calls, and a reused view is detached from its old parent
		// because a view can have only one parent.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_item_course,
					container, false);
		}
		if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
		// The views and listeners are rebound, and the data is fetched again, every time the view
		// is created.
		initView();
		initListener();
		getData(index, category);
		return rootView;
	}

	private void initListener() {
		mListView.setOnItemClickListener(this);
		mListView.setXListViewListener(this);
	}

	private void initView() {
		mListView = (XListView) rootView.findViewById(R.id.listview_course);
		mListView.setVerticalScrollBarEnabled(false);
		// Load-more is turned off, so onLoadMore only stops the footer.
		mListView.setPullLoadEnable(false);
		progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar_video);
		progressBar.setVisibility(View.VISIBLE);

	}

	/**
	 * getData stores the parsed list in the field before this call, so the first call builds the
	 * adapter from it and later calls refresh it.
	 */
	private void showList(ArrayList<Course> list) {
		if (mAdapter == null) {
			mAdapter = new CourseAdapter(getActivity(), this.list);
			mListView.setAdapter(mAdapter);
		}else {
			mAdapter.refresh(list);
		}
	}

	private void getData(int course,int category) {
		Log.i("crsFrgmt", "course => "+course+"  category => "+category);
		/**
		 * 进行网络访问
		 * */
		NetConnection.NetCallback callback = new NetConnection.NetCallback() {
			/**
			 * 1.成功，返回json
			 * 2.更新失败，检查token，返回的respondCode
			 * @param t 返回的json数据
			 * */
			@Override
			public void onSuccess(String t) {
				Log.i("crsFrgmt", "t => " + t);
				if (getActivity() == null)
					return;
				try {
					JSONObject obj = new JSONObject(t);
					// Code 1 carries the courses in "arr", code 13 forces a new login, and any
					// other code or a parse error shows the same failure toast.
					int resCode = obj.getInt("ok");
					switch (resCode) {
					// 成功
					case 1:
						list = (ArrayList<Course>) JSONAnalyze.JsonArrayToList(
								obj.getString("arr"), Course.class);
						showList(list);
						break;
					case 13:// 需要重新登录
						Toast.makeText(getActivity(), "对不起，您需要重新登陆", Toast.LENGTH_LONG).show();
						UserStatus.getInstance(getActivity()).setIsLogin(false);
						startActivity(new Intent(getActivity(), LoginActivity.class));
						break;
					default:
						Toast.makeText(getActivity(), "更新失败，请稍后再试", Toast.LENGTH_LONG).show();
						break;
					}
				} catch (Exception e) {
					Toast.makeText(getActivity(), "更新失败，请稍后再试", Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onFailure() {
				super.onFailure();
				if (getActivity() == null)
					return;
				Toast.makeText(getActivity(), "哎呀~好像连不上网了", Toast.LENGTH_LONG).show();
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				// This hides the spinner that initView made visible.
				progressBar.setVisibility(View.GONE);
			}

		};
		UserStatus.getInstance(getActivity());
		// The token, course and category are posted as key and value pairs that follow the
		// callback argument.
		new NetConnection(
				"https://www.artapp.example/progapp/api/video/subjectlist.php",
				NetConnection.HttpMethod.POST,
				callback,
				"token",
				UserStatus.getToken(getActivity()),
				"course", String.valueOf(course),
				"category",String.valueOf(category));

	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onRefresh() {
		getData(index, category);
		// The refresh indicator is stopped right away, before the new data arrives.
		mListView.stopRefresh();
	}

	@Override
	public void onLoadMore() {
		mListView.stopLoadMore();
	}

	@Override
	public void onScrollStateChanged() {}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Log.i("list", "点击了 position  " + position + "  ,id" + id);
		// 各项点击量统计
		MobclickAgent.onEvent(getActivity(), "clickToVideo");
		// 得到点击的子项的数据
		Course c = (Course) parent.getAdapter().getItem(position);// 获取其中的course数据
		String sid = c.getSid();// course的sid
		String sname = c.getTitle();// course的名字
		// The course's sid and title are passed to the video screen as the extras "sid" and
		// "sname".
		Intent intent = new Intent(getActivity(), VideoActivity.class);
		// 把数据传递给下一个activity
		intent.putExtra("sid", sid);
		intent.putExtra("sname", sname);
		startActivityForResult(intent, 1);
	}

}
