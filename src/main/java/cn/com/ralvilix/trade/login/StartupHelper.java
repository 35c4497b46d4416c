package cn.com.ralvilix.trade.login;

import com.sytenia.stock.AppState;

/**
 * Opening the trade login makes the trade session active again; leaving it for another app
 * (LoginActivity.markUnlockedIfLoggedIn) makes it inactive.
 */
final class StartupHelper {
	private StartupHelper() {
	}

	static void initStartup() {
		AppState.tradeSessionActive = true;
	}
}
