/*
 * Drives StockSearchActivity under Robolectric. A code typed into the search box is answered by
 * the gateway that AppHosts.connect reaches, and a tapped result row starts the detail screen. A
 * second activity instance then shows the remembered stock. AppHosts.await and looper idling carry
 * the test past asynchronous replies, and the gateway is stopped once after the class.
 */
package cn.com.ralvilix.hq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.model.hq.StockItem;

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

/** The quotes-only stock search through StockSearchActivity, against the gateway stand-in on loopback. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, instrumentedPackages = "gateway")
public class StockSearchScreenTest {
    @Before
    public void connect() throws Exception {
        AppHosts.connect(RuntimeEnvironment.getApplication());
    }

    @AfterClass
    public static void stop() {
        // Static and @AfterClass, so the gateway keeps running across tests and stops only once,
        // after the last one.
        Gateway.stop();
    }

    /**
     * Two digits search nothing yet; a code lists its stock, a tap opens the stock's detail and
     * the stock joins the search history, which the clear button empties.
     */
    @Test
    public void codeSearchedOpenedAndRemembered() throws Exception {
        StockSearchActivity search = Robolectric.buildActivity(StockSearchActivity.class).setup().get();
        EditText code = search.findViewById(R.id.stockCodeEt);
        TextView tip = search.findViewById(R.id.resultTip);
        RecyclerView rows = search.findViewById(R.id.rclView);
        code.setText("60");
        // Real time passes first so that a reply from another thread could post back, then the
        // main looper runs what is queued. Only after both does the unchanged tip show that two
        // digits start no search.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("历史查询", tip.getText().toString());

        code.setText("600000");
        // Waits for the tip to switch and for the first row to be laid out with a nonzero height,
        // so the text read below comes from a bound row.
        AppHosts.await(() -> "搜索结果".equals(tip.getText().toString()) && rows.getChildCount() > 0 && rows.getChildAt(0).getHeight() > 0);
        assertEquals("浦发银行", ((TextView) rows.getChildAt(0).findViewById(android.R.id.text1)).getText().toString());
        rows.getChildAt(0).performClick();
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals("cn.com.ralvilix.hq.StockDetailActivity", detail.getComponent().getClassName());
        // The intent carries the whole result list and the tapped index. A missing position would
        // read as -1 and make get throw.
        ArrayList<StockItem> list = detail.getParcelableArrayListExtra("list");
        assertEquals("600000", list.get(detail.getIntExtra("position", -1)).stockCode);
        assertTrue(search.isFinishing());

        // A new instance, so its one history entry must come from state that outlives the first
        // activity.
        StockSearchActivity again = Robolectric.buildActivity(StockSearchActivity.class).setup().get();
        RecyclerView history = again.findViewById(R.id.rclView);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, history.getAdapter().getItemCount());
        // No idling follows the click, so the count drops to 0 synchronously.
        again.findViewById(R.id.clearZjll).performClick();
        assertEquals(0, history.getAdapter().getItemCount());
    }
}
