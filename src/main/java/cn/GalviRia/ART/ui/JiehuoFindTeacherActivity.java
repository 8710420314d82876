/*
 * Shows a list of cities next to a list of teachers, loads the teachers for the chosen city from
 * the server, and lets the user switch to a keyword search. onCreate binds the views, then runs
 * initView, initCityList and initListener. initView must come before initCityList, because the
 * request that initCityList starts refreshes teacherAdapter, which initView creates. searchState
 * hides the city list while searching, and normalState shows it again and reloads the first city.
 * Tapping a teacher opens JiehuoTeacherDetailActivity with that teacher's tid.
 */
package cn.GalviRia.ART.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.GalviRia.ART.ChatManager;
import cn.GalviRia.ART.R;
import cn.GalviRia.ART.UserStatus;
import cn.GalviRia.ART.adapter.JiehuoTeacherAdatper;
import cn.GalviRia.ART.adapter.SimpleCityListAdapter;
import cn.GalviRia.ART.entity.JiehuoCityBean;
import cn.GalviRia.ART.entity.JiehuoTeacherBean;
import cn.GalviRia.ART.entity.ModelList;
import cn.GalviRia.ART.ui.widget.XListView;
import cn.GalviRia.ART.utils.HttpRequestUtil;
import cn.GalviRia.ART.utils.JSONAnalyze;
import cn.GalviRia.ART.utils.UIHelper;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.kymjs.kjframe.http.HttpParams;

public class JiehuoFindTeacherActivity extends BaseActivity {

	@Bind(R.id.ft_city_listview)ListView cityListView;
	@Bind(R.id.ft_teacher_listview)XListView teacherListView;
	@Bind(R.id.ft_search_box)EditText searchBox;
	@Bind(R.id.ft_cancel)Button btnCancel;

	private SimpleCityListAdapter cityAdapter;
	private JiehuoTeacherAdatper teacherAdapter;

