// Stand-in for the ijk player's interface (the stand-in player renders nothing).
package tv.danmaku.ijk.media.player;

public interface IMediaPlayer {
	void start();

	interface OnPreparedListener {
		void onPrepared(IMediaPlayer mp);
	}
}
