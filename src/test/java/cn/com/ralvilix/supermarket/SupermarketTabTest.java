/*
 * Drives the wealth screens under Robolectric against one gateway that AppHosts connects on the
 * first @Before and that serves every test in the class. Each test builds an activity, waits with
 * await for answers that arrive asynchronously, then reads the Intent that shadowOf recorded to
 * build the next screen from it. connect() leaves every test logged out, and tests that need an
 * account call AppHosts.tradeLogin first. The helpers at the end open the precious-metal store,
 * find its web view, call its JavaScript bridge by reflection and press OK on message dialogs.
 * Most taps that follow an earlier tap first idle the main looper for a second of virtual time.
 */
package cn.com.ralvilix.supermarket;

import static gateway.AppHosts.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;
import android.webkit.WebView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import cn.com.ralvilix.search.SearchProductActivity;
import cn.com.ralvilix.supermarket.openfund.OpenFundDetailFragment;
import cn.com.ralvilix.supermarket.openfund.OpenFundListFragment;
import cn.com.ralvilix.trade.Screens;
import cn.com.ralvilix.trade.activity.OpenFundActivity;
import cn.com.ralvilix.MenuCallback;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.Bulletin;
import cn.com.ralvilix.model.account.LoginManager;
import cn.com.ralvilix.model.config.PhoneHolder;
import cn.com.ralvilix.supermarket.tradingrecord.TradingRecordMenuFragment;
import cn.com.ralvilix.supermarket.tradingrecord.TradingRecordMenuItem;
import com.talvirex.net.ErrorKind;
import java.util.ArrayList;
import org.robolectric.android.controller.ActivityController;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.settings.AppSettings;
import cn.com.ralvilix.navigation.UrlNavigator;
import cn.com.ralvilix.supermarket.preciousmetal.InvoiceDialogFragment;
import cn.com.ralvilix.supermarket.preciousmetal.MetalOrderQueryActivity;
import cn.com.ralvilix.supermarket.preciousmetal.PreciousMetalActivity;
import cn.com.ralvilix.talent.fund.FinancialFundFragment;
import cn.com.ralvilix.talent.fund.FundHomeActivity;
import gateway.AppHosts;
import gateway.Devices;
import gateway.Gateway;
import gateway.Shown;
import java.time.Duration;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The 理财 tab (SupermarketFragment) with its hot products and category buttons, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, instrumentedPackages = "gateway")
public class SupermarketTabTest {
    /**
     * Static, so it outlives a single test: it is set on the first connect() and reused by later
     * tests (autoInvestmentRanksAndCalculates reads its port) until stop() runs after the last
     * test.
     */
    private static Gateway gateway;

    /** Stands in for MainActivity, the tab's host. */
    public static class Host extends cn.com.ralvilix.BaseActivity implements MenuCallback {
        /**
         * The three callbacks do nothing; the tests only need a BaseActivity that is also a
         * MenuCallback, to add fragments to and to start screens from.
         */
        public void setSelectedState(boolean selected) { }
        public void onPositionClick(int position) { }
        public void refresh() { }
    }

    @Before
    public void connect() throws Exception {
        // The null check makes the connection happen once per class; every later test reuses the
        // same gateway instead of starting another.
        if (gateway == null) gateway = AppHosts.connect(RuntimeEnvironment.getApplication());
        // Clearing the accounts and forcing the common login type puts every test back in the
        // logged-out state, so a trade login made by an earlier test cannot reach one that expects
        // the login prompt.
        AccountManager.clearAll();
        AppSettings.setLoginType(LoginType.LOGIN_TYPE_COMMON);
    }

    @AfterClass
    public static void stop() {
        // One stop for the whole class, matching the single connect made in connect().
        Gateway.stop();
    }

