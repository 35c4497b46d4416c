/*
 * Every page is opened with openPage, which starts another InvestmentActivity whose arguments
 * carry the type tag. The listener callbacks below map each user action to a type and to the
 * Bundle keys its fragment reads, such as "stock", "holder", "stocklist" and "holderlist".
 * showContent builds arguments from intent extras when none arrive, and onStockDetail leaves for
 * the stock detail screen instead.
 */
package cn.com.ralvilix.beacon.investment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.SingleFragmentActivity;
import cn.com.ralvilix.beacon.BeaconSearchActivity;
import cn.com.ralvilix.beacon.BeaconSearchFragment;
import cn.com.ralvilix.beacon.LinkLauncher;
import cn.com.ralvilix.beacon.R;
import cn.com.ralvilix.beacon.model.StockParser;
import cn.com.ralvilix.model.hq.StockItem;
import cn.com.ralvilix.navigation.StockNavigator;
import cn.com.ralvilix.util.NumberParser;
import cn.com.ralvilix.widget.CommonToolBar;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.io.Serializable;
import java.util.List;

/**
 * Hosts every investment page in one activity. The string type tag picks the fragment in
 * createFragment and the toolbar setup in onItemReceived, so a new type needs both.
 */
public class InvestmentActivity extends SingleFragmentActivity implements InvestmentMainViewPagerFragment.MainViewPagerListener, InvestmentListener {

    /**
     * Wraps the security under "stock" and opens the main pager page for it.
     */
    public static void openStock(Activity context, StockParser.SecurityEntry stock) {
        final Bundle args = new Bundle();
        args.putSerializable("stock", stock);
        openPage(context, "main", args);
    }

    /**
     * The type goes both into args, under "type", and to start as the tag, so args must not be
     * null.
     */
    public static void openPage(final Activity context, final String type, Bundle args) {
        args.putString("type", type);
        start(context, type, InvestmentActivity.class, args);
    }


    @Override
    public final void onItemReceived(Serializable tag) {
        // A missing tag is treated as "main", matching createFragment.
        final String type = (tag == null ? "main" : (String) tag);
        switch (type) {
            // These types set no title or icon here; setShareTitle is the other place that sets
            // both.
            case "main":
                break;
            case "search":
                break;
            case "relative":
                break;
            case "atlas":
                break;
            case "investment":
                toolBar.setTitle(getString(R.string.investment_holder));
                // The info icon in the first right slot opens an explanation page keyed by
                // "dtcj_investgraph_desc"; the map page below uses the same key with a fixed
                // title.
                toolBar.addMenuIcon(CommonToolBar.MenuSlot.RIGHT1, R.drawable.icon_attention, new ThrottledClickListener() {
                    @Override
                    public void dispatchClick(View view) {
                        LinkLauncher.launch(InvestmentActivity.this, getString(R.string.investmentUrlTitle), "dtcj_investgraph_desc");
                    }
                });
                break;
            // Both list pages share one title.
            case "morestock":
            case "moreholder":
                toolBar.setTitle(getString(R.string.moreInvestmentRelation));
                break;
            case "map":
                toolBar.setTitle(getString(R.string.executiveMap));
                toolBar.addMenuIcon(CommonToolBar.MenuSlot.RIGHT1, R.drawable.icon_attention, new ThrottledClickListener() {
                    @Override
                    public void dispatchClick(View view) {
                        LinkLauncher.launch(InvestmentActivity.this, "TA的朋友圈说明", "dtcj_investgraph_desc");
                    }
                });
                break;
        }
    }

    @Override
    public final void showContent(Serializable tag, Bundle args) {
        // Unlike the other overrides, a null tag is not turned into "main" here; it is passed on
        // unchanged.
        final String type = (String) tag;
        // Without args, a stock is built from intent extras only when "extra" is "1"; otherwise an
        // empty Bundle is passed. Exchange and class ids that fail to parse become 0.
        if (args == null) {
            Intent intent = getIntent();
            args = new Bundle();
            String extra = intent.getStringExtra("extra");
            //解析扩展参数
            if (extra != null && extra.equals("1")) {
                StockParser.SecurityEntry entry = new StockParser.SecurityEntry();
                entry.name = intent.getStringExtra("stkname");
                entry.code = intent.getStringExtra("stkcode");
                entry.exchangeId = NumberParser.parseInt(intent.getStringExtra("stkexchid"), 0).intValue();
                entry.classId = NumberParser.parseInt(intent.getStringExtra("stkclassid"), 0).intValue();
                args.putSerializable("stock", entry);
            }
        }
        super.showContent(type, args);
    }

