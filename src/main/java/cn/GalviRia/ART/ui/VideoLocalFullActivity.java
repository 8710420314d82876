/*
 * Plays one downloaded lesson, named by the vid extra, in a player that can switch to landscape.
 * onCreate builds a path under external storage from vid and logs it next to the SDK's own
 * download file path. It then loads vid with setLocalVideo and passes path and vid to the prepared
 * listener. The controller's portrait callback stretches the container to the display and requests
 * landscape, while its landscape callback does nothing. Analytics page tracking follows resume and
 * pause, and playback stops on destroy.
 */
package cn.GalviRia.ART.ui;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import cn.GalviRia.ART.R;

import com.easefun.polyvsdk.SDKUtil;
import com.easefun.polyvsdk.ijk.IjkMediaController;
import com.easefun.polyvsdk.ijk.IjkVideoView;
import com.easefun.polyvsdk.ijk.PolyvOnPreparedListener;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class VideoLocalFullActivity extends Activity {

	private IjkVideoView videoview;
	private IjkMediaController mediaController;

	private RelativeLayout rl;

	private String vid;
	private String path;
	private boolean isLocal = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_localfull);
		PushAgent.getInstance(this).onAppStart();
		vid = getIntent().getStringExtra("vid");
		// Example: vid abc gives <external storage>/galviria/video/abc.mp4; the player itself
		// receives only vid.
		path = Environment.getExternalStorageDirectory().getPath()
				+ "/galviria/video/" + vid + ".mp4";
		Log.i("path", SDKUtil.getDownloadFileByVid(vid).getPath());
		Log.i("path2", path);

		if (path != null && path.length() > 0) {
			isLocal = true;
		}

		videoview = (IjkVideoView) findViewById(R.id.videoview);
		rl = (RelativeLayout) this.findViewById(R.id.rl);

		mediaController = new IjkMediaController(this, false);
		videoview.setMediaController(mediaController);

		videoview.setLocalVideo(vid);
		videoview.setOnPreparedListener(new MyListener(path, vid));

		mediaController
				.setOnBoardChangeListener(new IjkMediaController.OnBoardChangeListener() {
					@Override
					public void onPortrait() {
						changeToLandscape();
					}

					@Override
					public void onLandscape() {
					}
				});

		mediaController
				.setOnVideoChangeListener(new IjkMediaController.OnVideoChangeListener() {
					@Override
					public void onVideoChange(int layout) {
						// Applies the chosen layout mode; the switch adds no behaviour for any
						// mode.
						videoview.setVideoLayout(layout);
						switch (layout) {
						case 0:
							break;
						case 1:
							break;
						case 2:
							break;
						case 3:
						default:
							break;
						}
					}
				});

	}

	/**
	 * Reads the display size at call time and gives the container the full width and height before
	 * requesting landscape; the playback position is not saved around the switch.
	 */
	public void changeToLandscape() {

		final WindowManager wm = this.getWindowManager();
		int w = wm.getDefaultDisplay().getWidth();
		int h = wm.getDefaultDisplay().getHeight();
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(w, h);
		rl.setLayoutParams(p);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("LocalFullScreen"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();

		MobclickAgent.onPageEnd("LocalFullScreen");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the player when the activity is destroyed.
		videoview.stopPlayback();
	}

	/**
	 * Passes path and vid to the SDK listener; onPrepared only defers to it.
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
