package cn.com.ralvilix.trade;

import static gateway.AppHosts.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import cn.com.ralvilix.interactive.MessageDialogFragment;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.Bulletin;
import cn.com.ralvilix.model.account.LoginManager;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.config.PhoneHolder;
import cn.com.ralvilix.trade.modifypassword.ModifyTradePasswordFragment;
import cn.com.ralvilix.trade.moneytransfer.YZTransferFragment;
import cn.com.ralvilix.trade.orderquery.OrderQueryFragment;
import com.talvirex.net.ErrorKind;
import gateway.AppHosts;
import gateway.Gateway;
import java.util.ArrayList;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Trade screens (buy, sell, password change) as the trade menu opens them, against the gateway
 * stand-in on loopback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, instrumentedPackages = "gateway",
        shadows = com.ralvilix.softkeyboard.input.ShadowCodeTableUtil.class)
public class TradeScreensTest {
    private static Gateway gateway;

    /** Stands in for the order host activity (TradeOrderActivity): it hears a finished order. */
    public static class Host extends FragmentActivity implements TradeOrderFragment.InteractionListener {
        int completed;

        public void onStockPickRequested() { }

        public void onOrderCompleted() { completed++; }
    }

    @Before
    public void connect() throws Exception {
        if (gateway == null) gateway = AppHosts.connect(RuntimeEnvironment.getApplication());
        PhoneHolder.setPhoneNum("13800000000");
        AccountManager.clearAll();
    }

    @AfterClass
    public static void stop() {
        Gateway.stop();
    }


    /** The trade login screen's request; returns the refusal, or null once the account is open. */
    private static String login(String accountNo, String password) throws InterruptedException {
        final String[] got = new String[1];
        final boolean[] ok = new boolean[1];
        new LoginManager(new LoginManager.LoginListener() {
            public void onNetError(ErrorKind result) { got[0] = String.valueOf(result); }

            public void onErrorMessage(String msg) { got[0] = msg; }

            public void onPhoneInvalid(String msg) { got[0] = msg; }

            public void onLoginSuccess(ArrayList<Bulletin> bulletins, AccountInfo account) { ok[0] = true; }
        }).requestTradeLogin(LoginType.LOGIN_TYPE_COMMON, "Z", "", accountNo, password, "", "", false, "", true, "");
        await(() -> got[0] != null || ok[0]);
        return got[0];
    }

    private static <F extends Fragment> F show(FragmentActivity host, F fragment) {
        Bundle args = fragment.getArguments() != null ? fragment.getArguments() : new Bundle();
        args.putSerializable("loginType", LoginType.LOGIN_TYPE_COMMON);
        fragment.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    /** The text of the message dialog the screen shows last, or null. */
    private static String message(FragmentActivity host) {
        String text = null;
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            if (f instanceof MessageDialogFragment) text = f.getArguments().getString("TEXT");
        }
        return text;
    }

    /** The text of the toast the screen shows last (its own toast view's large title). */
    private static String toast() {
        android.widget.Toast t = ShadowToast.getLatestToast();
        return t == null ? null : ((android.widget.TextView) t.getView().findViewById(R.id.titleLarge)).getText().toString();
    }

    /** Picks the stock on the order screen, waits for its account reply, enters price and quantity and confirms. */
    private static String order(Host host, TradeBuySellFragment screen, String code, String price, String qty)
            throws InterruptedException {
        screen.setStock(code, null);
        await(() -> ((TradeOrderPresenter) screen.presenter).accountData != null);
        screen.priceEdit.setText(price);
        screen.quantityEdit.setText(qty);
        screen.onConfirm(1);
        // The order number comes in a message; a refusal shows under the amount row.
        android.widget.TextView refusal = screen.getView().findViewById(R.id.maxAmountErrorTv);
        await(() -> message(host) != null || refusal.getText().length() > 0);
        return message(host) != null ? message(host) : refusal.getText().toString();
    }

