// Stand-in for the Polyv SDK's prepared listener: starts playback once the video is prepared.
package com.easefun.polyvsdk.ijk;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class PolyvOnPreparedListener implements IMediaPlayer.OnPreparedListener {
	public PolyvOnPreparedListener(String path, String vid) {
	}

	@Override
	public void onPrepared(IMediaPlayer mp) {
		mp.start();
	}
}
