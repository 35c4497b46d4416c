package cn.com.ralvilix.infoview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import gateway.AppHosts;
import gateway.Gateway;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A partner page link ("I") opened through InfoViewLauncher: the page address and title come from
 * the gateway (1500/7), and an address that its intercept rule names opens the rule's own link. The page
 * asks for the phone's authorisation over its bridge; the page shares itself through the share picker.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InfoViewTest {

    @After
    public void stopGateway() {
        Gateway.stop();
    }

    @Test
    public void partnerLinkOpensItsPageAndInterceptsItsRule() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppHosts.connect(app);

        Activity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        assertTrue(InfoViewLauncher.open(host, new TitleTextLink("I", "", "", "id=partner1")));
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(TitleTextLinkActivity.class.getName(), started.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(TitleTextLinkActivity.class, started).setup().get();

        AppHosts.until(() -> ((TextView) screen.findViewById(R.id.toolbarTitle)).getText().length() > 0);
        assertEquals("合作伙伴服务", ((TextView) screen.findViewById(R.id.toolbarTitle)).getText().toString());
        WebView page = findWebView(screen);
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("data:text/html"));

        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                "http://127.0.0.1/partner1/agreement?from=app"));
        Intent next = shadowOf(screen).getNextStartedActivity();
        TitleTextLink link = next.getParcelableExtra("TitleTextLink");
        assertEquals("L", link.type);
        assertEquals("http://127.0.0.1/partner1/agreement.html", link.link);
    }

    /** Opens the partner page of web.tsv as its "I" link does and returns its screen once the page has loaded. */
    private static Activity openPartnerPage() throws Exception {
        AppHosts.connect(RuntimeEnvironment.getApplication());
        Activity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        InfoViewLauncher.open(host, new TitleTextLink("I", "", "", "id=partner1"));
        Activity screen = Robolectric.buildActivity(TitleTextLinkActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        AppHosts.await(() -> shadowOf(findWebView(screen)).getLastLoadedUrl() != null);
        return screen;
    }

    /** What the page's script does through DSBridge's _dsbridge.call(name, json), its callback named reply. */
    private static void call(WebView page, String name, String data) throws Exception {
        Object bridge = shadowOf(page).getJavascriptInterface("_dsbridge");
        java.lang.reflect.Method call = bridge.getClass().getMethod("call", String.class, String.class);
        call.setAccessible(true);
        call.invoke(bridge, name, "{\"data\":" + data + ",\"callback\":\"reply\"}");
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The reply that the page's callback gets, once it comes. */
    private static String reply(WebView page) throws Exception {
        AppHosts.await(() -> String.valueOf(shadowOf(page).getLastEvaluatedJavascript()).contains("reply"));
        return shadowOf(page).getLastEvaluatedJavascript();
    }

    /** A registered phone authorises the partner (the gateway grants mbn); the page gets the grant, which is kept for the partner. */
    @Test
    public void thePartnerPageGetsThePhonesAuthorisation() throws Exception {
        cn.com.ralvilix.model.config.PhoneHolder.setPhoneNum("13800000000");
        Activity screen = openPartnerPage();
        call(findWebView(screen), "mobileRegisterAuthorize", "{\"fromPage\":\"login\"}");
        String reply = reply(findWebView(screen));
        assertTrue(reply, reply.contains("\\\"errorCode\\\":0") && reply.contains("\\\"mbn\\\":"));
        String kept = cn.com.ralvilix.db.PrefStore.getString(cn.com.ralvilix.infoview.request.ExternalAuthCache.INSTANCE.getEntryKeyPrefix().childFieldKey("id=partner1"));
        assertTrue(kept, kept.startsWith("mbn:"));
    }

    /** Without a registered phone the authorisation asks for registration first. */
    @Test
    public void withoutARegisteredPhoneTheAuthorisationOpensRegistration() throws Exception {
        cn.com.ralvilix.model.config.PhoneHolder.clearPhoneNum();
        Activity screen = openPartnerPage();
        call(findWebView(screen), "mobileRegisterAuthorize", "{}");
        assertEquals(cn.com.ralvilix.RegisterActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /** The partner page turned sideways keeps its page, and the title the page then sets shows. */
    @Test
    public void aTurnedPartnerPageStillTakesItsTitle() throws Exception {
        AppHosts.connect(RuntimeEnvironment.getApplication());
        Activity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        InfoViewLauncher.open(host, new TitleTextLink("I", "", "", "id=partner1"));
        org.robolectric.android.controller.ActivityController<TitleTextLinkActivity> turned =
            Robolectric.buildActivity(TitleTextLinkActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        AppHosts.await(() -> shadowOf(findWebView(turned.get())).getLastLoadedUrl() != null);
        Activity screen = turned.recreate().get();
        call(findWebView(screen), "setNavigationTitle", "{\"title\":\"服务协议\"}");
        assertEquals("服务协议", ((TextView) screen.findViewById(R.id.toolbarTitle)).getText().toString());
    }

    /** The page shares itself: the picker opens and 微信 is chosen; no WeChat is installed here, and the page is told so. */
    @Test
    public void thePageSharedToWeChatHearsThatTheShareFailed() throws Exception {
        Activity screen = openPartnerPage();
        WebView page = findWebView(screen);
        call(page, "socialShare", "{\"title\":\"合作伙伴服务\",\"content\":\"推荐给你\",\"url\":\"http://127.0.0.1/partner1/\"}");
        Intent picker = shadowOf(screen).getNextStartedActivity();
        assertEquals(cn.com.ralvilix.share.ShareActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals("http://127.0.0.1/partner1/", picker.getBundleExtra("params").getString("URL"));
        Activity share = Robolectric.buildActivity(cn.com.ralvilix.share.ShareActivity.class, picker).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        share.findViewById(cn.com.ralvilix.R.id.wechat).performClick();
        String reply = reply(page);
        assertTrue(reply, reply.contains("\\\"errorCode\\\":2") && reply.contains("wechat share failed"));
    }

    /** The page's 购买 without the order's details, called over the bridge's own thread as on a phone: the page hears errorCode -5. */
    @Test
    public void thePagesBuyOverTheBridgeThreadIsAnswered() throws Exception {
        Activity screen = openPartnerPage();
        cn.com.ralvilix.model.config.PhoneHolder.setPhoneNum("13800000000");
        AppHosts.tradeLogin(cn.com.ralvilix.model.account.LoginType.LOGIN_TYPE_COMMON, "10880001", "123456");
        cn.com.ralvilix.common.ExtAuthWebViewFragment page = (cn.com.ralvilix.common.ExtAuthWebViewFragment)
                ((AppCompatActivity) screen).getSupportFragmentManager().findFragmentById(R.id.container);
        String[] reply = new String[1];
        org.json.JSONObject order = new org.json.JSONObject("{\"btype\":\"1\"}");
        AppHosts.onBridgeThread(() -> page.native_buy(order, value -> reply[0] = value));
        AppHosts.await(() -> reply[0] != null);
        assertTrue(reply[0], reply[0].contains("\"errorCode\":-5"));
    }

    /** The page's trade login (native_login) first registers the phone; registered, with the trade account logged in, the page gets its token. */
    @Test
    public void thePagesTradeLoginAfterRegistrationIsAnswered() throws Exception {
        cn.com.ralvilix.model.config.PhoneHolder.clearPhoneNum();
        Activity screen = openPartnerPage();
        call(findWebView(screen), "native_login", "{\"tokenType\":\"1\",\"accountType\":\"trade\"}");
        Intent register = shadowOf(screen).getNextStartedActivity();
        assertEquals(cn.com.ralvilix.RegisterActivity.class.getName(), register.getComponent().getClassName());
        cn.com.ralvilix.model.config.PhoneHolder.setPhoneNum("13800000000");
        AppHosts.tradeLogin(cn.com.ralvilix.model.account.LoginType.LOGIN_TYPE_COMMON, "10880001", "123456");
        shadowOf(screen).receiveResult(register, Activity.RESULT_OK, null);
        String reply = reply(findWebView(screen));
        assertTrue(reply, reply.contains("\\\"errorCode\\\":\\\"0\\\"") && reply.contains("token"));
    }

    private static WebView findWebView(Activity screen) {
        android.view.ViewGroup container = screen.findViewById(R.id.container);
        return (WebView) container.getChildAt(0);
    }
}
