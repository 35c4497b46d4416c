package cn.com.ralvilix.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.MainActivity;
import cn.com.ralvilix.home.data.HomeTemplate;
import gateway.AppHosts;
import gateway.Gateway;
import java.time.Duration;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The home tab (tab 0 of MainActivity) after the start-up's preload, against the gateway stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, instrumentedPackages = "gateway")
public class HomeJobsTest {
    private MainActivity main;
    private HomeFragment home;

    @Before
    public void openHome() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppHosts.connect(app);
        // The start's preload: shortcuts and the floor template from the server (1200/1).
        PreloadUserInfoAction.INSTANCE.invoke(app, null);
        AppHosts.await(() -> {
            HomeTemplate template = new HomeTemplate();
            template.loadModules();
            return template.getModules().size() == 3;
        });
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        home = (HomeFragment) main.getSupportFragmentManager().findFragmentById(cn.com.ralvilix.main.R.id.container);
        // Past the 500 ms in which a ThrottledClickListener takes no click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @AfterClass
    public static void stop() {
        Gateway.stop();
    }

    private View floor(String type) {
        androidx.fragment.app.Fragment f = home.getChildFragmentManager().findFragmentByTag(type);
        return f == null ? null : f.getView();
    }

    private RecyclerView shortcuts() {
        return home.requireView().findViewById(R.id.rclView);
    }

    /** H-01: the banner, the server's shortcut grid, and the template's floors, the next one loaded as the page scrolls. */
    @Test
    public void theHomePageShowsTheServersShortcutsAndLoadsTheNextFloorOnScrolling() throws Exception {
        assertEquals(1, ((ViewGroup) home.requireView().findViewById(R.id.viewPager)).getChildCount());
        assertEquals(10, shortcuts().getChildCount());
        assertEquals("新股申购", ((TextView) shortcuts().getChildAt(0).findViewById(R.id.short_cut_name)).getText().toString());
        assertNotNull(floor("galaxyHeadline"));
        assertEquals(null, floor("galaxyInfo"));

        NestedScrollView scroll = home.requireView().findViewById(R.id.scrollView);
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(floor("galaxyInfo"));
    }

    /** H-09: the news floor (loaded on scrolling) lists the feed, newest first; a tapped article opens in the H5 news page. */
    @Test
    public void aTappedArticleOfTheNewsFloorOpensItsPage() throws Exception {
        NestedScrollView scroll = home.requireView().findViewById(R.id.scrollView);
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView news = floor("galaxyInfo").findViewById(R.id.galaxy_info_rv);
        AppHosts.await(() -> news.getAdapter().getItemCount() == 3);
        AppHosts.layOut(news);
        View first = news.getChildAt(0);
        assertEquals("风险提示", ((TextView) first.findViewById(R.id.galaxy_info_item_title)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        first.performClick();
        Intent article = shadowOf(main).getNextStartedActivity();
        android.app.Activity page = Robolectric.buildActivity(cn.com.ralvilix.webinfo.WebInfoActivity.class, article).setup().get();
        assertEquals("http://127.0.0.1/news/3.html",
            shadowOf((android.webkit.WebView) page.findViewById(cn.com.ralvilix.webinfo.R.id.webView)).getLastLoadedUrl());
    }

    /** H-02: a shortcut opens its function; 全部功能 opens the all-functions page. */
    @Test
    public void aShortcutOpensItsFunctionAndTheLastOneAllFunctions() {
        shortcuts().getChildAt(0).performClick();
        assertEquals("cn.com.ralvilix.trade.activity.NewStockActivity",
            shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        shortcuts().getChildAt(9).performClick();
        assertEquals(HomeFullFuncActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** H-03: the index floor lists the indexes with their quotes, under the day's rises and falls. */
    @Test
    public void theIndexFloorShowsEachIndexsQuote() throws Exception {
        View floor = floor("marketIndexHq");
        RecyclerView strip = floor.findViewById(R.id.recyclerView);
        AppHosts.await(() -> strip.getChildCount() > 0
            && ((TextView) strip.getChildAt(0).findViewById(R.id.stockNameTv)).getText().length() > 0);
        View first = strip.getChildAt(0);
        assertEquals("上证指数", ((TextView) first.findViewById(R.id.stockNameTv)).getText().toString());
        assertEquals("3225.07 -1.03%", ((TextView) first.findViewById(R.id.curPriceTv)).getText() + " "
            + ((TextView) first.findViewById(R.id.stockHqZdfTv)).getText());
        assertEquals("今日上涨16家，下跌4家", ((TextView) floor.findViewById(R.id.marketStatusTv)).getText().toString());
    }

    /** H-13: the header's service icon opens online customer service. */
    @Test
    public void theServiceIconOpensOnlineService() {
        home.requireView().findViewById(R.id.customerService).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(cn.com.ralvilix.OnLineServiceActivity.class.getName(), next.getComponent().getClassName());
        android.app.Activity service = Robolectric.buildActivity(cn.com.ralvilix.OnLineServiceActivity.class, next).setup().get();
        // No service address is set in this build: the page says the service is not available.
        assertEquals(View.VISIBLE, service.findViewById(cn.com.ralvilix.global.R.id.emptyView).getVisibility());
    }

    /** MS-04: the messages that the push service polls (1200/16) show as the unread count on the home page's message icon. */
    @Test
    public void polledMessagesShowAsTheUnreadCountOnTheMessageIcon() throws Exception {
        TextView badge = home.requireView().findViewById(R.id.badge);
        assertEquals(View.GONE, badge.getVisibility());
        // The poller skips a poll within 15 s of the device's start (uptime), as Robolectric's clock is.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        Robolectric.buildService(cn.com.ralvilix.msgservice.MsgService.class).create().startCommand(0, 1);
        AppHosts.await(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("3", badge.getText().toString());
    }
}
