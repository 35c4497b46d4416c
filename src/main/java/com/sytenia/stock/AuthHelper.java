// The legacy app's trust check: is this build's signature on the server's trust list?
package com.sytenia.stock;

import android.content.Context;

import cn.com.ralvilix.util.SigUtil;

/**
 * The signature check of the legacy start: the app sends its signature digest (trapleid) with the
 * upgrade request (501/58), the server answers the digests it trusts (trust_list, separated by
 * ","), and the app checks that its own is one of them.
 */
public final class AuthHelper
{
	/** The digests the server trusts, from the last reply; null before one came. */
	public static String trustList = null;
	/** This build's signature digest, as checkAuth found it. */
	public static String trapleId = "";

	private AuthHelper()
	{
	}

	/** Reads this build's signature digest; false when the package can't be read. */
	public static boolean checkAuth(Context context)
	{
		trapleId = SigUtil.getSig(context);
		return trapleId.length() > 0;
	}

	/** True when this build's digest is on the trust list. */
	public static boolean verifyTrust(Context context)
	{
		if (trustList == null || trustList.length() == 0)
		{
			return false;
		}
		String own = SigUtil.getSig(context);
		for (String trusted : trustList.split(","))
		{
			if (trusted.trim().length() > 0 && trusted.trim().equalsIgnoreCase(own))
			{
				return true;
			}
		}
		return false;
	}
}