    @Override
    public final Fragment createFragment(Serializable tag) {
        final String type = (tag == null ? "main" : (String) tag);
        Fragment fragment = null;
        // "relative" and "atlas" create the same pager fragment as "main"; an unknown type returns
        // null.
        switch (type) {
            case "main":
                fragment = new InvestmentMainViewPagerFragment();
                break;
            case "search":
                fragment = new BeaconSearchFragment();
                break;
            case "relative":
                fragment = new InvestmentMainViewPagerFragment();
                break;
            case "atlas":
                fragment = new InvestmentMainViewPagerFragment();
                break;
            case "investment":
                fragment = new InvestmentHolderFragment();
                break;
            case "morestock":
                fragment = new InvestmentMoreStockFragment();
                break;
            case "moreholder":
                fragment = new InvestmentMoreHolderFragment();
                break;
            case "map":
                fragment = new IndividualsExecutiveMapFragment();
                break;
        }
        return fragment;
    }

    @Override
    public final void setShareTitle(String name) {
        toolBar.setTitle(name);
        // Sets the title from the name the fragment supplies and adds the same info icon as the
        // "investment" page.
        toolBar.addMenuIcon(CommonToolBar.MenuSlot.RIGHT1, R.drawable.icon_attention, new ThrottledClickListener() {
            @Override
            public void dispatchClick(View view) {
                LinkLauncher.launch(InvestmentActivity.this, getString(R.string.investmentUrlTitle), "dtcj_investgraph_desc");
            }
        });
    }

    @Override
    public final void onStockSelected(StockParser.SecurityEntry security) {
        // Opens a new main page for the chosen security on top of the current one.
        final Bundle args = new Bundle();
        args.putSerializable("stock", security);
        openPage(InvestmentActivity.this, "main", args);
    }

    @Override
    public final void onRelationLoaded(List<StockParser.SecurityEntry> stocks, List<StockParser.ShareholderEntry> holders) {
        // Nothing opens unless both lists exist; each list must be a Serializable implementation
        // for the casts to succeed.
        if (stocks == null || holders == null) return;
        final Bundle args = new Bundle();
        args.putSerializable("stocklist", (Serializable) stocks);
        args.putSerializable("holderlist", (Serializable) holders);
        // Both lists go to the "morestock" page; onListLoaded below sends the same pair to
        // "moreholder".
        openPage(this, "morestock", args);
    }

    @Override
    public final void onListLoaded(List<StockParser.SecurityEntry> stocks, List<StockParser.ShareholderEntry> holders) {
        if (stocks == null || holders == null) return;
        final Bundle args = new Bundle();
        args.putSerializable("stocklist", (Serializable) stocks);
        args.putSerializable("holderlist", (Serializable) holders);
        openPage(this, "moreholder", args);
    }


    @Override
    public final void onHolderSelected(StockParser.ShareholderEntry holder) {
        final Bundle args = new Bundle();
        args.putSerializable("holder", holder);
        openPage(InvestmentActivity.this, "investment", args);
    }

    @Override
    public final void onRefresh() {
        // Opens the search screen rather than reloading this page.
        BeaconSearchActivity.startSearch(this, 3);
    }

    @Override
    public final void onStockDetail(StockParser.SecurityEntry stock) {
        // A null stock is ignored; otherwise its name, code, class id and exchange id are copied
        // into a StockItem for the detail screen.
        if (stock == null) return;
        StockItem item = new StockItem();
        item.stockName = stock.name;
        item.stockCode = stock.code;
        item.classId = stock.classId;
        item.exchangeId = stock.exchangeId;
        StockNavigator.openStockDetail(this, item);
    }
}
