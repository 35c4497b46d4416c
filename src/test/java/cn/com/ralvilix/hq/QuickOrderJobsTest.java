package cn.com.ralvilix.hq;

import static gateway.AppHosts.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;
import cn.com.ralvilix.hq.detail.ConditionMenuDialog;
import cn.com.ralvilix.hq.detail.StockDetailFragment;
import cn.com.ralvilix.hq.detail.StockWarnMenuDialog;
import cn.com.ralvilix.hq.detail.hq.IndexHqFragment;
import cn.com.ralvilix.hq.detail.StockDetailHost;
import cn.com.ralvilix.hq.detail.StockDetailPagerAdapter;
import cn.com.ralvilix.hq.detail.hq.QuickOrderProvider;
import cn.com.ralvilix.interactive.MessageDialogFragment;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.config.PhoneHolder;
import cn.com.ralvilix.model.hq.StockItem;
import cn.com.ralvilix.model.trade.stock.QuickOrderLocalCache;
import cn.com.ralvilix.model.watchlist.FavoriteStore;
import cn.com.ralvilix.quantitative.ConditionOrderActivity;
import cn.com.ralvilix.quantitative.StockWarnSubscribeActivity;
import cn.com.ralvilix.model.trade.stock.QuickOrderLocalItem;
import cn.com.ralvilix.db.PrefKey;
import cn.com.ralvilix.db.PrefStore;
import cn.com.ralvilix.trade.TradeRoutes;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.Screens;
import cn.com.ralvilix.trade.quickorder.QuickCancelDialog;
import cn.com.ralvilix.trade.quickorder.QuickOrderCommDialog;
import cn.com.ralvilix.trade.quickorder.QuickOrderShareTransferDialog;
import cn.com.ralvilix.widget.PlusMinusEdit;
import gateway.AppHosts;
import gateway.Gateway;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * A quick order from the stock detail page's order menu; the N-Grid page the beacon tab
 * opens, against the gateway stand-in on loopback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, instrumentedPackages = "gateway")
public class QuickOrderJobsTest {
    private static boolean connected;

    @Before
    public void connect() throws Exception {
        if (!connected) {
            AppHosts.connect(RuntimeEnvironment.getApplication());
            connected = true;
        }
        PhoneHolder.setPhoneNum("13800000000");
        AccountManager.clearAll();
        AppHosts.tradeLogin(LoginType.LOGIN_TYPE_COMMON, "10880001", "123456");
    }

    @AfterClass
    public static void stop() {
        Gateway.stop();
    }


