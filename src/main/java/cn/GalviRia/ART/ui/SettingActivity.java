/*
 * Provides the settings screen: a Wi-Fi auto-download switch stored in shared preferences, an
 * about page, cache cleaning and user feedback, plus the app version label. initView reads the
 * saved preference before attaching the toggle listener, and each button starts its own action.
 * Cache cleaning clears the application's disk cache on the UI thread, measures and deletes
 * folders on external storage on a background thread, and reports back through a Handler created
 * on the main thread.
 */
package cn.GalviRia.ART.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import cn.GalviRia.ART.AppContext;
import cn.GalviRia.ART.R;
import cn.GalviRia.ART.utils.Utility;

import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.message.PushAgent;

import java.io.File;

/**
 * 设置界面的Activity
 */
public class SettingActivity extends Activity {

	// 版本号
	private TextView mTextVersion;
	// 关于、清理缓存、反馈按钮
	private RelativeLayout mButtonAbout, mButtonClean, mButtonFeedback;
	private ToggleButton mTgWifi;
	/**
	 * Reference to this Activity, used when looking up the version name.
	 */
	private Activity activity = this;
	// 标题
	private TextView mTitle;
	// 标题
	private LinearLayout mINVISIBLE, mBack;
	/**
	 * Created while the Activity is constructed on the main thread, so runnables posted from the
	 * cleaning thread run on the UI thread.
	 */
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_setting);
		PushAgent.getInstance(this).onAppStart();
		initView();
	}

	/**
	 * 初始化View
	 */
	public void initView() {
		mTitle = (TextView) findViewById(R.id.train_title_text);
		mINVISIBLE = (LinearLayout) findViewById(R.id.train_title_city);
		mINVISIBLE.setVisibility(View.INVISIBLE);
		mBack = (LinearLayout) findViewById(R.id.train_title_back_button);
		mTitle.setText("设置");
		mTextVersion = (TextView) findViewById(R.id.setting_version);
		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SettingActivity.this.finish();
			}
		});
		mButtonAbout = (RelativeLayout) findViewById(R.id.setting_button_about);
		mButtonClean = (RelativeLayout) findViewById(R.id.setting_button_clean);
		mButtonFeedback = (RelativeLayout) findViewById(R.id.setting_button_feedback);
		mTgWifi = (ToggleButton) findViewById(R.id.setting_wifi);
		final SharedPreferences preferences = getSharedPreferences(
				"save_content", Context.MODE_PRIVATE);
		// The default 2 is used when nothing was saved yet; only a stored 0 unchecks the toggle,
		// so a fresh install shows auto-download on.
		int wifiCanDownload = preferences.getInt("wifiCanDownload", 2);
		if (wifiCanDownload == 0) {
			mTgWifi.setChecked(false);
		} else {
			mTgWifi.setChecked(true);
		}
		// Attached after setChecked, so restoring the saved state does not write the preference
		// back; from here on every flip stores 1 or 0.
		mTgWifi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) { // wifi环境下自动下载
					preferences.edit().putInt("wifiCanDownload", 1).apply();
				} else { // wifi环境下也不能自动下载
					preferences.edit().putInt("wifiCanDownload", 0).apply();
				}
			}
		});
		mButtonAbout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingActivity.this,
						HolderActivity.class);
				intent.putExtra("title", "关于");
				// HolderActivity receives its title and the value 1 under "res" to choose what it
				// shows.
				intent.putExtra("res", 1);
				startActivity(intent);
			}
		});
		mButtonClean.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final ProgressDialog dialog = ProgressDialog.show(
						SettingActivity.this, "", "清理中...", false, true);
				AppContext appContext = (AppContext) getApplication();
				// 清除磁盘中的图像缓存
				if (appContext.getDiskCache() != null) {
					appContext.getDiskCache().clear();
				}
				// 在后台线程中统计并清除SD卡中的缓存目录
					new Thread(new Runnable() {
						@Override
						public void run() {
							String cachePath = Environment
									.getExternalStorageDirectory()
									+ "/galviria/cache/";
							String bitmapPath = Environment
									.getExternalStorageDirectory()
									+ "/galviria/bitmapCache/";
							String httpPath = Environment
									.getExternalStorageDirectory()
									+ "/galviria/httpCache/";
							// The size is summed before any removal, so the toast reports what
							// existed before cleaning.
							final double size = Utility
									.getDirSize(new File(cachePath))
									+ Utility.getDirSize(new File(bitmapPath))
									+ Utility.getDirSize(new File(httpPath));
							// A removal failure is caught here, so the post below still runs and
							// the progress dialog is always dismissed.
							try {
								Utility.removeDir(new File(bitmapPath));
								Utility.removeDir(new File(httpPath));
							} catch (Exception e) {
								e.printStackTrace();
							}
							handler.post(new Runnable() { // 回到UI进行提示用户
										@Override
										public void run() {
											dialog.dismiss();
											Toast.makeText(SettingActivity.this,
													"共清除缓存 " + size, Toast.LENGTH_LONG).show();
										}
									});
						}
					}).start();
			}
		});
		mButtonFeedback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FeedbackAgent agent = new FeedbackAgent(SettingActivity.this);
				agent.startFeedbackActivity();
			}
		});
		mTextVersion.setText("当前版本  " + Utility.getAppVersionName(activity));
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SettingScreen");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SettingScreen");
		MobclickAgent.onPause(this);
	}
}
