package cn.galvizo.trade.common;

import cn.galvizo.trade.config.TradeConfig;

/**
 * Requests of the older trade login, built as today's trade login (LoginManager), unlock
 * (UnlockTask) and branch list (BranchAreaRequest) send them: 1400/1001 logs in to ordinary
 * trading, 1400/501 to margin trading, 1400/1007 and 1400/545 unlock them, 1400/1002 lists the
 * branch areas.
 */
public final class TradeUrls {
	private TradeUrls() {
	}

	/**
	 * The login request: loginType 0 ordinary, 1 margin trading; accountType a code of
	 * AcntTypeUtil; verifyCode the code shown in the picture. The caller appends the device and
	 * login type parameters.
	 */
	public static String loginUrl(byte loginType, String accountType, String account, String password, String branchCode,
			String verifyCode) {
		StringBuilder sb = new StringBuilder();
		sb.append(loginType == 1 ? "tc_mfuncno=1400&tc_sfuncno=501" : "tc_mfuncno=1400&tc_sfuncno=1001");
		sb.append("&reqallsecuid=1&operway=B");
		sb.append("&inputtype=").append(accountType);
		sb.append("&inputid=").append(account);
		sb.append("&orgid=").append(branchCode);
		sb.append("&checkword=").append(verifyCode);
		sb.append("&password=").append(password);
		sb.append("&userealpwd=0");
		return sb.toString();
	}

	/**
	 * The branch list request (the areas; AreaBranchResponse reads the branches of each area from
	 * the tables after them).
	 */
	public static String areaListUrl() {
		return "tc_mfuncno=1400&tc_sfuncno=1002";
	}

	/**
	 * The unlock of the logged-in session (TradeConfig.commonParams) with the trade password.
	 */
	public static String unlockUrl(byte loginType, String accountType, String account, String password, String branchCode) {
		StringBuilder sb = new StringBuilder();
		sb.append(loginType == 1 ? "tc_mfuncno=1400&tc_sfuncno=545" : "tc_mfuncno=1400&tc_sfuncno=1007");
		sb.append("&").append(TradeConfig.commonParams);
		sb.append("&reqallsecuid=1&unlock_type=1");
		sb.append("&inputtype=").append(accountType);
		sb.append("&inputid=").append(account);
		sb.append("&orgid=").append(branchCode);
		sb.append("&password=").append(password);
		return sb.toString();
	}
}
