/*
 * Numbers request tags with a running counter so a reply can be matched to the newest request;
 * withSequence and its aliases issue tags and isLatestTag checks them.
 */
package cn.com.ralvilix.model.store;

public final class RequestTagger {
	public int count = 0;

	public String withSequence(String tag) {
		if (tag == null) {
			tag = "";
		}
		count++;
		return tag + ":" + count;
	}

	/** The request classes' other names for withSequence. */
	public String getRequestName(String tag) {
		return withSequence(tag);
	}

	public String newToken(String tag) {
		return withSequence(tag);
	}

	/**
	 * Reads the number after the last colon: after two calls of withSequence("q"), "q:2" is latest
	 * and "q:1" is not; a number that does not parse becomes -1.
	 */
	public boolean isLatestTag(String tag) {
		if (tag == null || tag.length() == 0) {
			return false;
		}

		int pos = tag.lastIndexOf(":");
		if (pos == -1) {
			return false;
		}

		String num = tag.substring(pos + 1);
		int val;
		try {
			val = Integer.parseInt(num);
		} catch (Exception e) {
			val = -1;
		}
		return val == count;
	}

	public static int parseSequence(String tag) {
		int val = -1;

		if (tag == null || tag.length() == 0) {
			return val;
		}

		int pos = tag.lastIndexOf(":");
		if (pos == -1) {
			return val;
		}

		String num = tag.substring(pos + 1);
		try {
			val = Integer.parseInt(num);
		} catch (Exception e) {
		}
		return val;
	}
}
