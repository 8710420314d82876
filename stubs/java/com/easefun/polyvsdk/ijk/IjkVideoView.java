// Stand-in for the Polyv SDK's video view: keeps the player's state (source, prepared, playing, position) and
// calls the prepared listener on the main thread; renders nothing.
package com.easefun.polyvsdk.ijk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.easefun.polyvsdk.SDKUtil;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class IjkVideoView extends View implements IMediaPlayer {
	private String vid;
	private boolean prepared, playing;
	private long position, startedAt;
	private int layout, opened;
	private IjkMediaController controller;
	private IMediaPlayer.OnPreparedListener onPreparedListener;

	public IjkVideoView(Context context) {
		super(context);
	}

	public IjkVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setVideoId(String vid) {
		open(vid, true);
	}

	/** Plays the downloaded file of vid; without that file nothing is prepared. */
	public void setLocalVideo(String vid) {
		open(vid, SDKUtil.getDownloadFileByVid(vid).exists());
	}

	private void open(String v, boolean available) {
		vid = v;
		prepared = playing = false;
		position = 0;
		final int token = ++opened;
		if (!available)
			return;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (token != opened)
					return;
				prepared = true;
				if (onPreparedListener != null)
					onPreparedListener.onPrepared(IjkVideoView.this);
			}
		});
	}

	public void setOnPreparedListener(IMediaPlayer.OnPreparedListener l) {
		onPreparedListener = l;
	}

	public void setMediaController(IjkMediaController c) {
		controller = c;
	}

	public void setVideoLayout(int layout) {
		this.layout = layout;
	}

	@Override
	public void start() {
		if (prepared && !playing) {
			startedAt = SystemClock.uptimeMillis();
			playing = true;
		}
	}

	public void pause() {
		position = getCurrentPosition();
		playing = false;
	}

	/** Stops playback and releases the player; the view plays nothing until a video is set again. */
	public void stopPlayback() {
		prepared = playing = false;
		position = 0;
		opened++;
	}

	public long getCurrentPosition() {
		return playing ? position + SystemClock.uptimeMillis() - startedAt : position;
	}

	public void seekTo(long ms) {
		position = ms;
		startedAt = SystemClock.uptimeMillis();
	}
}
