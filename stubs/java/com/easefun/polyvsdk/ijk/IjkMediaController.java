// Stand-in for the Polyv SDK's player controls: keeps the listeners and whether it shows; renders nothing.
package com.easefun.polyvsdk.ijk;

import android.content.Context;

public class IjkMediaController {
	OnBoardChangeListener onBoardChangeListener;
	OnVideoChangeListener onVideoChangeListener;
	boolean showing;

	public IjkMediaController(Context context, boolean fullScreen) {
	}

	public void hide() {
		showing = false;
	}

	public void setOnBoardChangeListener(OnBoardChangeListener l) {
		onBoardChangeListener = l;
	}

	public void setOnVideoChangeListener(OnVideoChangeListener l) {
		onVideoChangeListener = l;
	}

	public interface OnBoardChangeListener {
		void onPortrait();

		void onLandscape();
	}

	public interface OnVideoChangeListener {
		void onVideoChange(int layout);
	}
}
