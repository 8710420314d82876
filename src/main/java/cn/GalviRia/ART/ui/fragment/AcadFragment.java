/*
 * Shows a filterable list of academies loaded from a server. Two spinners, filled from the type
 * and city arrays of ModelList, keep the selected type and province positions. Each selection
 * change and each pull-to-refresh calls getData with both positions. getData posts the user's
 * token and the two positions, moves academies flagged by getIsssb to the front, and hands the
 * result to showListView, which creates the adapter once and refreshes it after that. A network
 * failure shows an on-page tip only when nothing has been loaded yet.
 */
package cn.GalviRia.ART.ui.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.GalviRia.ART.R;
import cn.GalviRia.ART.UserStatus;
import cn.GalviRia.ART.adapter.AcadAdapter;
import cn.GalviRia.ART.entity.Academy;
import cn.GalviRia.ART.entity.ModelList;
import cn.GalviRia.ART.lib.component.BaseFragment;
import cn.GalviRia.ART.ui.LoginActivity;
import cn.GalviRia.ART.ui.widget.XListView;
import cn.GalviRia.ART.utils.JSONAnalyze;
import cn.GalviRia.ART.utils.NetConnection;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 高校库界面
 */

public class AcadFragment extends BaseFragment implements View.OnTouchListener{
	private View v;
	private LinearLayout btnLeft, btnRight;
	private TextView mTitle,txtTips;
	private Spinner mSpinnerType,mSpinnerProvince;	
	private AcadAdapter acadAdapter;
	/**
	 * Most recent reordered result; onFailure checks it to decide whether the empty-page tip is
	 * needed.
	 */
	private ArrayList<Academy> list;
	private XListView mListView;
	/**
	 * Last selected spinner positions, sent as the class and province parameters; both start at 0,
	 * the first entry of each array.
	 */
	private int selectType = 0;
	private int selectPro = 0;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.tab_acad, container, false);
		
		initView();
		initListener();
		
		return v;
	}

	private void initView() {
		mSpinnerType = (Spinner) v.findViewById(R.id.spinner_type);
		mSpinnerProvince = (Spinner) v.findViewById(R.id.spinner_province);
		txtTips = (TextView) v.findViewById(R.id.acad_tips);
		//获取LinearLayout布局的后退键
		btnLeft = (LinearLayout) v.findViewById(R.id.title_back);
		//获得标题栏右边的按钮
		btnRight = (LinearLayout) v.findViewById(R.id.title_right_button);
		//获得标题的textview消息
		mTitle = (TextView) v.findViewById(R.id.title_text);
		mTitle.setText("高校");
		//使右边按钮隐藏 
		btnRight.setVisibility(View.GONE);

		// A spinner position is sent to the server unchanged, so an entry's index in these arrays
		// is the value that gets requested.
		String[] typeNames=ModelList.getInstance().getTypeList();
		String[] cityNames=ModelList.getInstance().getCityList();
		//新建一个数组适配器 参数为（上下文，布局文件，数据）
		ArrayAdapter<String> arrAdaper = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_spinner_dropdown_item, typeNames);
		mSpinnerType.setAdapter(arrAdaper);

		arrAdaper = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_spinner_dropdown_item, cityNames);
		mSpinnerProvince.setAdapter(arrAdaper);

		mListView = (XListView) v.findViewById(R.id.tab_acad_listview);
		//能否上拉加载更多
		mListView.setPullLoadEnable(false);
		//能否下拉刷新
		mListView.setPullRefreshEnable(true);
		//去掉右边滚动条
		mListView.setVerticalScrollBarEnabled(false);
	}

	private void initListener() {
		btnLeft.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		//类型选择监听器
		mSpinnerType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The position is stored before loading, so a later change on the other spinner
				// still sends this choice.
				selectType = position;
				getData(selectType, selectPro);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		//省份选择监听器
		mSpinnerProvince.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {				
				selectPro = position;
				getData(selectType, selectPro);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		//监听列表
		mListView.setXListViewListener(new XListView.IXListViewListener() {		
			@Override
			public void onScrollStateChanged() {
				
			}
			//下拉刷新
			@Override
			public void onRefresh() {
				// Reloads with the current filters; the pull header is closed as soon as getData
				// returns, and the progress dialog shows the load instead.
				getData(selectType, selectPro);
				//停止刷新
				mListView.stopRefresh();				
			}
			@Override
			public void onLoadMore() {
				
			}
		});
	}
	
	private void getData(int type,int province){
		// The last argument makes the dialog cancelable; onFinish dismisses it.
		final ProgressDialog dialog = ProgressDialog.show(getActivity(), "", "正在加载...", false, true);
		UserStatus.getInstance(getActivity());
		// The arguments after the callback are name-value pairs: token, province and class, with
		// the numbers sent as decimal strings.
		new NetConnection("https://www.school-api.example/app/api/school/schoollist.php", NetConnection.HttpMethod.POST, new NetConnection.NetCallback() {
			@Override
			public void onSuccess(String text) {
				// The fragment may have been detached while the request ran, and the toasts and
				// Intent below cannot be built without an activity.
				if (getActivity() == null)
					return;
				try {
					JSONObject j = new JSONObject(text);
					// Status 1 carries the data in "arr", 13 clears the login flag and opens
					// LoginActivity, and any other value only shows a login prompt.
					switch (j.getInt("ok")) {
		            case 1:
		            	list = (ArrayList<Academy>) JSONAnalyze.JsonArrayToList(j.getString("arr"), Academy.class);
		            	// Stable partition: academies whose isssb is 1 go first and all others
		            	// follow, each group in server order; for [A:0, B:1, C:0, D:1] the result
		            	// is [B, D, A, C].
		            	ArrayList<Academy> listssb =new ArrayList<Academy>();
		            	ArrayList<Academy> listnossb =new ArrayList<Academy>();
		            	for(Academy acadm : list)
		            	{
		            		if(acadm.getIsssb()==1)
		            		{
		            			listssb.add(acadm);
		            		}else
		            		{
		            			listnossb.add(acadm);
		            		}
		            	}
		            	listssb.addAll(listnossb);
		            	list = listssb;
		            	showListView(list);
		            	break;
		            case 13:
		            	Toast.makeText(getActivity(), "对不起，您需要重新登陆", Toast.LENGTH_LONG).show();
		        		UserStatus.getInstance(getActivity());
		        		// Marks the user as logged out before the login screen opens.
		        		UserStatus.setIsLogin(false);
		        		startActivity(new Intent(getActivity(),LoginActivity.class));
		            	break;
		            default:
		            	Toast.makeText(getActivity(), "请您登陆后再查看", Toast.LENGTH_LONG).show();
		            	break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(getActivity(), "更新失败，请稍后再试", Toast.LENGTH_LONG).show();
				}
				// Runs after every status and after a JSON error, so the connection tip is cleared
				// once any reply arrives while attached.
				txtTips.setVisibility(View.GONE);
			} 
			
			@Override
			public void onFailure() {
				super.onFailure();	
				if (getActivity() == null)
					return;
				Toast.makeText(getActivity(), "哎呀~好像连不上网了", Toast.LENGTH_LONG).show();
				// Rows already on screen stay after a failed refresh; the tip appears only when
				// nothing has been loaded.
				if(list==null||list.size()==0)
				{
					txtTips.setVisibility(View.VISIBLE);
					txtTips.setText("哎呀~好像连不上网了");
				}
			} 
			
			@Override
			public void onFinish() {
				super.onFinish();
				dialog.dismiss();
			}
		}, "token", UserStatus.getToken(getActivity()), "province", province+"", "class", type+"");
	}
	
	private void showListView(ArrayList<Academy> listDatas) {
		// The adapter is created and attached only for the first result; later results go through
		// refresh, so the same adapter stays bound to the list.
		if(acadAdapter==null){
			acadAdapter=new AcadAdapter(mListView, listDatas);
			mListView.setAdapter(acadAdapter);
		}else{
			acadAdapter.refresh(listDatas);
		}
		
	}
	//返回键重载
	@Override
	public boolean onBackPressed() {
		return false;
	}
	
	@Override
	public void onResume() {
	    super.onResume();	
	    //统计方法
	    MobclickAgent.onPageStart("AcadScreen"); //统计页面
	}
	
	@Override
	public void onPause() {
	    super.onPause();
	    // Uses the same page name as onPageStart in onResume so the two calls pair up.
	    MobclickAgent.onPageEnd("AcadScreen"); 
	}
	
	//重载触屏
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning true consumes every touch that reaches the root view, so taps on empty parts
		// of this page are not passed on to views behind it.
		return true;
	}
	
	//获得触屏事件
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Installs the listener above on the inflated root.
		view.setOnTouchListener(this);
	}
}