    /** The 理财 tab shows the gateway's hot products; a fund row, the search bar, 基金 and 活期 open their screens. */
    @Test
    public void hotProductsShowAndTheButtonsOpenTheirScreens() throws Exception {
        // The full MainActivity is used so the tab is reached through its TabLayout; the cast two
        // lines down fails if the tab at index 3 does not put a SupermarketFragment in the
        // container.
        cn.com.ralvilix.MainActivity host = Robolectric.buildActivity(cn.com.ralvilix.MainActivity.class).setup().get();
        ((com.google.android.material.tabs.TabLayout) host.findViewById(cn.com.ralvilix.main.R.id.tabs)).getTabAt(3).select();
        // Idling lets the tab selection commit its fragment transaction, which is posted, before
        // the container is queried.
        shadowOf(Looper.getMainLooper()).idle();
        SupermarketFragment tab = (SupermarketFragment) host.getSupportFragmentManager().findFragmentById(cn.com.ralvilix.main.R.id.container);
        // The hot list lives in a child fragment of the tab, held in the tab's own container, not
        // the activity's.
        RecyclerView hot = tab.getChildFragmentManager().findFragmentById(R.id.container).requireView().findViewById(R.id.rclView);
        // the four hot products are rows the tab shows, below the eight buttons
        assertEquals("鑫享90天收益凭证", ((TextView) Shown.row(hot, 3).findViewById(R.id.name)).getText().toString());
        // getChildAt(0) is the first attached row view; the click and the asserted fund code
        // 000001 below rely on that row being this fund.
        assertEquals("稳健成长混合", ((TextView) hot.getChildAt(0).findViewById(R.id.name)).getText().toString());
        // Drains every activity start queued during setup, so the next getNextStartedActivity
        // returns only what the row click starts.
        while (shadowOf(host).getNextStartedActivity() != null) { }

        // A fund row opens the open-fund detail with its code; 基金 the fund home; 活期 the cash product.
        hot.getChildAt(0).performClick();
        Intent detail = shadowOf(host).getNextStartedActivity();
        assertEquals(SupermarketOpenFundDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The row passes the fund code under fundid; fundDetailShowsTheFundAndOpensItsManager
        // builds the same kind of Intent by hand with this extra.
        assertEquals("000001", detail.getStringExtra("fundid"));
        // A second of virtual time is let pass before the next tap, as before most later taps in
        // this class.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tab.requireView().findViewById(R.id.search).performClick();
        Intent search = shadowOf(host).getNextStartedActivity();
        assertEquals(SearchProductActivity.class.getName(), search.getComponent().getClassName());
        // The search is told its kind as the string "3"; searchFindsWealthProductsByName builds
        // the search screen with the same value.
        assertEquals("3", search.getStringExtra("searchtype"));
        // The button is driven through accept with its label instead of a view click; each call is
        // followed at once by reading the one activity it started.
        tab.accept("基金");
        assertEquals(OpenFundMainActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        tab.accept("活期");
        Intent cash = shadowOf(host).getNextStartedActivity();
        assertEquals(CashProductDetailActivity.class.getName(), cash.getComponent().getClassName());
        // The cash product is named by its code extra; the class alone would not tell which
        // product to show.
        assertEquals("AA0007", cash.getStringExtra("code"));
    }

    /**
     * The 严选好基 floor shows the curated funds' cards, masked until the customer has signed; its title opens the
     * curated-fund home, which lists each type's funds.
     */
    @Test
    public void curatedFundCardsStayMaskedUntilSigned() throws Exception {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        FinancialFundFragment floor = new FinancialFundFragment();
        // commitNow attaches the floor synchronously, so requireView on the next line already has
        // a view to search.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, floor).commitNow();
        RecyclerView cards = floor.requireView().findViewById(R.id.goodFundRecyclerView);
        // The cards come from an asynchronous answer, so the adapter is polled until it exists and
        // holds exactly the two curated funds before any row is read.
        await(() -> cards.getAdapter() != null && cards.getAdapter().getItemCount() == 2);
        assertEquals("严选好基", ((TextView) floor.requireView().findViewById(R.id.title)).getText().toString());
        assertEquals("混合型", ((TextView) Shown.row(cards, 0).findViewById(R.id.v2)).getText().toString());
        // No account is logged in after connect(), so the same card that shows its type also
        // carries the mask text over its figures.
        assertEquals("签约后可见", ((TextView) cards.getChildAt(0).findViewById(R.id.v2titleShadow)).getText().toString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The title bar starts FundHomeActivity on the host; that Intent is then used to build the
        // curated home itself.
        floor.requireView().findViewById(R.id.titleBar).performClick();
        Intent curated = shadowOf(host).getNextStartedActivity();
        assertEquals(FundHomeActivity.class.getName(), curated.getComponent().getClassName());
        // the curated funds' home: a tab per fund type (1100/331), the type's funds (1100/332)
        FundHomeActivity home = Robolectric.buildActivity(FundHomeActivity.class, curated).setup().get();
        await(() -> home.findViewById(R.id.rclView) != null); // the type's page comes once 1100/331 has answered
        RecyclerView funds = home.findViewById(R.id.rclView);
        // The first row of the first type's page is the first fund that 1100/332 returns for that
        // type.
        assertEquals("稳健成长混合", ((TextView) Shown.row(funds, 0).findViewById(R.id.fundName)).getText().toString());
    }

    /** The curated-fund home its floor's title opens, turned sideways, still holds one page. */
    @Test
    public void curatedFundHomeTurnedHoldsOnePage() throws Exception {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        FinancialFundFragment floor = new FinancialFundFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, floor).commitNow();
        RecyclerView cards = floor.requireView().findViewById(R.id.goodFundRecyclerView);
        // Same path as the previous test up to the tap: the floor must have its two cards before
        // its title bar is clicked.
        await(() -> cards.getAdapter() != null && cards.getAdapter().getItemCount() == 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        floor.requireView().findViewById(R.id.titleBar).performClick();
        ActivityController<FundHomeActivity> turned =
            Robolectric.buildActivity(FundHomeActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        // The home's list appears only after its first answer, so recreate below rebuilds a home
        // that has already added its page.
        await(() -> turned.get().findViewById(R.id.rclView) != null);
        // recreate destroys and rebuilds the activity as a configuration change would; the
        // restored fragment and one added again on creation would both land in container, so any
        // count above one means the page was added twice.
        android.view.ViewGroup container = turned.recreate().get().findViewById(R.id.container);
        assertEquals(1, container.getChildCount());
    }

    /**
     * The routes GalaxyApplication registers open a product's detail by its class (an unknown class
     * opens nothing), the metal orders and 财富管理's page.
     */
    @Test
    public void productRoutesOpenTheDetailByClass() {
        // Routes must be registered before UrlNavigator can resolve a page: address; tests that
        // navigate call this again first.
        SupermarketRegistrar.registerRoutes();
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        // dispclass picks the detail screen: 220100 resolves to ProductDetailActivity, the same
        // class fixedTermProductOpensItsDetail builds for a product whose dispClass is 220100.
        UrlNavigator.navigate(host, "page:/financial/cpxq?code=FX0001&name=x&dispclass=220100&authoritytype=");
        Intent fixed = shadowOf(host).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), fixed.getComponent().getClassName());
        assertEquals("FX0001", fixed.getStringExtra("code"));
        UrlNavigator.navigate(host, "page:/financial/cpxq?code=A1&dispclass=999999");
        // An unmatched dispclass starts nothing, so the queue is empty and getNextStartedActivity
        // returns null.
        assertNull(shadowOf(host).getNextStartedActivity());
        UrlNavigator.navigate(host, "page:/preciousmetals/orderlist?type=2");
        Intent orders = shadowOf(host).getNextStartedActivity();
        assertEquals(MetalOrderQueryActivity.class.getName(), orders.getComponent().getClassName());
        // type from the address reaches the screen as the int querytype inside the FunctionArgs
        // bundle: type=2 gives 2.
        assertEquals(2, orders.getBundleExtra("FunctionArgs").getInt("querytype"));
        // 财富管理 (HomeButtonRouter's FUND_MANAGE) opens the 财富星 products
        HomeButtonRouter.dispatchButton("财富管理", host);
        Intent fortune = shadowOf(host).getNextStartedActivity();
        assertEquals(cn.com.ralvilix.fortune.fortunestar.FortuneStarActivity.class.getName(), fortune.getComponent().getClassName());
        // The Function extra tells the opened screen which of its pages to show, here its product
        // list.
        assertEquals("product_list", fortune.getStringExtra("Function"));
    }

    /** The fund home shows a tab per fund type, each listing that type's funds by their change, highest first. */
    @Test
    public void fundHomeListsEachTypeByItsRank() throws Exception {
        OpenFundMainActivity home = Robolectric.buildActivity(OpenFundMainActivity.class).setup().get();
        // The container fragment appears only after the answer arrives; the pager's adapter is
        // read after it.
        await(() -> home.getSupportFragmentManager().findFragmentById(R.id.container) != null);
        ViewPager pager = home.findViewById(R.id.viewPager);
        // One page per fund type the gateway lists: three pages, page 0 titled 混合型.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("混合型", pager.getAdapter().getPageTitle(0).toString());
        // The list fragments are children of the container fragment, so they are looked up in its
        // child manager, not the activity's; index 0 is the first type's list.
        OpenFundListFragment first = (OpenFundListFragment) home.getSupportFragmentManager().findFragmentById(R.id.container)
            .getChildFragmentManager().getFragments().get(0);
        // The RecyclerView has no id of its own here; it is reached as the first child that the
        // fragment put into listContainer.
        RecyclerView funds = (RecyclerView) ((android.view.ViewGroup) first.requireView().findViewById(R.id.listContainer)).getChildAt(0);
        // The rows of the first type arrive asynchronously; row 0 is the fund with the highest
        // change.
        await(() -> funds.getAdapter().getItemCount() > 0);
        assertEquals("稳健成长混合", ((TextView) Shown.row(funds, 0).findViewById(R.id.fundName)).getText().toString());
    }

    /** The fund home that the phone recreates (turned, or brought back after the system let it go) still opens a type's long list with every type. */
    @Test
    public void fundHomeOpensTheLongListAfterATurn() throws Exception {
        // Unlike the other builds, this one is also made visible before the recreation below.
        ActivityController<OpenFundMainActivity> turned = Robolectric.buildActivity(OpenFundMainActivity.class).setup().visible();
        await(() -> turned.get().getSupportFragmentManager().findFragmentById(R.id.container) != null);
        turned.recreate();
        // After recreate the rebuilt activity is a new instance; idling runs what it posted, and
        // turned.get() then returns that instance, not the one from before.
        shadowOf(Looper.getMainLooper()).idle();
        OpenFundMainActivity home = turned.get();
        // Screens.tap returns the Intent the tap started, which Screens.open turns into the
        // long-list screen.
        Intent more = Screens.tap(home, "查看更多混合型");
        OpenFundMainActivity list = Screens.open(OpenFundMainActivity.class, more);
        ViewPager pager = list.findViewById(R.id.viewPager);
        assertEquals(3, pager.getAdapter().getCount());
        // The current item's title is checked, not page 0's, so the long list must open on the
        // type whose 查看更多 was tapped.
        assertEquals("混合型", pager.getAdapter().getPageTitle(pager.getCurrentItem()).toString());
    }

    /** 融资 shows the financing page whose address the gateway gives; 借款 and 还款 open the pledge-loan screens. */
    @Test
    public void financingShowsItsPageAndOpensTheLoanScreens() throws Exception {
        FinancingActivity financing = Robolectric.buildActivity(FinancingActivity.class).setup().get();
        WebView page = financing.findViewById(R.id.webView);
        // The address is set once the gateway has answered, so the loaded URL stays null until
        // then.
        await(() -> shadowOf(page).getLastLoadedUrl() != null);
        // Only the data:text/html prefix is checked: the web view was handed an inline HTML page.
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("data:text/html"));
        financing.findViewById(R.id.borrow).performClick();
        assertEquals("cn.com.ralvilix.trade.activity.PledgeLoanActivity",
            shadowOf(financing).getNextStartedActivityForResult().intent.getComponent().getClassName());
        financing.findViewById(R.id.payback).performClick();
        assertEquals("cn.com.ralvilix.trade.activity.PledgeLoanRepayActivity",
            shadowOf(financing).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    /** 交易记录 first asks for the trade login; logged in, it lists the product lines, each opening its own records. */
    @Test
    public void tradingRecordsWaitForTheTradeLogin() throws Exception {
        // The phone number is stored before any screen that takes part in the trade login in this
        // class.
        PhoneHolder.setPhoneNum("13800000000");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), TradingRecordActivity.class);
        ActivityController<TradingRecordActivity> controller = Robolectric.buildActivity(TradingRecordActivity.class, start).setup();
        TradingRecordActivity records = controller.get();
        // Without a trade login the container stays empty and the screen starts another activity
        // for a result, the login prompt.
        assertNull(records.getSupportFragmentManager().findFragmentById(R.id.container));
        assertTrue(shadowOf(records).getNextStartedActivityForResult() != null);

        // A one-element array lets the anonymous listener set a flag that the await lambda can
        // read, since both can only capture effectively final variables.
        final boolean[] done = new boolean[1];
        // Only onLoginSuccess sets the flag; on any error the other callbacks do nothing, done
        // stays false and the wait below never succeeds.
        new LoginManager(new LoginManager.LoginListener() {
            public void onNetError(ErrorKind result) { }
            public void onErrorMessage(String msg) { }
            public void onPhoneInvalid(String msg) { }
            public void onLoginSuccess(ArrayList<Bulletin> bulletins, AccountInfo account) { done[0] = true; }
        }).requestTradeLogin(LoginType.LOGIN_TYPE_COMMON, "Z", "", "10880001", "123456", "", "", false, "", true, "");
        await(() -> done[0]);
        // The login happened while the screen was up, so the screen is cycled through pause and
        // resume before its container is checked again.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // Logged in, the container now holds the menu of product lines in place of the empty state
        // seen above.
        assertTrue(records.getSupportFragmentManager().findFragmentById(R.id.container) instanceof TradingRecordMenuFragment);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        records.findViewById(R.id.openFundItem).performClick();
        Intent openFund = shadowOf(records).getNextStartedActivityForResult().intent;
        // The open-fund row passes its menu item as a Serializable under Function, compared by
        // equality with the enum constant.
        assertEquals(TradingRecordMenuItem.OpenFund, openFund.getSerializableExtra("Function"));
    }

    /**
     * A fund's detail (as a hot-product row opens it) shows its day change, type and manager from the gateway; the
     * manager row opens the manager's page with the funds he manages, the company row the company's funds.
     */
    @Test
    public void fundDetailShowsTheFundAndOpensItsManager() throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), SupermarketOpenFundDetailActivity.class);
        // fragment_type picks the fragment the shared detail activity shows: Detail here,
        // FundManager and Selection in other tests.
        start.putExtra("fragment_type", "Detail");
        start.putExtra("fundid", "000002");
        start.putExtra("fundname", "红利精选股票");
        SupermarketOpenFundDetailActivity detail = Robolectric.buildActivity(SupermarketOpenFundDetailActivity.class, start).setup().get();
        TextView change = detail.findViewById(R.id.val1);
        // The day change is filled in asynchronously, so the label is polled until it has any
        // text.
        await(() -> change.getText().length() > 0);
        assertEquals("0.53%", change.getText().toString());
        assertEquals("股票型", ((TextView) detail.findViewById(R.id.type)).getText().toString());
        cn.com.ralvilix.supermarket.widget.FuncItem manager = detail.findViewById(R.id.jjjl);
        // FuncItem is a row view whose value text is reached through getValView.
        assertEquals("王芳", manager.getValView().getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The manager row starts a new SupermarketOpenFundDetailActivity rather than switching
        // fragments in place.
        manager.performClick();
        Intent page = shadowOf(detail).getNextStartedActivity();
        // The manager page reuses the detail activity, only with fragment_type FundManager.
        assertEquals("FundManager", page.getStringExtra("fragment_type"));
        SupermarketOpenFundDetailActivity managers = Robolectric.buildActivity(SupermarketOpenFundDetailActivity.class, page).setup().get();
        RecyclerView rows = managers.findViewById(R.id.rcvView);
        assertEquals("王芳", ((TextView) Shown.row(rows, 0).findViewById(R.id.fundName)).getText().toString());
        // Row 0 is the manager's own header and the managed funds follow from row 1.
        assertEquals("红利精选股票", ((TextView) Shown.row(rows, 1).findViewById(R.id.fundName)).getText().toString()); // the funds he manages

        // 基金公司: the company's funds (1100/305 kfsjj_jjgs_)
        detail.findViewById(R.id.jjgs).performClick();
        // The company row's Intent is built the same way, straight into another instance of the
        // detail activity.
        SupermarketOpenFundDetailActivity company = Robolectric.buildActivity(SupermarketOpenFundDetailActivity.class,
            shadowOf(detail).getNextStartedActivity()).setup().get();
        RecyclerView funds = company.findViewById(R.id.nhbFundRcv);
        assertEquals("稳健成长混合", ((TextView) Shown.row(funds, 0).findViewById(R.id.fundName)).getText().toString());
        // The company list holds both funds, 000001's name first and 000002's second.
        assertEquals("红利精选股票", ((TextView) Shown.row(funds, 1).findViewById(R.id.fundName)).getText().toString());
    }

    /** A fund's detail offers 申购 while the fund is open for purchase; it opens the fund purchase, which shows the fund with its NAV. */
    @Test
    public void buyFromTheFundDetail() throws Exception {
        PhoneHolder.setPhoneNum("13800000000");
        // The trade login comes first, before the detail opens.
        AppHosts.tradeLogin(LoginType.LOGIN_TYPE_COMMON, "10880001", "123456");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), SupermarketOpenFundDetailActivity.class);
        start.putExtra("fragment_type", "Detail");
        start.putExtra("fundid", "000001");
        start.putExtra("fundname", "稳健成长混合");
        SupermarketOpenFundDetailActivity detail = Robolectric.buildActivity(SupermarketOpenFundDetailActivity.class, start).setup().get();
        // Buttons are found by their tag, a ButtonType constant, inside btnLL; the wait covers the
        // time the fund's answer takes to add them.
        await(() -> detail.findViewById(R.id.btnLL).findViewWithTag(OpenFundDetailFragment.ButtonType.Purchase) != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        detail.findViewById(R.id.btnLL).findViewWithTag(OpenFundDetailFragment.ButtonType.Purchase).performClick();
        Intent buy = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals("purchase", buy.getStringExtra("openFundFunction"));
        // The fund code travels as prdcode inside the OpenFundFunctionArgs bundle, and the
        // function name as openFundFunction.
        assertEquals("000001", buy.getBundleExtra("OpenFundFunctionArgs").getString("prdcode"));
        assertEquals(OpenFundActivity.class.getName(), buy.getComponent().getClassName());
        OpenFundActivity purchase = Robolectric.buildActivity(OpenFundActivity.class, buy).setup().get();
        TextView nav = purchase.findViewById(cn.com.ralvilix.trade.R.id.navHintL);
        await(() -> nav.getText().toString().startsWith("基金净值 ")); // the label, then the NAV once the fund's detail has come
        // The message argument prints the whole label if the suffix is missing; 1.2517 is the same
        // NAV that navAlertSetFromTheFundAndListed gives for 000001.
        assertTrue(nav.getText().toString(), nav.getText().toString().endsWith("1.2517"));
        assertEquals("稳健成长混合 000001", ((TextView) purchase.findViewById(cn.com.ralvilix.trade.R.id.fundCode)).getText().toString());
    }

    /** The wealth search (as the tab's search button opens it, type 3) lists the products whose name holds the words typed. */
    @Test
    public void searchFindsWealthProductsByName() throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), SearchProductActivity.class);
        start.putExtra("searchtype", "3");
        SearchProductActivity search = Robolectric.buildActivity(SearchProductActivity.class, start).setup().get();
        // The first idle lets the search attach its fragments before text is typed into its field.
        shadowOf(Looper.getMainLooper()).idle();
        ((android.widget.EditText) search.findViewById(cn.com.ralvilix.search.R.id.stockCodeEt)).setText("收益");
        // A second of virtual time passes after typing before the results are looked for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        androidx.fragment.app.Fragment page = null;
        // The search keeps its pages as child fragments of its first fragment; the financing one
        // is picked by type, and if none matches page stays null and the next line throws.
        for (androidx.fragment.app.Fragment f : search.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments()) {
            if (f instanceof cn.com.ralvilix.search.financing.FinancingSearchFragment) page = f;
        }
        RecyclerView found = page.requireView().findViewById(cn.com.ralvilix.search.R.id.searchResultRcv);
        await(() -> found.getAdapter().getItemCount() > 0);
        // Only one product name holds the typed 收益, so exactly one row is expected.
        assertEquals(1, found.getAdapter().getItemCount());
        assertEquals("鑫享90天收益凭证", ((TextView) Shown.row(found, 0).findViewById(cn.com.ralvilix.search.R.id.stockNameTv)).getText().toString());
    }

    /** 我的理财 sums the fund holdings at their NAV (5000 shares of 040001 at 1.8520) and lists them under their section. */
    @Test
    public void myWealthSumsTheHoldings() throws Exception {
        PhoneHolder.setPhoneNum("13800000000");
        AppHosts.tradeLogin(LoginType.LOGIN_TYPE_COMMON, "10880001", "123456");
        SupermarketMineActivity mine = Robolectric.buildActivity(SupermarketMineActivity.class,
            new Intent(RuntimeEnvironment.getApplication(), SupermarketMineActivity.class)).setup().get();
        // Both conditions are needed: the total is read through the fragment, which may not exist
        // yet, and then must wait for its text.
        await(() -> mine.getSupportFragmentManager().findFragmentById(R.id.container) != null
            && ((TextView) mine.getSupportFragmentManager().findFragmentById(R.id.container).requireView().findViewById(R.id.total)).getText().length() > 0);
        android.view.View page = mine.getSupportFragmentManager().findFragmentById(R.id.container).requireView();
        // 5000 shares × 1.8520 = 9260.00, shown with two decimals.
        assertEquals("9260.00", ((TextView) page.findViewById(R.id.total)).getText().toString());
        assertEquals("开放式基金", ((TextView) page.findViewById(R.id.title)).getText().toString());
    }

    /** The fund screening offers the types the gateway lists; choosing 混合型 shows only the mixed funds. */
    @Test
    public void screenFundsByType() throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), SupermarketOpenFundDetailActivity.class);
        start.putExtra("fragment_type", "Selection");
        // fragment_type Selection opens the screening fragment in the same detail activity.
        SupermarketOpenFundDetailActivity screen = Robolectric.buildActivity(SupermarketOpenFundDetailActivity.class, start).setup().get();
        cn.com.ralvilix.supermarket.openfund.OpenFundSelectFragment select =
            (cn.com.ralvilix.supermarket.openfund.OpenFundSelectFragment) screen.getSupportFragmentManager().findFragmentById(R.id.container);
        // selectionRows is read from the fragment directly; one row of choices means the types
        // have arrived.
        await(() -> select.selectionRows.size() == 1);
        RecyclerView types = select.requireView().findViewById(R.id.rclView);
        // The type list begins with another entry at row 0, so 混合型 is row 1, the row tapped below.
        assertEquals("混合型", ((TextView) Shown.row(types, 1).findViewById(R.id.item)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        types.getChildAt(1).performClick();
        select.requireView().findViewById(R.id.select).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        // The chosen type travels as a query suffix in the argument bundle: 混合型 becomes &jjlx=3.
        assertEquals("&jjlx=3", next.getBundleExtra("argument").getString("fixed_param"));
        SupermarketOpenFundDetailActivity result = Robolectric.buildActivity(SupermarketOpenFundDetailActivity.class, next).setup().get();
        RecyclerView funds = result.findViewById(R.id.rclView);
        await(() -> funds.getAdapter() != null && funds.getAdapter().getItemCount() > 0);
        // Only one fund is of the mixed type, so the result list holds exactly one row.
        assertEquals(1, funds.getAdapter().getItemCount());
        assertEquals("稳健成长混合", ((TextView) Shown.row(funds, 0).findViewById(R.id.fundName)).getText().toString());
    }

    /** 高端理财's buy opens the OTC product list, which shows the products on sale with their rate. */
    @Test
    public void hiEndWealthOpensTheOtcProducts() throws Exception {
        PhoneHolder.setPhoneNum("13800000000");
        AppHosts.tradeLogin(LoginType.LOGIN_TYPE_COMMON, "10880001", "123456");
        HiEndWmpActivity hiEnd = Robolectric.buildActivity(HiEndWmpActivity.class).setup().get();
        hiEnd.findViewById(R.id.buy).performClick();
        Intent list = shadowOf(hiEnd).getNextStartedActivityForResult().intent;
        // The buy button starts OtcActivity for a result with OtcFunction productList, which the
        // next line builds.
        assertEquals("productList", list.getStringExtra("OtcFunction"));
        cn.com.ralvilix.trade.activity.OtcActivity otc = Robolectric.buildActivity(cn.com.ralvilix.trade.activity.OtcActivity.class, list).setup().get();
        RecyclerView products = otc.findViewById(cn.com.ralvilix.trade.R.id.listView);
        await(() -> products.getAdapter() != null && products.getAdapter().getItemCount() > 0);
        // Row 0 is the first product on sale.
        assertEquals("稳盈1号收益凭证", ((TextView) Shown.row(products, 0).findViewById(cn.com.ralvilix.trade.R.id.name)).getText().toString());
    }

    /**
     * The metal-order route (page:/preciousmetals/orderlist?type=1) lists, after the trade login, the account's
     * orders on the type's tab (待收货); a row opens its detail, whose note shows the invoice and whose 确认收货 the
     * gateway confirms; back on the list, the order has left the tab.
     */
    @Test
    public void metalOrderDetailShowsTheInvoiceAndConfirmsReceipt() throws Exception {
        PhoneHolder.setPhoneNum("13800000000");
        AppHosts.tradeLogin(LoginType.LOGIN_TYPE_COMMON, "10880001", "123456");
        SupermarketRegistrar.registerRoutes();
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        UrlNavigator.navigate(host, "page:/preciousmetals/orderlist?type=1");
        ActivityController<MetalOrderQueryActivity> list = Robolectric.buildActivity(MetalOrderQueryActivity.class,
            shadowOf(host).getNextStartedActivity()).setup();
        RecyclerView rows = list.get().findViewById(R.id.rcvView);
        await(() -> rows.getAdapter().getItemCount() > 0);
        // The account has one order on the 待收货 tab that type=1 opens.
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("如意金条50g", ((TextView) Shown.row(rows, 0).findViewById(R.id.prodName)).getText().toString());
        // Price and quantity share one label, formatted as ￥ price, a space, x and the count.
        assertEquals("￥2650.00 x1", ((TextView) rows.getChildAt(0).findViewById(R.id.orderPrice)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        rows.getChildAt(0).performClick();
        MetalOrderQueryActivity detail = Robolectric.buildActivity(MetalOrderQueryActivity.class,
            shadowOf(list.get()).getNextStartedActivityForResult().intent).setup().get();
        // The express label keeps its leading space.
        assertEquals(" 顺丰速运", ((TextView) detail.findViewById(R.id.express)).getText().toString());
        assertEquals("2650.00元", ((TextView) detail.findViewById(R.id.orderAmount)).getText().toString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        detail.findViewById(R.id.note).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        InvoiceDialogFragment invoice = (InvoiceDialogFragment) detail.getSupportFragmentManager().getFragments().stream()
            .filter(f -> f instanceof InvoiceDialogFragment).findFirst().get();
        RecyclerView items = invoice.requireView().findViewById(R.id.rclView);
        assertEquals(4, items.getAdapter().getItemCount());
        // Four invoice items; the last, row 3, holds the mail address.
        assertEquals("zhangsan@mail.test", ((TextView) Shown.row(items, 3).findViewById(R.id.desc)).getText().toString());
        invoice.dismiss();

        // The action button is the first child of btnLL, created at runtime without an id of its
        // own.
        Button confirm = (Button) ((android.view.ViewGroup) detail.findViewById(R.id.btnLL)).getChildAt(0);
        assertEquals("确认收货", confirm.getText().toString());
        confirm.performClick();
        // ok() waits for the dialog carrying the gateway's answer, presses its OK and returns its
        // text.
        assertEquals("已确认收货", ok(detail));
        // Pressing OK finishes the detail.
        assertTrue(detail.isFinishing());
        list.pause().resume();
        // Resuming makes the list load again; with the confirmed order gone from the tab, the
        // no-data view is polled until it shows.
        await(() -> list.get().findViewById(R.id.pageNoData).getVisibility() == android.view.View.VISIBLE);
    }

    /** An unshipped order's 撤销 asks first; confirmed, the gateway cancels it and it leaves the 待发货 tab. */
    @Test
    public void metalOrderCancelledFromItsDetail() throws Exception {
        PhoneHolder.setPhoneNum("13800000000");
        AppHosts.tradeLogin(LoginType.LOGIN_TYPE_COMMON, "10880001", "123456");
        SupermarketRegistrar.registerRoutes();
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        // type=0 opens the 待发货 tab, where the unshipped order is the first row.
        UrlNavigator.navigate(host, "page:/preciousmetals/orderlist?type=0");
        ActivityController<MetalOrderQueryActivity> list = Robolectric.buildActivity(MetalOrderQueryActivity.class,
            shadowOf(host).getNextStartedActivity()).setup();
        RecyclerView rows = list.get().findViewById(R.id.rcvView);
        await(() -> rows.getAdapter().getItemCount() > 0);
        assertEquals("财富银砖1kg", ((TextView) Shown.row(rows, 0).findViewById(R.id.prodName)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        rows.getChildAt(0).performClick();
        MetalOrderQueryActivity detail = Robolectric.buildActivity(MetalOrderQueryActivity.class,
            shadowOf(list.get()).getNextStartedActivityForResult().intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Button cancel = (Button) ((android.view.ViewGroup) detail.findViewById(R.id.btnLL)).getChildAt(0);
        assertEquals("撤销", cancel.getText().toString());
        // 撤销 first shows a ConfirmDialogFragment; only its OK, pressed below, sends the
        // cancellation.
        cancel.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        androidx.fragment.app.Fragment ask = detail.getSupportFragmentManager().getFragments().stream()
            .filter(f -> f instanceof cn.com.ralvilix.interactive.ConfirmDialogFragment).findFirst().get();
        ask.requireView().findViewById(R.id.okBtn).performClick();
        // The gateway's answer comes in a message dialog, pressed through by ok() like the
        // confirmation in the previous test.
        assertEquals("订单已撤销", ok(detail));
        list.pause().resume();
        await(() -> list.get().findViewById(R.id.pageNoData).getVisibility() == android.view.View.VISIBLE);
    }

    /** The store's 购买 without the order's details is refused by the app with its message; OK hands the page errorCode -5. */
    @Test
    public void preciousMetalBuyWithoutTheOrderIsRefused() throws Exception {
        PhoneHolder.setPhoneNum("13800000000");
        AppHosts.tradeLogin(LoginType.LOGIN_TYPE_COMMON, "10880001", "123456");
        PreciousMetalActivity store = pushedStore();
        WebView page = storeView(store);
        // Only btype is given, none of the order's fields; callback names the page function that
        // receives the answer.
        pageCalls(page, "native_buy", "{\"data\":{\"btype\":\"1\"},\"callback\":\"onBuy\"}");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The app's refusal dialog is pressed through; its text is not checked here.
        ok(store);
        await(() -> String.valueOf(shadowOf(page).getLastEvaluatedJavascript()).contains("onBuy"));
        // The answer reaches the page as evaluated JavaScript whose JSON is escaped inside a
        // string, hence the backslashes before the quote in errorCode\\\":-5.
        assertTrue(shadowOf(page).getLastEvaluatedJavascript().contains("errorCode\\\":-5"));
    }

    /** The store's 分享 opens the share screen with the page's title, text and address. */
    @Test
    public void preciousMetalShareOpensTheShareScreen() throws Exception {
        PreciousMetalActivity store = pushedStore();
        // The page's title, content and url arrive in the params bundle under TITLE, CONTENT and
        // URL.
        pageCalls(storeView(store), "native_share", "{\"data\":{\"title\":\"如意金条\",\"content\":\"足金9999\","
            + "\"url\":\"http://127.0.0.1/web/gjs_homepage.html?prdcode=AU9999-50\"}}");
        Intent share = shadowOf(store).getNextStartedActivity();
        assertEquals(cn.com.ralvilix.share.ShareActivity.class.getName(), share.getComponent().getClassName());
        android.os.Bundle params = share.getBundleExtra("params");
        assertEquals("如意金条", params.getString("TITLE"));
        assertEquals("足金9999", params.getString("CONTENT"));
        assertEquals("http://127.0.0.1/web/gjs_homepage.html?prdcode=AU9999-50", params.getString("URL"));
    }

    /** The store's 埋点 reports the page's event with its text values (others left out) to the app's tracker. */
    @Test
    public void preciousMetalPointsReachTheTracker() throws Exception {
        PreciousMetalActivity store = pushedStore();
        pageCalls(storeView(store), "native_collectPoint", "{\"data\":{\"type\":\"gjs_detail\",\"prdcode\":\"AU9999-50\",\"qty\":2}}");
        // The tracker logs under tag UAC; the event's line starts with Action: and the type, and
        // get() throws if no such line was logged.
        String event = org.robolectric.shadows.ShadowLog.getLogsForTag("UAC").stream().map(l -> l.msg)
            .filter(m -> m.startsWith("Action:gjs_detail")).findFirst().get();
        // String values appear as ", key=value"; qty, a number in the page's data, must not appear
        // at all.
        assertTrue(event.contains(", prdcode=AU9999-50") && event.contains(", type=gjs_detail") && !event.contains("qty"));
    }

    /**
     * The store's 拍照 asks for the camera; granted, it opens the capture screen (rear, for a result), and the
     * picture that screen leaves is handed to the page's takePhotoCallback.
     */
    @Test
    public void preciousMetalPhotoComesFromTheCaptureScreen() throws Exception {
        PreciousMetalActivity store = pushedStore();
        WebView page = storeView(store);
        pageCalls(page, "native_takePhoto", "{}");
        // The bridge call asks for the camera permission before starting anything.
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(store).getLastRequestedPermission();
        assertEquals(android.Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        // The grant is recorded on the shadow application, then delivered to the activity by hand
        // as the system would after its dialog; a result of 0 is PERMISSION_GRANTED.
        store.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {0});
        Intent camera = shadowOf(store).getNextStartedActivityForResult().intent;
        assertEquals(cn.com.ralvilix.chinastockopenaccount.plugin.chinastockcamera.RalvilixCameraPlusActivity.class.getName(),
            camera.getComponent().getClassName());
        // cameraType 0 is asserted; the default of -1 makes a missing extra fail.
        assertEquals(0, camera.getIntExtra("cameraType", -1));

        // The result Intent below is null, so the capture screen's picture reaches the store
        // through this static field, which must be set first.
        cn.com.ralvilix.chinastockopenaccount.plugin.chinastockcamera.RalvilixCameraPlusActivity.encodeStr = "data:image/jpg;base64,/9j/4AAQ";
        shadowOf(store).receiveResult(camera, android.app.Activity.RESULT_OK, null);
        await(() -> String.valueOf(shadowOf(page).getLastEvaluatedJavascript()).contains("takePhotoCallback"));
        // Slashes in the JSON sent to the page may be escaped as \/, so they are unescaped before
        // the picture text is looked for.
        assertTrue(shadowOf(page).getLastEvaluatedJavascript().replace("\\/", "/").contains("data:image/jpg;base64,/9j/4AAQ"));
    }

    /** Stands in for the device's media store: the picture's file for its address. */
    public static class MediaStand extends android.content.ContentProvider {
        /**
         * Static, so the test can set the file before the provider is built.
         */
        static String path;
        public boolean onCreate() { return true; }
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query, whatever its address or arguments, returns one row whose DATA column
            // holds path.
            android.database.MatrixCursor c = new android.database.MatrixCursor(new String[] {android.provider.MediaStore.Images.Media.DATA});
            c.addRow(new Object[] {path});
            return c;
        }
        public String getType(android.net.Uri uri) { return "image/jpeg"; }
        /**
         * The writing operations do nothing; the app only reads the picture through query.
         */
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) { return null; }
        public int delete(android.net.Uri uri, String selection, String[] args) { return 0; }
        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) { return 0; }
    }

    /** The store's 相册 opens the image picker; the picture chosen is shrunk and handed to the page as JPEG in Base64. */
    @Test
    public void preciousMetalAlbumPictureGoesToThePage() throws Exception {
        java.io.File picture = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "gold.jpg");
        // A 1600 by 1200 picture written with ImageIO on the host JVM, large enough for the app to
        // shrink.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(1600, 1200, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", picture);
        MediaStand.path = picture.getAbsolutePath();
        android.content.pm.ProviderInfo media = new android.content.pm.ProviderInfo();
        media.authority = "media";
        Robolectric.buildContentProvider(MediaStand.class).create(media);
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // External storage is marked mounted and write permission granted before the store opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

        PreciousMetalActivity store = pushedStore();
        WebView page = storeView(store);
        pageCalls(page, "native_selectAlbum", "{}");
        Intent pick = shadowOf(store).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        // Any media address works here, since MediaStand answers each query with the same file.
        shadowOf(store).receiveResult(pick, android.app.Activity.RESULT_OK,
            new Intent().setData(android.net.Uri.parse("content://media/external/images/media/7")));
        await(() -> String.valueOf(shadowOf(page).getLastEvaluatedJavascript()).contains("selectPhotoCallback"));
        // The page receives an array of Base64 strings; the check is that one element begins with
        // /9j/ right after the opening bracket.
        assertTrue(shadowOf(page).getLastEvaluatedJavascript().replace("\\/", "/").contains("[\"/9j/"));
    }

    /**
     * 活期 opens 水星1号, which after the trade login shows the account's holding (1400/1041); its chart's 历史
     * opens the yield history, newest first.
     */
    @Test
    public void cashProductShowsTheHoldingAndItsYieldHistory() throws Exception {
        PhoneHolder.setPhoneNum("13800000000");
        AppHosts.tradeLogin(LoginType.LOGIN_TYPE_COMMON, "10880001", "123456");
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        // dispatchButton takes the button's label and starts the product screen on the host.
        HomeButtonRouter.dispatchButton("活期", host);
        CashProductDetailActivity cash = Robolectric.buildActivity(CashProductDetailActivity.class,
            shadowOf(host).getNextStartedActivity()).setup().get();
        RecyclerView holding = cash.findViewById(R.id.positionRclView);
        // The holding shows two rows once 1400/1041 answers; row 1 holds the amount.
        await(() -> holding.getAdapter().getItemCount() == 2);
        assertEquals("80000.00", ((TextView) Shown.row(holding, 1).findViewById(R.id.fieldValueTv)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        cash.findViewById(R.id.history).performClick();
        // The history opens in ProductDetailActivity, which also serves as the yield-history
        // screen.
        ProductDetailActivity history = Robolectric.buildActivity(ProductDetailActivity.class,
            shadowOf(cash).getNextStartedActivity()).setup().get();
        android.widget.ListView yields = history.findViewById(R.id.listView);
        await(() -> yields.getAdapter() != null && yields.getAdapter().getCount() > 0);
        android.view.View newest = Shown.row(yields, 0);
        assertEquals("20261215", ((TextView) newest.findViewById(R.id.date)).getText().toString());
        // Row 0 is the newest entry; its yield is shown with four decimals and a percent sign.
        assertEquals("2.3500%", ((TextView) newest.findViewById(R.id.nav)).getText().toString());
    }

    /** The tab's 股基大数据 opens its menu; 业绩表现TOP20 lists the stock and mixed funds by their change, the money fund left out. */
    @Test
    public void fundBigDataMenuOpensTheRankedFunds() throws Exception {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        SupermarketFragment tab = new SupermarketFragment();
        // The tab is added to a Host directly instead of through MainActivity, since only its
        // button is needed.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tab.requireView().findViewById(R.id.stockFundBigData).performClick();
        OpenFundMainActivity menu = Robolectric.buildActivity(OpenFundMainActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // YJZZ is the menu's entry for the 业绩表现TOP20 list.
        menu.findViewById(R.id.YJZZ).performClick();
        OpenFundMainActivity list = Robolectric.buildActivity(OpenFundMainActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        assertEquals("业绩表现TOP20", ((TextView) list.findViewById(R.id.title)).getText().toString());
        RecyclerView funds = list.findViewById(R.id.rcvView);
        await(() -> funds.getAdapter().getItemCount() > 0);
        // Two rows: the stock fund, then the mixed fund, with the money fund left out.
        assertEquals(2, funds.getAdapter().getItemCount());
        assertEquals("红利精选股票", ((TextView) Shown.row(funds, 0).findViewById(R.id.fundNameTv)).getText().toString());
    }

    /**
     * 理财 › 基金 › the 定投 picture: 定投排行 ranks the funds by their return over the year; 定投计算器 takes its fund from
     * the search (红利 › 红利精选股票), refuses no amount, gives the return of 1000 and, with 添加对比基金, the compared fund's.
     */
    @Test
    public void autoInvestmentRanksAndCalculates() throws Exception {
        // Starts from the app's launch with a mobile network; the hosts are then pointed at the
        // gateway that connect() opened for the class.
        cn.com.ralvilix.LaunchApp.connectMobileNetwork();
        AppHosts.pointAt(gateway.port());
        android.app.Activity main = Screens.open(cn.com.ralvilix.MainActivity.class, null);
        // 同意 is tapped before the tabs can be reached.
        Screens.tap(main, "同意");
        Screens.tap(main, "理财");
        android.app.Activity funds = Screens.go(main, "基金");
        // Waits until the 定投 picture has a height, so the click reaches a laid-out view.
        await(() -> funds.findViewById(R.id.stockFundAip) != null && funds.findViewById(R.id.stockFundAip).getHeight() > 0);
        funds.findViewById(R.id.stockFundAip).performClick();
        FundAipActivity aip = Screens.open(FundAipActivity.class, shadowOf(funds).getNextStartedActivity());
        android.app.Activity rank = Screens.go(aip, "定投排行");
        // The rank's pages come once 1100/321 has answered.
        await(() -> rank.findViewById(R.id.listRcv) != null);
        RecyclerView ranked = rank.findViewById(R.id.listRcv);
        // The rank list fills once 1100/321 answers, with seven funds.
        await(() -> ranked.getAdapter() != null && ranked.getAdapter().getItemCount() == 7);
        // Row 0's name and return are joined with a space in one assertion; 1.73% is the top
        // return and 0.84% the next.
        assertEquals("红利精选股票 1.73%", ((TextView) Shown.row(ranked, 0).findViewById(R.id.fundName)).getText() + " "
            + ((TextView) ranked.getChildAt(0).findViewById(R.id.nav)).getText());
        assertEquals("0.84%", ((TextView) Shown.row(ranked, 1).findViewById(R.id.nav)).getText().toString());
        android.app.Activity calculator = Screens.go(aip, "定投计算器");
        chooseFund(calculator, "定投基金", "红利", "红利精选股票");
        // With no amount typed, the calculate button stays disabled.
        assertTrue(!calculator.findViewById(R.id.calculate).isEnabled());
        AppHosts.keyIn(calculator.findViewById(R.id.dtje), "1000");
        Screens.tap(calculator, "计算");
        // Screens.row finds the row whose text is the computed return for 1000 with the chosen
        // fund.
        Screens.row(calculator, "7121.37");
        chooseFund(calculator, "添加对比基金", null, "稳健成长混合");
        Screens.tap(calculator, "计算");
        // With 稳健成长混合 added for comparison, a second calculation shows that fund's row.
        Screens.row(calculator, "7058.84");
    }

    /** Opens the calculator's fund search by its entry, narrows its list to the one fund the words (if any) find and picks the fund, whose choice the calculator gets back. */
    private static void chooseFund(android.app.Activity calculator, String entry, String typed, String fund) throws Exception {
        Intent search = Screens.tap(calculator, entry);
        FundAipActivity page = Screens.open(FundAipActivity.class, search);
        // The fund must already be in the full list before any words are typed.
        Screens.row(page, fund);
        if (typed != null) {
            ((android.widget.EditText) page.findViewById(R.id.stockCodeEt)).setText(typed);
            // With typed given, the list is polled until it narrows to exactly one row; with null
            // the full list is used as is.
            await(() -> ((RecyclerView) page.findViewById(R.id.rclView)).getAdapter().getItemCount() == 1);
        }
        Screens.tap(page, fund);
        // The search's result code and Intent are handed to the calculator by hand, as the
        // framework would do when the search finishes.
        shadowOf(calculator).receiveResult(search, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
    }

    /** 基金定投 (全部功能's a_4_4): 我的定投 opens the plans and a ranked fund's 定投 its plan. */
    @Test
    public void fundAipHomeOpensItsPages() throws Exception {
        FundAipActivity aip = Robolectric.buildActivity(FundAipActivity.class,
            new Intent(RuntimeEnvironment.getApplication(), FundAipActivity.class).putExtra("Function", "main")).setup().get();
        // Screens.tap returns the Intent the tap started; its openFundFunction names the page the
        // fund screen should show.
        assertEquals("myfixedinvestment", Screens.tap(aip, "我的定投").getStringExtra("openFundFunction"));
        // The ranked-fund area must be laid out, with a height, before its 定投 is tapped.
        assertTrue(aip.findViewById(R.id.aipClass).getHeight() > 0);
        assertEquals("fixedinvestment", Screens.tap(aip, "定投").getStringExtra("openFundFunction"));
    }

    /**
     * 定期 lists the fixed-term products under the 天天利/金自来/逆回购 header and the 收益凭证 intro row; 逆回购
     * opens the reverse-repo products of the period, the intro the 收益凭证 page, whose button asks for the trade login.
     */
    @Test
    public void fixedTermOpensTheRepoProductsAndTheCertificateIntro() throws Exception {
        PhoneHolder.setPhoneNum("13800000000");
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        HomeButtonRouter.dispatchButton("定期", host);
        // 定期 starts FixedTermWmpActivity, built here from the Intent the router started.
        FixedTermWmpActivity fixed = Robolectric.buildActivity(FixedTermWmpActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        RecyclerView list = fixed.findViewById(R.id.list);
        // Not logged in, the list has the header, the intro row at 1 and then the product at 2.
        assertEquals("鑫享90天收益凭证", ((TextView) Shown.row(list, 2).findViewById(R.id.name)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        FixedTermWmpActivity repo = Robolectric.buildActivity(FixedTermWmpActivity.class, Screens.tap(fixed, "逆回购")).setup().get();
        // 逆回购 opens the same activity again, titled for the reverse-repo products.
        assertEquals("国债逆回购", ((TextView) repo.findViewById(R.id.title)).getText().toString());
        android.widget.ListView products = repo.findViewById(R.id.listView);
        // A repo product shows its short name and its code joined by " | ".
        assertEquals("R-001 | 131810", ((TextView) Shown.row(products, 0).findViewById(R.id.prodCodeTv)).getText().toString());

        android.view.View introImage = list.getChildAt(1).findViewById(R.id.introIv);
        // The intro row, child 1, carries an image that is laid out and has a drawable.
        assertTrue(introImage.getHeight() > 0 && ((android.widget.ImageView) introImage).getDrawable() != null);
        introImage.performClick();
        RevenueProofIntroActivity intro = Robolectric.buildActivity(RevenueProofIntroActivity.class,
            shadowOf(fixed).getNextStartedActivityForResult().intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        intro.findViewById(R.id.loginBtn).performClick();
        // Not logged in, the intro's button starts the login prompt for a result.
        assertTrue(shadowOf(intro).getNextStartedActivityForResult() != null);
    }

    /** A fixed-term product's row (定期, logged in) opens its page: its name, term and the amount to start from (1100/301). */
    @Test
    public void fixedTermProductOpensItsDetail() throws Exception {
        PhoneHolder.setPhoneNum("13800000000");
        AppHosts.tradeLogin(LoginType.LOGIN_TYPE_COMMON, "10880001", "123456");
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        HomeButtonRouter.dispatchButton("定期", host);
        FixedTermWmpActivity fixed = Robolectric.buildActivity(FixedTermWmpActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        RecyclerView list = fixed.findViewById(R.id.list);
        // Logged in, the list has no intro row: the header, then the product.
        android.view.View product = Shown.row(list, 1);
        // Two rows: the header and the one product.
        assertEquals(2, list.getAdapter().getItemCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        product.performClick();
        Intent open = shadowOf(fixed).getNextStartedActivity();
        // The row passes its display class, 220100, which picks ProductDetailActivity.
        assertEquals("220100", open.getStringExtra("dispClass"));
        ProductDetailActivity detail = Robolectric.buildActivity(ProductDetailActivity.class, open).setup().get();
        TextView name = detail.findViewById(R.id.prdName);
        // The name is filled asynchronously once 1100/301 answers.
        await(() -> name.getText().length() > 0);
        assertEquals("鑫享90天收益凭证", name.getText().toString());
        RecyclerView term = detail.findViewById(R.id.termRclView);
        assertEquals("90天", ((TextView) Shown.row(term, 0).findViewById(R.id.fieldValueTv)).getText().toString());
        // Term row 0 is the term, row 1 the amount to start from.
        assertEquals("50000元", ((TextView) term.getChildAt(1).findViewById(R.id.fieldValueTv)).getText().toString());
    }

    /**
     * A fund's 净值预警 (opened as its detail opens it) sets, after the trade login, an alert 1% above the NAV;
     * the gateway confirms it and 我的提醒 lists it with its distance from the NAV.
     */
    @Test
    public void navAlertSetFromTheFundAndListed() throws Exception {
        PhoneHolder.setPhoneNum("13800000000");
        AppHosts.tradeLogin(LoginType.LOGIN_TYPE_COMMON, "10880001", "123456");
        // Devices.utid() is called after the login and before the alert screen opens.
        Devices.utid();
        Intent start = new Intent(RuntimeEnvironment.getApplication(), OpenFundWarnActivity.class);
        start.putExtra("loginType", LoginType.LOGIN_TYPE_COMMON);
        android.os.Bundle fund = new android.os.Bundle();
        fund.putString("fundid", "000001");
        fund.putString("fundname", "稳健成长混合");
        fund.putString("fundtacode", "98");
        fund.putString("fund_nav", "1.2517");
        start.putExtra("param_bundle", fund);
        OpenFundWarnActivity warn = Robolectric.buildActivity(OpenFundWarnActivity.class, start).setup().get();
        // alerts reach the phone by push: with no push id yet, the screen starts the message service, which registers
        // the device (1600/1); then the alert page opens
        Robolectric.buildService(cn.com.ralvilix.msgservice.MsgService.class,
            shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create();
        // Waits for the page fragment and its view, which appear only after the service has
        // registered the device.
        await(() -> warn.getSupportFragmentManager().findFragmentById(R.id.container) != null
            && warn.getSupportFragmentManager().findFragmentById(R.id.container).getView() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        android.view.View page = warn.getSupportFragmentManager().findFragmentById(R.id.container).requireView();
        ((android.widget.CompoundButton) page.findViewById(R.id.up).findViewById(R.id.open)).setChecked(true);
        // Only the upward alert is switched on, so one alert value is set.
        page.findViewById(R.id.setBtn).performClick();
        // AppHosts.message reads the confirmation the screen shows; 1个 matches the single alert
        // switched on.
        assertEquals("设置成功，净值触及1个预警值时将提醒您", AppHosts.message(warn));

        java.util.ArrayList<android.view.View> mine = new java.util.ArrayList<>();
        // The toolbar's 我的提醒 is found by its text.
        warn.findViewById(R.id.toolbar).findViewsWithText(mine, "我的提醒", android.view.View.FIND_VIEWS_WITH_TEXT);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        mine.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView alerts = warn.findViewById(R.id.rclView);
        await(() -> alerts.getAdapter() != null && alerts.getAdapter().getItemCount() > 0);
        assertEquals("稳健成长混合 000001", ((TextView) Shown.row(alerts, 0).findViewById(R.id.warnFund)).getText().toString());
        // An alert 1% above the NAV: 1.2517 × 1.01 = 1.264217, so the target shown contains 1.264.
        assertTrue(((TextView) alerts.getChildAt(0).findViewById(R.id.warnTarget)).getText().toString().contains("1.264"));
    }

    /** The store as a push opens it (its address given), once its page is loaded. */
    private static PreciousMetalActivity pushedStore() throws InterruptedException {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), PreciousMetalActivity.class);
        // PageURL gives the store its address, as a push would.
        start.putExtra("PageURL", "http://127.0.0.1/web/gjs_homepage.html?from=app");
        PreciousMetalActivity store = Robolectric.buildActivity(PreciousMetalActivity.class, start).setup().get();
        // The page is waited for here, so callers can use storeView on the returned store at once.
        storePage(store);
        return store;
    }

    private static WebView storeView(PreciousMetalActivity store) {
        // The web view is the first child of the content root.
        return (WebView) ((android.view.ViewGroup) store.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Calls the app's bridge as the store's script does (DSBridge's _dsbridge.call). */
    private static void pageCalls(WebView page, String name, String json) throws Exception {
        // getJavascriptInterface returns the object registered under _dsbridge; call is found by
        // reflection because its type is not known here.
        Object bridge = shadowOf(page).getJavascriptInterface("_dsbridge");
        java.lang.reflect.Method call = bridge.getClass().getMethod("call", String.class, String.class);
        // setAccessible lets the public method be invoked even if its declaring class is not
        // public.
        call.setAccessible(true);
        call.invoke(bridge, name, json);
        // The idle runs what the call posted to the main thread before the caller checks the
        // result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses OK on the message dialog shown, once one is; its text. */
    static String ok(androidx.fragment.app.FragmentActivity host) throws InterruptedException {
        // One-element array so the await lambda can keep the dialog it finds.
        final cn.com.ralvilix.interactive.MessageDialogFragment[] shown = new cn.com.ralvilix.interactive.MessageDialogFragment[1];
        await(() -> {
            for (androidx.fragment.app.Fragment f : host.getSupportFragmentManager().getFragments()) {
                // Only a dialog whose view exists counts; if several match, the last one in the
                // list is kept.
                if (f instanceof cn.com.ralvilix.interactive.MessageDialogFragment && f.getView() != null) {
                    shown[0] = (cn.com.ralvilix.interactive.MessageDialogFragment) f;
                }
            }
            return shown[0] != null;
        });
        // A second passes before OK is pressed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        shown[0].requireView().findViewById(R.id.okBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The text is read from the dialog's TEXT argument, which still holds after the press.
        return shown[0].getArguments().getString("TEXT");
    }

    /** The address the store's web view last loaded, once it loaded one. */
    private static String storePage(PreciousMetalActivity store) throws InterruptedException {
        android.view.ViewGroup content = store.findViewById(android.R.id.content);
        // Both conditions: the child must already be a WebView and have loaded an address.
        await(() -> content.getChildAt(0) instanceof WebView && shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl() != null);
        return shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl();
    }

    private static String token(String address) {
        // The token query parameter, or null when the address has none.
        return android.net.Uri.parse(address).getQueryParameter("token");
    }

    /**
     * The 贵金属 shortcut's runtimepage opens the store at the address 1100/314 gives, with the Android channel;
     * after the trade login the address carries the encrypted web token of 1300/11 instead of an empty one. The
     * store's own page (an outside H5 server) is not had, so the test makes its bridge calls as its script would:
     * 登录 asks the token again and hands the page its address through requestLogin, 关闭 closes the store.
     */
    @Test
    public void preciousMetalStoreCarriesTheTradeToken() throws Exception {
        PhoneHolder.setPhoneNum("13800000000");
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        // A runtimepage: address names the activity class to start directly.
        String shortcut = "runtimepage:/{classname:'cn.com.ralvilix.supermarket.preciousmetal.PreciousMetalActivity'}";
        UrlNavigator.navigate(host, shortcut);
        Intent start = shadowOf(host).getNextStartedActivity();
        String guest = storePage(Robolectric.buildActivity(PreciousMetalActivity.class, start).setup().get());
        // Before any trade login, only the prefix is checked: the address carries the Android
        // channel and a token parameter.
        assertTrue(guest.startsWith("http://127.0.0.1/web/gjs_homepage.html?from=app&wssc_channel=ANDROID&token="));

        AppHosts.tradeLogin(LoginType.LOGIN_TYPE_COMMON, "10880001", "123456");
        UrlNavigator.navigate(host, shortcut);
        PreciousMetalActivity store = Robolectric.buildActivity(PreciousMetalActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        String signed = storePage(store);
        // After the trade login the same shortcut gives a store whose token is not empty and
        // differs from the guest one.
        assertTrue(token(signed).length() > 0);
        assertTrue(!token(signed).equals(token(guest)));

        WebView page = (WebView) ((android.view.ViewGroup) store.findViewById(android.R.id.content)).getChildAt(0);
        Object bridge = shadowOf(page).getJavascriptInterface("_dsbridge");
        java.lang.reflect.Method call = bridge.getClass().getMethod("call", String.class, String.class);
        call.setAccessible(true);
        // The url the page asks with is handed back through requestLogin with the channel and the
        // same token appended.
        call.invoke(bridge, "native_login", "{\"data\":{\"url\":\"http://127.0.0.1/web/gjs_homepage.html?page=buy\"}}");
        await(() -> shadowOf(page).getLastEvaluatedJavascript() != null);
        assertTrue(shadowOf(page).getLastEvaluatedJavascript().replace("\\/", "/").contains(
            "\"requestLogin\"") && shadowOf(page).getLastEvaluatedJavascript().replace("\\/", "/").contains(
            "http://127.0.0.1/web/gjs_homepage.html?page=buy&wssc_channel=ANDROID&token=" + token(signed)));
        // native_close finishes the store at once, with no idling.
        call.invoke(bridge, "native_close", "{}");
        assertTrue(store.isFinishing());
    }

    /** The store's 登录 as its script calls it, on the bridge's own thread: the logged-in customer's page gets its address back with the token. */
    @Test
    public void preciousMetalLoginFromTheBridgeThreadHandsThePageItsToken() throws Exception {
        PhoneHolder.setPhoneNum("13800000000");
        AppHosts.tradeLogin(LoginType.LOGIN_TYPE_COMMON, "10880001", "123456");
        WebView page = storeView(pushedStore());
        // The answer comes back from another thread, hence the wait on the evaluated JavaScript
        // below.
        AppHosts.scriptCalls(page, "native_login", "{\"data\":{\"url\":\"http://127.0.0.1/web/gjs_homepage.html?page=buy\"}}");
        await(() -> String.valueOf(shadowOf(page).getLastEvaluatedJavascript()).contains("requestLogin"));
        assertTrue(shadowOf(page).getLastEvaluatedJavascript().replace("\\/", "/").contains("gjs_homepage.html?page=buy&wssc_channel=ANDROID&token="));
    }

    /** The tab's 贵金属 button opens the store as the partner page 1500/7 names for url_id 1001, with its title. */
    @Test
    public void preciousMetalButtonOpensTheStorePage() throws Exception {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        HomeButtonRouter.dispatchButton("贵金属", host);
        cn.com.ralvilix.infoview.TitleTextLinkActivity page = Robolectric.buildActivity(
            cn.com.ralvilix.infoview.TitleTextLinkActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        TextView title = page.findViewById(R.id.toolbarTitle);
        // The title is set asynchronously once 1500/7 answers, so it is polled until it has text.
        await(() -> title.getText().length() > 0);
        assertEquals("贵金属", title.getText().toString());
        // The web view is the container's first child, and its last loaded address is the store
        // page with from=app.
        WebView store = (WebView) ((android.view.ViewGroup) page.findViewById(R.id.container)).getChildAt(0);
        assertEquals("http://127.0.0.1/web/gjs_store.html?from=app", shadowOf(store).getLastLoadedUrl());
    }
}
