/*
 * Logs in to trade through LoginManager against a Gateway on a free port, first with a wrong
 * password and then the right one. It checks the AccountInfo and the AccountManager state that
 * success leaves, and that removeAccount clears that state. setUp fakes a connected mobile
 * network, initialises preferences and the cached network environment, and points host slots 0 to
 * 2 at the gateway. tearDown stops the gateway and empties EnoAndroidEnv's static connection
 * tables by reflection. Each login records listener callbacks into events and runs the main looper
 * until one arrives.
 */
package cn.com.ralvilix.model.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import cn.com.ralvilix.ServerConfig;
import cn.com.ralvilix.db.PrefStore;
import cn.com.ralvilix.model.config.PhoneHolder;
import cn.com.ralvilix.net.CachedNetSource;

import com.talvirex.net.ErrorKind;
import com.talvirex.net.ServerAddress;
import com.talvirex.net.android.EnoAndroidEnv;

import java.util.ArrayList;

import gateway.Gateway;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/** A trade login through the gateway stand-in, and the account state it leaves; then a logout. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TradeLoginTest {
    /**
     * One string per listener callback, prefixed by its kind; the test compares the list's whole
     * text, so each login must produce exactly one callback.
     */
    private final ArrayList<String> events = new ArrayList<>();
    /**
     * Set only on success; it is read after the [ok] check.
     */
    private AccountInfo loggedIn;

    private final LoginManager.LoginListener listener = new LoginManager.LoginListener() {
        public void onNetError(ErrorKind result) { events.add("net:" + result); }
        public void onErrorMessage(String msg) { events.add("error:" + msg); }
        public void onPhoneInvalid(String msg) { events.add("phone:" + msg); }
        public void onLoginSuccess(ArrayList<Bulletin> bulletins, AccountInfo account) {
            events.add("ok");
            loggedIn = account;
        }
    };

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // a device's active network has a type name (the host lists are kept per network name)
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected mobile network: type TYPE_MOBILE, subtype 0, available.
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        // newInstance takes no type name, so the field is written by reflection.
        ReflectionHelpers.setField(mobile, "mTypeName", "MOBILE");
        shadowOf(cm).setActiveNetworkInfo(mobile);
        PrefStore.init(app);
        // The environment is initialised before its active link is asked for below.
        EnoAndroidEnv.init(app, new CachedNetSource(new ServerConfig()));
        // the stand-in on a free port; the app's server setting (its host lists) points there
        int port = Gateway.start(0).port();
        // Slots 0 to 2 each get the single loopback address, so a request reaches the gateway
        // whichever slot it uses.
        for (int slot = 0; slot < 3; slot++) {
            EnoAndroidEnv.getActiveLink().getOrCreate(slot)
                .setHosts(new ServerAddress[] {ServerAddress.obtain("test", "127.0.0.1", port)});
        }
        PhoneHolder.setPhoneNum("13800000000");
    }

    @After
    public void tearDown() {
        // Stopped after each test, since setUp starts a new gateway every time.
        Gateway.stop();
        // EnoAndroidEnv keeps its connections for the process; later tests in this JVM start fresh
        for (String field : new String[]{"connectionsById", "transportsByFd"}) {
            ((android.util.SparseArray<?>) ReflectionHelpers.getStaticField(EnoAndroidEnv.class, field)).clear();
        }
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(EnoAndroidEnv.class, "map")).clear();
    }

    /**
     * Clears events, sends the login, then sleeps 10 ms and idles the main looper until a callback
     * lands. It gives up after 1000 rounds, about 10 s, leaving events empty.
     */
    private void login(String account, String password) throws InterruptedException {
        events.clear();
        new LoginManager(listener).requestTradeLogin(LoginType.LOGIN_TYPE_COMMON, "Z", "0101", account, password,
                "", null, false, "", true, "");
        for (int i = 0; i < 1000 && events.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void loginFillsTheAccountStateAndLogoutClearsIt() throws Exception {
        login("10880001", "654321");
        // Password 654321 is refused for 10880001: the only event is the error message, and no
        // account is kept.
        assertEquals("[error:密码错误，请重新输入]", events.toString());
        assertFalse(AccountManager.hasAccounts());

        // The right password gives a single ok and fills loggedIn.
        login("10880001", "123456");
        assertEquals("[ok]", events.toString());
        assertEquals("10880001", loggedIn.custId);
        assertEquals("张三", loggedIn.custName);
        assertTrue(loggedIn.comUrl.contains("fundid=10880001"));
        // Two securities accounts; the one for market 1 has secuid A100000001.
        assertEquals(2, loggedIn.securities.size());
        assertEquals("A100000001", loggedIn.getSecuritiesByMarket("1").get(0).secuid);
        // Login also registers the account in AccountManager under its customer id, and as the
        // common-type page with the same comUrl.
        assertEquals("10880001", AccountManager.getCurrentAccountKey());
        assertEquals(loggedIn.comUrl, AccountManager.getPage(LoginType.LOGIN_TYPE_COMMON).comUrl);

        // removeAccount returns true for a present key and leaves neither an account nor a
        // common-type page.
        assertTrue(AccountManager.removeAccount("10880001"));
        assertFalse(AccountManager.hasAccounts());
        assertNull(AccountManager.getPage(LoginType.LOGIN_TYPE_COMMON));
    }
}
