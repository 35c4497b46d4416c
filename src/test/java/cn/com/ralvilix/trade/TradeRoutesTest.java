/*
 * Checks that page links opened with UrlNavigator start the matching trade screens, with the
 * link's query values copied into extras under the keys each screen reads. There is no @Config
 * application, so the manifest's application class runs and registers the routes. A second test
 * scans the home shortcut pages for the item named 鑫易雨 and opens its link. Each test reads only
 * the next started activity recorded on the plain host activity.
 */
package cn.com.ralvilix.trade;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.com.ralvilix.GalaxyApplication;
import cn.com.ralvilix.navigation.UrlNavigator;
import cn.com.ralvilix.trade.activity.CashProductActivity;
import cn.com.ralvilix.trade.activity.JzlActivity;
import cn.com.ralvilix.trade.activity.OpenFundActivity;

/**
 * The trade links GalaxyApplication registers through TradeRoutes (the app is the manifest's own here): each opens
 * its product screen with the function and the link's arguments under the keys the screen reads.
 */
@RunWith(RobolectricTestRunner.class)
public class TradeRoutesTest {

    @Test
    public void tradeLinksOpenTheirScreens() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Confirms that the routes come from the manifest's application rather than a plain
        // Application.
        assertEquals(GalaxyApplication.class, host.getApplication().getClass());

        // The sg path maps to the "purchase" function, and ofcode reaches the screen's bundle as
        // prdcode.
        UrlNavigator.navigate(host, "page:/openfund/sg?ofcode=000001&netaddr=n1");
        Intent fund = shadowOf(host).getNextStartedActivity();
        assertEquals(OpenFundActivity.class.getName(), fund.getComponent().getClassName());
        assertEquals("purchase", fund.getStringExtra("openFundFunction"));
        assertEquals("000001", fund.getBundleExtra("OpenFundFunctionArgs").getString("prdcode"));

        // isbuy=1 arrives as buyType "1", while prodcode keeps its own name inside FunctionArgs.
        UrlNavigator.navigate(host, "page:/jzl/mr?stkcode=204001&prodcode=J1&isbuy=1");
        Intent jzl = shadowOf(host).getNextStartedActivity();
        assertEquals(JzlActivity.class.getName(), jzl.getComponent().getClassName());
        Bundle args = jzl.getBundleExtra("FunctionArgs");
        assertEquals("1", args.getString("buyType"));
        assertEquals("J1", args.getString("prodcode"));

        UrlNavigator.navigate(host, "page:/xjcp");
        Intent cash = shadowOf(host).getNextStartedActivity();
        assertEquals(CashProductActivity.class.getName(), cash.getComponent().getClassName());
        // The default -1 tells a missing extra apart from the function value 0.
        assertEquals(0, cash.getIntExtra("CashProductFunction", -1));
    }

    /** The home's shortcut 鑫易雨 (all functions › 理财) opens the stock-pledge loan screen, as the trade menu's entry does. */
    @Test
    public void pledgeLoanShortcutOpensItsOwnScreen() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        for (cn.com.ralvilix.home.data.ShortcutModel.ShortcutPage page
                : cn.com.ralvilix.home.data.ShortcutConfig.getMainShortcuts().pages) {
            for (cn.com.ralvilix.home.data.ShortcutModel.ShortcutItem item : page.items) {
                // Every item named 鑫易雨 is opened, but only the first started activity is checked
                // below.
                if (item.name.equals("鑫易雨")) cn.com.ralvilix.home.LinkNavigator.openLink(host, item.action, item.actionType);
            }
        }
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals("cn.com.ralvilix.trade.activity.PledgeLoanActivity", next.getComponent().getClassName());
    }
}
