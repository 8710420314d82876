/*
 * Plays a course's lessons in an embedded player above a three-page pager that holds the lesson
 * index, the course detail and recommendations. onCreate inflates the pages, reads the path and
 * vid extras and warns about mobile data according to a saved choice. It then wires the player and
 * sends two POST requests keyed by the sid extra. The lesson-list response fills the index, marks
 * download state from the local DownSub table and starts the first lesson; the detail response
 * fills the summary and teacher text. Orientation switches resize the player container and store
 * the position in stopPosition so playback can seek back.
 */
package cn.GalviRia.ART.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.GalviRia.ART.R;
import cn.GalviRia.ART.UserStatus;
import cn.GalviRia.ART.adapter.VideoIndexAdapter;
import cn.GalviRia.ART.adapter.ViewPagerAdapter;
import cn.GalviRia.ART.entity.DownSub;
import cn.GalviRia.ART.entity.Lesson;
import cn.GalviRia.ART.ui.widget.NewsTitleTextView;
import cn.GalviRia.ART.utils.JSONAnalyze;
import cn.GalviRia.ART.utils.NetConnection;
import cn.GalviRia.ART.utils.Utility;

import com.easefun.polyvsdk.ijk.IjkMediaController;
import com.easefun.polyvsdk.ijk.IjkVideoView;
import com.easefun.polyvsdk.ijk.PolyvOnPreparedListener;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.kymjs.kjframe.KJDB;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class VideoActivity extends FragmentActivity implements
		View.OnTouchListener, View.OnClickListener,
		ViewPager.OnPageChangeListener {

	IjkVideoView videoview;
	IjkMediaController mediaController;

	RelativeLayout rl;
	private ViewPager mViewPager;

	/**
	 * The three pager pages in order: index, detail, recommendations; their positions 0 to 2 match
	 * the entries of listTextView.
	 */
	private List<View> mListViews;
	private LayoutInflater inflater;
	private View viewIndex, viewDetail, viewRecomend;
	/**
	 * Tab titles in the same order as mListViews, so one page position indexes both lists.
	 */
	private List<NewsTitleTextView> listTextView = new ArrayList<NewsTitleTextView>();

	private WindowManager wm;
	/**
	 * Flipped by both changeToLandscape and changeToPortrait rather than assigned, so it matches
	 * the screen only while the two calls alternate.
	 */
	private boolean isLandscape = false;
	/**
	 * Set just before each orientation request and in onPause, and sought back to in
	 * onConfigurationChanged and onResume; 0 until then.
	 */
	private long stopPosition = 0;// 在该情况下 = seekTo

	private ListView mIndexListView;
	private VideoIndexAdapter mIndexAdapter;
	private ViewPagerAdapter mAdapter;

	private String vid;
	private String path;
	private ArrayList<Lesson> list;

	private TextView txtSummary, txtTeacher;
	private TextView txtHourCount;

	private KJDB db;
	private String sid;

	/**
	 * Display width and height read once in initVideoView, plus the portrait container height
	 * derived from w at a 4:3 ratio.
	 */
	int h, w, adjusted_h;
	float ratio;
	/**
	 * True when the intent carried a non-empty path; getVideoData then loads vid as a local video
	 * instead of by online id.
	 */
	boolean isLocal = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置态ActionBar为不显示
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 设置屏幕常亮
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_video);
		PushAgent.getInstance(this).onAppStart();
		inflater = LayoutInflater.from(this);
		db = KJDB.create(this);
		initView();

		// Extras may be absent; path and vid then stay null and isLocal stays false.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			path = extras.getString("path");
			vid = extras.getString("vid");
		}

		if (path != null && path.length() > 0) {
			isLocal = true;
		}

		// On a non-WiFi connection the saved wifiCanDownload value picks the warning. 2, the
		// default when unset, asks once, and Confirm stores 0. 1 asks every time without saving.
		// Any other value only shows a toast.
		if (!Utility.isWiFiActive(this)) {

			final SharedPreferences sp = getSharedPreferences("save_content", MODE_PRIVATE);
			int wifiCanDownload = sp.getInt("wifiCanDownload", 2);
			if (wifiCanDownload == 2) {
				// The dialog does not block: the setup below runs at once, and Cancel finishes the
				// activity later.
				new AlertDialog.Builder(this)
						.setTitle("提示")
						.setMessage("当前正在使用流量播放视频，确认继续吗？")
						.setPositiveButton("确认",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										sp.edit().putInt("wifiCanDownload", 0)
												.apply();
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										finish();
									}
								}).create().show();
			} else if (wifiCanDownload == 1) {
				new AlertDialog.Builder(this)
						.setTitle("提示")
						.setMessage("当前正在使用流量播放视频，确认继续吗？")
						.setPositiveButton("确认",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										finish();
									}
								}).create().show();
			} else {
				Toast.makeText(this, "当前使用流量播放视频，如需关闭请前往设置",
						Toast.LENGTH_LONG).show();
			}
		}
		// initIndexView must run before getDetailInfo because it assigns sid, which the detail
		// request sends.
		initVideoView();
		initIndexView();
		getDetailInfo();

	}

	/**
	 * Called whenever vid changes; pauses the current video, loads vid through the SDK as a local
	 * download or as an online id, and attaches a fresh prepared listener carrying path and vid.
	 */
	private void getVideoData() {

		videoview.pause();
		if (!isLocal) {
			videoview.setVideoId(vid);
		} else {
			videoview.setLocalVideo(vid);
		}

		videoview.setOnPreparedListener(new MyListener(path, vid));
		videoview.setVideoLayout(0);

	}

	private void initVideoView() {
		wm = this.getWindowManager();
		w = wm.getDefaultDisplay().getWidth();
		h = wm.getDefaultDisplay().getHeight();
		ratio = 4.0f / 3.0f;
		// Example: w = 1080 gives 1080 / 1.3333334, rounded up to 810, so the portrait container
		// is 1080 x 810.
		adjusted_h = (int) Math.ceil(w / ratio);
		rl = (RelativeLayout) this.findViewById(R.id.rl);

		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(w,
				adjusted_h);
		rl.setLayoutParams(p);

		videoview = (IjkVideoView) findViewById(R.id.video_media);

		mediaController = new IjkMediaController(this, false);
		videoview.setMediaController(mediaController);

		mediaController
				.setOnBoardChangeListener(new IjkMediaController.OnBoardChangeListener() {
					@Override
					public void onPortrait() {
						changeToLandscape();
					}

					@Override
					public void onLandscape() {
						changeToPortrait();
						videoview.setVideoLayout(0);
					}

				});

		mediaController
				.setOnVideoChangeListener(new IjkMediaController.OnVideoChangeListener() {
					@Override
					public void onVideoChange(int layout) {
						videoview.setVideoLayout(layout);
						switch (layout) {
						case 0:
							Toast.makeText(VideoActivity.this,
									"VIDEO_LAYOUT_ORIGIN", Toast.LENGTH_LONG)
									.show();
							break;
						case 1:
							Toast.makeText(VideoActivity.this,
									"VIDEO_LAYOUT_SCALE", Toast.LENGTH_LONG)
									.show();
							break;
						case 2:
							Toast.makeText(VideoActivity.this,
									"VIDEO_LAYOUT_STRETCH", Toast.LENGTH_LONG)
									.show();
							break;
						case 3:
							Toast.makeText(VideoActivity.this,
									"VIDEO_LAYOUT_ZOOM", Toast.LENGTH_LONG)
									.show();
							break;
						default:
							break;
						}
					}
				});

	}

	/**
	 * Sizes the container h by w, the portrait display dimensions swapped. It saves the position
	 * before requesting the new orientation so onConfigurationChanged can seek back to it.
	 */
	public void changeToLandscape() {
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(h, w);
		rl.setLayoutParams(p);

		stopPosition = videoview.getCurrentPosition();
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		isLandscape = !isLandscape;

	}

	/**
	 * Restores the w by adjusted_h portrait container, saving the position the same way as
	 * changeToLandscape.
	 */
	public void changeToPortrait() {
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(w,
				adjusted_h);
		rl.setLayoutParams(p);

		stopPosition = videoview.getCurrentPosition();
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		isLandscape = !isLandscape;
	}

	/**
	 * Runs once a requested orientation takes effect; seeks to the position saved just before the
	 * request and leaves the video in layout 1 after first setting 0.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mediaController.hide();
		videoview.seekTo(stopPosition);
		videoview.setVideoLayout(0);
		videoview.setVideoLayout(1);
		Log.i("video", "stopPosition => " + stopPosition);

	}

	private void initIndexView() {
		// sid is kept in a field because getDetailInfo sends it too.
		sid = getIntent().getExtras().getString("sid");
		final String sname = getIntent().getExtras().getString("sname");
		NetConnection.NetCallback callback = new NetConnection.NetCallback() {

			@Override
			public void onSuccess(String string) {
				try {
					Log.i("video", string);
					JSONObject json = new JSONObject(string);
					// The ok field selects the outcome: 1 loads the lessons and 13 means the
					// session expired. Any other code, or any exception, shows the failure toast;
					// an empty arr is one such case, failing at list.get(0).
					int code = json.getInt("ok");
					switch (code) {
					case 1: {
						list = (ArrayList<Lesson>) JSONAnalyze
								.JsonArrayToList(json.getString("arr"),
										Lesson.class);
						txtHourCount.setText("共 " + list.size() + " 课时");
						// The adapter is built on the first response and only refreshed
						// afterwards.
						if (mIndexAdapter == null) {
							mIndexAdapter = new VideoIndexAdapter(
									VideoActivity.this, list, sid, sname);
							mIndexListView.setAdapter(mIndexAdapter);
						} else {
							mIndexAdapter.refresh(list);
						}
						// 以下代码实现 该课程下 视频下载状态
						List<DownSub> downloads;
						// A lesson whose vid matches a saved DownSub gets 1 when that download has
						// finished and 2 while it is still downloading; lessons with no match keep
						// their parsed value. Example: a DownSub with the same vid and
						// getIsDownloading() false yields 1.
						if (db.findAll(DownSub.class) != null) {
							downloads = db.findAll(DownSub.class);

							for (int i = 0; i < list.size(); i++) {
								for (DownSub download : downloads) {
									if (download.getVid().equals(
											list.get(i).getVid())) {
										list.get(i).setIsDownload(
												(!download.getIsDownloading()) ? 1 : 2);
									}
								}
							}

						}

						// Refreshes again so the download marks set after the earlier refresh are
						// shown.
						mIndexAdapter.refresh(list);
						// 获取视频
						vid = list.get(0).getVid();
						// Plays the first lesson as soon as the list arrives.
						getVideoData();

					}
						break;

					case 13:
						Toast.makeText(VideoActivity.this, "对不起，您需要重新登陆",
								Toast.LENGTH_LONG).show();
						// Marks the user logged out and opens the login screen; this activity is
						// not finished.
						UserStatus.getInstance(VideoActivity.this);
						UserStatus.setIsLogin(false);
						Intent intent = new Intent(VideoActivity.this,
								LoginActivity.class);
						startActivity(intent);
						break;
					default:
						Toast.makeText(VideoActivity.this, "更新失败，请稍后再试",
								Toast.LENGTH_LONG).show();
						break;
					}
				} catch (Exception e) {
					Toast.makeText(VideoActivity.this, "更新失败，请稍后再试",
							Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onFailure() {
				// A network failure only shows a toast, and the index stays empty.
				super.onFailure();
				Toast.makeText(VideoActivity.this, "哎呀~好像连不上网了",
						Toast.LENGTH_LONG).show();
			}
		};

		UserStatus.getInstance(this);
		new NetConnection(
				"https://www.courses.example/progapp/api/video/courselist.php",
				NetConnection.HttpMethod.POST, callback, "token", UserStatus.getToken(this), "sid",
				sid);

		// 点击切换视频
		mIndexListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// 切换视频
				vid = list.get(arg2).getVid();
				// Tapping a lesson switches vid to it and reloads the player through getVideoData.
				getVideoData();

			}

		});

	}

	private void initView() {
		viewIndex = inflater.inflate(R.layout.fragment_video_list, null);
		viewDetail = inflater.inflate(R.layout.fragment_video_detail, null);
		viewRecomend = inflater.inflate(R.layout.fragment_video_recomend, null);

		mListViews = new ArrayList<View>();
		mListViews.add(viewIndex);
		mListViews.add(viewDetail);
		mListViews.add(viewRecomend);

		mViewPager = (ViewPager) findViewById(R.id.video_viewpager);
		mAdapter = new ViewPagerAdapter(mListViews);
		mViewPager.setAdapter(mAdapter);
		mViewPager.setOnPageChangeListener(this);

		NewsTitleTextView txtIndex = (NewsTitleTextView) findViewById(R.id.video_text_index);
		NewsTitleTextView txtDetail = (NewsTitleTextView) findViewById(R.id.video_text_detail);
		NewsTitleTextView txtRecommend = (NewsTitleTextView) findViewById(R.id.video_text_recommend);

		listTextView.add(txtIndex);
		listTextView.add(txtDetail);
		listTextView.add(txtRecommend);

		// The index tab starts highlighted to match the pager's initial page 0.
		listTextView.get(0).setIsHorizontaline(true);

		txtIndex.setOnClickListener(this);
		txtDetail.setOnClickListener(this);
		txtRecommend.setOnClickListener(this);

		txtIndex.setTextColor(getResources().getColor(
				R.color.color_main_chosed));

		// The lesson list and the detail fields live inside the inflated pages, so they are looked
		// up on those views; txtHourCount is in the activity layout.
		mIndexListView = (ListView) viewIndex.findViewById(R.id.video_listview);

		txtHourCount = (TextView) findViewById(R.id.video_hour_count);

		txtSummary = (TextView) viewDetail.findViewById(R.id.video_summary);
		txtTeacher = (TextView) viewDetail.findViewById(R.id.video_teacher);
	}

	private void getDetailInfo() {
		NetConnection.NetCallback callback = new NetConnection.NetCallback() {

			@Override
			public void onSuccess(String string) {
				try {
					JSONObject json = new JSONObject(string);
					// Only ok = 1 fills summary and teacher; other codes and parse errors leave
					// the detail page unchanged and show no message.
					int code = json.getInt("ok");
					switch (code) {
					case 1: {

						String summary = json.getString("summary");
						String teacher = json.getString("teacher");

						txtSummary.setText(summary);
						txtTeacher.setText(teacher);

					}
						break;
					default:
						break;
					}
				} catch (Exception e) {
				}
			}
		};

		UserStatus.getInstance(this);
		new NetConnection(
				"https://www.courses.example/progapp/api/video/detail.php",
				NetConnection.HttpMethod.POST, callback, "token", UserStatus.getToken(this), "sid",
				sid);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {

		// Keeps the tab titles in step with swipes.
		moveTitle(arg0);

	}

	/**
	 * Clears every tab, then highlights one; position must be 0 to 2.
	 */
	private void moveTitle(int position) {
		Log.i("page", "onPageSelected => " + position);
		for (int i = 0; i < listTextView.size(); i++) {
			listTextView.get(i).setIsHorizontaline(false);
			listTextView.get(i).setTextColor(Color.BLACK);
		}

		listTextView.get(position).setIsHorizontaline(true);
		listTextView.get(position).setTextColor(
				getResources().getColor(R.color.color_main_chosed));
	}

	@Override
	public void onClick(View arg0) {

		// A tap moves the pager and highlights the tab directly. setCurrentItem also fires
		// onPageSelected when the page changes, so moveTitle can run twice with the same position.
		switch (arg0.getId()) {
		case R.id.video_text_index:
			mViewPager.setCurrentItem(0);
			moveTitle(0);
			break;
		case R.id.video_text_detail:
			mViewPager.setCurrentItem(1);
			moveTitle(1);
			break;
		case R.id.video_text_recommend:
			mViewPager.setCurrentItem(2);
			moveTitle(2);
			break;
		default:
			break;
		}

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returns false, so no touch is consumed.
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("VideoScreen"); // 统计页面
		MobclickAgent.onResume(this);

		// Resumes from the position saved on pause or by an orientation switch, 0 if none.
		videoview.seekTo(stopPosition);
	}

	@Override
	public void onPause() {
		super.onPause();
		stopPosition = videoview.getCurrentPosition();

		MobclickAgent.onPageEnd("VideoScreen");
		MobclickAgent.onPause(this);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases playback when the activity is destroyed.
		videoview.stopPlayback();
	}

	@Override
	public void onBackPressed() {
		// In landscape, Back first returns to portrait; otherwise it leaves with RESULT_OK and an
		// empty intent.
		if (isLandscape) {
			changeToPortrait();
		} else {
			setResult(Activity.RESULT_OK, new Intent());
			finish();
		}
	}

	/**
	 * Hands path and vid to the SDK's prepared listener; onPrepared adds nothing beyond the
	 * superclass.
	 */
	class MyListener extends PolyvOnPreparedListener {

		public MyListener(String path, String vid) {
			super(path, vid);

		}

		@Override
		public void onPrepared(IMediaPlayer mp) {
			super.onPrepared(mp);

		}
	}

}
