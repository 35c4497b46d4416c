package cn.com.ralvilix.talent;

import static gateway.AppHosts.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.com.ralvilix.RegisterActivity;
import cn.com.ralvilix.TradeStatusActivity;
import cn.com.ralvilix.db.MsgDBOpenHelper;
import cn.com.ralvilix.hq.StockDetailActivity;
import cn.com.ralvilix.hq.widget.ScrollLineChartView;
import cn.com.ralvilix.interactive.CommonProgressDialog;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.bulletin.PortfolioMessages;
import cn.com.ralvilix.model.config.PhoneHolder;
import cn.com.ralvilix.model.hq.StockItem;
import cn.com.ralvilix.model.trade.base.TradeTip;
import cn.com.ralvilix.msgservice.MsgService;
import cn.com.ralvilix.msgservice.PushStateManager;
import cn.com.ralvilix.navigation.UrlNavigator;
import cn.com.ralvilix.talent.consult.ConsultSubmitter;
import cn.com.ralvilix.talent.consult.FocusPersonToggle;
import cn.com.ralvilix.talent.consult.FocusPortfolioToggle;
import cn.com.ralvilix.talent.help.HelpSection;
import cn.com.ralvilix.talent.video.VideoListActivity;
import cn.com.ralvilix.talent.video.play.VideoPlayerActivity;

import com.google.android.material.tabs.TabLayout;
import com.talvirex.net.ErrorKind;

import gateway.AppHosts;
import gateway.Devices;
import gateway.Gateway;
import gateway.Shown;
import gateway.WealthFunctions;

import java.time.Duration;
import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

