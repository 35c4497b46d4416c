package cn.com.ralvilix.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.BulletinPopActivity;
import cn.com.ralvilix.MainActivity;
import cn.com.ralvilix.home.data.HomeTemplate;
import cn.com.ralvilix.interactive.ConfirmDialogFragment;
import cn.com.ralvilix.interactive.FuncSuppVerCheckDialog;
import cn.com.ralvilix.model.watchlist.FavoriteStore;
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

/** The home tab (tab 0 of MainActivity) after the start-up's preload, against the gateway stand-in, as laid out on the phone. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, instrumentedPackages = "gateway")
public class HomeJobsTest {
    private MainActivity main;
    private HomeFragment home;

    @Before
    public void openHome() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        cn.com.ralvilix.LaunchApp.connectMobileNetwork(); // the phone's network, by which the app's own start keeps its hosts
        AppHosts.connect(app);
        // The start's preload: shortcuts and the floor template from the server (1200/1).
        PreloadUserInfoAction.INSTANCE.invoke(app, null);
        AppHosts.await(() -> {
            HomeTemplate template = new HomeTemplate();
            template.loadModules();
            return template.getModules().size() == 5;
        });
        // What a phone's process start does before any page (Robolectric leaves it out): the manifest's content providers,
        // androidx.startup's among them, which starts ProcessLifecycleOwner.
        Robolectric.setupContentProvider(androidx.startup.InitializationProvider.class);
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
        Fragment f = home.getChildFragmentManager().findFragmentByTag(type);
        return f == null ? null : f.getView();
    }

    private RecyclerView shortcuts() {
        return home.requireView().findViewById(R.id.rclView);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The dialog fragment of the type once it shows in the activity (30 s at most). */
    private static <T extends Fragment> T dialog(FragmentActivity host, Class<T> type) throws InterruptedException {
        final Object[] found = new Object[1];
        AppHosts.await(() -> {
            for (Fragment f : host.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.getView() != null) found[0] = f;
            }
            return found[0] != null;
        });
        return type.cast(found[0]);
    }

    /** A phone's dialog: its window spans most of the screen's width, and the message shows each of its lines whole. */
    private static void assertShownWhole(androidx.fragment.app.DialogFragment dialog, TextView message) throws InterruptedException {
        View window = dialog.requireDialog().getWindow().getDecorView();
        AppHosts.await(() -> window.getWidth() > 0 && message.getLayout() != null);
        assertTrue(window.getWidth() > window.getResources().getDisplayMetrics().widthPixels * 3 / 4);
        android.text.Layout lines = message.getLayout();
        for (int i = 0; i < lines.getLineCount(); i++) assertTrue(lines.getLineWidth(i) <= message.getWidth());
        assertTrue(lines.getHeight() <= message.getHeight());
    }

    /** The messages and bulletins that the push service polls (1200/16); the poller skips a poll within 15 s of the device's start. */
    private static void poll() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        Robolectric.buildService(cn.com.ralvilix.msgservice.MsgService.class).create().startCommand(0, 1);
    }

    /**
     * The server's ads (1200/13) in the banner, its shortcut grid, and the template's floors, each loaded as the page's
     * end comes into reach; the empty 自选资讯 floor (no watched stock) hides no floor above it.
     */
    @Test
    public void theHomePageShowsTheServersAdsShortcutsAndFloors() throws Exception {
        ViewGroup banner = home.requireView().findViewById(R.id.viewPager);
        AppHosts.await(() -> banner.getChildCount() == 2 && banner.getHeight() > 0);
        assertEquals(10, shortcuts().getChildCount());
        assertEquals("新股申购", text(shortcuts().getChildAt(0), R.id.short_cut_name));
        View index = floor("marketIndexHq");
        AppHosts.await(() -> index.isShown() && index.getHeight() > 0);
        assertEquals(0, floor("zxgInfo").getHeight());
        for (String next : new String[] {"galaxyHeadline", "galaxyInfo"}) {
            AppHosts.await(() -> floor(next) != null && floor(next).isShown() && floor(next).getHeight() > 0);
        }
    }

    /** The news floor lists the feed, newest first; a tapped article opens in the H5 news page. */
    @Test
    public void aTappedArticleOfTheNewsFloorOpensItsPage() throws Exception {
        AppHosts.await(() -> floor("galaxyInfo") != null);
        RecyclerView news = floor("galaxyInfo").findViewById(R.id.galaxy_info_rv);
        AppHosts.await(() -> news.getChildCount() == 3 && news.isShown());
        View first = news.getChildAt(0);
        assertEquals("风险提示", text(first, R.id.galaxy_info_item_title));
        first.performClick();
        Intent article = shadowOf(main).getNextStartedActivity();
        Activity page = Robolectric.buildActivity(cn.com.ralvilix.webinfo.WebInfoActivity.class, article).setup().get();
        assertEquals("http://127.0.0.1/news/3.html",
            shadowOf((WebView) page.findViewById(cn.com.ralvilix.webinfo.R.id.webView)).getLastLoadedUrl());
    }

    /** Opens 全部功能 (the grid's last shortcut) as a user taps it; its list has a row of 10 functions and a row of the 11th. */
    private RecyclerView allFunctions() throws InterruptedException {
        shortcuts().getChildAt(9).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(HomeFullFuncActivity.class.getName(), next.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(HomeFullFuncActivity.class, next).setup().get();
        RecyclerView parts = page.findViewById(R.id.all_function_Rv);
        AppHosts.await(() -> parts.getChildCount() == 2);
        RecyclerView last = parts.getChildAt(1).findViewById(R.id.functions_grid);
        AppHosts.await(() -> last.getChildCount() == 1 && last.getChildAt(0).getHeight() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return parts;
    }

    /** A shortcut opens its function; 全部功能 lists every function, and one of them opens as on the home grid. */
    @Test
    public void aShortcutOpensItsFunctionAndTheLastOneAllFunctions() throws Exception {
        shortcuts().getChildAt(0).performClick();
        assertEquals("cn.com.ralvilix.trade.activity.NewStockActivity",
            shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView grid = allFunctions().getChildAt(0).findViewById(R.id.functions_grid);
        assertEquals("沪深市场", text(grid.getChildAt(8), R.id.item_name));
        grid.getChildAt(0).performClick();
        assertEquals("cn.com.ralvilix.trade.activity.NewStockActivity",
            shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    /** A function that needs a newer version (基金定投, 9.0) than the app's own (its GalaxyApplication reads it) asks for an update. */
    @Test
    @Config(application = cn.com.ralvilix.GalaxyApplication.class)
    public void aFunctionForANewerVersionAsksForAnUpdate() throws Exception {
        RecyclerView grid = allFunctions().getChildAt(1).findViewById(R.id.functions_grid);
        assertEquals("基金定投", text(grid.getChildAt(0), R.id.item_name));
        grid.getChildAt(0).performClick();
        View gate = dialog((FragmentActivity) grid.getContext(), FuncSuppVerCheckDialog.class).requireView();
        AppHosts.await(() -> gate.isShown() && gate.findViewById(cn.com.ralvilix.global.R.id.okBtn).getHeight() > 0);
        assertEquals("立即更新", text(gate, cn.com.ralvilix.global.R.id.okBtn));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** The index floor lists the indexes with their quotes, under the day's rises and falls. */
    @Test
    public void theIndexFloorShowsEachIndexsQuote() throws Exception {
        View floor = floor("marketIndexHq");
        RecyclerView strip = floor.findViewById(R.id.recyclerView);
        AppHosts.await(() -> strip.getChildCount() > 0 && text(strip.getChildAt(0), R.id.stockNameTv).length() > 0);
        View first = strip.getChildAt(0);
        assertEquals("上证指数", text(first, R.id.stockNameTv));
        assertEquals("3225.07 -1.03%", text(first, R.id.curPriceTv) + " " + text(first, R.id.stockHqZdfTv));
        assertEquals("今日上涨16家，下跌5家", text(floor, R.id.marketStatusTv));
    }

    /** Once a stock is on the watch list, a pull on the home page shows its news in the 自选资讯 floor; a tap opens the article. */
    @Test
    public void aPullShowsTheWatchedStocksNews() throws Exception {
        FavoriteStore store = FavoriteStore.getInstance();
        AppHosts.await(() -> store.loaded);
        store.addFavorite("default", "600519", "贵州茅台", 2);
        try {
            home.onRefresh();
            RecyclerView news = floor("zxgInfo").findViewById(R.id.zxg_news_rv);
            // an item takes taps once its stock's quote is in
            AppHosts.await(() -> news.isShown() && news.getChildCount() > 0 && text(news.getChildAt(0), R.id.data_zd).length() > 0);
            assertEquals("贵州茅台公布年度分红方案", text(news.getChildAt(0), R.id.zxg_news_item_title));
            news.getChildAt(0).performClick();
            assertEquals("http://127.0.0.1/news/103.html", shadowOf(main).getNextStartedActivity().getStringExtra("PageURL"));
        } finally {
            store.removeFavorite("default", "600519", "贵州茅台", 2);
        }
    }

    /** The header's service icon opens online customer service, the page the server names (1100/314). */
    @Test
    public void theServiceIconOpensOnlineService() throws Exception {
        home.requireView().findViewById(R.id.customerService).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        Activity service = Robolectric.buildActivity(cn.com.ralvilix.OnLineServiceActivity.class, next).setup().get();
        WebView page = service.findViewById(cn.com.ralvilix.global.R.id.webView);
        AppHosts.await(() -> shadowOf(page).getLastLoadedUrl() != null);
        assertEquals("http://127.0.0.1/web/zxkf_homepage.html", shadowOf(page).getLastLoadedUrl());
        // Robolectric's WebView measures nothing: the page shows where the not-open notice does not.
        assertTrue(page.isShown());
    }

    /**
     * The app's start starts the push service (ProcessLifecycleOwner's ON_START, GalaxyApplication's observer);
     * the messages that it polls (1200/16) show as the unread count on the home page's message icon.
     */
    @Test
    @Config(application = cn.com.ralvilix.GalaxyApplication.class)
    public void polledMessagesShowAsTheUnreadCountOnTheMessageIcon() throws Exception {
        TextView badge = home.requireView().findViewById(R.id.badge);
        assertEquals(View.GONE, badge.getVisibility());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(cn.com.ralvilix.msgservice.MsgService.class.getName(), started.getComponent().getClassName());
        poll();
        AppHosts.await(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("3", badge.getText().toString());
    }

    /**
     * The polled pop-up bulletins pop up over the home page: the 新股申购 business bulletin asks first, then the system
     * notice, with 取消 (which cancels a chosen notice) only once one is chosen. Both dialogs are phone-wide with their text whole, and
     * the ask's button says 立即申购 (it opens the subscription).
     */
    @Test
    public void polledBulletinsPopUpOverTheHomePage() throws Exception {
        dialog(main, cn.com.ralvilix.main.PrivacyPolicyDialogFragment.class).requireView().findViewById(cn.com.ralvilix.main.R.id.agree).performClick();
        poll();
        AppHosts.await(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent next = shadowOf(main).getNextStartedActivity();
        BulletinPopActivity pop = Robolectric.buildActivity(BulletinPopActivity.class, next).setup().get();
        ConfirmDialogFragment ask = dialog(pop, ConfirmDialogFragment.class);
        assertEquals("新股申购提示", text(ask.requireView(), cn.com.ralvilix.global.R.id.titleTv));
        assertEquals("立即申购", text(ask.requireView(), cn.com.ralvilix.global.R.id.okBtn));
        assertShownWhole(ask, ask.requireView().findViewById(cn.com.ralvilix.global.R.id.contentTv));
        ask.requireView().findViewById(cn.com.ralvilix.global.R.id.cancelBtn).performClick();
        View box = dialog(pop, com.ralvilix.tradestatus.view.BulletinDialogFragment.class).requireView();
        RecyclerView notices = box.findViewById(com.ralvilix.tradestatus.R.id.rcvView);
        AppHosts.await(() -> notices.getChildCount() == 1 && notices.getChildAt(0).getHeight() > 0);
        assertEquals("系统升级公告", text(notices.getChildAt(0), com.ralvilix.tradestatus.R.id.titleTv));
        assertShownWhole(dialog(pop, com.ralvilix.tradestatus.view.BulletinDialogFragment.class),
            notices.getChildAt(0).findViewById(com.ralvilix.tradestatus.R.id.contentTv));
        assertTrue(box.findViewById(com.ralvilix.tradestatus.R.id.okBtn).isShown());
        assertFalse(box.findViewById(com.ralvilix.tradestatus.R.id.cancelBtn).isShown());
    }

    /** At the page's end, the recommended floor's 成长精选 opens its page (1200/12 drxq) in the expert web view. */
    @Test
    public void aRecommendedPortfolioOpensItsPage() throws Exception {
        NestedScrollView page = home.requireView().findViewById(R.id.scrollView);
        AppHosts.await(() -> {
            page.fullScroll(View.FOCUS_DOWN);
            View floor = floor("talentRecommend");
            return floor != null && ((RecyclerView) floor.findViewById(R.id.expertRecyclerView)).getChildCount() == 3;
        });
        View row = ((RecyclerView) floor("talentRecommend").findViewById(R.id.expertRecyclerView)).getChildAt(1);
        assertEquals("成长精选", text(row, R.id.zname));
        assertTrue(row.isShown() && row.getHeight() > 0);
        row.performClick();
        Activity web = Robolectric.buildActivity(cn.com.ralvilix.talent.ExpertWebActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        WebView view = web.findViewById(cn.com.ralvilix.talent.R.id.webView);
        AppHosts.await(() -> shadowOf(view).getLastLoadedUrl() != null);
        assertTrue(shadowOf(view).getLastLoadedUrl().startsWith("http://127.0.0.1/web/master_detail.html?zid=Z02&"));
    }
}
