package cn.com.ralvilix.quantitative;

import static gateway.AppHosts.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.config.PhoneHolder;
import cn.com.ralvilix.msgservice.PushStateManager;
import cn.com.ralvilix.navigation.ActivityLauncher;
import cn.com.ralvilix.quantitative.conorder.ConditionListFragment;
import cn.com.ralvilix.quantitative.warning.StockWarnBaseFragment;
import cn.com.ralvilix.quantitative.warning.StockWarnEditFragment;
import cn.com.ralvilix.quantitative.warning.StockWarnMyFragment;
import cn.com.ralvilix.quantitative.warning2.WarnStatus;

import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;

import gateway.AppHosts;
import gateway.Gateway;

import java.time.Duration;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

/** Condition orders (QT-01, QT-02, QT-04, QT-05) and price alerts (QT-08) through their screens, against the gateway stand-in on loopback. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, instrumentedPackages = "gateway")
public class QuantScreensTest {
    private static Gateway gateway;

    /** Stands in for ConditionOrderActivity, which hosts the list: it hears the row that was opened. */
    public static class Host extends FragmentActivity implements ConditionListFragment.ConditionListListener {
        String opened;

        public void onContractSelected(String contractId, String prodType) { opened = contractId; }
    }

    /** Stands in for StockWarnSubscribeActivity, which hosts the alert pages. */
    public static class WarnHost extends FragmentActivity implements StockWarnBaseFragment.BaseListener,
            StockWarnMyFragment.StockWarnMyListener {
        boolean mineOpened;

        public void showInfoMsg(String infoKey) { }

        public void onSelectStock() { }

        public void onOpenMine() { mineOpened = true; }

        public void onWarnUpdate(String contractid, String custId) { }

        public void onWarnRemove(String contractid, String custId) { }

        public void onWarnSelected(String contractid) { }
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


    private static AccountInfo login() throws InterruptedException {
        return AppHosts.tradeLogin(LoginType.LOGIN_TYPE_COMMON, "10880002", "654321");
    }

    /** QT-04: a running price-trigger buy is listed with its stock, and a tap opens its detail. */
    @Test
    public void runningOrderListedAndOpened() throws InterruptedException {
        AccountInfo account = login();
        final RecordTable[][] placed = new RecordTable[1][];
        EnoRequests.requestUncached("con_order", "tc_mfuncno=1400&tc_sfuncno=429&" + account.comUrl
                + "&stkcode=600000&alertprice=8.50&orderprice=8.52&ordercount=1000&orderbs=1&month=1", new ResponseCallback() {
            public void onError3(String tag, ErrorKind kind) { }

            public void onData(String tag, RecordTable[] tables) { placed[0] = tables; }
        });
        await(() -> placed[0] != null);
        String id = placed[0][0].getString("contractid");

        Host host = Robolectric.buildActivity(Host.class).setup().get();
        ConditionListFragment list = new ConditionListFragment();
        Bundle args = new Bundle();
        args.putInt("pageTab", 0);
        args.putSerializable("loginType", LoginType.LOGIN_TYPE_COMMON);
        list.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        RecyclerView rows = list.getView().findViewById(R.id.rcvView);
        await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0 && rows.getChildCount() > 0);
        View row = rows.getChildAt(0);
        assertEquals("浦发银行", ((TextView) row.findViewById(R.id.stkNameTv)).getText().toString());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1)); // the row's click listener drops taps within 500 ms of start
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(id, host.opened);
    }

    /** QT-01: the condition-order home opens from its route, and its 打开涨停板卖出 entry opens the limit-up list. */
    @Test
    public void menuOpensFromRouteAndOpensLimitUpList() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityLauncher.startConditionMenu(from, LoginType.LOGIN_TYPE_COMMON, "p1", "test");
        Intent route = shadowOf(from).getNextStartedActivity();
        ConditionMenuActivity menu = Robolectric.buildActivity(ConditionMenuActivity.class, route).setup().get();
        menu.findViewById(R.id.limitUp).performClick();
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(ConditionOrderActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("LimitUpList", next.getStringExtra("contype"));
    }

    /** The newest dialog the page host shows (its arguments: TITLE, TEXT, KEYS, VALUES). */
    private static Bundle dialog(WarnHost host) {
        List<Fragment> all = host.getSupportFragmentManager().getFragments();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i) instanceof DialogFragment && all.get(i).getArguments() != null
                    && all.get(i).getArguments().containsKey("TITLE")) {
                return all.get(i).getArguments();
            }
        }
        return null;
    }

    /**
     * QT-08: a fixed-price alert on a typed code is confirmed and added; the same alert again is refused as
     * already set, and the page offers 我的盯盘, where the alert is listed and deleted.
     */
    @Test
    public void priceAlertAddedRefusedTwiceListedAndDeleted() throws InterruptedException {
        AccountInfo account = login();
        WarnHost host = Robolectric.buildActivity(WarnHost.class).setup().get();
        StockWarnEditFragment page = new StockWarnEditFragment();
        Bundle args = new Bundle();
        args.putString("warn_custid", "10880002");
        args.putParcelable("loginEntity", account);
        page.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

        EditText stock = page.getView().findViewById(R.id.stock);
        stock.setText("600000");
        await(() -> stock.getText().toString().equals("浦发银行 600000"));
        EditText price = ((ViewGroup) page.getView().findViewById(R.id.container)).getChildAt(0).findViewById(R.id.input);
        assertTrue(price.isEnabled());
        price.setText("8.8");
        page.getView().findViewById(R.id.confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("8.8", dialog(host).getStringArray("VALUES")[3]);

        page.onConfirm(1); // the confirm dialog's 确认添加
        await(() -> "添加成功".equals(dialog(host).getString("TITLE")));

        page.onConfirm(1);
        await(() -> "提醒已存在".equals(dialog(host).getString("TITLE")));
        assertFalse(host.mineOpened);
        page.onConfirm(1001); // the conflict dialog's 我的盯盘
        assertTrue(host.mineOpened);

        StockWarnMyFragment mine = (StockWarnMyFragment) StockWarnMyFragment.newInstance(WarnStatus.Working, "10880002");
        host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, mine).commitNow();
        RecyclerView rows = mine.getView().findViewById(R.id.list);
        await(() -> rows.getChildCount() == 1);
        assertArrayEquals(new String[]{"浦发银行", " - 8.8"}, new String[]{
                ((TextView) rows.getChildAt(0).findViewById(R.id.stockName)).getText().toString(),
                ((TextView) rows.getChildAt(0).findViewById(R.id.tip)).getText().toString()});
        rows.getChildAt(0).findViewById(R.id.delete).performClick();
        mine.onConfirm(1); // the confirm dialog's OK
        await(() -> rows.getVisibility() == View.GONE);
    }

    /**
     * QT-02: on the order page, ticking the agreement files the check (1400/300), whose contract id keeps it
     * ticked; 协议 opens the condition-order agreement (1400/422) in its sign page.
     */
    @Test
    public void agreementTickedAndItsTextRead() throws InterruptedException {
        login();
        PushStateManager.setPushId("push-0001"); // the order screens open once this device has its push id
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ConditionOrderNavigator.openOrder(from, null, "p1", true);
        ConditionOrderActivity page = Robolectric.buildActivity(ConditionOrderActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        CheckBox agree = page.findViewById(R.id.acceptedCb);
        agree.setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        await(() -> page.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof DialogFragment));
        assertTrue(agree.isChecked());

        page.findViewById(R.id.agreement).performClick();
        Intent sign = shadowOf(page).getNextStartedActivity();
        assertEquals("ConditionSign", sign.getStringExtra("contype"));
        ConditionOrderActivity signPage = Robolectric.buildActivity(ConditionOrderActivity.class, sign).setup().get();
        TextView title = signPage.findViewById(R.id.titleTv);
        await(() -> "条件单业务协议".equals(title.getText().toString()));
    }

    /**
     * QT-05: 持仓股 from the condition home lists the account's holdings with their cost (1400/438), and a tap
     * opens the holding condition for that stock.
     */
    @Test
    public void holdingListedAndOneOpened() throws InterruptedException {
        login();
        PushStateManager.setPushId("push-0001");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityLauncher.startConditionMenu(from, LoginType.LOGIN_TYPE_COMMON, "p1", "test");
        ConditionMenuActivity menu = Robolectric.buildActivity(ConditionMenuActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        menu.findViewById(R.id.holding).performClick();
        ConditionOrderActivity page = Robolectric.buildActivity(ConditionOrderActivity.class,
                shadowOf(menu).getNextStartedActivity()).setup().get();
        RecyclerView rows = page.findViewById(R.id.rclView);
        await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        View row = rows.getChildAt(0);
        assertArrayEquals(new String[]{"贵州茅台", "1400.00"}, new String[]{
                ((TextView) row.findViewById(R.id.stockName)).getText().toString(),
                ((TextView) row.findViewById(R.id.cbj)).getText().toString()});
        row.performClick();
        Intent condition = shadowOf(page).getNextStartedActivity();
        assertEquals("ConditionHolding", condition.getStringExtra("contype"));
        assertEquals("600519", condition.getStringExtra("stockcode"));
    }
}
