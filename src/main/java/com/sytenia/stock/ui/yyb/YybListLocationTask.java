package com.sytenia.stock.ui.yyb;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;

/** The list's locator: the list shows no position, a fix only starts the nearby search. */
final class YybListLocationTask extends YybLocator {

	YybListLocationTask(YybListActivity activity, Context context, LocationClient client) {
		super(activity, client);
	}

	@Override
	void reset() {
	}

	@Override
	void setLocation(BDLocation location) {
	}
}
