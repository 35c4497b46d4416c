package cn.galvizo.trade.session;

import com.talvirex.net.RequestConfig;

/**
 * The older trade login's session: the connection that the pages of the logged-in trade send
 * over. LoginActivity.getSession creates it on first use; logging out drops it.
 */
public final class LoginSession {
	public static RequestConfig currentSession = null;

	private LoginSession() {
	}
}
