/*
 * Checks a share-transfer buy end to end. It logs a common trade account in through LoginManager,
 * hosts ShareTransferBuyFragment in a bare activity and picks stock 600000. Once the stock's two
 * order types load, it places a limit buy and checks the submitted message. It then switches to
 * the agreement type, whose submit button stays off until both extra fields are filled. Last, the
 * share-transfer menu's query screen must list the stock. Each step needs the login finished
 * first, and the gateway is stopped after the test.
 */
package cn.com.ralvilix.trade.sharetransfer;

import static gateway.AppHosts.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import cn.com.ralvilix.interactive.MessageDialogFragment;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.Bulletin;
import cn.com.ralvilix.model.account.LoginManager;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.config.PhoneHolder;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.TradeOrderFragment;
import cn.com.ralvilix.widget.PlusMinusEdit;
import com.talvirex.net.ErrorKind;
import gateway.AppHosts;
import gateway.Gateway;
import java.util.ArrayList;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A share-transfer buy through the order page TradeOrderActivity shows for order type 5, against the
 * gateway stand-in: the stock's order types come from its buy information, a limit buy is placed, and an
 * agreement buy stays disabled until its agreement number and the other side's seat are filled in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, instrumentedPackages = "gateway")
public class ShareTransferOrderTest {

    /** Stands in for TradeOrderActivity, the page's host. */
    public static class Host extends FragmentActivity
            implements TradeOrderFragment.InteractionListener, ShareTransferOrderFragment.FraListener {
        /**
         * The callbacks do nothing; the test reads its outcome from the views and dialogs, not
         * from these calls.
         */
        public void onStockPickRequested() { }

        public void onOrderCompleted() { }

        public void onEntrustDone() { }
    }

    /**
     * Stops the gateway after each test so the next test does not find it still running.
     */
    @After
    public void stop() {
        Gateway.stop();
    }


    /**
     * Walks every attached fragment and keeps the TEXT argument of the last MessageDialogFragment
     * in the manager's list; null while no such dialog is attached, which is what the wait after
     * the buy polls for.
     */
    private static String message(FragmentActivity host) {
        String text = null;
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            if (f instanceof MessageDialogFragment) text = f.getArguments().getString("TEXT");
        }
        return text;
    }

    /** A limit buy is placed, an agreement buy waits for its number and seat; the menu's 委托查询 lists the buy. */
    @Test
    public void limitBuyIsPlacedAndAnAgreementBuyWaitsForItsNumberAndSeat() throws Exception {
        // Connecting comes first: the login and every page request below go to the hosts this sets
        // up.
        AppHosts.connect(RuntimeEnvironment.getApplication());
        PhoneHolder.setPhoneNum("13800000000");
        // Clearing saved accounts makes the login below start from none.
        AccountManager.clearAll();
        // A one-element array lets the anonymous listener set a flag that the lambda in await can
        // read, since both may only capture effectively final locals.
        boolean[] in = new boolean[1];
        new LoginManager(new LoginManager.LoginListener() {
            public void onNetError(ErrorKind result) { }

            public void onErrorMessage(String msg) { }

            public void onPhoneInvalid(String msg) { }

            public void onLoginSuccess(ArrayList<Bulletin> bulletins, AccountInfo account) { in[0] = true; }
        }).requestTradeLogin(LoginType.LOGIN_TYPE_COMMON, "Z", "", "10880001", "123456", "", "", false, "", true, "");
        // Only onLoginSuccess sets the flag, so a login error or network failure leaves this wait
        // unsatisfied.
        await(() -> in[0]);

        // setup() drives the activity through create, start and resume, so the fragment manager
        // can commit the page right away.
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        ShareTransferBuyFragment page = new ShareTransferBuyFragment();
        Bundle args = new Bundle();
        args.putSerializable("loginType", LoginType.LOGIN_TYPE_COMMON);
        page.setArguments(args);
        // commitNow attaches the page at once, so its views exist for the lookups that follow.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        // Choosing the stock loads its order types asynchronously; the wait below needs both
        // entries, with entry 0 the limit buy and entry 1 the agreement buy, as the later
        // setSelection(1) relies on.
        page.setStock("600000", null);
        Spinner types = host.findViewById(R.id.entrustTypeSp);
        await(() -> types.getAdapter() != null && types.getAdapter().getCount() == 2);

        ((PlusMinusEdit) host.findViewById(R.id.price)).setText("9.00");
        page.quantityEdit.setText("100");
        // Runs the work the price and quantity edits posted to the main thread before the button
        // state is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(host.findViewById(R.id.order).isEnabled());
        // Two taps: the page's buy button, then the confirm button of the dialog it opens.
        cn.com.ralvilix.trade.Screens.tap(host, "买入");
        cn.com.ralvilix.trade.Screens.tap(host, "确认买入");
        await(() -> message(host) != null);
        assertTrue(message(host), message(host).startsWith("委托申请已提交，序号为"));

        // Switches to the agreement buy, which must show the agreement-number and seat row.
        types.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, host.findViewById(R.id.ydhRootView).getVisibility());
        // Refreshing the button directly makes its state reflect the still-empty agreement fields
        // before the assert.
        page.updateSubmitButton();
        assertFalse(host.findViewById(R.id.order).isEnabled());
        ((EditText) host.findViewById(R.id.ydhEt)).setText("123456");
        ((EditText) host.findViewById(R.id.dfxwEt)).setText("00123");
        // No idle or refresh call comes between the edits and this check, so the page must update
        // the button as the text changes.
        assertTrue(host.findViewById(R.id.order).isEnabled());

        // The menu's 委托查询 lists the limit buy (the order book's today, 1400/353)
        cn.com.ralvilix.trade.activity.ShareTransferActivity menu = cn.com.ralvilix.trade.Screens.open(
            cn.com.ralvilix.trade.activity.ShareTransferActivity.class, new android.content.Intent(RuntimeEnvironment.getApplication(),
                cn.com.ralvilix.trade.activity.ShareTransferActivity.class).putExtra("loginType", LoginType.LOGIN_TYPE_COMMON));
        // Opens the screen started by tapping 委托查询 in the menu, then expects a row showing the
        // stock's name, i.e. the limit buy placed above.
        cn.com.ralvilix.trade.Screens.row(cn.com.ralvilix.trade.Screens.open(cn.com.ralvilix.trade.activity.ShareTransferActivity.class,
            cn.com.ralvilix.trade.Screens.tap(menu, "委托查询")), "浦发银行");
    }
}
