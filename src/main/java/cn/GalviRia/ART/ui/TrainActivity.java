/*
 * Shows training courses for the user's province as a grouped, sortable list. Startup reads the
 * saved province, opening CityActivity when none is saved, then runs a chain of server calls:
 * provinceIsAvailable asks whether the province is open, getCitylist fills the city spinner and
 * starts the first getData, and getData or the keyboard search hands the returned course records
 * to generate. generate groups the records by ogid into Train items, sorts them by the chosen
 * spinner position and passes them to showListView. The fields list, selectedCity, selectedType,
 * selectedSort and canGetList carry state between these callbacks, and the last known location
 * feeds the distance used for sorting.
 */
package cn.GalviRia.ART.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.GalviRia.ART.AppConfig;
import cn.GalviRia.ART.R;
import cn.GalviRia.ART.UserStatus;
import cn.GalviRia.ART.adapter.TrainAdapter;
import cn.GalviRia.ART.entity.ModelList;
import cn.GalviRia.ART.entity.Train;
import cn.GalviRia.ART.entity.TrainJson;
import cn.GalviRia.ART.entity.TrainSub;
import cn.GalviRia.ART.ui.widget.ClearEditText;
import cn.GalviRia.ART.ui.widget.XListView;
import cn.GalviRia.ART.utils.JSONAnalyze;
import cn.GalviRia.ART.utils.NetConnection;
import cn.GalviRia.ART.utils.NetConnection.HttpMethod;
import cn.GalviRia.ART.utils.NetConnection.NetCallback;
import cn.GalviRia.ART.utils.Utility;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;

/**
 * 培训列表
 */
