/*
 * Reads and rewrites name=value parameters in a query string whose pairs are joined by '&'.
 */
package cn.com.ralvilix.model.store;

public final class UrlParams {

	public static String getParam(String url, String param) {
		if (url == null) {
			return null;
		}
		int pos = url.indexOf(param + "=");
		// A match counts only at the start or right after '&' or '?', so looking up "addr" skips
		// "netaddr=" and searches further.
		while (pos > 0 && url.charAt(pos - 1) != '&' && url.charAt(pos - 1) != '?') {
			pos = url.indexOf(param + "=", pos + 1);
		}
		if (pos >= 0) {
			int start = pos + param.length() + 1;
			int end = url.indexOf('&', start);
			if (end >= 0) {
				return url.substring(start, end);
			} else {
				return url.substring(start);
			}
		}

		return null;
	}

	public static String replaceParam(String url, String paramName, String paramValue) {
		int pos;

		pos = url.indexOf(paramName);
		int paramNameLen = paramName.length();
		// Finds the name followed by '=' at the start or after '&' or '?'; other hits are skipped.
		while (pos >= 0) {
			int index = pos + paramNameLen;
			if (index < url.length() && url.charAt(index) == '=') {
				if (pos == 0 || url.charAt(pos - 1) == '&' || url.charAt(pos - 1) == '?') {
					break;
				}
			}
			pos = url.indexOf(paramName, index);
		}

		if (pos >= 0) {
			String old;
			int start = url.indexOf('&', pos);
			if (start == -1) {
				old = url.substring(pos);
			} else {
				old = url.substring(pos, start);
			}
			// A null or empty value removes the pair with one separator: "a=1&b=2" without b gives
			// "a=1", and without a gives "b=2".
			if (paramValue == null || paramValue.equals("")) {
				if (start == -1) {
					// a parameter at the very start has no separator before it
					String prefix = pos == 0 ? "" : String.valueOf(url.charAt(pos - 1));
					return replaceAllOccurrences(url, prefix + old, "");
				} else {
					return replaceAllOccurrences(url, old + "&", "");
				}
			} else {
				return replaceAllOccurrences(url, old, paramName + "=" + paramValue);
			}

		} else if (paramValue != null && !paramValue.equals("")) {
			// A missing parameter is appended only when there is a value to set.
			return url + "&" + paramName + "=" + paramValue;
		}
		return url;
	}

	private static String replaceAllOccurrences(String expr, String patn, String repl) {
		if (patn == null || patn.equals("")) {
			return expr;
		}

		String ret = "";
		int patnLen = patn.length();
		while (true) {
			// Replaces every occurrence of patn, not just the first, scanning left to right
			// without revisiting replaced text.
			int pos = expr.indexOf(patn);
			if (pos == -1) {
				break;
			} else {
				ret += expr.substring(0, pos);
				ret += repl;
				expr = expr.substring(pos + patnLen);
			}
		}
		ret += expr;
		return ret;
	}
}
