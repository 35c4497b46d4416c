package cn.galvizo.gui.stock;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Counts a read-and-confirm page down on its thread: each tick shows the seconds left and takes
 * one off; at zero the timer stops and the "already read" box shows.
 */
class TimerHandler extends Handler {
	private final CBaseACLInfoShow show;

	TimerHandler(CBaseACLInfoShow show) {
		super(Looper.getMainLooper());
		this.show = show;
	}

	@Override
	public void handleMessage(Message msg) {
		if (show.countdownMillis > 0) {
			CBaseACLInfoShow.showCountdown(show);
			show.countdownMillis -= 1000;
		} else {
			show.stopTimer();
			CBaseACLInfoShow.endCountdown(show);
		}
	}
}
