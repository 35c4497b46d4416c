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
 * H-18: a partner page link ("I") opened through InfoViewLauncher: the page address and title come from
 * the gateway (1500/7), and an address that its intercept rule names opens the rule's own link.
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

    private static WebView findWebView(Activity screen) {
        android.view.ViewGroup container = screen.findViewById(R.id.container);
        return (WebView) container.getChildAt(0);
    }
}
