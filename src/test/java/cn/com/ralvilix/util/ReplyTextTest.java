/*
 * Covers two paths of reply text. One test feeds colour markup to TextViewKt.setSpannableText and
 * checks the plain text and its one coloured span. The other starts a gateway on a free port and
 * points the network layer at it. It then sends a WebUrlQuery with an unknown key and polls until
 * the callback holds an error message.
 */
package cn.com.ralvilix.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;
import cn.com.ralvilix.ServerConfig;
import cn.com.ralvilix.model.notice.WebUrlQuery;
import cn.com.ralvilix.net.BaseNetSource;
import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.EnoAndroidEnv;
import gateway.Gateway;
import gateway.AppHosts;
import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Reply text as the lists and screens show it: styled values, and a reply's error text. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ReplyTextTest {
    /**
     * Runs once after both tests and stops the gateway that the query test started.
     */
    @AfterClass
    public static void stop() {
        Gateway.stop();
    }

    /** A product value "#{cFF0000 +3.20%}#" shows its text in its colour, the rest plain. */
    @Test
    public void styledValueShowsItsPartInItsColour() {
        TextView view = new TextView(RuntimeEnvironment.getApplication());
        // The markup is stripped and its text coloured: "近一年" is 3 characters, so "+3.20%" (6
        // characters) spans 3 to 9, and colour FF0000 gets full alpha as 0xFFFF0000.
        TextViewKt.setSpannableText(view, "近一年#{cFF0000 +3.20%}#收益");

        assertEquals("近一年+3.20%收益", view.getText().toString());
        Spanned text = (Spanned) view.getText();
        ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals(0xFFFF0000, spans[0].getForegroundColor());
        assertEquals(3, text.getSpanStart(spans[0]));
        assertEquals(9, text.getSpanEnd(spans[0]));
    }

    /** A listener written with onError4 gets the error text of the gateway's reply. */
    @Test
    public void replyErrorReachesListenerThatNamesItOnError4() throws Exception {
        // Port 0 lets the gateway take any free port, which port() then reports to AppHosts.
        Gateway gateway = Gateway.start(0);
        // The network environment must be set up before the query, or the request has nothing to
        // be sent through.
        EnoAndroidEnv.init(RuntimeEnvironment.getApplication(), new BaseNetSource(new ServerConfig()));
        AppHosts.pointAt(gateway.port());
        // Written from the callbacks and read by the polling loop; whichever callback fires leaves
        // its prefix.
        final String[] got = new String[1];
        new WebUrlQuery(new WebUrlQuery.UrlCallback() {
            public void onUrl(String outUrl) { got[0] = "url " + outUrl; }

            public void onError4(String message) { got[0] = "error " + message; }

            public void onData(ErrorKind error) { got[0] = "net " + error; }
        }).queryWebUrl("nosuchkey");

        // Polls for up to 15 seconds, idling the main looper each round so callbacks posted to the
        // main thread get to run.
        for (long end = System.currentTimeMillis() + 15000; got[0] == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // "error " is 6 characters, so a length over 6 means onError4 fired with a non-empty
        // message.
        assertEquals(true, got[0] != null && got[0].startsWith("error ") && got[0].length() > 6);
    }
}
