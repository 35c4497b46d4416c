package cn.com.ralvilix.assets;

import static gateway.AppHosts.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.assets.portrait.PortraitMainFragment;
import cn.com.ralvilix.assets.portrait.PortraitTextUtils;
import cn.com.ralvilix.assets.portrait.StockAnalysActivity;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.config.PhoneHolder;
import cn.com.ralvilix.share.ShareActivity;
import cn.com.ralvilix.util.QuoteFormatter;
import cn.com.ralvilix.widget.PieView;

import com.google.android.material.tabs.TabLayout;
import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;

import gateway.AppHosts;
import gateway.Gateway;
import gateway.Shown;

import java.io.File;
import java.time.Duration;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

/** The asset overview (资产全景) as AssetsNavigator opens it, against the gateway stand-in on loopback. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, instrumentedPackages = "gateway")
public class AssetsJobsTest {
    private static Gateway gateway;

    @Before
    public void connect() throws Exception {
        if (gateway == null) gateway = AppHosts.connect(RuntimeEnvironment.getApplication());
        PhoneHolder.setPhoneNum("13800000000");
        AccountManager.clearAll();
    }

    @AfterClass
    public static void stop() {
        Gateway.stop();
    }

    private static void login() throws InterruptedException {
        AppHosts.tradeLogin(LoginType.LOGIN_TYPE_COMMON, "10880002", "654321");
    }

    /** The account's assets as its funds query (1400/2) gives them. */
    private static String assets() throws InterruptedException {
        final RecordTable[][] funds = new RecordTable[1][];
        EnoRequests.requestUncached("funds", "tc_mfuncno=1400&tc_sfuncno=2&"
                + AccountManager.findPage(LoginType.LOGIN_TYPE_COMMON).comUrl, new ResponseCallback() {
            public void onError(String tag, ErrorKind kind) { }

            public void onData(String tag, RecordTable[] tables) { funds[0] = tables; }
        });
        await(() -> funds[0] != null);
        return funds[0][0].getString("asset");
    }

    /** The overview's total is the account's assets (1400/2), and the page shows it. */
    @Test
    public void overviewShowsTheAccountsTotal() throws InterruptedException {
        login();
        String asset = assets();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AssetsMainActivity.class);
        intent.putExtra("func", AssetsPageType.Main);
        AssetsMainActivity page = Robolectric.buildActivity(AssetsMainActivity.class, intent).setup().get();
        await(() -> page.getCurrentFragment() instanceof AssetsMainFragment
                && ((AssetsMainFragment) page.getCurrentFragment()).mContainer.getChildCount() > 0);
        ViewGroup groups = ((AssetsMainFragment) page.getCurrentFragment()).mContainer;
        TextView total = groups.getChildAt(0).findViewById(R.id.value);
        assertEquals(QuoteFormatter.formatThousandsString(asset), total.getText().toString());
    }

    /** The wealth calendar's main page (1900/140 mainpage) shows the account's assets. */
    @Test
    public void wealthCalendarShowsTheAccountsAssets() throws InterruptedException {
        login();
        String asset = assets();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PortraitMainActivity.class);
        intent.putExtra("Function", "main");
        PortraitMainActivity page = Robolectric.buildActivity(PortraitMainActivity.class, intent).setup().get();
        await(() -> page.getCurrentFragment() instanceof PortraitMainFragment && page.getCurrentFragment().getView() != null
                && ((TextView) page.getCurrentFragment().getView().findViewById(R.id.totalAssetTv)).length() > 0);
        TextView total = page.getCurrentFragment().getView().findViewById(R.id.totalAssetTv);
        assertEquals(PortraitTextUtils.formatAmount(asset), total.getText().toString());
    }

    /**
     * The wealth calendar's profit chart (1900/140 payofftrend, 张三's value at each close rebuilt from his trades)
     * shows this month's profit, and 近3个月 (the season tab) the profit of October, November and December together.
     */
    @Test
    public void profitChartShowsTheMonthsProfit() throws InterruptedException {
        AppHosts.tradeLogin(LoginType.LOGIN_TYPE_COMMON, "10880001", "123456");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PortraitMainActivity.class);
        intent.putExtra("Function", "main");
        PortraitMainActivity page = Robolectric.buildActivity(PortraitMainActivity.class, intent).setup().get();
        View window = page.getWindow().getDecorView();
        await(() -> window.findViewById(R.id.profitval) != null && text(window, R.id.profitval).length() > 0);
        assertEquals("-872.00元", text(window, R.id.profitval)); // December, the loss of his monthly bill
        window.findViewById(R.id.season).performClick();
        await(() -> text(window, R.id.profitdesc).startsWith("近3"));
        assertEquals("1950.00元", text(window, R.id.profitval)); // -2978.00 + 5800.00 - 872.00
    }

    /** The ability report's top-3 rows, bound again when their list is refreshed, keep one ring of share and rest. */
    @Test
    public void abilityTop3RingsStayWholeWhenBoundAgain() throws InterruptedException {
        AppHosts.tradeLogin(LoginType.LOGIN_TYPE_COMMON, "10880001", "123456");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PortraitMainActivity.class);
        intent.putExtra("Function", "ability");
        View page = Robolectric.buildActivity(PortraitMainActivity.class, intent).setup().get().getWindow().getDecorView();
        await(() -> page.findViewById(R.id.top3Rcv) != null);
        RecyclerView top3 = page.findViewById(R.id.top3Rcv);
        PieView ring = Shown.row(top3, 0).findViewById(R.id.pieView);
        assertEquals(2, ring.getPieItemCount());
        top3.getAdapter().notifyDataSetChanged();
        await(() -> !top3.isLayoutRequested() && top3.getChildCount() > 0);
        assertEquals(2, ((PieView) top3.getChildAt(0).findViewById(R.id.pieView)).getPieItemCount());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * 复盘 (as the analysis page's search box opens it) lists 张三's stocks held, most profitable and most traded
     * (1900/140 searchreply, from his trades); "600" finds 浦发银行, whose analysis sums its two holding periods
     * (stocktrade: +400.00 closed, +680.00 still held at 8.78), and a period's 明细 lists its trades (bsdetail).
     */
    @Test
    public void replaySearchStockAnalysisAndItsTrades() throws InterruptedException {
        AppHosts.tradeLogin(LoginType.LOGIN_TYPE_COMMON, "10880001", "123456");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        AssetsNavigator.startFunctionWithArgs(from, LoginType.LOGIN_TYPE_COMMON, "replaySearch", null);
        PortraitMainActivity search = Robolectric.buildActivity(PortraitMainActivity.class,
            shadowOf(from).getNextStartedActivity()).setup().get();
        RecyclerView held = search.findViewById(R.id.recyclerView1), profitable = search.findViewById(R.id.recyclerView2);
        await(() -> held.getAdapter().getItemCount() == 2 && profitable.getAdapter().getItemCount() == 2);
        assertEquals("宁德时代", text(Shown.row(profitable, 0), R.id.stockNameTv)); // +2000.00 before 浦发银行's +1080.00

        ((EditText) search.findViewById(R.id.searchEdit)).setText("600");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400)); // the filter waits for a pause in typing
        await(() -> "搜索结果".equals(((TextView) search.findViewById(R.id.listTv1)).getText().toString()));
        assertEquals(1, held.getAdapter().getItemCount());
        View found = Shown.row(held, 0);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        found.performClick();
        StockAnalysActivity analysis = Robolectric.buildActivity(StockAnalysActivity.class,
            shadowOf(search).getNextStartedActivity()).setup().get();
        RecyclerView periods = analysis.findViewById(R.id.mRecyclerView);
        await(() -> periods.getAdapter().getItemCount() == 4); // the sum, two periods, the footer
        assertEquals("1080.00", text(Shown.row(periods, 0), R.id.mAccumulatedTv));
        assertEquals("6.75%", text(periods.getChildAt(0), R.id.ratio)); // 1080 of the 16000 bought
        assertEquals("400.00", text(Shown.row(periods, 1), R.id.trade));

        periods.getChildAt(1).findViewById(R.id.moreDetail).performClick();
        PortraitMainActivity trades = Robolectric.buildActivity(PortraitMainActivity.class,
            shadowOf(analysis).getNextStartedActivity()).setup().get();
        RecyclerView rows = trades.findViewById(R.id.profit_bs_rv);
        await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2);
        assertEquals("卖出", text(Shown.row(rows, 1), R.id.value2));
        assertEquals("8.30", text(rows.getChildAt(1), R.id.value3));
    }

    /** 复盘's search field, cleared at once after a search, brings back the default lists. */
    @Test
    public void replaySearchClearedShowsTheDefaultListsAgain() throws InterruptedException {
        AppHosts.tradeLogin(LoginType.LOGIN_TYPE_COMMON, "10880001", "123456");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        AssetsNavigator.startFunctionWithArgs(from, LoginType.LOGIN_TYPE_COMMON, "replaySearch", null);
        PortraitMainActivity search = Robolectric.buildActivity(PortraitMainActivity.class,
            shadowOf(from).getNextStartedActivity()).setup().get();
        RecyclerView held = search.findViewById(R.id.recyclerView1), profitable = search.findViewById(R.id.recyclerView2);
        await(() -> held.getAdapter().getItemCount() == 2 && profitable.getAdapter().getItemCount() == 2);
        EditText field = search.findViewById(R.id.searchEdit);
        field.setText("600");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400)); // the filter waits for a pause in typing
        await(() -> "搜索结果".equals(((TextView) search.findViewById(R.id.listTv1)).getText().toString()));
        field.setText("");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals("最近持仓个股", ((TextView) search.findViewById(R.id.listTv1)).getText().toString());
        assertEquals(2, held.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, search.findViewById(R.id.listLl2).getVisibility());
    }

    /**
     * 张三's yearly bill (年度账单, opened as the wealth calendar opens it; 1900/140 yearlybill, rebuilt from his
     * trades and the closes) shows this year's profit: his value now less his value at the end of last year.
     */
    @Test
    public void yearlyBillShowsTheYearsProfit() throws InterruptedException {
        AppHosts.tradeLogin(LoginType.LOGIN_TYPE_COMMON, "10880001", "123456");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        AssetsNavigator.startFunctionWithArgs(from, LoginType.LOGIN_TYPE_COMMON, "yearlybill", null);
        PortraitMainActivity bill = Robolectric.buildActivity(PortraitMainActivity.class,
            shadowOf(from).getNextStartedActivity()).setup().get();
        View page = bill.getWindow().getDecorView();
        await(() -> page.findViewById(R.id.yearTv) != null && text(page, R.id.yearTv).equals("2026年财富日历"));
        double begin = Double.parseDouble(text(page, R.id.beginAsset)), end = Double.parseDouble(text(page, R.id.endAsset));
        assertEquals(end - begin, Double.parseDouble(text(page, R.id.profitAmt)), 0.005);
    }

    /**
     * 张三's monthly bill (1900/140 monthlybill, rebuilt from his trades and the closes) offers to share only a
     * month with a profit: November (+5800.00, 2.56 %, better than one of the two other customers); 分享 shows the month's card, and its button hands the card's
     * image to the share screen.
     */
    @Test
    public void profitableMonthsBillShared() throws InterruptedException {
        AppHosts.tradeLogin(LoginType.LOGIN_TYPE_COMMON, "10880001", "123456");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        AssetsNavigator.startFunctionWithArgs(from, LoginType.LOGIN_TYPE_COMMON, "monthlybill", null);
        PortraitMainActivity bill = Robolectric.buildActivity(PortraitMainActivity.class,
            shadowOf(from).getNextStartedActivity()).setup().get();
        TabLayout months = bill.findViewById(R.id.monthTab);
        await(() -> months.getTabCount() == 3);
        View stars = bill.findViewById(R.id.rateStarView), share = stars.findViewById(R.id.share);
        assertEquals(View.GONE, stars.getVisibility()); // December: a loss, it beats no other customer
        months.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, share.getVisibility());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        share.performClick();
        PortraitMainActivity card = Robolectric.buildActivity(PortraitMainActivity.class,
            shadowOf(bill).getNextStartedActivity()).setup().get();
        assertEquals("2026年11月账户收益率", ((TextView) card.findViewById(R.id.dateTv)).getText().toString());
        assertEquals("2.56", ((TextView) card.findViewById(R.id.rateTv)).getText().toString());
        AppHosts.await(() -> card.findViewById(R.id.shareBg).getHeight() > 0); // the card as the screen shows it
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        card.findViewById(R.id.bmpButton).performClick();
        Intent shared = shadowOf(card).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), shared.getComponent().getClassName());
        assertTrue(new File(shared.getBundleExtra("params").getString("IMAGE_LOCAL")).length() > 0); // the card's PNG
    }

    /**
     * The ability report (投资能力, opened from the wealth calendar's main page; 1900/140 analyzeinvest and
     * custanalyze) counts 张三's last year from his trades: three stocks traded, two of them with a profit (宁德时代 +2000.00,
     * 浦发银行 +1080.00; 五粮液 still held below its 120.00), six trades. Its entry on the main page is the score (1900/140
     * mainpage InvestAbility), the win rate 2 of 3; its 复盘 picture opens the analysis of 宁德时代, the year's best.
     */
    @Test
    public void abilityReportCountsTheYearsTrades() throws InterruptedException {
        AppHosts.tradeLogin(LoginType.LOGIN_TYPE_COMMON, "10880001", "123456");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PortraitMainActivity.class);
        intent.putExtra("Function", "main");
        PortraitMainActivity main = Robolectric.buildActivity(PortraitMainActivity.class, intent).setup().get();
        View window = main.getWindow().getDecorView();
        await(() -> window.findViewById(R.id.abilityTv) != null && text(window, R.id.abilityTv).length() > 0
            && window.findViewById(R.id.abilityTv).getHeight() > 0);
        assertEquals("67", text(window, R.id.abilityTv));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        window.findViewById(R.id.abilityTv).performClick();
        PortraitMainActivity ability = Robolectric.buildActivity(PortraitMainActivity.class,
            shadowOf(main).getNextStartedActivity()).setup().get();
        View page = ability.getWindow().getDecorView();
        await(() -> page.findViewById(R.id.lstStyQty) != null && text(page, R.id.lstStyQty).length() > 0);
        assertEquals("您近一年操作了3支股票", text(page, R.id.lstStyQty));
        assertEquals("2", text(page, R.id.profitText));
        assertTrue(text(page, R.id.operationDesc), text(page, R.id.operationDesc).startsWith("您近一年共交易了6次，换手率"));
        // 复盘 (its picture), below the pies, is scrolled onto the screen as a finger brings it there; it opens the
        // analysis of the year's best stock.
        View replay = page.findViewById(R.id.replayIv);
        await(() -> replay.isShown() && replay.getWidth() > 0 && replay.getHeight() > 0);
        replay.requestRectangleOnScreen(new Rect(0, 0, replay.getWidth(), replay.getHeight()), true);
        Rect shown = new Rect();
        assertTrue("复盘 can't be scrolled onto the screen", replay.getGlobalVisibleRect(shown)
            && shown.height() == replay.getHeight() && shown.bottom <= page.getHeight());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        replay.performClick();
        StockAnalysActivity analysis = Robolectric.buildActivity(StockAnalysActivity.class,
            shadowOf(ability).getNextStartedActivity()).setup().get();
        await(() -> "宁德时代".equals(text(analysis.getWindow().getDecorView(), R.id.subTitleTv)));
    }

    /**
     * The year's profit card of the wealth calendar's main page opens the sorted profit list (1900/140
     * profitsortedlist, pltype 3): 张三's stocks of this year from his trades and the closes, 宁德时代 (+2000.00) before
     * 浦发银行 (+1080.00), 五粮液 (still held below its 120.00) the one loss.
     */
    @Test
    public void profitCardListsTheYearsStocksByProfit() throws InterruptedException {
        AppHosts.tradeLogin(LoginType.LOGIN_TYPE_COMMON, "10880001", "123456");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PortraitMainActivity.class);
        intent.putExtra("Function", "main");
        PortraitMainActivity main = Robolectric.buildActivity(PortraitMainActivity.class, intent).setup().get();
        RecyclerView cards = main.findViewById(R.id.profitRcv);
        View year = Shown.row(cards, 2);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        year.performClick();
        PortraitMainActivity list = Robolectric.buildActivity(PortraitMainActivity.class,
            shadowOf(main).getNextStartedActivity()).setup().get();
        View page = list.getWindow().getDecorView();
        await(() -> page.findViewById(R.id.profitNum) != null && text(page, R.id.profitNum).length() > 0);
        assertEquals("2", text(page, R.id.profitNum));
        assertEquals("3080.00", text(page, R.id.profitAmt));
        assertEquals("1", text(page, R.id.lossNum));
        ViewGroup pager = page.findViewById(R.id.plViewpager);
        RecyclerView profits = (RecyclerView) Shown.row(pager, 0);
        assertEquals("宁德时代", text(Shown.row(profits, 0), R.id.name));
        assertEquals("浦发银行", text(Shown.row(profits, 1), R.id.name));
        assertEquals("1080.00", text(profits.getChildAt(1), R.id.profitAmt));
    }

    /** The profit list's pages, built again for another period (the day tab), keep a single divider between rows. */
    @Test
    public void profitListPagesKeepOneDivider() throws InterruptedException {
        AppHosts.tradeLogin(LoginType.LOGIN_TYPE_COMMON, "10880001", "123456");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PortraitMainActivity.class);
        intent.putExtra("Function", "main");
        PortraitMainActivity main = Robolectric.buildActivity(PortraitMainActivity.class, intent).setup().get();
        View card = Shown.row(main.findViewById(R.id.profitRcv), 2);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        card.performClick();
        View page = Robolectric.buildActivity(PortraitMainActivity.class, shadowOf(main).getNextStartedActivity())
            .setup().get().getWindow().getDecorView();
        await(() -> page.findViewById(R.id.profitNum) != null && text(page, R.id.profitNum).length() > 0);
        RecyclerView profits = (RecyclerView) Shown.row(page.findViewById(R.id.plViewpager), 0);
        RecyclerView.Adapter<?> year = profits.getAdapter();
        ((TabLayout) page.findViewById(R.id.fundTypeTabs)).getTabAt(0).select();
        await(() -> profits.getAdapter() != year);
        assertEquals(1, profits.getItemDecorationCount());
    }
}