    /** A click through the app's ThrottledClickListener, which takes one click per 500 ms of uptime. */
    private static void click(View v) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        v.performClick();
    }

    private static String message(FragmentActivity host) {
        String text = null;
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            if (f instanceof MessageDialogFragment) text = f.getArguments().getString("TEXT");
        }
        return text;
    }

    /** The detail page of 浦发银行 as the quote lists open it, with its page once the quote is in. */
    private static StockDetailFragment openDetail(StockDetailActivity[] detail) throws InterruptedException {
        return openDetail(detail, stock("600000", 2, cn.com.ralvilix.model.hq.MarketBoard.A.id, "浦发银行"));
    }

    /** The detail page of the stock, with its page once the quote is in. */
    private static StockDetailFragment openDetail(StockDetailActivity[] detail, StockItem stock) throws InterruptedException {
        detail[0] = open(stock);
        ViewPager pager = detail[0].findViewById(cn.com.ralvilix.hq.detail.R.id.viewpager);
        StockDetailFragment page = ((StockDetailPagerAdapter) pager.getAdapter()).currentFragment;
        await(() -> {
            Fragment content = page.getChildFragmentManager().findFragmentById(cn.com.ralvilix.hq.detail.R.id.container);
            return content instanceof QuickOrderProvider && ((QuickOrderProvider) content).getQuickOrder() != null;
        });
        return page;
    }

    /** 买入 from the order menu opens the quick buy dialog; 100 shares typed on its keys are ordered and kept as an order point. */
    @Test
    public void quickBuyFromTheDetailPage() throws Exception {
        StockDetailActivity[] detail = new StockDetailActivity[1];
        StockDetailFragment page = openDetail(detail);
        orderMenu(detail[0], "买入");
        await(() -> detail[0].getSupportFragmentManager().findFragmentByTag("order") != null);
        QuickOrderCommDialog dialog = (QuickOrderCommDialog) detail[0].getSupportFragmentManager().findFragmentByTag("order");
        View root = dialog.getView();
        TextView max = root.findViewById(R.id.maxAmountVal);
        await(() -> max.getText().length() > 0);
        // With no amount the order key stays off.
        View orderKey = root.findViewById(R.id.keyboard).findViewById(R.id.orderBtn);
        assertFalse(orderKey.isEnabled());
        // The price starts at the stand-in's last price; the amount is typed on the dialog's keys.
        assertEquals("8.78", ((PlusMinusEdit) root.findViewById(R.id.priceEt)).getText().toString());
        PlusMinusEdit amount = root.findViewById(R.id.amountEt);
        amount.getInputEdit().requestFocus();
        View keys = root.findViewById(R.id.keyboard);
        assertEquals(View.VISIBLE, keys.getVisibility());
        click(keys.findViewById(R.id.btn1));
        click(keys.findViewById(R.id.btn0));
        click(keys.findViewById(R.id.btn0));
        assertEquals("100", amount.getText().toString());
        assertTrue(orderKey.isEnabled());
        int before = QuickOrderLocalCache.getInstance().quickOrders.size();
        click(orderKey);
        // The confirm dialog lists the order; its 确认买入 submits it.
        Screens.tap(detail[0], "确认买入");
        await(() -> message(detail[0]) != null);
        assertTrue(message(detail[0]), message(detail[0]).startsWith("委托申请已提交，序号为"));
        QuickOrderLocalItem kept = QuickOrderLocalCache.getInstance().quickOrders.get(before);
        assertEquals("600000", kept.stockCode);
        assertEquals("B", kept.bsFlag);
    }

    /** 买入 on a share-transfer (股转) stock opens its quick buy; 100 shares typed at the price shown are ordered. */
    @Test
    public void shareTransferQuickBuyFromTheDetailPage() throws Exception {
        StockDetailActivity[] detail = new StockDetailActivity[1];
        openDetail(detail, stock("600000", 2, cn.com.ralvilix.model.hq.MarketBoard.GZ_LWZR.getId(), "浦发银行"));
        orderMenu(detail[0], "买入");
        await(() -> detail[0].getSupportFragmentManager().findFragmentByTag("order") instanceof QuickOrderShareTransferDialog
                && detail[0].getSupportFragmentManager().findFragmentByTag("order").getView() != null);
        View root = detail[0].getSupportFragmentManager().findFragmentByTag("order").getView();
        PlusMinusEdit price = root.findViewById(R.id.priceEt);
        await(() -> price.getText().length() > 0); // the stock's buy information (1400/350) gives the price
        PlusMinusEdit amount = root.findViewById(R.id.amountEt);
        amount.getInputEdit().requestFocus();
        View keys = root.findViewById(R.id.keyboard);
        click(keys.findViewById(R.id.btn1));
        click(keys.findViewById(R.id.btn0));
        click(keys.findViewById(R.id.btn0));
        click(keys.findViewById(R.id.orderBtn));
        Screens.tap(detail[0], "确认买入");
        await(() -> message(detail[0]) != null);
        assertTrue(message(detail[0]), message(detail[0]).startsWith("委托申请已提交，序号为"));
    }

    /** The quick buy dialog's keypads hold each key once, 下单 and the digits included. */
    @Test
    public void quickBuyKeypadsHoldEachKeyOnce() throws Exception {
        StockDetailActivity[] detail = new StockDetailActivity[1];
        openDetail(detail);
        orderMenu(detail[0], "买入");
        await(() -> detail[0].getSupportFragmentManager().findFragmentByTag("order") != null
                && detail[0].getSupportFragmentManager().findFragmentByTag("order").getView() != null);
        View root = detail[0].getSupportFragmentManager().findFragmentByTag("order").getView();
        assertEquals(1, count(root.findViewById(R.id.keyboard), R.id.btn1));
        assertEquals(1, count(root.findViewById(R.id.keyboard), R.id.orderBtn));
        assertEquals(1, count(root.findViewById(R.id.keyboardMiniOrder), R.id.orderBtn));
    }

    /** How many views under v carry the id. */
    private static int count(View v, int id) {
        int n = v.getId() == id ? 1 : 0;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) n += count(((android.view.ViewGroup) v).getChildAt(i), id);
        }
        return n;
    }

    /** The quick order's cancel: a buy under the last price stays open; 撤单 from the order menu lists it, and its cancel leaves none to list. */
    @Test
    public void quickCancelFromTheDetailPage() throws Exception {
        StockDetailActivity[] detail = new StockDetailActivity[1];
        StockDetailFragment page = openDetail(detail);
        orderMenu(detail[0], "买入");
        await(() -> detail[0].getSupportFragmentManager().findFragmentByTag("order") != null);
        QuickOrderCommDialog buy = (QuickOrderCommDialog) detail[0].getSupportFragmentManager().findFragmentByTag("order");
        TextView max = buy.getView().findViewById(R.id.maxAmountVal);
        await(() -> max.getText().length() > 0);
        ((PlusMinusEdit) buy.getView().findViewById(R.id.priceEt)).setText("8.00");
        PlusMinusEdit amount = buy.getView().findViewById(R.id.amountEt);
        amount.setText("200");
        amount.getInputEdit().requestFocus(); // its keys show
        click(buy.getView().findViewById(R.id.keyboard).findViewById(R.id.orderBtn)); // 下单
        Screens.tap(detail[0], "确认买入");
        await(() -> message(detail[0]) != null);
        Screens.tap(detail[0], detail[0].getString(android.R.string.ok)); // the message's OK closes the order dialog

        androidx.recyclerview.widget.RecyclerView rows = openCancel(detail[0]).findViewById(R.id.rcvView);
        await(() -> rows.getChildCount() > 0);
        assertEquals(1, rows.getAdapter().getItemCount());
        View row = DetailJobsTest.seen(rows.getChildAt(0));
        assertEquals("200", ((TextView) row.findViewById(R.id.orderAmountVal)).getText().toString());
        click(row.findViewById(R.id.cancelBtn));
        QuickCancelDialog cancel = (QuickCancelDialog) detail[0].getSupportFragmentManager().findFragmentByTag("quickQuery");
        Screens.tap(detail[0], "确认撤单");
        await(() -> "撤单已提交".equals(message(detail[0])));
        // The message's OK reloads the list, which has nothing left to cancel.
        Screens.tap(detail[0], detail[0].getString(android.R.string.ok));
        View root = cancel.getView();
        await(() -> root.findViewById(R.id.noDataTip) != null);
        assertEquals("无可撤单的【浦发银行600000】委托记录", ((TextView) root.findViewById(R.id.noDataTip)).getText().toString());
    }

    /** Logged in to trading with no phone bound yet, 买入 binds the phone first; once it is bound the quick buy dialog opens. */
    @Test
    public void quickBuyOpensOnceThePhoneIsBound() throws Exception {
        StockDetailActivity[] detail = new StockDetailActivity[1];
        openDetail(detail);
        PhoneHolder.setPhoneNum("");
        orderMenu(detail[0], "买入");
        Intent register = shadowOf(detail[0]).getNextStartedActivityForResult().intent;
        assertEquals(cn.com.ralvilix.RegisterActivity.class.getName(), register.getComponent().getClassName());
        // The register screen binds the number and answers OK.
        PhoneHolder.setPhoneNum("13800000000");
        shadowOf(detail[0]).receiveResult(register, android.app.Activity.RESULT_OK, null);
        await(() -> detail[0].getSupportFragmentManager().findFragmentByTag("order") instanceof QuickOrderCommDialog
                && detail[0].getSupportFragmentManager().findFragmentByTag("order").getView() != null);
    }

    /** 委托 on the page's bar, then the word in the order menu that it pops up. */
    private static void orderMenu(StockDetailActivity detail, String word) throws InterruptedException {
        DetailJobsTest.tap(detail.findViewById(cn.com.ralvilix.hq.detail.R.id.btnLL), "委托");
        DetailJobsTest.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), word);
    }

    /** 撤单 from the order menu: the cancel dialog's view. */
    private static View openCancel(StockDetailActivity detail) throws InterruptedException {
        orderMenu(detail, "撤单");
        await(() -> detail.getSupportFragmentManager().findFragmentByTag("quickQuery") instanceof QuickCancelDialog
                && detail.getSupportFragmentManager().findFragmentByTag("quickQuery").getView() != null);
        return detail.getSupportFragmentManager().findFragmentByTag("quickQuery").getView();
    }

    /** The N-Grid page of a Shanghai A share, as the beacon tab opens it. */
    private static FragmentActivity nGrid(String code, String name) {
        StockItem stock = new StockItem(code, 2);
        stock.stockName = name;
        stock.classId = cn.com.ralvilix.model.hq.MarketBoard.A.id;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cn.com.ralvilix.hq.detail.ngrid.NGridDetailActivity.class);
        intent.putExtra("stockItem", stock);
        return Robolectric.buildActivity(cn.com.ralvilix.hq.detail.ngrid.NGridDetailActivity.class, intent).setup().get();
    }

    /** The N-Grid page of a stock: its quote, and pressure, base and support lines from the day's minutes. */
    @Test
    public void nGridPageDrawsItsLinesFromTheMinutes() throws Exception {
        FragmentActivity page = nGrid("600519", "贵州茅台");
        TextView pressure = page.findViewById(cn.com.ralvilix.hq.detail.R.id.pressure);
        await(() -> pressure.getText().length() > 0);
        assertEquals("贵州茅台", ((TextView) page.findViewById(cn.com.ralvilix.hq.detail.R.id.name)).getText().toString());
        float top = Float.parseFloat(pressure.getText().toString());
        float base = Float.parseFloat(((TextView) page.findViewById(cn.com.ralvilix.hq.detail.R.id.base)).getText().toString());
        float bottom = Float.parseFloat(((TextView) page.findViewById(cn.com.ralvilix.hq.detail.R.id.support)).getText().toString());
        assertTrue(top + " " + base + " " + bottom, top > base && base > bottom);
    }

    /**
     * N-Grid opened for the stock whose detail page was shown starts from the quote
     * the two pages share, its date and time included.
     */
    @Test
    public void nGridAfterTheDetailPageShowsTheQuoteTime() throws Exception {
        openDetail(new StockDetailActivity[1]);
        FragmentActivity page = nGrid("600000", "浦发银行");
        TextView time = page.findViewById(cn.com.ralvilix.hq.detail.R.id.time);
        await(() -> time.getText().length() > 0);
        assertTrue(time.getText().toString(), time.getText().toString().matches("\\d\\d:\\d\\d:\\d\\d"));
    }

    /** A stock as the quote lists hand it to the detail page. */
    private static StockItem stock(String code, int exchange, int classId, String name) {
        StockItem stock = new StockItem(code, exchange);
        stock.stockName = name;
        stock.classId = classId;
        return stock;
    }

    /** The detail page opened on a list of stocks, as the quote lists open it. */
    private static StockDetailActivity open(StockItem... stocks) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StockDetailActivity.class);
        intent.putParcelableArrayListExtra("list", new ArrayList<>(List.of(stocks)));
        return Robolectric.buildActivity(StockDetailActivity.class, intent).setup().get();
    }

    /** The shown dialog of the type, or null. */
    private static <T extends Fragment> T shown(FragmentActivity host, Class<T> type) {
        return QuotesTabJobsTest.fragment(host.getSupportFragmentManager(), type);
    }

    /** 加自选 on the detail page's bar adds the stock to the watchlist; the button, now 删自选, removes it. */
    @Test
    public void watchlistButtonAddsAndRemovesTheStock() throws Exception {
        FavoriteStore store = FavoriteStore.getInstance();
        store.load("default", null);
        await(() -> store.loaded);
        store.remove("default", "600000", "", 2);
        StockDetailFragment page = openDetail(new StockDetailActivity[1]);
        TextView button = DetailJobsTest.seen(DetailJobsTest.shown(page.getView(), "加自选"));
        click(button);
        assertTrue(store.contains("default", "600000", "", 2));
        assertEquals("删自选", button.getText().toString());
        click(button);
        assertFalse(store.contains("default", "600000", "", 2));
    }

    /**
     * 个股预警 offers the alert kinds and 定价提醒 opens the alert page for the stock; 条件单 from the
     * order menu offers the condition orders and 条件买入 opens the buy order page for it.
     */
    @Test
    public void alertAndConditionOrderFromTheDetailPage() throws Exception {
        StockDetailActivity[] detail = new StockDetailActivity[1];
        StockDetailFragment page = openDetail(detail);
        DetailJobsTest.tap(page.getView(), "个股预警");
        await(() -> shown(detail[0], StockWarnMenuDialog.class) != null
            && shown(detail[0], StockWarnMenuDialog.class).getView() != null);
        DetailJobsTest.tap(shown(detail[0], StockWarnMenuDialog.class).getView(), "价格预警");
        Intent alert = shadowOf(detail[0]).getNextStartedActivity();
        assertEquals(StockWarnSubscribeActivity.class.getName(), alert.getComponent().getClassName());
        assertEquals("priceWarn", alert.getStringExtra("type"));
        assertEquals("600000", ((StockItem) alert.getBundleExtra("params").getParcelable("stock_item")).stockCode);
        orderMenu(detail[0], "条件单");
        await(() -> shown(detail[0], ConditionMenuDialog.class) != null
            && shown(detail[0], ConditionMenuDialog.class).getView() != null);
        DetailJobsTest.tap(shown(detail[0], ConditionMenuDialog.class).getView(), "条件买入");
        Intent order = shadowOf(detail[0]).getNextStartedActivity();
        assertEquals(ConditionOrderActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("600000", ((StockItem) order.getParcelableExtra("stockItem")).stockCode);
    }

    /** An index opens the index page, its last value in the price panel, with no alert button; an ETF and a bond theirs. */
    @Test
    public void indexDetailPage() throws Exception {
        StockDetailActivity detail = open(stock("399001", 1, cn.com.ralvilix.model.hq.MarketBoard.INDEX.getId(), "深证成指"));
        await(() -> {
            IndexHqFragment index = shown(detail, IndexHqFragment.class);
            return index != null && index.getView() != null && "8467.53".equals(((TextView) index.getView()
                .findViewById(cn.com.ralvilix.hq.detail.R.id.tvPrices)).getText().toString());
        });
        DetailJobsTest.seen(detail.findViewById(cn.com.ralvilix.hq.detail.R.id.tvPrices));
        DetailJobsTest.seen(detail.findViewById(cn.com.ralvilix.hq.detail.R.id.minutesView));
        assertEquals(null, DetailJobsTest.shown(detail.getWindow().getDecorView(), "个股预警"));
        // an ETF and a convertible bond open their own pages with their last price
        for (String[] s : new String[][] {{"510300", "1020", "3.958"}, {"113050", "107", "119.050"}}) {
            StockDetailActivity other = open(stock(s[0], 2, Integer.parseInt(s[1]), s[0]));
            await(() -> {
                TextView price = other.findViewById(cn.com.ralvilix.hq.detail.R.id.tvPrices);
                return price != null && s[2].equals(price.getText().toString()) && price.getHeight() > 0;
            });
        }
    }

    /**
     * The title bar's search opens the product search; swiping to the next stock of the list
     * retitles the page; a related stock (A+H) opens its own detail page, marked to come back.
     */
    @Test
    public void searchNextStockAndRelatedStockFromTheDetailPage() throws Exception {
        StockDetailActivity detail = open(stock("600000", 2, cn.com.ralvilix.model.hq.MarketBoard.A.id, "浦发银行"),
            stock("600519", 2, cn.com.ralvilix.model.hq.MarketBoard.A.id, "贵州茅台"));
        DetailJobsTest.tap(detail.getWindow().getDecorView(), "搜索");
        assertEquals("cn.com.ralvilix.search.SearchProductActivity",
            shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        ((ViewPager) detail.findViewById(cn.com.ralvilix.hq.detail.R.id.viewpager)).setCurrentItem(1);
        assertEquals("贵州茅台 600519", ((TextView) detail.findViewById(cn.com.ralvilix.hq.detail.R.id.title)).getText().toString());
        detail.onStockClick(stock("00700", 3, cn.com.ralvilix.model.hq.MarketBoard.A.id, "腾讯控股"));
        Intent related = shadowOf(detail).getNextStartedActivity();
        assertTrue(related.getBooleanExtra("isFromAh", false));
        assertEquals("00700", ((StockItem) related.getParcelableArrayListExtra("list").get(0)).stockCode);
    }

    /** An order point kept in the older store (as before a restart) is read back with its fund account. */
    @Test
    public void olderStoreKeepsTheFundAccount() {
        TradeRoutes.INSTANCE.registerRoutes(); // as the app's start does: the older store's codec of an order point
        QuickOrderLocalItem item = new QuickOrderLocalItem();
        item.custId = "10880001";
        item.fundId = "20880001";
        item.stockCode = "600000";
        item.orderDate = "20260105";
        PrefStore.putObject(PrefKey.QUICK_ORDERS, null, new ArrayList<>(List.of(item)));
        ArrayList<?> back = PrefStore.getObject(PrefKey.QUICK_ORDERS, null, ArrayList.class);
        PrefStore.putObject(PrefKey.QUICK_ORDERS, null, null);
        assertEquals("20880001", ((QuickOrderLocalItem) back.get(0)).fundId);
        assertEquals("600000", ((QuickOrderLocalItem) back.get(0)).stockCode);
    }
}
