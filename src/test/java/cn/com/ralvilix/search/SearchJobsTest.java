/*
 * Drives the search page and the stock picker through Robolectric, with AppHosts connecting the
 * app to a gateway before each test and Gateway.stop shutting it down after. Each search test
 * types a code into the page's code field. It then polls with AppHosts.await until the result list
 * holds exactly one laid-out row, taps that row, and checks either the activity it starts or the
 * result it hands back. The polling is needed because results are not there yet when setText
 * returns.
 */
package cn.com.ralvilix.search;

import static gateway.AppHosts.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.model.hq.StockItem;
import cn.com.ralvilix.trade.SelectMultiTypeStockActivity;
import cn.com.ralvilix.trade.TradeIntentsKt;

import gateway.AppHosts;
import gateway.Gateway;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The search and the stock picker as laid out on the phone, against the gateway stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SearchJobsTest {
    @Before
    public void connect() throws Exception {
        // Runs before every test, so each search has a connected gateway to answer it.
        AppHosts.connect(RuntimeEnvironment.getApplication());
    }

    @After
    public void stop() {
        // Runs after every test, so one test's gateway does not outlive it.
        Gateway.stop();
    }

    /** A code typed in the search lists its stock under 股票 (1200/5), and a tap opens the stock's detail. */
    @Test
    public void searchedStockListedAndOpened() throws InterruptedException {
        SearchProductActivity search = Robolectric.buildActivity(SearchProductActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.stockCodeEt)).setText("600000");
        ListView results = search.findViewById(R.id.searchResultList);
        // The height check waits for layout as well as data, because a row that is bound but not
        // yet measured reports zero height.
        await(() -> results.getChildCount() == 1 && results.getChildAt(0).getHeight() > 0);
        View row = results.getChildAt(0);
        assertEquals("浦发银行", ((TextView) row.findViewById(R.id.stockNameTv)).getText().toString());
        // performItemClick goes through the list's item-click listener as a real tap would. The
        // started intent is only recorded by the shadow, not launched.
        results.performItemClick(row, 0, 0);
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals("cn.com.ralvilix.hq.StockDetailActivity", detail.getComponent().getClassName());
    }

    /** The search bar's picture icon shows, and a tap opens the search by photo (OCR). */
    @Test
    public void thePictureIconOpensTheSearchByPhoto() throws InterruptedException {
        SearchProductActivity search = Robolectric.buildActivity(SearchProductActivity.class).setup().get();
        View ocr = search.findViewById(R.id.ocr);
        // Waits until the icon is visible and measured, since a click on a view that is not laid
        // out would not test what a user can reach.
        await(() -> ocr.isShown() && ocr.getWidth() > 0 && ocr.getHeight() > 0);
        // Lets one second of main-looper time pass before the tap, so any delayed work posted
        // during setup has run.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        ocr.performClick();
        assertEquals(cn.com.ralvilix.ocr.OcrActivity.class.getName(),
            shadowOf(search).getNextStartedActivity().getComponent().getClassName());
    }

    /** The stock picker (as an order page opens it) finds a typed code, and a tap on it hands the stock back. */
    @Test
    public void pickerFindsAndHandsBackTheStock() throws InterruptedException {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // A blank host activity starts the picker the same way an order page does. The intent it
        // records is replayed below, so the picker receives the same extras.
        TradeIntentsKt.startSelectMultiTypeStock(from);
        SelectMultiTypeStockActivity picker = Robolectric.buildActivity(SelectMultiTypeStockActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        ((EditText) picker.findViewById(R.id.stockCodeEt)).setText("600000");
        // Looks up rclView inside searchContainer, so the list found is the one that holds the
        // search results.
        RecyclerView found = picker.findViewById(R.id.searchContainer).findViewById(R.id.rclView);
        await(() -> found.getChildCount() == 1 && found.getChildAt(0).findViewById(R.id.itemLL).getHeight() > 0);
        found.getChildAt(0).findViewById(R.id.itemLL).performClick();
        // A tap on the row must set RESULT_OK and put the chosen stock in the stockItem parcelable
        // extra, with its code unchanged.
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("600000", ((StockItem) shadowOf(picker).getResultIntent().getParcelableExtra("stockItem")).stockCode);
    }
}
