package cn.com.ralvilix.assets;

import static gateway.AppHosts.await;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.ralvilix.assets.portrait.PortraitMainFragment;
import cn.com.ralvilix.assets.portrait.PortraitTextUtils;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.config.PhoneHolder;
import cn.com.ralvilix.util.QuoteFormatter;

import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;

import gateway.AppHosts;
import gateway.Gateway;


import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The asset overview (资产全景) as AssetsNavigator opens it, against the gateway stand-in on loopback. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, instrumentedPackages = "gateway")
public class AssetsJobsTest {
    private static Gateway gateway;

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


    private static void login() throws InterruptedException {
        AppHosts.tradeLogin(LoginType.LOGIN_TYPE_COMMON, "10880002", "654321");
    }

    /** The account's assets as its funds query (1400/2) gives them. */
    private static String assets() throws InterruptedException {
        final RecordTable[][] funds = new RecordTable[1][];
        EnoRequests.requestUncached("funds", "tc_mfuncno=1400&tc_sfuncno=2&"
                + AccountManager.findPage(LoginType.LOGIN_TYPE_COMMON).comUrl, new ResponseCallback() {
            public void onError3(String tag, ErrorKind kind) { }

            public void onData(String tag, RecordTable[] tables) { funds[0] = tables; }
        });
        await(() -> funds[0] != null);
        return funds[0][0].getString("asset");
    }

    /** AS-01: the overview's total is the account's assets (1400/2), and the page shows it. */
    @Test
    public void overviewShowsTheAccountsTotal() throws InterruptedException {
        login();
        String asset = assets();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AssetsMainActivity.class);
        intent.putExtra("func", AssetsPageType.Main);
        AssetsMainActivity page = Robolectric.buildActivity(AssetsMainActivity.class, intent).setup().get();
        await(() -> page.getCurrentFragment() instanceof AssetsMainFragment
                && ((AssetsMainFragment) page.getCurrentFragment()).mContainer.getChildCount() > 0);
        ViewGroup groups = ((AssetsMainFragment) page.getCurrentFragment()).mContainer;
        TextView total = groups.getChildAt(0).findViewById(R.id.value);
        assertEquals(QuoteFormatter.formatThousandsString(asset), total.getText().toString());
    }

    /** AS-02: the wealth calendar's main page (1900/140 mainpage) shows the account's assets. */
    @Test
    public void wealthCalendarShowsTheAccountsAssets() throws InterruptedException {
        login();
        String asset = assets();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PortraitMainActivity.class);
        intent.putExtra("Function", "main");
        PortraitMainActivity page = Robolectric.buildActivity(PortraitMainActivity.class, intent).setup().get();
        await(() -> page.getCurrentFragment() instanceof PortraitMainFragment && page.getCurrentFragment().getView() != null
                && ((TextView) page.getCurrentFragment().getView().findViewById(R.id.totalAssetTv)).length() > 0);
        TextView total = page.getCurrentFragment().getView().findViewById(R.id.totalAssetTv);
        assertEquals(PortraitTextUtils.formatAmount(asset), total.getText().toString());
    }
}
