/*
 * Opens the trade status activity through TradeStatusManager, passing the fixed arguments 3 and 0
 * with the caller's login type and message.
 */
package com.ralvilix.tradestatus;

import android.app.Activity;

import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.trade.TradeStatusManager;

/**
 * 老版本 交易锁定启动类
 */

@Deprecated
public final class TradeStatusLauncher {

    public static void launch(Activity activity, LoginType loginType, String message) {
        TradeStatusManager.openTradeStatusActivity(activity, 3, 0, loginType, message);
    }

}
