/*
 * Hosts one market-data page in a single container, chosen by the intent's "funcType" string,
 * which defaults to "main" when it is absent. onCreate maps that string to a private page index,
 * then to a fragment class. It passes the intent's "args" bundle to the fragment and adds the
 * fragment only when the container is still empty. pageType is kept in a field so a fragment
 * lifecycle callback can set the matching toolbar title each time a non-dialog fragment resumes.
 * The toolbar gets a back button and the search button from SearchToolBarActivity.
 */
package cn.com.ralvilix.hq.hs.marketdata;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cn.com.ralvilix.hq.SearchToolBarActivity;
import cn.com.ralvilix.hq.hs.marketval.IndexMarketValueListFragment;
import cn.com.ralvilix.hq.hs.marketval.StockMarketValueListFragment;
import cn.com.ralvilix.hq.market.R;
import cn.com.ralvilix.widget.CommonToolBar;

public class HqHsMarketDataActivity extends SearchToolBarActivity {
    /**
     * These indices are used only inside onCreate to pick the fragment class. A new page needs a
     * case in the string switch, the index switch and the title switch.
     */
    private static final int MAIN = 0;
    private static final int INDEX = 1;
    private static final int RISEDOWN = 2;
    private static final int ZHENFU = 3;
    private static final int HSL = 4;
    private static final int PRICE = 5;
    private static final int YZB = 6;
    private static final int ZHB = 7;
    private static final int INDEX_MARKETVALUE = 8;
    private static final int STOCK_MARKETVALUE = 9;

    private CommonToolBar toolBar;
    /**
     * Set once in onCreate before the lifecycle callback is registered. The callback reads it on
     * every resume.
     */
    private String pageType;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.common_activity);

        toolBar = findViewById(cn.com.ralvilix.global.R.id.toolbar);
        toolBar.showBackButton(true, backListener);
        addSearchButton(toolBar);

        final Intent intent = getIntent();
        pageType = intent.getStringExtra("funcType");
        // A missing extra falls back to the main page. Switching on a null String would throw
        // NullPointerException.
        if (pageType == null) {
            pageType = "main";
        }

        // After a configuration change or state restore, the FragmentManager has already put the
        // earlier fragment back into R.id.container. A new fragment is therefore built only when
        // the container is empty; without this check the page would be added a second time.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment == null) {
            int pageIndex = MAIN;
            switch (pageType) {
                case "main":
                    pageIndex = MAIN;
                    break;
                case "index":
                    pageIndex = INDEX;
                    break;
                case "riseDownList":
                    pageIndex = RISEDOWN;
                    break;
                case "zhenfuDistrList":
                    pageIndex = ZHENFU;
                    break;
                case "hslDistrList":
                    pageIndex = HSL;
                    break;
                case "stockPriceDistrList":
                    pageIndex = PRICE;
                    break;
                case "yzbStockList":
                    pageIndex = YZB;
                    break;
                case "zhbStockList":
                    pageIndex = ZHB;
                    break;
                case "indexMarketValue":
                    pageIndex = INDEX_MARKETVALUE;
                    break;
                case "stockMarketValue":
                    pageIndex = STOCK_MARKETVALUE;
                    break;
                default:
                    pageIndex = -1;
                    break;
            }
            switch (pageIndex) {
                case MAIN:
                    fragment = new HqHsMarketDataMainFragment();
                    break;
                case INDEX:
                    fragment = new CommonIndexListFragment();
                    break;
                case RISEDOWN:
                    fragment = new DistriListRiseDownFragment();
                    break;
                case ZHENFU:
                    fragment = new DistriListZhfFragment();
                    break;
                case HSL:
                    fragment = new DistriListHslFragment();
                    break;
                case PRICE:
                    fragment = new DistriListPriceFragment();
                    break;
                case YZB:
                    fragment = new YzbListFragment();
                    break;
                case ZHB:
                    fragment = new ZhbListFragment();
                    break;
                case INDEX_MARKETVALUE:
                    fragment = new IndexMarketValueListFragment();
                    break;
                case STOCK_MARKETVALUE:
                    fragment = new StockMarketValueListFragment();
                    break;
            }
            // The intent's "args" bundle becomes the fragment's arguments. When that extra is
            // absent, getBundleExtra returns null and the fragment gets no arguments.
            fragment.setArguments(intent.getBundleExtra("args"));
            // commitAllowingStateLoss lets the add go ahead even after the activity state has been
            // saved, accepting that the transaction may not survive a restore.
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commitAllowingStateLoss();
        }

        // The false argument registers the callback non-recursively. Only fragments held directly
        // by this FragmentManager fire it, not their child fragments.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public final void onFragmentResumed(FragmentManager fragmentManager, Fragment fragment) {
                // Dialogs shown over the page resume too, and they are skipped. The title depends
                // only on pageType: "hslDistrList", for example, always gives
                // hq_hs_hsl_distribute. A pageType with no case leaves the title as it was.
                if (!(fragment instanceof DialogFragment)) {
                    switch (pageType) {
                        case "main":
                            toolBar.setTitle(getString(R.string.hq_hs_market_data));
                            break;
                        case "index":
                            toolBar.setTitle(getString(R.string.hq_hs_commonIndex));
                            break;
                        case "riseDownList":
                            toolBar.setTitle(getString(R.string.hq_hs_risedown_distribute));
                            break;
                        case "zhenfuDistrList":
                            toolBar.setTitle(getString(R.string.hq_hs_zhf_distribute));
                            break;
                        case "hslDistrList":
                            toolBar.setTitle(getString(R.string.hq_hs_hsl_distribute));
                            break;
                        case "stockPriceDistrList":
                            toolBar.setTitle(getString(R.string.hq_hs_price_distribute));
                            break;
                        case "yzbStockList":
                            toolBar.setTitle(getString(R.string.hq_hs_marketdata_yzb));
                            break;
                        case "zhbStockList":
                            toolBar.setTitle(getString(R.string.hq_hs_marketdata_zhb));
                            break;
                        case "indexMarketValue":
                            toolBar.setTitle(getString(R.string.hq_hs_mainindex_marketvalue));
                            break;
                        case "stockMarketValue":
                            toolBar.setTitle(getString(R.string.hq_hs_stock_marketvalue));
                            break;
                    }
                }
            }
        }, false);
    }
}
