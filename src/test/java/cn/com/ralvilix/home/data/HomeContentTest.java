/*
 * Checks the home page's content queries and floor fragments against a local gateway. Each test
 * waits with AppHosts.until or await until a callback or a view holds the served data, then
 * asserts on it. The static gateway is started by the first @Before only and stopped once after
 * the class, so all tests share one server, one PrefStore and one network environment. Query tests
 * pass a local class that joins Listener with the query's callback. Floor tests go through show(),
 * which hosts the fragment in a new activity and keeps it in host, so that the Intent a tap
 * started can be read from there.
 */
package cn.com.ralvilix.home.data;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import cn.com.ralvilix.ServerConfig;
import cn.com.ralvilix.db.PrefStore;
import cn.com.ralvilix.net.BaseNetSource;
import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.EnoAndroidEnv;
import gateway.Gateway;
import gateway.AppHosts;
import java.util.List;
import cn.com.ralvilix.home.R;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The home floors' content queries and the floors as laid out on the phone, against the gateway stand-in: headlines, the news feed and
 * the floors of A股异动, 投资热点, 精选, the wealth banner, the bill reminder, the 优顾 floors
 * and the video floor.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, instrumentedPackages = "gateway")
public class HomeContentTest {
    /**
     * Static because JUnit builds a new instance of the class for each test; keeping it here lets
     * the guard in connect() start the gateway only once per class run.
     */
    private static Gateway gateway;

    @Before
    public void connect() throws Exception {
        // Every test after the first returns here, reusing the server and the preferences and
        // network environment set up by the first test.
        if (gateway != null) return;
        // Started with 0 as its port argument; the port it uses is read back through
        // gateway.port() for AppHosts.pointAt below.
        gateway = Gateway.start(0);
        // Preferences and the network environment are both set up on the Robolectric application
        // before AppHosts is pointed at the gateway and before any query runs.
        PrefStore.init(RuntimeEnvironment.getApplication());
        EnoAndroidEnv.init(RuntimeEnvironment.getApplication(), new BaseNetSource(new ServerConfig()));
        AppHosts.pointAt(gateway.port());
    }

    @AfterClass
    public static void stop() {
        Gateway.stop();
    }

    /**
     * Base for the query tests' callbacks: each callback stores its argument in answer. A test
     * waits until answer is non-null, then casts it to the type it expects, so an error message
     * (String) or an ErrorKind in its place makes that cast fail.
     */
    private static class Listener {
        Object answer;

        public void onError(String message) { answer = message; }

        public void onData(ErrorKind error) { answer = error; }
    }

    @Test
    public void headlinesAreTheNewestNewsFirst() throws Exception {
        // A local class lets the test join Listener's error handlers with the query's callback
        // interface; the headline list lands in the same answer field.
        final class Headlines extends Listener implements GalaxyHeadlineQuery.GalaxyHeadlineCallback {
            public void onHeadlinesLoaded(List<HeadlineItem> headlines) { answer = headlines; }
        }
        Headlines view = new Headlines();
        new GalaxyHeadlineQuery(view).load();
        // Blocks until any of the three callbacks has answered.
        AppHosts.until(() -> view.answer != null);

        List<?> headlines = (List<?>) view.answer;
        assertEquals(3, headlines.size());
        assertEquals("风险提示", ((HeadlineItem) headlines.get(0)).title);
        assertEquals("20261215", ((HeadlineItem) headlines.get(0)).date);
    }

    @Test
    public void theNewsFeedCarriesEachArticlesText() throws Exception {
        final class Feed extends Listener implements HotNewsPresenter.HotNewsView {
            public void showNews(List<InfoItem> news) { answer = news; }

            public void onMoreAvailable() { }
        }
        Feed view = new Feed();
        new HotNewsPresenter(view).requestHotNews();
        AppHosts.until(() -> view.answer != null);

        // Index 2 reads the third article of the feed; its full text is expected in content, not
        // only its title.
        InfoItem last = (InfoItem) ((List<?>) view.answer).get(2);
        assertEquals("系统升级公告", last.title);
        assertEquals("本周六 22:00 至次日 06:00 进行系统升级，期间暂停部分服务。", last.content);
    }

    @Test
    public void theMovesFloorCountsTheRisingAndFallingShares() throws Exception {
        androidx.fragment.app.FragmentActivity host = org.robolectric.Robolectric.buildActivity(
                androidx.fragment.app.FragmentActivity.class).setup().get();
        // The theme is set before the fragment is added, so the views it inflates resolve their
        // theme attributes from DayAppTheme.
        host.setTheme(cn.com.ralvilix.R.style.DayAppTheme);
        cn.com.ralvilix.home.StockABehaviorFragment floor = new cn.com.ralvilix.home.StockABehaviorFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, floor).commitNow();
        android.view.View content = floor.requireView().findViewById(R.id.contentView);
        // Waits until the floor makes its content view visible; the counts are read only after
        // that.
        AppHosts.until(() -> content.getVisibility() == android.view.View.VISIBLE);

