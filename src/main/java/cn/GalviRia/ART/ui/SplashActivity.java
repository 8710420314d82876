/*
 * Shows a splash screen for two seconds and then opens TabActivity, except on the first launch,
 * when it clears the "first" flag in the "save_content" preferences and opens GuideActivity
 * instead. The background comes from a disk cache keyed by the integer "splashid" preference.
 * While the splash waits, onCreate checks the saved login against the server and, on success,
 * fetches the user profile. checkNewSplash then asks for the latest splash id, and if it is
 * higher, PicLoadTask downloads the image, caches it under that id and only then stores the id, so
 * the image shows on the next launch.
 */
package cn.GalviRia.ART.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Window;
import android.widget.LinearLayout;

import cn.GalviRia.ART.AppContext;
import cn.GalviRia.ART.R;
import cn.GalviRia.ART.UserStatus;
import cn.GalviRia.ART.utils.ByteUtil;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.Cache;
import org.kymjs.kjframe.http.DiskCache;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;

public class SplashActivity extends Activity {
	// 启动图缓存目录名
	private String diskCachePath = "splash";
	// 与缓存出的资源相关联使用
	private LinearLayout layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 布局
		setContentView(R.layout.activity_splash);
		layout = (LinearLayout) findViewById(R.id.splash);
		// 声明一个对象
		final SharedPreferences app = this.getSharedPreferences("save_content",
				Activity.MODE_PRIVATE);
		// This value is only logged; the branch below reads the preference again, and its default
		// of true makes a fresh install count as the first run.
		Boolean first = app.getBoolean("first", true);
		Log.i("splash", first + "");
		if (app.getBoolean("first", true)) {
			// 保存一个标记
			app.edit().putBoolean("first", false).apply();
			// 启动引导页面
			startActivity(new Intent(SplashActivity.this, GuideActivity.class));
			// finish plus return skips the timer, the login check and the splash update on this
			// launch.
			finish();
			return;
		}
		// 0 is the default when no image was ever cached; the layout then keeps the background set
		// in its XML.
		int splashId = app.getInt("splashid", 0);
		if (splashId == 0) {
			// 缓存中没有图片
		} else {
			// 缓存中有图片
			// 由缓存图片赋值
			try {
				Log.i("splash", "获取的 splashid 不为 0，从缓存获取图片     id => " + splashId);
				final AppContext appContext = (AppContext) getApplication();
				DiskCache diskCache = new DiskCache(
						appContext.getBaseDir(diskCachePath));
				// If no entry exists for this id, nothing is changed and the XML background stays.
				if (diskCache.get(String.valueOf(splashId)) != null) {
					// splashId不为0
					Log.i("splash", "缓存里有");
					byte[] p = diskCache.get(String.valueOf(splashId)).data;
					Bitmap picBm = BitmapFactory.decodeByteArray(p, 0, p.length);
					@SuppressWarnings("deprecation")
					Drawable d = new BitmapDrawable(getResources(), picBm);
					layout.setBackground(d);
				}
			} catch (Exception e) {
				// Any exception while opening the cache or decoding the bytes falls back to the
				// bundled image.
				layout.setBackgroundResource(R.drawable.bg_hi);
			}
		}
		// The handler fires after 2000 ms whether or not the requests started below have answered;
		// they keep running after the splash closes.
		handler.sendEmptyMessageDelayed(0, 2000);
		final SharedPreferences sharedPre = getSharedPreferences("save_content",
				Activity.MODE_PRIVATE);
		// "none" is the default when no token was ever saved.
		final String token = sharedPre.getString("token", "none");
		// Every static UserStatus call in this class is preceded by getInstance with this
		// activity.
		UserStatus.getInstance(SplashActivity.this);
		boolean isLoginFlag = UserStatus.getIsLogin();
		if (isLoginFlag) {
			HttpParams params = new HttpParams();
			params.put("token", token);
			new KJHttp.Builder()
					.url("https://server.example/app/api/user/autologin.php")
					// POST
					.httpMethod(1)
					.params(params)
					.callback(new HttpCallBack() {
						@Override
						public void onSuccess(String t) {
							super.onSuccess(t);
							try {
								// ok 13 clears the login flag, ok 1 stores the token and then
								// loads the profile through getUserData, and any other value also
								// clears the login flag.
								int ok = new JSONObject(t).getInt("ok");
								switch (ok) {
								case 13:
									// token无效
									UserStatus.getInstance(SplashActivity.this);
									UserStatus.setIsLogin(false);
									return;
								case 1:
									// 保存token
									UserStatus.getInstance(SplashActivity.this);
									UserStatus.setToken(token);
									getUserData();
									break;
								default:
									// 保存登陆状态
									UserStatus.getInstance(SplashActivity.this);
									UserStatus.setIsLogin(false);
									break;
								}
							} catch (JSONException e) {
								// A body that is not JSON or has no "ok" leaves the login state
								// unchanged.
								e.printStackTrace();
							}
						};

						@Override
						public void onFinish() {
							super.onFinish();
						}

						@Override
						public void onFailure(int errorNo, String strMsg) {
							super.onFailure(errorNo, strMsg);
							// 当登陆处于无网络状态时
							UserStatus.getInstance(SplashActivity.this);
							UserStatus.setLoginStatusWithoutNet();
						}
					}).request();
		} else {
			UserStatus.getInstance(SplashActivity.this);
			UserStatus.setIsLogin(false);
		}
		// Writes a one-byte ".nomedia" file into the app's external cache directory if it is
		// absent; any write error is only printed and startup continues.
		String dir = Environment.getExternalStorageDirectory()
				+ "/galviria/cache/";
		File file = new File(dir, ".nomedia");
		if (!file.exists()) {
			Log.i("splash", "文件不存在");
			try {
				FileOutputStream out = new FileOutputStream(file);
				out.write(".".getBytes());
				out.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// 异步检查启动画面更新
		checkNewSplash();
	}

	/**
	 * Receives the delayed message from onCreate; any message, whatever its what value, opens
	 * TabActivity with a fade and closes the splash.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Intent intent = new Intent();
			intent.setClass(SplashActivity.this, TabActivity.class);
			SplashActivity.this.startActivity(intent);
			SplashActivity.this.finish();
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
		}
	};

	/**
	 * Uses the token that the autologin success branch just stored; if any of the five fields is
	 * missing, the JSONException skips setUser entirely, so no partial profile is saved.
	 */
	private void getUserData() {
		HttpParams params = new HttpParams();
		params.put("token", UserStatus.getToken(SplashActivity.this));
		new KJHttp.Builder()
				.params(params)
				.url("https://server.example/app/api/user/getinfo.php")
				// POST
				.httpMethod(1)
				.callback(new HttpCallBack() {
					public void onSuccess(String t) {
						super.onSuccess(t);
						try {
							JSONObject json = new JSONObject(t);
							UserStatus.setUser(
									SplashActivity.this,
									json.getString("nickname"),
									json.getInt("sex"),
									json.getInt("province"),
									json.getString("picture"),
									json.getInt("class"));
						} catch (JSONException e) {
							e.printStackTrace();
							Log.e("me", "json解析错误");
						}
					};
				}).request();
	}

	// 友盟数据统计
	@Override
	public void onResume() {
		super.onResume();
		// Page tracking started here is closed by onPageEnd in onPause.
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}

	/**
	 * The server returns the newest splash id in "ok". Example: stored id 3 and server 4 starts a
	 * download; a server value of 3 or lower does nothing.
	 */
	private void checkNewSplash() {
		new KJHttp.Builder()
				.params(null)
				// GET
				.httpMethod(0)
				.url("https://server.example/app/api/start/start.php")
				.callback(new HttpCallBack() {
					public void onSuccess(String t) {
						super.onSuccess(t);
						try {
							// 获取最新的id
							JSONObject obj = new JSONObject(t);
							int newId = obj.getInt("ok");
							SharedPreferences sp = getSharedPreferences(
									"save_content", Activity.MODE_PRIVATE);
							// 获取当前id
							int curId = sp.getInt("splashid", 0);
							if (newId > curId) {
								// 需要更新
								// 获取缓存目录
								final AppContext appContext = (AppContext) getApplication();
								DiskCache diskCache = new DiskCache(
										appContext.getBaseDir(diskCachePath));
								// 开启子线程下载图片
								new PicLoadTask(diskCache)
										.execute(new String[] {
												"https://server.example/app/api/img/start.png",
												newId + "" });
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}).request();
	}

	// 新开子线程下载图片
	class PicLoadTask extends AsyncTask<String, Integer, String> {
		/**
		 * Cache opened on the same directory that onCreate reads from.
		 */
		private DiskCache diskCache;

		public PicLoadTask(DiskCache dc) {
			diskCache = dc;
		}

		@Override
		protected String doInBackground(String... params) {
			Cache.Entry entry;
			String stringUrl = params[0];
			String fileName = params[1];
			InputStream is;
			try {
				URL url = new URL(stringUrl);
				URLConnection conn = url.openConnection();
				conn.connect();
				is = conn.getInputStream();
				entry = new Cache.Entry();
				entry.data = ByteUtil.input2byte(is);
				diskCache.put(fileName, entry);
				// 图片存好后再保存id
				getSharedPreferences("save_content", Activity.MODE_PRIVATE).edit()
						.putInt("splashid", Integer.parseInt(fileName)).apply();
			} catch (Exception e) {
			}
			// The result is not used; the task has no onPostExecute.
			return null;
		}
	}
}
