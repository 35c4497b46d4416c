package com.sytenia.stock.ui.yyb;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The branch that a customer reserved an account opening at, kept as a preference: the trade
 * login sends it (yybh) and forgets it once a login succeeds.
 */
public final class ReservationActivity {
	private static final String PREFS = "yyb_reservation";
	private static final String KEY = "yybh";

	private ReservationActivity() {
	}

	/** The reserved branch, or "" when none is reserved. */
	public static String getReservedBranch(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		return prefs.getString(KEY, "");
	}

	public static void setReservedBranch(Context context, String branch) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY, branch).apply();
	}
}
