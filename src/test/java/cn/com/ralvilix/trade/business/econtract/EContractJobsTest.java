package cn.com.ralvilix.trade.business.econtract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.Bulletin;
import cn.com.ralvilix.model.account.LoginManager;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.config.PhoneHolder;
import cn.com.ralvilix.model.trade.customer.FundDetail;
import cn.com.ralvilix.model.trade.fund2.FundInfo;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.Screens;
import cn.com.ralvilix.trade.activity.EContractCheckActivity;
import cn.com.ralvilix.trade.activity.EContractSignActivity;
import cn.com.ralvilix.trade.activity.OpenFundOpenAccActivity;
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

/**
 * Opening a fund company's TA account and a fund's e-contract check as the app opens
 * their screens, against a fresh gateway stand-in per test (funds.tsv: 10880001 has a 华安 account only).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, instrumentedPackages = "gateway")
public class EContractJobsTest {
    @Before
    public void connect() throws Exception {
        AppHosts.connect(RuntimeEnvironment.getApplication());
        PhoneHolder.setPhoneNum("13800000000");
        AccountManager.clearAll();
        final boolean[] ok = new boolean[1];
        new LoginManager(new LoginManager.LoginListener() {
            public void onNetError(ErrorKind result) { }

            public void onErrorMessage(String msg) { }

            public void onPhoneInvalid(String msg) { }

            public void onLoginSuccess(ArrayList<Bulletin> bulletins, AccountInfo account) { ok[0] = true; }
        }).requestTradeLogin(LoginType.LOGIN_TYPE_COMMON, "Z", "", "10880001", "123456", "", "", false, "", true, "");
        AppHosts.until(() -> ok[0]);
        assertTrue("trade login", ok[0]);
    }

    @AfterClass
    public static void stop() {
        Gateway.stop();
    }

    private static EContractCheckActivity check(String ofCode) {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), EContractCheckActivity.class);
        start.putExtra("loginType", LoginType.LOGIN_TYPE_COMMON);
        start.putExtra("ofCode", ofCode);
        start.putExtra("netaddr", (String) null);
        return Robolectric.buildActivity(EContractCheckActivity.class, start).setup().get();
    }

    /** The check shows the fund unsigned, and 签署 hands its state (no 易方达 TA account yet) to the signing steps. */
    @Test
    public void checkShowsTheUnsignedContractAndStartsTheSigning() throws Exception {
        EContractCheckActivity screen = check("110011");
        TextView name = screen.findViewById(R.id.fundNameTv);
        AppHosts.until(() -> name.getText().length() > 0);
        assertEquals("易方达优质精选　110011", name.getText().toString());
        assertEquals("未签署", ((TextView) screen.findViewById(R.id.contractStatusTv)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.noSignedLL).getVisibility());
        screen.findViewById(R.id.okBtn).performClick();
        Intent sign = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(EContractSignActivity.class.getName(), sign.getComponent().getClassName());
        FundDetail info = (FundDetail) sign.getSerializableExtra("econtractSignInfo");
        assertEquals("0", info.isKh);
        assertEquals("50", info.taCode);

        // A code the gateway does not know is told in a message, and the page stays empty.
        EContractCheckActivity unknown = check("999999");
        assertEquals("基金代码不存在", AppHosts.message(unknown));
        assertEquals("", ((TextView) unknown.findViewById(R.id.fundNameTv)).getText().toString());
    }

    private static OpenFundOpenAccActivity openAccount() {
        FundInfo fund = new FundInfo();
        fund.isSign = "1";
        fund.isOpen = "0"; // as 1400/1640 answers for a fund whose company has no TA account of the customer
        Intent start = new Intent(RuntimeEnvironment.getApplication(), OpenFundOpenAccActivity.class);
        start.putExtra("loginType", LoginType.LOGIN_TYPE_COMMON);
        start.putExtra("taName", "易方达基金");
        start.putExtra("taCode", "50");
        start.putExtra("fundInfo", fund);
        return Robolectric.buildActivity(OpenFundOpenAccActivity.class, start).setup().get();
    }

    /** The form's 确定, and OK on the confirmation once it lists the fund as the user taps them. */
    private static void confirm(OpenFundOpenAccActivity screen) throws InterruptedException {
        Screens.tap(screen, "确定");
        Screens.row(screen, "确认信息");
        Screens.row(screen, "易方达基金");
        Screens.tap(screen, "OK");
    }

    /** The form shows the customer on file; confirming opens the account and ends with RESULT_OK; a second opening is refused. */
    @Test
    public void openAccountFormOpensTheTaAccountOnce() throws Exception {
        OpenFundOpenAccActivity screen = openAccount();
        TextView name = screen.findViewById(R.id.accountNameTv);
        AppHosts.until(() -> name.getText().length() > 0);
        assertEquals("张三", name.getText().toString());
        assertEquals("易方达基金", ((TextView) screen.findViewById(R.id.fundNameTv)).getText().toString());
        confirm(screen);
        AppHosts.until(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        OpenFundOpenAccActivity again = openAccount();
        AppHosts.until(() -> ((TextView) again.findViewById(R.id.accountNameTv)).getText().length() > 0);
        confirm(again);
        assertEquals("已在易方达基金开立基金账户", AppHosts.message(again));
        assertTrue(!again.isFinishing());
    }
}