public class TrainActivity extends Activity implements
		android.view.View.OnClickListener,
		cn.GalviRia.ART.ui.widget.XListView.IXListViewListener,
		AdapterView.OnItemClickListener {

	/** 布局XID */
	private View mButtonBack, mButtonCity;
	private XListView mListView;
	private TextView mProvince, txtTips;
	private LinearLayout layoutMain, layoutMainNo;
	private ImageView imgNoBg;
	private Spinner spinnerType, spinnerLocation, spinnerSort;
	private ClearEditText edtSearch;
	private TrainAdapter trainAdapter;

	/** 基础数据字段变量 */
	private static String TAG = "sub";
	/**
	 * Shown in txtTips by showListView whenever the list it receives is empty.
	 */
	private static String MSG_NO_CONTENT = "暂无相关内容";
	/**
	 * selectedCity starts at a fixed default, but getCitylist overwrites it with the first city
	 * before the first getData call. province holds the name read from preferences or returned by
	 * CityActivity.
	 */
	private String province, selectedCity = "北京";
	/**
	 * selectedType and selectedSort hold spinner positions. generate uses selectedSort to pick a
	 * sort: 1, 2 and 3 each choose one, and any other value keeps server order.
	 */
	private int provinceIndex, selectedType = 0, selectedSort = 0;
	/**
	 * These stay 0 when getLocation finds no last known fix, and generate then measures distances
	 * from latitude 0, longitude 0.
	 */
	private double latitude = 0d, longitude = 0d;
	/**
	 * Filled by getCitylist. The location spinner's positions index into this list.
	 */
	private ArrayList<String> cities;
	/**
	 * Static, so all instances of the activity share it. getData checks whether it is showing
	 * before opening its own dialog, so provinceIsAvailable must create it before any getData
	 * call, and onCreate keeps that order.
	 */
	private static ProgressDialog dialogProvince; // 初始化省级加载
	private static ProgressDialog dialogGetData; // 数据加载
	private KJHttp http;
	/**
	 * Gates the type and location spinner listeners, so selections made before the city list
	 * arrives do not request data. getCitylist sets it true right after its first getData call.
	 */
	private Boolean canGetList = false;
	/**
	 * Holds the raw course records from the last successful list or search response. The sort
	 * spinner regroups these locally without a new request.
	 */
	private List<TrainJson> list;
	private LocationListener locationListener; // 网络定位监听，销毁时移除

	// -----------------------------------------------------------------------
	// 程序启动初始化代码块
	// -----------------------------------------------------------------------
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android requires window features to be
		// requested before content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_train);

		PushAgent.getInstance(this).onAppStart();
		// 请求数据执行器初始化
		http = new KJHttp(AppConfig.getHttpConfigDefault());

		// 基础布局加载
		initView();

		// 获取当前省份信息
		SharedPreferences mySharedPreferences = getSharedPreferences(
				"save_content", Activity.MODE_PRIVATE);
		province = mySharedPreferences.getString("provinceStr", "未知");
		mProvince.setText(province);

		// 未知 跳转省级列表页
		if (province.equals("未知")) {
			// The result comes back through onActivityResult with request code 100. Meanwhile the
			// lookup below still runs with the current value 未知.
			Intent intent = new Intent(this, CityActivity.class);
			startActivityForResult(intent, 100);
		}

		// 获取当前定位
		getLocation();

		// 下拉列表初始化
		spinnerType
				.setAdapter(new ArrayAdapter<String>(this,
						android.R.layout.simple_spinner_dropdown_item,
						ModelList.getInstance().getTypeList()));
		// The positions match these labels. generate passes position 1, 2 or 3 to TrainComp and
		// TrainSubComp, and position 0 keeps server order.
		String[] sorts = { "默认", "距我最近", "预约人数", "评分" };
		spinnerSort.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_dropdown_item, sorts));

		Log.i("train", "当前选择城市 => " + province);
		// Starts the server chain that shows either the course layout or the not-open layout. It
		// runs even when CityActivity was just opened, using whatever index ModelList returns for
		// the saved name.
		provinceIsAvailable(ModelList.getInstance().getIndexOfProvince(
				province));

		// 控件事件监听
		initListener();
	}// onCreate

	// -----------------------------------------------------------------------
	// 页面刷新
	// -----------------------------------------------------------------------
	private void getData(String city, int type) {
		Log.i("train", "getData => " + city + "  ---  " + type);
		// Avoids a second dialog while the province dialog from provinceIsAvailable is still up.
		// On the first load that dialog stays open through getCitylist and is closed in onFinish
		// below.
		if (!dialogProvince.isShowing()) {
			dialogGetData = ProgressDialog.show(this, "", "正在加载...", false,
					true);
		}

		// The type spinner position is sent as the class value, so position 0 is sent as 0.
		HttpParams params = new HttpParams();
		params.put("token", UserStatus.getInstance(this).getToken(this));
		params.put("city", city);
		params.put("class", type);
		http.post("https://www.app-server.example/progapp/api/og/oglist.php", params,
				new HttpCallBack() {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						try {
							JSONObject jsonObject = new JSONObject(t);
							int ok = jsonObject.getInt("ok");

							// Code 1 carries the records in arr. Code 14 means no results and
							// clears the list. Code 13 means the token was rejected, so the login
							// flag is cleared and LoginActivity opened. Other codes change
							// nothing.
							switch (ok) {
							case 1:
								list = JSONAnalyze.JsonArrayToList(jsonObject.getString("arr"),
										TrainJson.class);
								generate(selectedSort, list);
								break;
							case 14:
								generate(selectedSort, null);
								break;
							case 13:
								Toast.makeText(TrainActivity.this,
										"对不起，您需要重新登陆", Toast.LENGTH_LONG).show();
								UserStatus.getInstance(TrainActivity.this)
										.setIsLogin(false);
								startActivity(new Intent(TrainActivity.this,
										LoginActivity.class));
								break;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}// onSuccess

					@Override
					public void onFinish() {
						super.onFinish();
						// Closes both dialogs, which also covers the province dialog left open
						// through getCitylist on the first load.
						if (dialogGetData != null && dialogGetData.isShowing()) {
							dialogGetData.dismiss();
						}

						if (dialogProvince != null && dialogProvince.isShowing()) {
							dialogProvince.dismiss();
						}
					}
				});
	}// getData

	/**
	 * Groups flat course records into one Train per distinct ogid, in order of first appearance,
	 * and shows the result. For records A (ogid 100), B (101) and C (100), the groups are [100: A,
	 * C] and [101: B]. Group 100's sumBooked is A's booktot plus C's, and its sumGrade is the sum
	 * of their grades. A null or empty input shows an empty list.
	 */
	private void generate(int sort, List<TrainJson> courses) {
		// 暂无相关内容
		if (courses == null || courses.size() == 0) {
			showListView(new LinkedList<Train>());
		} else {
			List<String> listMarkers = new ArrayList<String>();
			List<Train> listTrain = new LinkedList<Train>();

			for (int i = 0; i < courses.size(); i++) {
				TrainJson data = courses.get(i);
				String ogid = data.getOgid();
				// listMarkers holds ogids in the same order as listTrain, so an ogid's index in it
				// is also the index of its Train.
				if (!listMarkers.contains(ogid)) {
					// 一级分类储存
					listMarkers.add(ogid);
					Train t = new Train(data.getOgid(), data.getOgname(),
							new LinkedList<TrainSub>(), false);

					// Plain Euclidean distance in degrees between the stored location and the
					// first record seen for the group, ignoring the Earth's curvature. With the
					// location at 0,0 and a record at latitude 3, longitude 4, the value is
					// sqrt(16 + 9) = 5.
					double distance = Math.sqrt(Math.pow(
							Math.abs(longitude - data.getLongitude()), 2)
							+ Math.pow(Math.abs(latitude - data.getLatitude()),
									2));
					t.setDistance(distance);
					listTrain.add(t);
				}// if ogid == ***

				// 二级分类储存
				TrainSub sub = new TrainSub(data.getOgcid(), data.getName(),
						data.getPrice(), data.getBooktot(), data.getPicture());
				// booktot feeds the constructor, setBooked and the group total below.
				sub.setBook_success(data.getTrading_success_count());
				sub.setBooked(data.getBooktot());
				sub.setGrade(data.getGrade());
				// 添加到相对应的一级分类中
				int index = listMarkers.indexOf(data.getOgid());
				// Every record, including the first of its group, is appended to its group here
				// and added into the running sums.
				listTrain.get(index).getList().add(sub);
				int count = listTrain.get(index).getSumBooked();
				listTrain.get(index).setSumBooked(count + data.getBooktot());
				float grade = listTrain.get(index).getSumGrade();
				listTrain.get(index).setSumGrade(grade + data.getGrade());
			}// for

			// 排序
			switch (sort) {
			// Sort 1 orders only the groups. Sorts 2 and 3 first order each group's courses, then
			// the groups. Sort 0 and any other value keep the order the server sent.
			case 1:
				Collections.sort(listTrain, new TrainComp(1));
				break;
			case 2:
				for (Train item : listTrain) {
					Collections.sort(item.getList(), new TrainSubComp(2));
				}
				Collections.sort(listTrain, new TrainComp(2));
				break;
			case 3:
				for (Train item : listTrain) {
					Collections.sort(item.getList(), new TrainSubComp(3));
				}
				Collections.sort(listTrain, new TrainComp(3));
				break;
			}
			// The cast holds because listTrain was built as a LinkedList above.
			showListView((LinkedList<Train>) listTrain);
		}// if size == 0
	}

	/**
	 * Returns a new list of six hard-coded TrainJson records, three under each of two institution
	 * names, in the same shape the server list is parsed into.
	 */
	private List<TrainJson> test_getData() {
		List<TrainJson> list = new LinkedList<TrainJson>();

		TrainJson track = new TrainJson(
				"1",
				"素描课程1",
				68,
				"15-05-08-11-33-58.jpg",
				"100",
				"示例机构甲",
				4.5f, 35, 133, 133, 66, "10000");
		list.add(track);

		TrainJson track1 = new TrainJson(
				"2",
				"素描课程2",
				48,
				"15-05-08-11-33-58.jpg",
				"100",
				"示例机构甲",
				4.5f, 35, 133, 133, 44, "10000");
		list.add(track1);

		TrainJson track2 = new TrainJson(
				"3",
				"素描课程3",
				55,
				"15-05-08-11-33-58.jpg",
				"100",
				"示例机构甲",
				4.5f, 35, 133, 133, 55, "10000");
		list.add(track2);

		TrainJson track3 = new TrainJson(
				"4",
				"范画展示1",
				168,
				"15-05-08-11-39-14.png",
				"101",
				"示例机构乙",
				4.5f, 35, 133, 133, 168, "11000");
		list.add(track3);

		TrainJson track4 = new TrainJson(
				"5",
				"范画展示2",
				155,
				"15-05-08-11-39-14.png",
				"101",
				"示例机构乙",
				4.5f, 35, 133, 133, 155, "12000");
		list.add(track4);

		TrainJson track5 = new TrainJson(
				"6",
				"范画展示3",
				120,
				"15-05-08-11-39-14.png",
				"101",
				"示例机构乙",
				4.5f, 35, 133, 133, 120, "11000");
		list.add(track5);

		return list;
	}// test_getData

	private void initListener() {
		// 监听 - 按键盘搜索
		edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Stays false for an empty query or any other action, which leaves the event to
				// default handling.
				boolean isHandled = false;
				// Accepts either the keyboard search action or an Enter key event. The event can
				// be null for editor actions, hence the null check.
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					String str = edtSearch.getText().toString();
					if (Utility.isEmpty(str)) {
						Toast.makeText(TrainActivity.this, "搜索内容不能为空",
								Toast.LENGTH_LONG).show();
					} else {
						// A local dialog, separate from the static ones, that this request's
						// onFinish dismisses.
						final ProgressDialog dialog = ProgressDialog.show(
								TrainActivity.this, "", "正在加载...", false, true);

						HttpParams params = new HttpParams();
						params.put("token", UserStatus.getInstance(
								TrainActivity.this).getToken(
								TrainActivity.this));
						params.put("str", str);
						http.post(
								"https://www.app-server.example/progapp/api/og/search_og.php",
								params, new HttpCallBack() {
									@Override
									public void onSuccess(String t) {
										try {
											JSONObject jsonObject = new JSONObject(
													t);
											int ok = jsonObject.getInt("ok");
											// Uses the same codes as getData, but code 14 also
											// shows a no-results toast before clearing the list.
											// Results replace list, so later sort changes regroup
											// the search results.
											switch (ok) {
											case 1:
												list = JSONAnalyze
														.JsonArrayToList(jsonObject.getString("arr"),
																TrainJson.class);
												generate(selectedSort,
														list);
												break;
											case 14:
												Toast.makeText(
														TrainActivity.this,
														"没有搜索到相关内容",
														Toast.LENGTH_LONG)
														.show();
												generate(selectedSort, null);
												break;
											case 13:
												Toast.makeText(
														TrainActivity.this,
														"对不起，您需要重新登陆",
														Toast.LENGTH_LONG)
														.show();

												UserStatus
														.getInstance(
																TrainActivity.this)
														.setIsLogin(false);
												startActivity(new Intent(
														TrainActivity.this,
														LoginActivity.class));
												break;
											}

										} catch (JSONException e) {
											e.printStackTrace();
										}

									}// onSuccess

									@Override
									public void onFailure(int errorNo,
											String strMsg) {
										// Only shows a toast; the current list stays as it was.
										Toast.makeText(TrainActivity.this,
												"哎呀~好像连不上网了",
												Toast.LENGTH_LONG).show();
									}

									@Override
									public void onFinish() {
										if (dialog != null) {
											dialog.dismiss();
										}
									}

								});

						isHandled = true;
					}// if str is empty
				}// if actionId == EditorInfo
				return isHandled;
			}
		});// setOnEditorActionListener

		// 监听 - 选择下拉菜单 - 课程分类
		spinnerType.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The position is stored even while canGetList is false, so it still applies to
				// the first getData call from getCitylist.
				selectedType = position;
				if (canGetList) {
					getData(selectedCity, selectedType);
				}
			}// onItemSelected

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// 监听 - 选择下拉菜单 - 方位
		spinnerLocation.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// cities is set only by getCitylist, which also sets this spinner's adapter, so
				// positions are valid indexes into it.
				selectedCity = cities.get(position);
				if (canGetList) {
					getData(selectedCity, selectedType);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// 监听 - 选择下拉菜单 - 排序
		spinnerSort.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				selectedSort = position;
				// Sorting reuses the cached records and makes no request. Before any data arrives
				// list is null, so only the position is kept.
				if (list != null) {
					generate(selectedSort, list);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}// initListener

	// -----------------------------------------------------------------------
	// 省级是否开通判断
	// -----------------------------------------------------------------------
	/**
	 * 当前省级是否开通判断
	 * 
	 * @param indexOfProvince
	 */
	private void provinceIsAvailable(final int indexOfProvince) {
		Log.i("train", "provinceIsAvailable index => " + indexOfProvince);

		// Stored in the static field so getData can see it is showing and getData's onFinish can
		// close it after the first list load.
		dialogProvince = ProgressDialog.show(TrainActivity.this, "", "正在加载...",
				false, true);

		HttpParams params = new HttpParams();
		params.put("token", UserStatus.getInstance(this).getToken(this));
		// Sends the ModelList index of the province, not its name.
		params.put("province", indexOfProvince);
		http.post("https://www.app-server.example/progapp/api/og/isopen.php", params,
				new HttpCallBack() {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						try {
							JSONObject jsonObject = new JSONObject(t);
							int ok = jsonObject.getInt("ok");
							switch (ok) {
							case 1:
								int isopen = jsonObject.getInt("isopen");
								// isopen 1 shows the course layout and chains into getCitylist,
								// keeping the dialog open. Any other value shows the not-open
								// layout with a server image and closes the dialog.
								if (isopen == 1) {
									Log.i("train", "provinceIsAvailable => \n"
											+ ModelList.getInstance()
													.getCityList()[indexOfProvince]
											+ "已开通");
									// 已开通
									layoutMainNo.setVisibility(View.GONE);
									layoutMain.setVisibility(View.VISIBLE);
									getCitylist(indexOfProvince);
								} else {
									// 未开通
									layoutMainNo.setVisibility(View.VISIBLE);
									layoutMain.setVisibility(View.GONE);
									KJBitmap bitmap = new KJBitmap(AppConfig
											.getBitmapConfigDefault());
									imgNoBg.setScaleType(ScaleType.FIT_XY);
									bitmap.display(imgNoBg,
											"https://www.app-server.example/progapp/api/og/error.png");
									dialogProvince.dismiss();
								}
								break;
							case 13:
								Toast.makeText(TrainActivity.this,
										"对不起，您需要重新登陆", Toast.LENGTH_LONG).show();

								UserStatus.getInstance(TrainActivity.this)
										.setIsLogin(false);
								startActivity(new Intent(TrainActivity.this,
										LoginActivity.class));
								dialogProvince.dismiss();
								// Closes the dialog and finishes this activity, leaving
								// LoginActivity in front.
								finish();
								break;
							default:
								Toast.makeText(TrainActivity.this, "更新失败，请稍后再试",
										Toast.LENGTH_LONG).show();
								dialogProvince.dismiss();
								break;
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(TrainActivity.this, "更新失败，请稍后再试",
									Toast.LENGTH_LONG).show();
							dialogProvince.dismiss();
						}

					}// onSuccess

					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
						Toast.makeText(TrainActivity.this, "哎呀~好像连不上网了",
								Toast.LENGTH_LONG).show();
						txtTips.setVisibility(View.VISIBLE);
						txtTips.setText("哎呀~好像连不上网了");
						dialogProvince.dismiss();
					}

				});
	}// provinceIsAvailable

	// -----------------------------------------------------------------------
	// 获取城市列表
	// -----------------------------------------------------------------------
	/**
	 * 获取当前省级下的城市列表
	 */
	private void getCitylist(int indexOfProvince) {
		// On code 1, the arr JSON array becomes cities, the location spinner is filled and the
		// first city is loaded. Code 13 sends the user to login and finishes the activity. Other
		// codes only show a toast.
		NetCallback callback = new NetCallback() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject json = new JSONObject(result);
					switch (json.getInt("ok")) {
					case 1:
						Log.i("train", "getCitylist => " + json.getString("arr"));
						JSONArray cityArray = new JSONArray(json.getString("arr"));
						cities = new ArrayList<String>();
						for (int i = 0; i < cityArray.length(); i++) {
							cities.add(cityArray.getString(i).toString());
						}

						spinnerLocation.setAdapter(new ArrayAdapter<String>(
								TrainActivity.this,
								android.R.layout.simple_spinner_dropdown_item,
								cities));

						// Loads the first city right away. canGetList is set only after this call,
						// so the spinner listeners request data from this point on.
						selectedCity = cities.get(0);
						getData(selectedCity, selectedType);
						canGetList = true;
						break;
					case 13:
						Toast.makeText(TrainActivity.this, "对不起，您需要重新登陆",
								Toast.LENGTH_LONG).show();

						UserStatus.getInstance(TrainActivity.this).setIsLogin(
								false);
						startActivity(new Intent(TrainActivity.this,
								LoginActivity.class));
						finish();
						break;
					default:
						Toast.makeText(TrainActivity.this, "更新失败，请稍后再试",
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
				Toast.makeText(TrainActivity.this, "哎呀~好像连不上网了",
						Toast.LENGTH_LONG).show();
			}
		};

		// Keys and values alternate in the flat string array, so the province index is turned into
		// a string.
		new NetConnection("https://www.app-server.example/progapp/api/og/citylist.php",
				HttpMethod.POST, callback, new String[] { "token",
						UserStatus.getInstance(this).getToken(this),
						"province", "" + indexOfProvince });
	}// getCitylist

	// -----------------------------------------------------------------------
	// 基础
	// -----------------------------------------------------------------------

	// -----------------------------------------------------------------------
	// 初始化页面
	private void initView() {
		mButtonBack = findViewById(R.id.train_title_back_button);
		mButtonCity = findViewById(R.id.train_title_city);
		mProvince = (TextView) findViewById(R.id.train_title_province_name);
		mButtonBack.setOnClickListener(this);
		mButtonCity.setOnClickListener(this);

		spinnerType = (Spinner) findViewById(R.id.spinner_type);
		spinnerLocation = (Spinner) findViewById(R.id.spinner_location);
		spinnerSort = (Spinner) findViewById(R.id.spinner_sort);

		layoutMain = (LinearLayout) findViewById(R.id.train_layout_main);
		layoutMainNo = (LinearLayout) findViewById(R.id.train_layout_nobg);
		imgNoBg = (ImageView) findViewById(R.id.train_img_nobg);

		edtSearch = (ClearEditText) findViewById(R.id.train_searchbox);
		txtTips = (TextView) findViewById(R.id.train_tips);
	}// initView

	// -----------------------------------------------------------------------
	// 布局接口
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.train_title_back_button:
			finish();
			break;
		case R.id.train_title_city:
			Intent intent = new Intent(this, CityActivity.class);
			startActivityForResult(intent, 100);
			break;
		}
	}// onClick

	// -----------------------------------------------------------------------
	// 选择省级 <- 选择器
	// -----------------------------------------------------------------------
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (100 == requestCode && 2001 == resultCode) {
			province = data.getExtras().getString("location");
			mProvince.setText(province);
			// 获取省级index对应
			provinceIndex = ModelList.getInstance()
					.getIndexOfProvince(province);
			Log.i("train", "onActivityResult => " + province + "当前选择程序");
			provinceIsAvailable(ModelList.getInstance().getIndexOfProvince(
					province));
		}
	}// onActivityResult

	// -----------------------------------------------------------------------
	// 列表刷新
	// -----------------------------------------------------------------------
	/**
	 * 刷新列表显示
	 */
	private void showListView(LinkedList<Train> listDatas) {
		// The list view and adapter are set up on the first call only, so mListView stays null
		// until data is first shown.
		if (this.trainAdapter == null) {
			this.mListView = (XListView) findViewById(R.id.train_list_view);
			// Both pull gestures are off, so onRefresh and onLoadMore only end an indicator.
			this.mListView.setPullLoadEnable(false);
			this.mListView.setPullRefreshEnable(false);// 是否可以下拉刷新
			mListView.setVerticalScrollBarEnabled(false); // 无滚动条

			this.trainAdapter = new TrainAdapter(this, listDatas);
			this.mListView.setAdapter(this.trainAdapter);
			this.mListView.setXListViewListener(this);
			this.mListView.setOnItemClickListener(this);
		} else {
			trainAdapter.refresh(listDatas);
		}

		if (listDatas == null || listDatas.size() == 0) {
			txtTips.setVisibility(View.VISIBLE);
			txtTips.setText(MSG_NO_CONTENT);
		} else {
			txtTips.setVisibility(View.GONE);
		}
	}// showListView

	@Override
	public void onRefresh() {
		// Refresh is disabled in showListView, so this stops the indicator without reloading.
		mListView.stopRefresh();
	}

	@Override
	public void onLoadMore() {
		mListView.stopLoadMore();
	}

	@Override
	public void onScrollStateChanged() {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	// -----------------------------------------------------------------------
	// 友盟数据流
	// -----------------------------------------------------------------------
	@Override
	public void onResume() {
		super.onResume();
		// The same page name is used for the start in onResume and the end in onPause, so the
		// analytics SDK records matching pairs.
		MobclickAgent.onPageStart("TrainScreen");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("TrainScreen");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the network listener, which getLocation registers only when GPS is off.
		if (locationListener != null)
			((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(locationListener);
	}

	// -----------------------------------------------------------------------
	// 获取GPS定位
	// -----------------------------------------------------------------------
	private void getLocation() {
		LocationManager locationManager;
		locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
		// With GPS on, only the last known GPS fix is read and no updates are requested. With GPS
		// off, network updates are requested and the last network fix is read.
		boolean enabled = locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
		if (enabled == true) {
			// 获取当前所在地的坐标
			Location l = locationManager
					.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (l != null) {
				this.latitude = l.getLatitude();
				this.longitude = l.getLongitude();
			}
		} else {
			// Logs each new location. The coordinates used by generate come from the last known
			// fix read after registration.
			locationListener = new LocationListener() {
				// Provider的状态在可用、暂时不可用和无服务三个状态直接切换时触发此函数
				@Override
				public void onStatusChanged(String provider, int status,
						Bundle extras) {
				}

				// Provider被enable时触发此函数，比如GPS被打开
				@Override
				public void onProviderEnabled(String provider) {
				}

				// Provider被disable时触发此函数，比如GPS被关闭
				@Override
				public void onProviderDisabled(String provider) {
				}

				// 当坐标改变时触发此函数，如果Provider传进相同的坐标，它就不会被触发
				@Override
				public void onLocationChanged(Location location) {
					if (location != null) {
						Log.e("Map", "Location changed : Lat: "
								+ location.getLatitude() + " Lng: "
								+ location.getLongitude());

					}
				}
			};
			// Sets a minimum interval of 1000 ms and a minimum distance of 0 m between updates.
			locationManager.requestLocationUpdates(
					LocationManager.NETWORK_PROVIDER, 1000, 0,
					locationListener);
			Location l = locationManager
					.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			// Without a cached fix, latitude and longitude stay 0.
			if (l != null) {
				this.latitude = l.getLatitude();
				this.longitude = l.getLongitude();
			}
		}
	}// getLocation
}// TrainActivity