        android.widget.TextView up = floor.requireView().findViewById(R.id.upTv);
        android.widget.TextView down = floor.requireView().findViewById(R.id.downTv);
        // Both counts are joined with a slash, so one assertion checks rising (16) and falling (5)
        // together.
        assertEquals("16/5", up.getText().toString() + "/" + down.getText());
    }

    /**
     * Activity of the last show() call; the tap tests read the Intent a tap started from its
     * shadow.
     */
    private androidx.fragment.app.FragmentActivity host;

    /** Shows a floor of the home page's default template, as HomeFragment adds one. */
    private View show(androidx.fragment.app.Fragment floor) {
        host = org.robolectric.Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get();
        host.setTheme(cn.com.ralvilix.R.style.DayAppTheme);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, floor).commitNow();
        return floor.requireView();
    }

    /**
     * The id must name a TextView inside v; otherwise the cast or getText() throws.
     */
    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Each hot topic with its shares, whose change comes from the quotes (1100/1). */
    @Test
    public void theHotTopicsFloorShowsEachTopicsSharesWithTheirChange() throws Exception {
        View floor = show(new cn.com.ralvilix.home.InvestHotFragment());
        RecyclerView topics = floor.findViewById(R.id.invest_hot_rv);
        // Waits for both topics, for the first topic's two stocks, and for the first stock's
        // change to end in %, which marks its quote as filled in.
        AppHosts.await(() -> {
            if (topics.getChildCount() != 2) return false;
            android.widget.GridView stocks = topics.getChildAt(0).findViewById(R.id.item_gv);
            return stocks.getChildCount() == 2 && text(stocks.getChildAt(0), R.id.stock_zdf).endsWith("%");
        });
        View first = topics.getChildAt(0);
        assertEquals("银行股估值修复", text(first, R.id.item_title));
        android.widget.GridView stocks = first.findViewById(R.id.item_gv);
        assertEquals("浦发银行 平安银行", text(stocks.getChildAt(0), R.id.stock_name) + " " + text(stocks.getChildAt(1), R.id.stock_name));
    }

    /** The selected products with their yield, and a tapped one opens its product page. */
    @Test
    public void theSelectedProductsFloorShowsEachProductsYieldAndOpensIt() throws Exception {
        // The supermarket routes are registered before the floor is shown; the tap below is
        // expected to open the product page.
        cn.com.ralvilix.supermarket.SupermarketRegistrar.registerRoutes();
        View floor = show(new cn.com.ralvilix.home.GalaxySelectiveFragment());
        RecyclerView list = floor.findViewById(R.id.galaxy_selective_rv);
        // At least three rows, since the third row (index 2) is read below.
        AppHosts.await(() -> list.getChildCount() >= 3);
        View first = list.getChildAt(0);
        // A fund's yield is its net value's change over the values on file (1.2310 to 1.2517), a cash product's its rate.
        assertEquals("稳健成长混合 +1.68% 近期净值涨幅 10元起购", text(first, R.id.item_name) + " " + text(first, R.id.item_v1)
            + " " + text(first, R.id.item_v1title) + " " + text(first, R.id.item_v2));
        assertEquals("安心货币A 2.10% 年化收益率", text(list.getChildAt(2), R.id.item_name) + " "
            + text(list.getChildAt(2), R.id.item_v1) + " " + text(list.getChildAt(2), R.id.item_v1title));

        // Runs the main looper's queued work and moves its clock on one second before the tap, so
        // tasks posted with a delay up to then have run.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        first.performClick();
        // getNextStartedActivity() takes the Intent the tap started off the host's queue; it is
        // null if nothing was started, and the next line would then throw.
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(cn.com.ralvilix.supermarket.SupermarketOpenFundDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("000001", next.getStringExtra("fundid"));
    }

    /** The wealth banner shows the server's ads; a tapped ad opens its content. */
    @Test
    public void theWealthBannerOpensATappedAd() throws Exception {
        View floor = show(new cn.com.ralvilix.home.HomeSupermarketFragment());
        RecyclerView ads = floor.findViewById(R.id.recyclerView);
        // the ad's picture (served by the stand-in) gives the row its height
        AppHosts.await(() -> ads.getChildCount() == 1 && ads.getChildAt(0).findViewById(R.id.image).getHeight() > 0);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        ads.getChildAt(0).performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(cn.com.ralvilix.infoview.TitleTextLinkActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("现金理财新客专享", ((cn.com.ralvilix.infoview.TitleTextLink) next.getParcelableExtra("TitleTextLink")).title);
    }

    /** After a trade login the home's bill floor (1900/105) reminds of last month's bill; a tap opens it in the wealth calendar. */
    @Test
    public void theBillReminderOpensLastMonthsBill() throws Exception {
        // The phone number is stored first, then the trade login is done, and both happen before
        // the floor is shown.
        cn.com.ralvilix.model.config.PhoneHolder.setPhoneNum("13800000000");
        AppHosts.tradeLogin(cn.com.ralvilix.model.account.LoginType.LOGIN_TYPE_COMMON, "10880001", "123456");
        View floor = show(new cn.com.ralvilix.statement.StatementFragment());
        // Waits on the floor's own visibility; the tip text is read only after that.
        AppHosts.await(() -> floor.getVisibility() == View.VISIBLE);
        assertEquals("您的2026年11月账单已生成，点击查看", text(floor, cn.com.ralvilix.R.id.tip));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        floor.performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(cn.com.ralvilix.assets.PortraitMainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("monthlybill", next.getStringExtra("Function"));
    }

    /**
     * The 优顾 floors: the newest views and the portfolios best return first (1200/11), the recommended portfolios
     * with their consultant (1200/12).
     */
    @Test
    public void theTalentFloorsShowViewsPortfoliosAndRecommendations() throws Exception {
        View floor = show(new cn.com.ralvilix.home.TalentFragment());
        RecyclerView views = floor.findViewById(R.id.povRecyclerView);
        RecyclerView portfolios = floor.findViewById(R.id.portfolioRecyclerView);
        AppHosts.await(() -> views.getChildCount() > 0 && portfolios.getChildCount() > 0);
        assertEquals("赵价值 创业板放量反弹，短线关注成长风格切换。", text(views.getChildAt(0), R.id.name) + " " + text(views.getChildAt(0), R.id.content));
        View best = portfolios.getChildAt(0);
        // Without a signed advisory contract the largest holding shows only part of its code.
        assertEquals("稳健红利 王稳健 12.35% 600***", text(best, R.id.pfname) + " " + text(best, R.id.consultantName) + " "
            + text(best, R.id.v1) + " " + text(best, R.id.stockNameCode));

        // The recommended portfolios are a second floor; show() hosts it in a new activity and
        // replaces host.
        View recommended = show(new cn.com.ralvilix.home.TalentConsultantFragment());
        RecyclerView experts = recommended.findViewById(R.id.expertRecyclerView);
        AppHosts.await(() -> experts.getChildCount() == 3);
        View last = experts.getChildAt(2);
        assertEquals("价值白马 赵价值 -2.45%", text(last, R.id.zname) + " " + text(last, R.id.consultantName) + " " + text(last, R.id.yieldValue));
    }

    /**
     * Before the server's function list is stored (a first start), 全部功能 lists the built-in functions; 我的's 财富日历
     * opens the wealth calendar, as the home grid's 财富日历 does.
     */
    @Test
    public void theBuiltInAllFunctionsWealthCalendarOpensTheCalendar() throws Exception {
        // The all-functions page is an activity, not a floor, so it is built directly and show()
        // is not used.
        android.app.Activity page = org.robolectric.Robolectric.buildActivity(cn.com.ralvilix.home.HomeFullFuncActivity.class).setup().get();
        RecyclerView parts = page.findViewById(R.id.all_function_Rv);
        // A one-element array lets the lambda below, which can only capture effectively final
        // locals, hand the found item back.
        View[] calendar = new View[1];
        AppHosts.await(() -> {
            for (int i = 0; i < parts.getChildCount(); i++) {
                if (!"我的".equals(text(parts.getChildAt(i), R.id.functions_title))) continue;
                RecyclerView grid = parts.getChildAt(i).findViewById(R.id.functions_grid);
                for (int j = 0; j < grid.getChildCount(); j++) {
                    if ("财富日历".equals(text(grid.getChildAt(j), R.id.item_name))) calendar[0] = grid.getChildAt(j);
                }
            }
            // A found item must also have a height, so the tap lands on a laid-out view.
            return calendar[0] != null && calendar[0].getHeight() > 0;
        });
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        calendar[0].performClick();
        // The page was not built through show(), so host does not hold it; the Intent is read from
        // the application's shadow instead.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(cn.com.ralvilix.assets.PortraitMainActivity.class.getName(), next.getComponent().getClassName());
    }

    /** The video floor shows the newest 优顾 video (1100/229 key homepage); a tap opens the player on it. */
    @Test
    public void theVideoFloorOpensTheNewestVideo() throws Exception {
        View floor = show(new cn.com.ralvilix.home.HomeVideoFragment());
        View video = floor.findViewById(R.id.home_video_group);
        AppHosts.await(() -> text(floor, R.id.homeVideoTitle).length() > 0);
        assertEquals(View.VISIBLE, video.getVisibility());
        assertEquals("银行股的防守价值", text(floor, R.id.homeVideoTitle));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        video.performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(cn.com.ralvilix.talent.video.play.VideoPlayerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("V1001", next.getStringExtra("vid"));
    }

}