	/**
	 * One bean per name from ModelList's city array, in the same order, each created with checked
	 * set to 0; its size bounds city clicks.
	 */
	private List<JiehuoCityBean> cityList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_find_teacher);
		ButterKnife.bind(this);

		initView();
		initCityList();
		initListener();
	}

	private void initListener() {
		//教师列表点击事件
		teacherListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View convertView, int position, long id) {

				if(position < 0 || position > parent.getAdapter().getCount()) return;
				// The row's item is cast to JiehuoTeacherBean, so the adapter must hold only
				// teacher beans.
				String tid = ((JiehuoTeacherBean)parent.getAdapter().getItem(position)).getTid();

				Intent intent = new Intent(mContext, JiehuoTeacherDetailActivity.class);
				Bundle bundle = new Bundle();
				// The tid goes inside a nested Bundle under the extra "bundle";
				// JiehuoTeacherDetailActivity reads it back with getBundle("bundle") and hands it
				// to its fragment.
				bundle.putString("tid", tid);
				intent.putExtra("bundle", bundle);
				startActivity(intent);
            }
        });
		//城市列表点击事件
		cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View convertView, int position, long id) {

				// Only indexes inside cityList pass; with 5 cities, positions 0 to 4 are accepted.
				if(position < 0 || position > cityList.size() - 1) return;

				// Marks the tapped city in the adapter, then replaces the teacher list with that
				// city's teachers.
				cityAdapter.setPosition(position);
				String city = cityAdapter.getItem(position).getCity();

				loadTeacherList(city);

            }
        });
	}

	private void initView(){

		searchBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Accepts the Done IME action or an Enter key event; event can be null for IME
				// actions, hence the null check. Returning true consumes the action.
				if (actionId == EditorInfo.IME_ACTION_DONE ||
						(event!=null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					String keyword = searchBox.getText().toString().trim(); //获取关键字
					onSearch(keyword);
					return true;
				}
				return false;
			}
		});

		teacherListView.setPullLoadEnable(false); //不需要加载更多.
		teacherListView.setPullRefreshEnable(false); //不需要下拉刷新.

		// The adapter starts with no data; every later list update goes through refresh.
		teacherAdapter = new JiehuoTeacherAdatper(teacherListView, null, R.layout.item_teacher_list);
		teacherListView.setAdapter(teacherAdapter);

		// A ChatManager login is started here only when it reports the user is not logged in.
		if(!ChatManager.getInstance().isLoggedIn()){
			ChatManager.getInstance().asyncLogin(this);
		}
	}

	private void onSearch(String keyword){
		// An empty keyword does nothing: no state change and no request. The caller trims first,
		// so spaces alone count as empty.
		if(!TextUtils.isEmpty(keyword)){
			// Search mode is set before the request, so the cancel button shows while the results
			// are loading.
			searchState();

			HttpParams params = new HttpParams();
			params.put("token", UserStatus.getToken(JiehuoFindTeacherActivity.this));
			params.put("string", keyword);

			new HttpRequestUtil("https://www.artapp.example/progapp/api/disabuse/search.php", params){
				@Override
				protected void onSuccess(String data) {
					super.onSuccess(data);
					// The search response is parsed as a list of teacher beans and replaces
					// whatever the list showed.
					List<JiehuoTeacherBean> list = JSONAnalyze.JsonArrayToList(data, JiehuoTeacherBean.class);
					teacherAdapter.refresh(list);
				}
			};
		}
	}

	@OnClick(R.id.btnLeft)
	void LeftClick(){ finish(); }

	@OnClick(R.id.ft_cancel)
	void onCancel(){ normalState(); }

	private void initCityList(){

		cityList = new ArrayList<>();
		for(String s : ModelList.getInstance().getCityList()){
			JiehuoCityBean bean = new JiehuoCityBean();
			bean.setChecked(0);
			bean.setCity(s);
			cityList.add(bean);
		}

		cityAdapter = new SimpleCityListAdapter(cityListView, cityList, R.layout.item_city_list);
		cityListView.setAdapter(cityAdapter);
		// Selects index 0 and loads its teachers, so the city array must not be empty.
		cityAdapter.setPosition(0);

		loadTeacherList(ModelList.getInstance().getCityList()[0]);
	}

	private void loadTeacherList(String city){
		HttpParams params = new HttpParams();
		UserStatus.getInstance(JiehuoFindTeacherActivity.this);
		params.put("token", UserStatus.getToken(JiehuoFindTeacherActivity.this));
		params.put("city", city);
			new HttpRequestUtil("https://www.artapp.example/progapp/api/disabuse/city_teacher_list.php", params) {
				@Override
				protected void onSuccess(String data) {
					super.onSuccess(data);
					Gson gson = new Gson();
					// The city response must be a JSON array of teachers; it is copied into an
					// ArrayList before refresh.
					JiehuoTeacherBean[] beans = gson.fromJson(data, JiehuoTeacherBean[].class);
					List<JiehuoTeacherBean> list = new ArrayList<>();
					list.addAll(Arrays.asList(beans));
					teacherAdapter.refresh(list);
				}
				@Override
				protected void onBadResult(int code) {
					super.onBadResult(code);
					// Any bad result empties the teacher list. Code 11 also calls
					// UIHelper.doRelogin and closes this screen.
					teacherAdapter.refresh(null); //清空教师列表
					if(code == 11){
						UIHelper.doRelogin(mContext);
						finish();
					}
				}
				@Override
				protected void onFail() {
					super.onFail();
					
				}
			};
	}

	/**
	 * Shows the cancel button and hides the city list entirely, with GONE.
	 */
	void searchState(){
		btnCancel.setVisibility(View.VISIBLE);
		cityListView.setVisibility(View.GONE);
	}

	void normalState(){
		// INVISIBLE hides the cancel button but keeps its space in the layout.
		btnCancel.setVisibility(View.INVISIBLE);
		cityListView.setVisibility(View.VISIBLE);
		cityAdapter.setPosition(0);
		loadTeacherList(cityAdapter.getItem(0).toString());
		// Clearing the text does not start a search, because onSearch runs only from an editor
		// action.
		searchBox.setText("");
	}
}
