/*
 * Feeds push payloads to MiPushReceiver's click handler and follows what opens. tap runs the main
 * looper, expects PushOnClickActivity to be started, builds it, and returns the activity that it
 * starts in turn, or null when the click starts nothing. The test first sets up preferences,
 * message handlers and the push manager. It then checks a trade notice, a push-only link and a
 * payload without an id.
 */
package cn.com.ralvilix.msgcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import cn.com.ralvilix.MessageCenterActivity;
import cn.com.ralvilix.msgservice.MiPushManager;
import cn.com.ralvilix.msgservice.MiPushReceiver;
import cn.com.ralvilix.msgservice.PushOnClickActivity;
import com.xiaomi.mipush.sdk.MiPushMessage;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A tapped push notification (the Xiaomi channel hands its payload on) opens what its board names. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushClickTest {

    private static Intent tap(Application app, String payload) {
        new MiPushReceiver().onNotificationMessageClicked(new MiPushMessage(payload));
        shadowOf(Looper.getMainLooper()).idle();
        Intent click = shadowOf(app).getNextStartedActivity();
        // A payload that opens nothing starts no activity, and tap returns null without building
        // anything.
        if (click == null) return null;
        assertEquals(PushOnClickActivity.class.getName(), click.getComponent().getClassName());
        Robolectric.buildActivity(PushOnClickActivity.class, click).setup();
        // The next started activity is the one the click activity forwards to.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void aTradeNoticeOpensTheMessageCenterAndAPushOnlyLinkItsPage() {
        Application app = RuntimeEnvironment.getApplication();
        cn.com.ralvilix.db.PrefStore.init(app);
        MessageRegistry.INSTANCE.registerHandlers();   // as GalaxyApplication does
        MiPushManager.INSTANCE.init(app);

        // Payload fields are pipe-separated key=value pairs; pd gives the message id that reaches
        // the center as MessageId.
        Intent center = tap(app, "pd=7|pt=pjygg|title=委托成交提醒");
        assertEquals(MessageCenterActivity.class.getName(), center.getComponent().getClassName());
        assertEquals("7", center.getStringExtra("MessageId"));

        // A pushonly payload with a url opens that url through ACTION_VIEW.
        Intent page = tap(app, "pd=8|pt=pushonly|mt=B|url=http://127.0.0.1/notice.html");
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("http://127.0.0.1/notice.html", page.getDataString());

        // A payload without a message id is no notice: nothing opens.
        assertNull(tap(app, "pt=pjygg|title=x"));
    }
}
