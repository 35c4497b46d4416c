package cn.com.ralvilix.talent;

import static gateway.AppHosts.await;
import static gateway.AppHosts.layOut;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.hq.StockDetailActivity;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.hq.StockItem;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.config.PhoneHolder;
import cn.com.ralvilix.model.trade.base.TradeTip;
import cn.com.ralvilix.navigation.UrlNavigator;
import cn.com.ralvilix.talent.consult.ConsultSubmitter;
import cn.com.ralvilix.talent.consult.FocusPersonToggle;
import cn.com.ralvilix.talent.help.HelpSection;

import gateway.AppHosts;
import gateway.Gateway;
import gateway.WealthFunctions;

import com.talvirex.net.ErrorKind;

import java.time.Duration;
import java.util.ArrayList;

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

    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    /** TA-01: the 优顾 home from its shortcut lists the newest views, newest first, three of them. */
    @Test
    public void homeListsNewestViews() throws InterruptedException {
        EliconsActivity home = open(EliconsActivity.class, "runtimepage:/{classname:'cn.com.ralvilix.talent.EliconsActivity'}");
        RecyclerView povs = home.findViewById(R.id.povRecyclerView);
        await(() -> povs.getChildCount() > 0);
        assertEquals(3, povs.getAdapter().getItemCount());
        assertEquals("赵价值", text(povs, 0, R.id.name));
        assertEquals("赞 260", text(povs, 0, R.id.assist));
    }

    /**
     * TA-03: 找投顾 from the home lists the consultants most read first; the search box finds one by name,
     * and an empty search sends nothing.
     */
    @Test
    public void findAndSearchConsultants() throws InterruptedException {
        EliconsActivity home = open(EliconsActivity.class, "runtimepage:/{classname:'cn.com.ralvilix.talent.EliconsActivity'}");
        home.findViewById(R.id.findConsultant).performClick();
        FindConsultantActivity find = Robolectric.buildActivity(FindConsultantActivity.class,
            shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView rows = find.findViewById(R.id.rcvView);
        await(() -> rows.getAdapter().getItemCount() == 3 && rows.getChildCount() > 0);
        assertEquals("王稳健", text(rows, 0, R.id.name));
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
        await(() -> found.getAdapter().getItemCount() == 1);
        layOut(found);
        assertEquals("李成长", text(found, 0, R.id.name));
    }

    /** TA-13: 关于优顾 from my 优顾 opens the about page with the gateway's sections. */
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

    /** TA-02: my 优顾 of a signed account shows how many consultants the customer follows. */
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

    /** TA-15: the stock detail's 观点 opens the 个股 views that name the stock, newest first. */
    @Test
    public void viewsOnTheDetailedStock() throws InterruptedException {
        StockDetailActivity detail = detail();
        detail.refresh();
        TalentViewActivity views = Robolectric.buildActivity(TalentViewActivity.class,
            shadowOf(detail).getNextStartedActivity()).setup().get();
        RecyclerView rows = views.findViewById(R.id.rclView);
        await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0);
        layOut(rows);
        View row = rows.getChildAt(0);
        assertEquals("李成长", ((TextView) row.findViewById(R.id.name)).getText().toString());
    }

    /**
     * D-14: the stock detail page's tip says how many 优顾 portfolios hold the stock; a tap on it opens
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

    /** D-14: closing the tip turns it off for the detail pages and shows the horn that turns it back on. */
    @Test
    public void closedTipStaysOffUntilTheHorn() throws InterruptedException {
        StockDetailActivity detail = detail();
        View tip = detail.findViewById(R.id.stockTip);
        await(() -> tip.getVisibility() == View.VISIBLE);
        tip.findViewById(R.id.close).performClick();
        assertEquals(View.GONE, tip.getVisibility());
        View horn = detail.findViewById(R.id.horn);
        assertEquals(View.VISIBLE, horn.getVisibility());
        assertEquals(false, cn.com.ralvilix.model.settings.AppSettings.isVibrationEnabled());
        horn.performClick();
        assertEquals(true, cn.com.ralvilix.model.settings.AppSettings.isVibrationEnabled());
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

    /** TA-07: the stock detail's tip opens the portfolios that hold the stock, the largest weight first. */
    @Test
    public void portfoliosHoldingTheDetailedStock() throws InterruptedException {
        signedLogin();
        StockDetailActivity detail = detail();
        detail.onTipClicked();
        StockPortfolioActivity holders = Robolectric.buildActivity(StockPortfolioActivity.class,
            shadowOf(detail).getNextStartedActivity()).setup().get();
        RecyclerView rows = holders.findViewById(R.id.rclView);
        await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 3);
        layOut(rows);
        assertEquals("稳健红利", text(rows, 1, R.id.portfolioNameTv));
        assertEquals("40%", text(rows, 1, R.id.positionPercentTv));
        assertEquals("成长精选", text(rows, 2, R.id.portfolioNameTv));
    }

    /** TA-06: the portfolio ranking lists the 优顾 portfolios, the highest total return first. */
    @Test
    public void portfolioRanking() throws InterruptedException {
        TalentPortfolioActivity ranking = Robolectric.buildActivity(TalentPortfolioActivity.class,
            new Intent(RuntimeEnvironment.getApplication(), TalentPortfolioActivity.class)).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        RecyclerView rows = ranking.findViewById(R.id.rcvView);
        await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 3);
        layOut(rows);
        assertEquals("稳健红利", text(rows, 0, R.id.znameTv));
        assertEquals("价值白马", text(rows, 2, R.id.znameTv));
    }
}
