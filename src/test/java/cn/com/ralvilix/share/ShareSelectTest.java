/*
 * Opens ShareActivity under Robolectric once PrefStore has been set up. It waits until the cancel
 * view has a laid-out height, then reads both channel labels and their heights. Last, it checks
 * that clicking cancel finishes the activity.
 */
package cn.com.ralvilix.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import cn.com.ralvilix.db.PrefStore;

import gateway.AppHosts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The share picker shows its channels with their words as a bottom panel, and 取消 closes it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ShareSelectTest {

    @Test
    public void pickerShowsItsChannelsAndCancelCloses() throws InterruptedException {
        PrefStore.init(RuntimeEnvironment.getApplication());
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class).setup().get();
        // The activity is polled until cancel is measured, so the height checks on the two channel
        // views below run against a finished layout rather than views still at zero height.
        AppHosts.await(() -> share.findViewById(R.id.cancel) != null && share.findViewById(R.id.cancel).getHeight() > 0);
        TextView session = share.findViewById(R.id.wechat), timeline = share.findViewById(R.id.wechat_friend);
        assertEquals("微信好友 朋友圈", session.getText() + " " + timeline.getText());
        assertTrue(session.getHeight() > 0 && timeline.getHeight() > 0);
        // performClick runs the cancel handler at once, so isFinishing can be read on the next
        // line without idling the looper.
        share.findViewById(R.id.cancel).performClick();
        assertTrue(share.isFinishing());
    }
}
