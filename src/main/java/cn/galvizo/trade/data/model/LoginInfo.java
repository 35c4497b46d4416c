package cn.galvizo.trade.data.model;

/**
 * What a login or unlock page is opened for: the login type (0 ordinary trading, 1 margin trading).
 */
public class LoginInfo {
	public byte loginType;

	public LoginInfo(byte loginType) {
		this.loginType = loginType;
	}
}
