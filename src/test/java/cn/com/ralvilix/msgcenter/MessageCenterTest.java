/*
 * Runs the message center against the Gateway: opening MessageCenterActivity starts MsgService,
 * whose poll fills the list, a tab narrows it, and a tapped row opens MessageViewerActivity with
 * the whole text. Robolectric only records a started service, so the test takes that intent and
 * builds the service from it after advancing the clock. A second test builds the viewer from a
 * hand-made PushNotice, recreates it, and checks that the footer opens another viewer in link-only
 * mode. The gateway is stopped after each test.
 */
package cn.com.ralvilix.msgcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.MessageCenterActivity;
import cn.com.ralvilix.MessageViewerActivity;
import cn.com.ralvilix.model.bulletin.PushNotice;
import cn.com.ralvilix.msgservice.MsgService;
import com.google.android.material.tabs.TabLayout;
import gateway.AppHosts;
import gateway.Gateway;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The message center: the push service that the center starts (its own polling channel) polls the gateway's messages (1200/16), the
 * tabs list them by board, and a tapped message opens in the viewer with its whole text (1500/6).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MessageCenterTest {

    @After
    public void stopGateway() {
        Gateway.stop();
    }

    @Test
    public void polledMessagesListByBoardAndOpenWithTheirWholeText() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Done before the center is built, so the service it starts polls through this connection.
        AppHosts.connect(app);

        MessageCenterActivity center = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
        // The service intent is recorded, not run; it is used below to build the service.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(MsgService.class.getName(), service.getComponent().getClassName());
        // The poller skips a poll within 15 s of the device's start (uptime), as Robolectric's clock is.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        // create and then startCommand with flags 0 and start id 1 run the service as the system
        // would after startService.
        Robolectric.buildService(MsgService.class, service).create().startCommand(0, 1);

        RecyclerView list = center.findViewById(R.id.listView);
        // All three polled messages appear on the first tab; the wait runs the looper until the
        // adapter holds them.
        AppHosts.until(() -> list.getAdapter().getItemCount() == 3);
        assertEquals(3, list.getAdapter().getItemCount());

        ((TabLayout) center.findViewById(R.id.tabLayout)).getTabAt(2).select();   // 交易
        // Waits until that row is laid out with a non-zero height before it is read or clicked.
        AppHosts.await(() -> list.getChildCount() == 1 && list.getChildAt(0).getHeight() > 0);
        assertEquals("委托成交提醒", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());

        // The click starts the viewer from the center; the start is recorded and the viewer is
        // then built from its intent.
        list.getChildAt(0).performClick();
        Intent opened = shadowOf(center).getNextStartedActivity();
        assertEquals(MessageViewerActivity.class.getName(), opened.getComponent().getClassName());
        MessageViewerActivity viewer = Robolectric.buildActivity(MessageViewerActivity.class, opened).setup().get();
        TextView text = viewer.findViewById(R.id.text);
        // The viewer fetches the whole text (1500/6) after it opens, so the wait is on the text,
        // not on the activity.
        AppHosts.until(() -> text.getText().toString().contains("成交均价"));
        assertEquals("您委托买入的 600000 浦发银行 1000 股已全部成交，成交均价 8.50 元。", text.getText().toString());
    }

    /** A message with a link, its viewer recreated as on a rotation, opens the link from its button. */
    @Test
    public void linkedMessageOpensItsLinkAfterTheViewerIsRecreated() {
        // Id "9" on board "xtgg", with a url set below so that the footer has a link to open.
        PushNotice message = new PushNotice("9", "xtgg");
        message.title = "两融业务开通提醒";
        message.content = "您可在线开通两融业务。";
        message.contentType = "X";
        message.url = "http://127.0.0.1/credit";
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<MessageViewerActivity> viewer = Robolectric.buildActivity(MessageViewerActivity.class,
            new Intent(app, MessageViewerActivity.class).putExtra("Message", message)).setup();
        // recreate runs a rotation's destroy and create cycle; the footer must still act on the
        // message carried in the intent.
        viewer.recreate();
        viewer.get().findViewById(R.id.footbar).performClick();
        Intent opened = shadowOf(viewer.get()).getNextStartedActivity();
        assertEquals(MessageViewerActivity.class.getName(), opened.getComponent().getClassName());
        // The link opens in another viewer flagged ShowLinkOnly.
        assertTrue(opened.getBooleanExtra("ShowLinkOnly", false));
    }
}
