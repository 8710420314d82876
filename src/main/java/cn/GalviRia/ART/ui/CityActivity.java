/*
 * Shows ModelList's fixed province list as a simple list. Tapping a row stores the name in shared
 * preferences, returns it to the caller as a result extra and closes the screen. The title bar's
 * back button finishes without setting a result, so the caller then gets RESULT_CANCELED.
 */
package cn.GalviRia.ART.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.GalviRia.ART.R;
import cn.GalviRia.ART.entity.ModelList;

import com.umeng.analytics.MobclickAgent;

import the.mythss.library.widget.TitleBar;

/**
 * 省份选择：选中后保存到save_content/provinceStr，并以结果码2001返回"location"
 */
public class CityActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city);
		TitleBar titleBar = (TitleBar) findViewById(R.id.city_titlebar);
		titleBar.setTitleText("选择省份");
		titleBar.setLeftClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Final so the click listener can read the same array, where list positions map one to one
		// onto array indexes.
		final String[] provinces = ModelList.getInstance().getCityList();
		ListView listView = (ListView) findViewById(R.id.city_listview);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, provinces));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				getSharedPreferences("save_content", MODE_PRIVATE).edit()
						.putString("provinceStr", provinces[position]).apply();
				Intent data = new Intent();
				data.putExtra("location", provinces[position]);
				// 2001 is a custom result code; callers must check for it rather than RESULT_OK.
				setResult(2001, data);
				finish();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// The page start and end calls in onResume and onPause bracket the time this screen is
		// visible for the analytics agent.
		MobclickAgent.onPageStart("CityScreen");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("CityScreen");
		MobclickAgent.onPause(this);
	}
}
