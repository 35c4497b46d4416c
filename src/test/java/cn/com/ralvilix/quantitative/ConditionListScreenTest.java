package cn.com.ralvilix.quantitative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.ServerConfig;
import cn.com.ralvilix.db.PrefStore;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.Bulletin;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.account.LoginManager;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.config.PhoneHolder;
import cn.com.ralvilix.net.BaseNetSource;
import cn.com.ralvilix.quantitative.conorder.ConditionListFragment;

import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.EnoAndroidEnv;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;

import gateway.AppHosts;
import gateway.Gateway;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

/** My condition orders (QT-04) through ConditionListFragment, against the gateway stand-in on loopback. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, instrumentedPackages = "gateway")
public class ConditionListScreenTest {
    private static Gateway gateway;

    /** Stands in for ConditionOrderActivity, which hosts the list: it hears the row that was opened. */
    public static class Host extends FragmentActivity implements ConditionListFragment.ConditionListListener {
        String opened;

        public void onContractSelected(String contractId, String prodType) { opened = contractId; }
    }

    @Before
    public void connect() throws Exception {
        if (gateway == null) {
            PrefStore.init(RuntimeEnvironment.getApplication());
            gateway = Gateway.start(0);
            EnoAndroidEnv.init(RuntimeEnvironment.getApplication(), new BaseNetSource(new ServerConfig()));
            AppHosts.pointAt(gateway.port());
        }
        PhoneHolder.setPhoneNum("13800000000");
        AccountManager.clearAll();
    }

    @AfterClass
    public static void stop() {
        Gateway.stop();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 15000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("no reply", done.getAsBoolean());
    }

    private static AccountInfo login() throws InterruptedException {
        final String[] got = new String[1];
        final boolean[] ok = new boolean[1];
        new LoginManager(new LoginManager.LoginListener() {
            public void onNetError(ErrorKind result) { got[0] = String.valueOf(result); }

            public void onErrorMessage(String msg) { got[0] = msg; }

            public void onPhoneInvalid(String msg) { got[0] = msg; }

            public void onLoginSuccess(ArrayList<Bulletin> bulletins, AccountInfo account) { ok[0] = true; }
        }).requestTradeLogin(LoginType.LOGIN_TYPE_COMMON, "Z", "", "10880002", "654321", "", "", false, "", true, "");
        await(() -> got[0] != null || ok[0]);
        assertNull(got[0]);
        return AccountManager.getPage(LoginType.LOGIN_TYPE_COMMON);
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
}
