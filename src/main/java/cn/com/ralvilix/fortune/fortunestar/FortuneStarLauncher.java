/*
 * Opens the buy or sell trade screen for a holding depending on its direction, passing the
 * holding's own code and the caller's code; a holding that is neither does nothing.
 */
package cn.com.ralvilix.fortune.fortunestar;

import android.app.Activity;

import cn.com.ralvilix.fortune.fortunestar.data.HoldingItem;
import cn.com.ralvilix.trade.TradeNavigationKt;

public final class FortuneStarLauncher {
    public static void start(final Activity hostActivity, final String stockCode, final HoldingItem item) {
        if (item.isBuy()) {
            TradeNavigationKt.gotoTradeBuy(hostActivity, item.stockCode, null, stockCode);
        } else if (item.isSell()) {
            TradeNavigationKt.gotoTradeSell(hostActivity, item.stockCode, null, stockCode);
        }
    }
}
