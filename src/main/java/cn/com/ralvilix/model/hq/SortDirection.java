/*
 * Sort order with its wire code, "0" for ascending and "1" for descending; fromCode returns null
 * for any other code, including null.
 */
package cn.com.ralvilix.model.hq;

/**
 * The direction for sorting ordering.
 */
public enum SortDirection {
	ASCEND("0"), DESCEND("1");

	public String mCode;

	private SortDirection(String code) {
		this.mCode = code;
	}

	public static SortDirection fromCode(String code) {
		if ("0".equals(code)) {
			return ASCEND;
		} else if ("1".equals(code)) {
			return DESCEND;
		} else {
			return null;
		}
	}

	public final String getCode() {
		return mCode;
	}

}
