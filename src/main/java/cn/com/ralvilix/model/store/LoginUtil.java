package cn.com.ralvilix.model.store;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginUtil {
	/**
	 * 检查登录请求url是否包含必要的字段.
	 * @param optUrl 登录请求url
	 * @return 出错时返回错误信息,正常时返回null
	 */
	public static String checkLoginInfo(String optUrl) {
		if (optUrl == null || optUrl.length() == 0) {
			return "交易登录信息错误，请退出后重新登录。";
		}

		// netaddr must look like "<15 or more chars>mdn:<11 digits>|...". Any failure returns the
		// same message.
		String netaddr = UrlParams.getParam(optUrl, "netaddr");
		if (netaddr == null || netaddr.length() == 0) {
			return "交易登录信息错误，请退出后重新登录。";
		}

		int pos = netaddr.indexOf("|");
		if (pos == -1) {
			return "交易登录信息错误，请退出后重新登录。";
		}

		String mdn = netaddr.substring(0, pos);
		if (mdn.length() == 0) {
			return "交易登录信息错误，请退出后重新登录。";
		}

		int mdnPos = mdn.indexOf("mdn:");
		if (mdnPos == -1) {
			return "交易登录信息错误，请退出后重新登录。";
		}

		if (mdn.substring(0, mdnPos).length() < 15) {
			return "交易登录信息错误，请退出后重新登录。";
		}

		// Skips the four characters of "mdn:".
		if (!isMobileNumber(mdn.substring(mdnPos + 4))) {
			return "交易登录信息错误，请退出后重新登录。";
		}
		return null;
	}

	/**
	 * 检查登录请求url是否包含必要的字段.
	 * @param optUrl 登录请求url
	 * @return 出错时返回错误信息,正常时返回null
	 */
	public static String verifyLoginInfo(String optUrl) {
		return checkLoginInfo(optUrl);
	}

	/**
	 * The screens' other names for checkLoginInfo: the error text of a session's parameters, null
	 * when they are complete (the screens hand a non-empty answer to their error path).
	 */
	public static String getCachedResponse(String optUrl) {
		return checkLoginInfo(optUrl);
	}

	public static String getCached(String optUrl) {
		return checkLoginInfo(optUrl);
	}

	/** The phone number the app is bound to. */
	public static String getPhoneNum() {
		return cn.com.ralvilix.model.config.PhoneHolder.getPhoneNum();
	}

	/**
	 * 合并交易请求和版本参数
	 * @param optUrl  交易请求
	 * @param netInfo 版本参数
	 * @return        组合后的交易请求，版本参数追加在netaddr参数之后。
	 *                如果版本参数为null，则直接返回交易请求。
	 */
	public static String appendNetAddr(String optUrl, String netInfo) {
		if (netInfo == null) {
			return optUrl;
		}

		// netInfo goes right after the netaddr value, joined by '|' unless it already starts with
		// one. Example: "a=1&netaddr=X" with "v" gives "a=1&netaddr=X|v".
		String[] parts = optUrl.split("&");
		StringBuilder result = new StringBuilder();
		for (String part : parts) {
			result.append(part);
			if (part.startsWith("netaddr=")) {
				if (!netInfo.startsWith("|")) {
					result.append("|");
				}
				result.append(netInfo);
			}
			result.append("&");
		}
		// Drops the trailing '&' added after the last part.
		result.setLength(result.length() - 1);
		return result.toString();
	}

	/**
	 * 判断是否为11位数字的手机号
	 * @param mobileNumbers 手机号
	 * @return 如果是手机号，返回true；否则返回false。
	 */
	public static boolean isMobileNumber(String mobileNumbers) {
		if (mobileNumbers == null || mobileNumbers.length() == 0) {
			return false;
		}

		// Exactly eleven digits and nothing else.
		String telRegex = "^\\d{11}$";
		Pattern pattern = Pattern.compile(telRegex);
		Matcher matcher = pattern.matcher(mobileNumbers);

		return matcher.matches();
	}
}
