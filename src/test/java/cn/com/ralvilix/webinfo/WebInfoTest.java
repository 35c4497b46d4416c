/*
 * Opens an H5 news page through UrlNavigator's runtimepage URL. Each test takes the Intent the
 * navigation starts and builds WebInfoActivity from it. The first test calls the page's bridge
 * through the registered _dsbridge object by reflection. It checks the title and the quote reply
 * evaluated back into the page. The second makes the same kind of calls from the bridge thread
 * under native graphics and checks the title and the stock screen started.
 */
package cn.com.ralvilix.webinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.com.ralvilix.navigation.UrlNavigator;
import gateway.AppHosts;
import gateway.Gateway;
import wendu.dsbridge.DWebView;

import java.lang.reflect.Method;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** An H5 news page opened through its runtimepage URL; the page sets the title and asks for a quote over the bridge. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebInfoTest {

    /**
     * Stops the gateway after each test so the next one connects afresh.
     */
    @After
    public void stopGateway() {
        Gateway.stop();
    }

    @Test
    public void newsPageAnswersTheBridgeWithAQuote() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Connecting before navigation is needed: the quote request made through the bridge later
        // must reach the gateway.
        AppHosts.connect(app);

        Activity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Navigation only starts an activity; the screen is built below from the Intent the host
        // recorded.
        UrlNavigator.navigate(host, "runtimepage:/{classname:'cn.com.ralvilix.webinfo.WebInfoActivity',"
                + " param:{PageURL:'http://127.0.0.1/news/1.html'}}");
        Intent started = shadowOf(host).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(WebInfoActivity.class, started).setup().get();
        DWebView web = screen.findViewById(R.id.webView);
        // The PageURL parameter of the runtimepage URL must be what the WebView loads.
        assertEquals("http://127.0.0.1/news/1.html", shadowOf(web).getLastLoadedUrl());

        // What the page's script does through DSBridge's _dsbridge.call(name, json).
        Object bridge = shadowOf(web).getJavascriptInterface("_dsbridge");
        // The call is made by reflection on whatever object is registered under _dsbridge, with a
        // name and a JSON string as the page script sends them.
        Method call = bridge.getClass().getMethod("call", String.class, String.class);
        // Lets invoke succeed even when the bridge object's class is not public.
        call.setAccessible(true);
        call.invoke(bridge, "setNavigationTitle", "{\"data\":{\"title\":\"要闻\"}}");
        assertEquals("要闻", ((TextView) screen.findViewById(R.id.title)).getText().toString());

        // The callback name comes back in the script evaluated into the page, so the wait below
        // looks for onQuote in it.
        call.invoke(bridge, "getStockQuote",
                "{\"data\":{\"stocks\":[{\"code\":\"600000\",\"market\":\"2\"}]},\"callback\":\"onQuote\"}");
        AppHosts.until(() -> String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).contains("onQuote"));
        String reply = shadowOf(web).getLastEvaluatedJavascript();
        // The reply reaches the page as a quoted string inside the script, so its JSON quotes
        // appear backslash-escaped.
        assertTrue(reply, reply.contains("\\\"errorCode\\\":0") && reply.contains("浦发银行") && reply.contains("price"));
    }

    /** The page's script calls the bridge on the WebView's bridge thread: a headline too long for one line, then a stock tapped. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void bridgeCallsFromThePageThreadSetTheTitleAndOpenTheStock() throws Exception {
        AppHosts.connect(RuntimeEnvironment.getApplication());
        Activity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        UrlNavigator.navigate(host, "runtimepage:/{classname:'cn.com.ralvilix.webinfo.WebInfoActivity',"
                + " param:{PageURL:'http://127.0.0.1/news/1.html'}}");
        WebInfoActivity screen = Robolectric.buildActivity(WebInfoActivity.class, shadowOf(host).getNextStartedActivity())
                .setup().get();
        TextView title = screen.findViewById(R.id.title);
        // Native graphics gives the title a real layout width; waiting for it means the long
        // headline is measured against an actual line.
        AppHosts.await(() -> title.getWidth() > 0);
        String headline = "央行宣布下调金融机构存款准备金率零点五个百分点，释放长期资金约一万亿元，市场普遍预期后续政策将继续发力稳增长";
        // Runs both calls off the main thread as the page's script would; JSONException is wrapped
        // because the lambda cannot throw a checked exception.
        AppHosts.onBridgeThread(() -> {
            try {
                screen.setNavigationTitle(new org.json.JSONObject().put("title", headline));
                screen.gotoQuoteDetail(new org.json.JSONObject().put("code", "600000").put("market", 2));
            } catch (org.json.JSONException e) {
                throw new RuntimeException(e);
            }
        });
        // Both results arrive on the main thread later, so the wait needs both the full headline
        // shown and a started activity queued.
        AppHosts.await(() -> headline.contentEquals(title.getText()) && shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals("cn.com.ralvilix.hq.StockDetailActivity", shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
