package cn.galvizo.gui.stock;

import java.util.TimerTask;

/** One tick (each second) of a read-and-confirm page's countdown, handed to the page's thread. */
class CountdownTask extends TimerTask {
	private final CBaseACLInfoShow show;

	CountdownTask(CBaseACLInfoShow show) {
		this.show = show;
	}

	@Override
	public void run() {
		show.timerHandler.sendEmptyMessage(0);
	}
}
