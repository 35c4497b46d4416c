/*
 * Robolectric test of the new-stock menu fragment, added to a bare host activity with a login type
 * in its arguments; the host records each page the menu reports through its listener. Clicks are
 * spaced by idling the main looper for 600 ms. The frozen-money view is shown for the common
 * account and hidden for the credit account.
 */
package cn.com.ralvilix.trade.newstock;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import androidx.fragment.app.FragmentActivity;
import cn.com.ralvilix.R;
import cn.com.ralvilix.model.account.LoginType;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The new-stock menu as the common and the credit account open it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NewStockMenuTest {
    /** Stands in for the new-stock host activity: it hears which page the menu opens. */
    public static class Host extends FragmentActivity implements NewStockMenuFragment.NewStockMenuListener {
        /**
         * Appended in the order onMenuSelected is called, so list equality checks both which pages
         * opened and their sequence.
         */
        final List<NewStockTab> opened = new ArrayList<>();

        public void onMenuSelected(NewStockTab tab) { opened.add(tab); }
    }

    private static Host open(LoginType type) {
        // setup() drives the activity through create, start and resume before the fragment is
        // committed.
        ActivityController<Host> c = Robolectric.buildActivity(Host.class).setup();
        NewStockMenuFragment menu = new NewStockMenuFragment();
        Bundle args = new Bundle();
        args.putSerializable("loginType", type);
        menu.setArguments(args);
        // commitNow runs the transaction synchronously, so the menu's views can be found as soon
        // as this returns.
        c.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, menu).commitNow();
        return c.get();
    }

    private static void later() {
        // 600 ms passes the half-second window, so the next click counts as a new tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    @Test
    public void menuOpensItsPagesAndTheCreditAccountHasNoFrozenMoney() {
        Host common = open(LoginType.LOGIN_TYPE_COMMON);
        assertEquals(View.VISIBLE, common.findViewById(R.id.freezeMoney).getVisibility());
        later();
        common.findViewById(R.id.sgMore).performClick();
        // A second tap within half a second is taken for a double tap and ignored.
        common.findViewById(R.id.bondConvertibleSg).performClick();
        // Only SgMore is recorded, because no time passed between the two clicks.
        assertEquals(List.of(NewStockTab.SgMore), common.opened);
        later();
        common.findViewById(R.id.bondConvertibleSg).performClick();
        assertEquals(List.of(NewStockTab.SgMore, NewStockTab.BondConvertibleSg), common.opened);

        // The credit account is opened in a separate host activity.
        assertEquals(View.GONE, open(LoginType.LOGIN_TYPE_CREDIT).findViewById(R.id.freezeMoney).getVisibility());
    }
}