/** The 优顾 jobs through their screens, against the gateway stand-in on loopback. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, instrumentedPackages = "gateway")
public class TalentJobsTest {
    private static Gateway gateway;

    @Before
    public void connect() throws Exception {
        if (gateway == null) gateway = AppHosts.connect(RuntimeEnvironment.getApplication());
        AccountManager.clearAll(); // a signed trade account from an earlier test would open the home on its 关注 tab
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1)); // click listeners drop taps within 500 ms of start
    }

    @AfterClass
    public static void stop() {
        Gateway.stop();
    }

    private static <T extends Activity> T open(Class<T> screen, String url) {
        Activity from = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        UrlNavigator.navigate(from, url);
        Intent started = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    /** The text of a view in a row the list shows (laid out by the screen, with a height). */
    private static String text(RecyclerView list, int row, int id) throws InterruptedException {
        return ((TextView) Shown.row(list, row).findViewById(id)).getText().toString();
    }

    /** The 优顾 home from its shortcut lists the newest views, newest first, three of them, the best portfolios and the expert product. */
    @Test
    public void homeListsNewestViews() throws InterruptedException {
        EliconsActivity home = open(EliconsActivity.class, "runtimepage:/{classname:'cn.com.ralvilix.talent.EliconsActivity'}");
        RecyclerView povs = home.findViewById(R.id.povRecyclerView);
        assertEquals("赵价值", text(povs, 0, R.id.name));
        assertEquals(3, povs.getAdapter().getItemCount());
        assertEquals("赞 260", text(povs, 0, R.id.assist));
        // the best portfolios (1100/204) and the expert product on offer (1900/106), the best portfolio
        assertEquals("稳健红利", text(home.findViewById(R.id.bestPortfolioRecyclerView), 0, R.id.title));
        assertEquals("稳健红利", text(home.findViewById(R.id.expertProductRcv), 0, R.id.title));
    }

    /** A view's page: its consultant's name opens his homepage, whose 投顾简介 opens his basic information. */
    @Test
    public void consultantsNameOpensHisHomepageAndIntroduction() throws InterruptedException {
        Activity from = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        TalentIntents.openPovView(from, "G1004", "U03", false);
        TalentViewActivity view = Robolectric.buildActivity(TalentViewActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        TextView name = view.findViewById(R.id.name);
        await(() -> name.isShown() && "赵价值".equals(name.getText().toString()));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        view.findViewById(R.id.headBack).performClick();
        ConsultantMainActivity page = Robolectric.buildActivity(ConsultantMainActivity.class,
            shadowOf(view).getNextStartedActivity()).setup().get();
        View brief = page.findViewById(R.id.descBriefLL);
        await(() -> brief.isShown() && brief.getHeight() > 0);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        brief.performClick();
        assertEquals(2, shadowOf(page).getNextStartedActivity().getIntExtra("funcType", 0));
        // the view's page opened the message database in the background (its praise and read records): wait for it, or
        // its answer goes with this test's looper and every later open (the message service's loads) waits on it for good
        final boolean[] opened = new boolean[1];
        MsgDBOpenHelper.Companion.open(page, db -> {
            opened[0] = true;
            return kotlin.Unit.INSTANCE;
        });
        await(() -> opened[0]);
    }

    /** The home's 关注 tab, nothing followed, shows the bar that counts the views (1100/219); it opens 找投顾. */
    @Test
    public void followTabOpensFindingConsultants() throws InterruptedException {
        EliconsActivity home = open(EliconsActivity.class, "runtimepage:/{classname:'cn.com.ralvilix.talent.EliconsActivity'}");
        View floor = (View) home.findViewById(R.id.povListHolder).getParent();
        ((TabLayout) floor.findViewById(R.id.tabLayout)).getTabAt(2).select();
        TextView bar = floor.findViewById(R.id.barNumText);
        await(() -> bar.isShown() && bar.getHeight() > 0 && "投顾已发表4条观点".equals(bar.getText().toString()));
        ((View) bar.getParent()).performClick();
        await(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(FindConsultantActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * 找投顾 from the home lists the consultants most read first; the search box finds one by name,
     * and an empty search sends nothing.
     */
    @Test
    public void findAndSearchConsultants() throws InterruptedException {
        EliconsActivity home = open(EliconsActivity.class, "runtimepage:/{classname:'cn.com.ralvilix.talent.EliconsActivity'}");
        home.findViewById(R.id.findConsultant).performClick();
        FindConsultantActivity find = Robolectric.buildActivity(FindConsultantActivity.class,
            shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView rows = find.findViewById(R.id.rcvView);
        assertEquals("王稳健", text(rows, 0, R.id.name));
        assertEquals(3, rows.getAdapter().getItemCount());
        assertEquals("阅读 3830", text(rows, 0, R.id.value3));

        find.findViewById(R.id.stockCodeEt).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        EditText key = find.findViewById(R.id.searchEt);
        find.findViewById(R.id.searchBtn).performClick();
        assertEquals(View.GONE, find.findViewById(R.id.rcvLL).getVisibility());
        key.setText("李");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        find.findViewById(R.id.searchBtn).performClick();
        RecyclerView found = (RecyclerView) ((View) key.getParent()).findViewById(R.id.rcvView);
        assertEquals("李成长", text(found, 0, R.id.name));
        assertEquals(1, found.getAdapter().getItemCount());
    }

    /** 关于优顾 from my 优顾 opens the about page with the gateway's sections. */
    @Test
    public void aboutPageFromMyProfile() throws InterruptedException {
        Activity from = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        TalentIntents.openEliconsPage(from, TalentPage.MyProfile);
        EliconsActivity mine = Robolectric.buildActivity(EliconsActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        mine.findViewById(R.id.aboutElicons).performClick();
        Intent about = shadowOf(mine).getNextStartedActivity();
        assertEquals(HelpSection.ABOUT, about.getSerializableExtra("QueryType"));
        TalentHelpActivity page = Robolectric.buildActivity(TalentHelpActivity.class, about).setup().get();
        TextView yggd = page.findViewById(R.id.yggdTv);
        await(() -> yggd.getText().length() > 0);
        assertEquals("优顾观点", yggd.getText().toString());
        assertEquals("优顾汇集持证投资顾问的观点与组合，供投资者参考。", ((TextView) page.findViewById(R.id.mainContentTv)).getText().toString());
    }

    /** My 优顾 of a signed account shows how many consultants the customer follows. */
    @Test
    public void myProfileCountsFollowedConsultants() throws InterruptedException {
        signedLogin();
        final Object[] heard = new Object[1];
        new FocusPersonToggle(new FocusPersonToggle.FocusPersonCallback() {
            public void onFocusToggled(boolean isFollow, String uid, String count) { heard[0] = uid; }
            public void onNetFailure(ErrorKind error) { heard[0] = error; }
            public void onErrorMessage(String errorMsg) { heard[0] = errorMsg; }
        }).toggleFocus("10880002", "U03", true);
        await(() -> "U03".equals(heard[0]));

        Activity from = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        TalentIntents.openEliconsPage(from, TalentPage.MyProfile);
        EliconsActivity mine = Robolectric.buildActivity(EliconsActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        TextView consultants = mine.findViewById(R.id.watchedConsultantNum);
        await(() -> "关注1".equals(consultants.getText().toString()));
        assertEquals("暂无，了解更多", ((TextView) mine.findViewById(R.id.watchedPortfolioNum)).getText().toString());
    }

    /** The stock detail's 观点 opens the 个股 views that name the stock, newest first. */
    @Test
    public void viewsOnTheDetailedStock() throws InterruptedException {
        StockDetailActivity detail = detail();
        detail.refresh();
        TalentViewActivity views = Robolectric.buildActivity(TalentViewActivity.class,
            shadowOf(detail).getNextStartedActivity()).setup().get();
        RecyclerView rows = views.findViewById(R.id.rclView);
        assertEquals("李成长", text(rows, 0, R.id.name));
    }

    /**
     * The stock detail page's tip says how many 优顾 portfolios hold the stock; a tap on it opens
     * those portfolios for the stock.
     */
    @Test
    public void detailTipCountsThePortfoliosHoldingTheStock() throws InterruptedException {
        StockDetailActivity detail = detail();
        View tip = detail.findViewById(R.id.stockTip);
        await(() -> tip.getVisibility() == View.VISIBLE);
        assertEquals("2个优顾组合持有浦发银行，点击查看", ((TextView) tip.findViewById(R.id.tip)).getText().toString());
        tip.performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(StockPortfolioActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("600000", next.getBundleExtra("functionArgs").getString("stkCode"));
    }

    /** Closing the tip turns it off for the detail pages and shows the horn that turns it back on. */
    @Test
    public void closedTipStaysOffUntilTheHorn() throws InterruptedException {
        StockDetailActivity detail = detail();
        View tip = detail.findViewById(R.id.stockTip);
        await(() -> tip.getVisibility() == View.VISIBLE);
        tip.findViewById(R.id.close).performClick();
        assertEquals(View.GONE, tip.getVisibility());
        View horn = detail.findViewById(R.id.horn);
        assertEquals(View.VISIBLE, horn.getVisibility());
        assertEquals(false, cn.com.ralvilix.model.settings.AppSettings.isPortfolioTipEnabled());
        horn.performClick();
        assertEquals(true, cn.com.ralvilix.model.settings.AppSettings.isPortfolioTipEnabled());
        assertEquals(View.VISIBLE, tip.getVisibility());
    }

    /** The stock detail page of 浦发银行 (600000, an A share), as a list opens it. */
    private static StockDetailActivity detail() {
        StockItem stock = new StockItem("600000", 2);
        stock.stockName = "浦发银行";
        stock.classId = 100; // an A share
        ArrayList<StockItem> list = new ArrayList<>();
        list.add(stock);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StockDetailActivity.class);
        intent.putParcelableArrayListExtra("list", list);
        return Robolectric.buildActivity(StockDetailActivity.class, intent).setup().get();
    }

    /** Logs in to trading and signs the advisory agreement (the customer has paid), as the 优顾 pages need. */
    private static void signedLogin() throws InterruptedException {
        PhoneHolder.setPhoneNum("13800000000");
        AccountInfo info = AppHosts.tradeLogin(LoginType.LOGIN_TYPE_COMMON, "10880002", "654321");
        WealthFunctions.grantPaid("10880002");
        final Object[] heard = new Object[1];
        ConsultSubmitter submitter = new ConsultSubmitter();
        submitter.accountInfo = info;
        submitter.listener = new ConsultSubmitter.LoaderListener() {
            public void onConsultSign(String id, boolean signed, ArrayList<TradeTip> tips) { heard[0] = signed; }
            public void showNetError(ErrorKind kind) { heard[0] = kind; }
            public void showMessage(String message) { heard[0] = message; }
        };
        submitter.querySignStatus();
        await(() -> Boolean.TRUE.equals(heard[0]));
    }

    /** The stock detail's tip opens the portfolios that hold the stock, the largest weight first. */
    @Test
    public void portfoliosHoldingTheDetailedStock() throws InterruptedException {
        signedLogin();
        StockDetailActivity detail = detail();
        detail.onTipClicked();
        StockPortfolioActivity holders = Robolectric.buildActivity(StockPortfolioActivity.class,
            shadowOf(detail).getNextStartedActivity()).setup().get();
        RecyclerView rows = holders.findViewById(R.id.rclView);
        assertEquals("稳健红利", text(rows, 1, R.id.portfolioNameTv));
        assertEquals(3, rows.getAdapter().getItemCount());
        assertEquals("40%", text(rows, 1, R.id.positionPercentTv));
        assertEquals("成长精选", text(rows, 2, R.id.portfolioNameTv));
    }

    /** The portfolio ranking screen, once it shows its three rows. */
    private static TalentPortfolioActivity ranking() throws InterruptedException {
        TalentPortfolioActivity ranking = Robolectric.buildActivity(TalentPortfolioActivity.class,
            new Intent(RuntimeEnvironment.getApplication(), TalentPortfolioActivity.class)).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Shown.row(ranking.findViewById(R.id.rcvView), 2);
        return ranking;
    }

    /** The portfolio ranking lists the 优顾 portfolios, the highest total return first. */
    @Test
    public void portfolioRanking() throws InterruptedException {
        RecyclerView rows = ranking().findViewById(R.id.rcvView);
        assertEquals("稳健红利", text(rows, 0, R.id.znameTv));
        assertEquals("价值白马", text(rows, 2, R.id.znameTv));
    }

    /** The detail page that the ranking's first row (稳健红利, Z01) opens. */
    private static PortfolioDetailActivity rankingsFirstPortfolio() throws InterruptedException {
        TalentPortfolioActivity ranking = ranking();
        ((RecyclerView) ranking.findViewById(R.id.rcvView)).getChildAt(0).performClick();
        return Robolectric.buildActivity(PortfolioDetailActivity.class, shadowOf(ranking).getNextStartedActivity()).setup().get();
    }

    /**
     * A signed customer opens a portfolio from the ranking: its record (1100/211), the holdings bought
     * through its transfers, at cost and today's price (1100/213), and its yield over the month against the market
     * (1100/212); the latest transfers' title opens the whole history, newest first (1100/227).
     */
    @Test
    public void portfolioDetailAndTransferHistory() throws InterruptedException {
        signedLogin();
        PortfolioDetailActivity detail = rankingsFirstPortfolio();
        TextView name = detail.findViewById(R.id.zNameTv);
        await(() -> "稳健红利".equals(name.getText().toString()));
        assertEquals("12.35%", ((TextView) detail.findViewById(R.id.totalYieldTv)).getText().toString());
        RecyclerView holdings = detail.findViewById(R.id.positionRcv);
        Shown.row(holdings, 4); // title, column titles, two holdings, total
        View first = holdings.getChildAt(2);
        assertEquals("浦发银行", ((TextView) first.findViewById(R.id.stockNameTv)).getText().toString());
        assertEquals("8.05", ((TextView) first.findViewById(R.id.costPriceTv)).getText().toString()); // bought at 8.05
        assertEquals("4000", ((TextView) first.findViewById(R.id.numTv)).getText().toString()); // 5000 bought, 1000 sold

        ScrollLineChartView chart = detail.findViewById(R.id.chartView);
        ((TabLayout) detail.findViewById(R.id.termTab)).getTabAt(0).select(); // 近一月
        await(() -> chart.pointCount == 21);

        RecyclerView latest = detail.findViewById(R.id.transferRcv);
        assertEquals("(20261211)", text(latest, 0, R.id.dateTv));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        latest.getChildAt(0).performClick();
        PortfolioDetailActivity history = Robolectric.buildActivity(PortfolioDetailActivity.class,
            shadowOf(detail).getNextStartedActivity()).setup().get();
        RecyclerView all = history.findViewById(R.id.rclView);
        assertEquals("理由：反弹至压力位，减持两成", text(all, 1, R.id.reasonTv)); // under its date
    }

    /** The whole transfer history shows the loading view, not 暂无数据, until its rows come, then neither. */
    @Test
    public void transferHistoryLoadingShowsNoNoDataPlaceholder() throws InterruptedException {
        signedLogin();
        PortfolioDetailActivity detail = rankingsFirstPortfolio();
        RecyclerView latest = detail.findViewById(R.id.transferRcv);
        Shown.row(latest, 0);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        latest.getChildAt(0).performClick();
        org.robolectric.android.controller.ActivityController<PortfolioDetailActivity> history = Robolectric.buildActivity(
            PortfolioDetailActivity.class, shadowOf(detail).getNextStartedActivity()).create().start(); // its page asked (1100/227)
        android.view.ViewGroup placeholder = history.get().findViewById(R.id.back);
        assertEquals(null, placeholder.findViewById(R.id.noDataTip));
        history.postCreate(null).resume().visible();
        Shown.row(history.get().findViewById(R.id.rclView), 1);
        assertEquals(0, placeholder.getChildCount());
    }

    /** A consultant's homepage lists his portfolios under their title, 组合. */
    @Test
    public void consultantsHomepageTitlesHisPortfolios() throws InterruptedException {
        Activity from = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        TalentIntents.openConsultant(from, "U03");
        ConsultantMainActivity page = Robolectric.buildActivity(ConsultantMainActivity.class,
            shadowOf(from).getNextStartedActivity()).setup().get();
        RecyclerView portfolios = page.findViewById(R.id.portfolioRcv);
        assertEquals("价值白马", text(portfolios, 1, R.id.zNameTv));
        assertEquals("组合", text(portfolios, 0, R.id.nameTv));
    }

    /** A customer who has not signed the agreement sees only the latest transfer, its code masked. */
    @Test
    public void unsignedCustomerSeesTheTransferMasked() throws InterruptedException {
        PortfolioDetailActivity detail = rankingsFirstPortfolio();
        View tip = detail.findViewById(R.id.transferNoSignedView);
        TextView code = tip.findViewById(R.id.stkCodeTv);
        // the masked code comes with the portfolio's transfers (1100/213), after the screen opens: wait for what is shown
        await(() -> code.isShown() && code.getHeight() > 0 && "600***".equals(code.getText().toString()));
        assertEquals(0, ((RecyclerView) detail.findViewById(R.id.positionRcv)).getAdapter().getItemCount());
    }

    /**
     * The 优顾 home's video floor pages the three newest videos (1100/229 yghomepage); 更多 lists them all
     * (fulllist), and a tap opens the player on that video: its introduction (introduce) shows, and the Polyv
     * stand-in reports the video unplayable, which the player says.
     */
    @Test
    public void videosListedAndOnePlayed() throws InterruptedException {
        EliconsActivity home = open(EliconsActivity.class, "runtimepage:/{classname:'cn.com.ralvilix.talent.EliconsActivity'}");
        ViewPager pages = home.findViewById(R.id.viewPager);
        await(() -> pages.getAdapter() != null && pages.getAdapter().getCount() == 3);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        home.findViewById(R.id.videoLL).performClick();
        VideoListActivity all = Robolectric.buildActivity(VideoListActivity.class,
            shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView videos = all.findViewById(R.id.video_products_rv);
        assertEquals("银行股的防守价值", text(videos, 0, R.id.video_item_name));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        Shown.row(videos, 1).performClick();
        Intent play = shadowOf(all).getNextStartedActivity();
        VideoPlayerActivity player = Robolectric.buildActivity(
            VideoPlayerActivity.class, play).setup().get();
        TextView title = player.findViewById(R.id.videoTitleTv);
        await(() -> "新能源龙头的回调机会".equals(title.getText().toString()));
        TextView error = player.findViewById(R.id.video_error_content);
        await(() -> "当前视频无法播放，请向管理员反馈(error code 10001)".equals(error.getText().toString()));
    }

    /** The full video list, recreated (a turn of the screen), shows its list once, not a second one over it. */
    @Test
    public void videoListRecreatedKeepsOneList() throws InterruptedException {
        EliconsActivity home = open(EliconsActivity.class, "runtimepage:/{classname:'cn.com.ralvilix.talent.EliconsActivity'}");
        ViewPager pages = home.findViewById(R.id.viewPager);
        await(() -> pages.getAdapter() != null && pages.getAdapter().getCount() == 3);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        home.findViewById(R.id.videoLL).performClick();
        org.robolectric.android.controller.ActivityController<VideoListActivity> screen = Robolectric.buildActivity(
            VideoListActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        assertEquals("银行股的防守价值", text(screen.get().findViewById(R.id.video_products_rv), 0, R.id.video_item_name));
        VideoListActivity again = screen.recreate().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, ((android.view.ViewGroup) again.findViewById(R.id.container)).getChildCount());
        assertEquals("银行股的防守价值", text(again.findViewById(R.id.video_products_rv), 0, R.id.video_item_name));
    }

    /** Follows (or unfollows) a portfolio for 李四 from this device, as the detail page's 关注 does. */
    private static void followPortfolio(String zid, boolean on) throws InterruptedException {
        final Object[] heard = new Object[1];
        new FocusPortfolioToggle(new FocusPortfolioToggle.FocusPortfolioCallback() {
            public void onFocusViewToggled(boolean isFollow, String id, String count) { heard[0] = id; }
            public void onNetFailure(ErrorKind error) { heard[0] = error; }
            public void onErrorMessage(String errorMsg) { heard[0] = errorMsg; }
        }).toggleFocusView("10880002", zid, on);
        await(() -> zid.equals(heard[0]));
    }

    /**
     * After 李四 follows 稳健红利 from this device (registered for push by the message service), the service's
     * message poll (1600/5) brings the portfolio's latest transfer, and the portfolio messages page lists it.
     */
    @Test
    public void followedPortfoliosTransferReachesItsMessagePage() throws InterruptedException {
        signedLogin();
        Devices.utid();
        // as at a fresh start: a registration that an earlier test left unanswered (its reply went with that test's looper) is not pending
        PushStateManager.setPushState(0);
        org.robolectric.android.controller.ServiceController<MsgService> service = Robolectric.buildService(MsgService.class).create();
        await(() -> PushStateManager.getPushId() != null); // the device registered for push (1600/1)
        followPortfolio("Z01", true); // from this device: its push id goes with it
        try {
            service.startCommand(0, 2); // the service polls again
            await(() -> PortfolioMessages.INSTANCE.isUnread());

            Activity from = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
            TalentIntents.openEliconsPage(from, TalentPage.MsgPortfolio);
            EliconsActivity page = Robolectric.buildActivity(EliconsActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
            RecyclerView rows = page.findViewById(R.id.listView);
            assertEquals("“稳健红利”组合", text(rows, 0, R.id.title));
            assertEquals(1, rows.getAdapter().getItemCount());
        } finally {
            followPortfolio("Z01", false); // my 优顾's counts in the other tests start from nothing followed
        }
    }

    /**
     * 投顾产品 (关注投顾) on the 优顾 home opens the expert pages at the address their key gives (1100/314) with the
     * trade session's web token (1300/11); the page's bridge sets the title and opens a stock's quote
     * (native_setPageInfo, native_openMarket), as the page calls them. The pages themselves are an outside host's.
     */
    @Test
    public void expertPagesCarryTheSessionTokenAndTheirBridgeOpensAQuote() throws Exception {
        signedLogin();
        ExpertWebActivity page = expertPages();
        WebView web = page.findViewById(R.id.webView);
        String url = shadowOf(web).getLastLoadedUrl();
        String prefix = "http://127.0.0.1/web/master_homepage.html&wssc_channel=ANDROID&token=";
        assertEquals(prefix, url.substring(0, prefix.length()));
        String token = url.substring(prefix.length(), url.indexOf("&marketing_channel="));
        assertNotEquals(AesHexCipher.encryptWithPackageKey("", page), token); // the session's, not an empty one

        page.native_setPageInfo(new JSONObject("{\"title\":\"投顾产品\",\"isShow\":false,\"name\":\"list\"}"));
        assertEquals("投顾产品", ((TextView) page.findViewById(R.id.title)).getText().toString());
        page.native_openMarket(new JSONObject("{\"stockcode\":\"600000\",\"marketType\":\"2\",\"prdcode\":\"P01\"}"));
        await(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent quote = shadowOf(page).getNextStartedActivity();
        assertEquals(StockDetailActivity.class.getName(), quote.getComponent().getClassName());
    }

    /** The expert page's script sets its title and 分享 over the bridge's own thread, as on a phone; Back then closes its first page. */
    @Test
    public void expertPageInfoFromTheBridgeThreadSetsTheScreen() throws Exception {
        ExpertWebActivity page = expertPages();
        fromScript(page.findViewById(R.id.webView), "native_setPageInfo", "{\"title\":\"投顾产品\",\"isShow\":true,\"name\":\"list\"}");
        assertEquals("投顾产品", ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.share).getVisibility());
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    /** The expert page's spinner, shown while it loads, closes once the page's script has set the page (native_setPageInfo). */
    @Test
    public void expertPageSpinnerClosesOnceThePageIsSet() throws Exception {
        ExpertWebActivity page = expertPages();
        assertTrue(page.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof CommonProgressDialog));
        fromScript(page.findViewById(R.id.webView), "native_setPageInfo", "{\"title\":\"投顾产品\",\"isShow\":false,\"name\":\"list\"}");
        assertFalse(page.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof CommonProgressDialog));
    }

    /** The expert page's 登录 and a stock's quote over the bridge's own thread: the page gets its token, the quote opens. */
    @Test
    public void expertPageLoginAndQuoteFromTheBridgeThread() throws Exception {
        signedLogin();
        ExpertWebActivity page = expertPages();
        WebView web = page.findViewById(R.id.webView);
        fromScript(web, "native_login", "{\"url\":\"http://127.0.0.1/web/master_detail.html?pid=7\"}");
        await(() -> String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).contains("requestLogin"));
        fromScript(web, "native_openMarket", "{\"stockcode\":\"600000\",\"marketType\":\"2\",\"prdcode\":\"P01\"}");
        await(() -> shadowOf(page).peekNextStartedActivity() != null);
        assertEquals(StockDetailActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    /** bridge(), but on a thread of its own, as DSBridge calls the app from the page's script. */
    private static void fromScript(WebView page, String name, String data) throws Exception {
        AppHosts.scriptCalls(page, name, "{\"data\":" + data + ",\"callback\":\"reply\"}");
    }

    /** 投顾产品 from the 优顾 home: the expert pages, once their web view has loaded its address. */
    private static ExpertWebActivity expertPages() throws InterruptedException {
        EliconsActivity home = open(EliconsActivity.class, "runtimepage:/{classname:'cn.com.ralvilix.talent.EliconsActivity'}");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        home.findViewById(R.id.followExpert).performClick();
        ExpertWebActivity page = Robolectric.buildActivity(ExpertWebActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        await(() -> shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl() != null);
        return page;
    }

    /** What the page's script does through DSBridge: _dsbridge.call(name, {"data": data, "callback": "reply"}). */
    private static void bridge(WebView page, String name, String data) throws Exception {
        Object bridge = shadowOf(page).getJavascriptInterface("_dsbridge");
        java.lang.reflect.Method call = bridge.getClass().getMethod("call", String.class, String.class);
        call.setAccessible(true);
        call.invoke(bridge, name, "{\"data\":" + data + ",\"callback\":\"reply\"}");
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * The expert page's 登录 (native_login) on a registered phone without a trade login opens the trade login;
     * once logged in, the page gets the address it gave back with the session's web token (1300/11) through
     * requestLogin.
     */
    @Test
    public void expertPageLoginOpensTheTradeLoginThenHandsThePageItsToken() throws Exception {
        PhoneHolder.setPhoneNum("13800000000");
        ExpertWebActivity page = expertPages();
        WebView web = page.findViewById(R.id.webView);
        bridge(web, "native_login", "{\"url\":\"http://127.0.0.1/web/master_detail.html?pid=7\"}");
        Intent login = shadowOf(page).getNextStartedActivity();
        assertEquals(TradeStatusActivity.class.getName(), login.getComponent().getClassName());

        AppHosts.tradeLogin(LoginType.LOGIN_TYPE_COMMON, "10880002", "654321");
        shadowOf(page).receiveResult(login, Activity.RESULT_OK, null);
        await(() -> String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).contains("requestLogin"));
        String sent = shadowOf(web).getLastEvaluatedJavascript().replace("\\/", "/");
        String prefix = "http://127.0.0.1/web/master_detail.html?pid=7&wssc_channel=ANDROID&token=";
        assertTrue(sent, sent.contains(prefix));
        assertFalse(sent.contains(prefix + AesHexCipher.encryptWithPackageKey("", page) + "&")); // the session's token
    }

    /**
     * The expert page's 购买 (native_buy) on a phone not yet registered opens registration, then the trade login;
     * once logged in the order is queried and the page's callback gets the answer. The key the order's details go
     * under and WebBuy's function code are blank in the first commit, so the order the page gives is refused with
     * errorCode -5 before anything is sent.
     */
    @Test
    public void expertPageBuyAsksForRegistrationAndLoginThenAnswersThePage() throws Exception {
        PhoneHolder.clearPhoneNum();
        ExpertWebActivity page = expertPages();
        WebView web = page.findViewById(R.id.webView);
        bridge(web, "native_buy", "{\"btype\":\"1\"}");
        Intent register = shadowOf(page).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), register.getComponent().getClassName());

        PhoneHolder.setPhoneNum("13800000000");
        shadowOf(page).receiveResult(register, Activity.RESULT_OK, null);
        Intent login = shadowOf(page).getNextStartedActivity();
        assertEquals(TradeStatusActivity.class.getName(), login.getComponent().getClassName());
        AppHosts.tradeLogin(LoginType.LOGIN_TYPE_COMMON, "10880002", "654321");
        shadowOf(page).receiveResult(login, Activity.RESULT_OK, null);
        await(() -> String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).contains("reply"));
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("(\"{\\\"errorCode\\\":-5,"));
    }
}
