/*
 * Drives the cash product pages under Robolectric against a local gateway, checking what the
 * screens list and show after each tap. The cancel test starts the gateway, points the app's hosts
 * at its port and logs in before it builds any screen, because the fragment queries as soon as it
 * is attached. The menu test logs in through the shared Screens helper and opens each page from
 * the intent that its menu tap starts. The gateway is stopped once, after the whole class.
 */
package cn.com.ralvilix.trade.cashproduct;

import static gateway.AppHosts.await;
import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.FragmentActivity;
import cn.com.ralvilix.ServerConfig;
import cn.com.ralvilix.db.PrefStore;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.Bulletin;
import cn.com.ralvilix.model.account.LoginManager;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.config.PhoneHolder;
import cn.com.ralvilix.model.trade.data.TradeField;
import cn.com.ralvilix.net.BaseNetSource;
import cn.com.ralvilix.trade.R;
import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.EnoAndroidEnv;
import gateway.AppHosts;
import gateway.Gateway;
import java.util.ArrayList;
import java.util.EnumMap;
import cn.com.ralvilix.trade.Screens;
import cn.com.ralvilix.trade.activity.CashProductActivity;
import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Cash product (水星1号) jobs through the app's booking cancel screen against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, instrumentedPackages = "gateway")
public class CashProductJobsTest {
    /**
     * Runs once after every test in the class, so a gateway started by one test stays up until the
     * class ends.
     */
    @AfterClass
    public static void stop() {
        Gateway.stop();
    }


    private static String toast() {
        Toast t = ShadowToast.getLatestToast();
        // Returns null when no toast has been shown yet, which keeps the await polling; otherwise
        // it reads the title view of the toast's own layout.
        return t == null ? null : ((TextView) t.getView().findViewById(R.id.titleLarge)).getText().toString();
    }

    /** The booking cancel screen (取消预约取现) of the common account. */
    private static FragmentActivity bookings() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CancelSubscribeFragment screen = new CancelSubscribeFragment();
        Bundle args = new Bundle();
        args.putSerializable("loginType", LoginType.LOGIN_TYPE_COMMON);
        screen.setArguments(args);
        // commitNow attaches the fragment at once, so the caller can look up R.id.list straight
        // after this returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, screen).commitNow();
        return host;
    }

    /** The open withdrawal booking is listed and cancelled; cancelling it again is refused. */
    @Test
    public void cancelWithdrawalBooking() throws Exception {
        // Port 0 lets the system pick a free port; pointAt passes the chosen port to the app.
        Gateway gateway = Gateway.start(0);
        PrefStore.init(RuntimeEnvironment.getApplication());
        EnoAndroidEnv.init(RuntimeEnvironment.getApplication(), new BaseNetSource(new ServerConfig()));
        AppHosts.pointAt(gateway.port());
        PhoneHolder.setPhoneNum("13800000000");
        AccountManager.clearAll();
        // Every listener callback records its outcome, so the wait below ends on a failed login as
        // well as on success.
        ArrayList<Object> heard = new ArrayList<>();
        new LoginManager(new LoginManager.LoginListener() {
            public void onNetError(ErrorKind result) { heard.add(result); }

            public void onErrorMessage(String msg) { heard.add(msg); }

            public void onPhoneInvalid(String msg) { heard.add(msg); }

            public void onLoginSuccess(ArrayList<Bulletin> bulletins, AccountInfo info) { heard.add(info); }
        }).requestTradeLogin(LoginType.LOGIN_TYPE_COMMON, "Z", "", "10880001", "123456", "", "", false, "", true, "");
        await(() -> !heard.isEmpty());

        FragmentActivity host = bookings();
        ListView list = host.findViewById(R.id.list);
        // The single row is the open booking; each adapter item is an EnumMap keyed by TradeField.
        await(() -> list.getAdapter().getCount() == 1);
        EnumMap<?, ?> booking = (EnumMap<?, ?>) list.getAdapter().getItem(0);
        assertEquals("20000.00", booking.get(TradeField.CPTLAMT));
        // A second screen opened before the cancel still lists the booking.
        FragmentActivity stale = bookings();
        Screens.row(stale, "20000.00");

        // The row's 取消预约, then the confirm dialog's 确认.
        Screens.tap(host, "取消预约");
        Screens.tap(host, "确认");
        // The list empties only once the cancel's reply has come back and the fragment has
        // reloaded.
        await(() -> list.getAdapter().getCount() == 0);
        Screens.tap(stale, "取消预约");
        Screens.tap(stale, "确认");
        // The refusal reaches the user only as a toast, so the test waits for the toast text.
        await(() -> "预约不存在或已撤销".equals(toast()));
    }

    /**
     * The withdrawal booking through the 水星1号 menu as the trade menu opens it: 预约取现 books an amount typed in its field (an
     * EditText), 收益查询 lists the daily yields, 快速取现 asks for its agreement first (errcode 6003), 快速取现规则
     * shows its rules.
     */
    @Test
    public void cashMenuBooksAWithdrawalAndShowsYieldsAndRules() throws Exception {
        cn.com.ralvilix.trade.Screens.login();
        android.content.Intent start = new android.content.Intent(RuntimeEnvironment.getApplication(), CashProductActivity.class)
            .putExtra("loginType", LoginType.LOGIN_TYPE_COMMON).putExtra("CashProductFunction", 0);
        CashProductActivity menu = Screens.open(CashProductActivity.class, start);
        // Screens.tap returns the intent that the menu tap started, and Screens.open builds that
        // page.
        CashProductActivity book = Screens.open(CashProductActivity.class, Screens.tap(menu, "预约取现"));
        Screens.row(book, "水星1号");
        ((android.widget.EditText) book.findViewById(R.id.money)).setText("1000");
        Screens.tap(book, "确认");
        // A second 确认 answers the prompt that the first tap raises; the message is checked only
        // after both taps.
        Screens.tap(book, "确认");
        assertEquals("认购成功", AppHosts.message(book));
        Screens.row(Screens.open(CashProductActivity.class, Screens.tap(menu, "收益查询")), "0.6512");
        CashProductActivity quick = Screens.open(CashProductActivity.class, Screens.tap(menu, "快速取现"));
        Screens.row(quick, "您尚未签署快速取现协议，签署后方可快速取现");
        Screens.row(Screens.open(CashProductActivity.class, Screens.tap(menu, "快速取现规则")), "快速取现规则");
    }
}