    @Test
    public void buyScreenPlacesAnOrderThatTheOrderQueryListsAndSellScreenRefusesMoreThanTheHolding() throws Exception {
        assertNull(login("10880001", "123456"));
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        TradeBuyFragment buy = show(host, new TradeBuyFragment());
        String bought = order(host, buy, "600000", "9.00", "100");
        assertTrue(bought, bought.startsWith("委托申请已提交，序号为"));
        // The order query screen lists it among today's orders.
        FragmentActivity queryHost = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        show(queryHost, new OrderQueryFragment());
        androidx.recyclerview.widget.RecyclerView orders = queryHost.findViewById(R.id.rcvView);
        await(() -> orders.getAdapter() != null && orders.getAdapter().getItemCount() > 0);

        Host sellHost = Robolectric.buildActivity(Host.class).setup().get();
        TradeSellFragment sell = show(sellHost, new TradeSellFragment());
        assertEquals("可卖股份不足", order(sellHost, sell, "600000", "9.00", "100000"));
    }

    @Test
    public void passwordScreenChangesTheTradePasswordOnceTheConfirmationMatches() throws Exception {
        assertNull(login("10880002", "654321"));
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        show(host, new ModifyTradePasswordFragment());
        EditText old = host.findViewById(R.id.oldPassword), fresh = host.findViewById(R.id.newPassword),
                again = host.findViewById(R.id.confirmPassword);
        View confirm = host.findViewById(R.id.confirm);
        old.setText("654321");
        fresh.setText("112233");
        again.setText("112234");
        assertFalse(confirm.isEnabled());
        assertEquals(View.VISIBLE, host.findViewById(R.id.tip).getVisibility());

        again.setText("112233");
        assertTrue(confirm.isEnabled());
        confirm.performClick();
        await(() -> "密码修改成功".equals(toast()));
        assertTrue(host.isFinishing());
        AccountManager.clearAll();
        assertNull(login("10880002", "112233"));
    }
    @Test
    public void transferScreenMovesMoneyFromTheBankAndRefusesAWrongBankPassword() throws Exception {
        assertNull(login("10880001", "123456"));
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        YZTransferFragment screen = new YZTransferFragment();
        Bundle args = new Bundle();
        args.putInt("transType", 0);
        screen.setArguments(args);
        show(host, screen);
        android.widget.Spinner banks = host.findViewById(R.id.bankSp);
        EditText bankPassword = host.findViewById(R.id.bankPassEt);
        await(() -> banks.getAdapter() != null && banks.getAdapter().getCount() > 0);
        ((EditText) host.findViewById(R.id.moneyEt)).setText("1000");
        bankPassword.setText("000000");
        screen.onConfirm(1);
        await(() -> message(host) != null);
        assertEquals("银行密码错误", message(host));

        bankPassword.setText("111111");
        screen.onConfirm(1);
        String tip = host.getString(R.string.transOrderedTip);
        await(() -> message(host).startsWith(tip));
    }

    /** T-12: 场内资产 lists the holdings under the cash summary; a holding's sell opens the order screen for it. */
    @Test
    public void myAssetsListsTheHoldingsAndTheirSellOpensTheOrderScreenForThatStock() throws Exception {
        assertNull(login("10880001", "123456"));
        android.content.Intent intent = new android.content.Intent(RuntimeEnvironment.getApplication(),
                cn.com.ralvilix.trade.activity.MyAssetsActivity.class);
        intent.putExtra("loginType", LoginType.LOGIN_TYPE_COMMON);
        FragmentActivity screen = Robolectric.buildActivity(cn.com.ralvilix.trade.activity.MyAssetsActivity.class, intent)
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        androidx.recyclerview.widget.RecyclerView list = (androidx.recyclerview.widget.RecyclerView)
                screen.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        // The cash summary, the column header and the two holdings of positions.tsv.
        await(() -> list.getAdapter().getItemCount() == 4);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        View row = list.getChildAt(2);
        row.findViewById(R.id.positionBar).performClick();
        row.findViewById(R.id.sell).performClick();
        android.content.Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals("cn.com.ralvilix.trade.activity.TradeOrderActivity", next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("BsFlag", -1));
        assertEquals("600000", next.getStringExtra("StockCode"));
    }
}
