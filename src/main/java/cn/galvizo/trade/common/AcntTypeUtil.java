package cn.galvizo.trade.common;

import cn.com.ralvilix.model.account.ShareholderType;

/**
 * The login account types of the trade login (customer number, fund account, shareholder codes of
 * each market): their names for the type list and their codes ("C", "Z", "0", ...), index for
 * index, and the account number that the login sends for a type.
 */
public final class AcntTypeUtil {
	public static final String[] names;
	public static final String[] codes;

	static {
		ShareholderType[] types = ShareholderType.values();
		names = new String[types.length];
		codes = new String[types.length];
		for (int i = 0; i < types.length; i++) {
			names[i] = types[i].mName;
			codes[i] = types[i].mCode;
		}
	}

	private AcntTypeUtil() {
	}

	/**
	 * The index of the type code in codes; 0 (the first type) for an unknown or empty code.
	 */
	public static int indexOf(String code) {
		for (int i = 0; i < codes.length; i++) {
			if (codes[i].equals(code)) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * A customer number of 11 digits gets a leading 0 (its first four digits are then the branch);
	 * a short fund account is prefixed with its branch's local code; other numbers go as typed.
	 */
	public static String buildAccount(String type, String account, String localCode) {
		if ("C".equals(type)) {
			return account.length() == 11 ? "0" + account : account;
		}
		if ("Z".equals(type) && account.length() < 11 && localCode != null) {
			return localCode + account;
		}
		return account;
	}
}
