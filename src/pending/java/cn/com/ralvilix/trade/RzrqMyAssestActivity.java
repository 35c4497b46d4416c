/*
 * Hosts one margin assets screen chosen by the "view_type" extra: the main assets fragment for
 * ZJCC, the ZCMX fragment, or the debt detail fragment for HYMX. onResume builds that fragment
 * once login is ready and the container is empty. openZcmx and openHymx start new instances of
 * this activity with another view type, so deeper screens stack as activities. The other
 * navigation calls pass an account's fund number to TradeNavigator or open quote details, and the
 * fragments call back to set the toolbar title.
 */
package cn.com.ralvilix.trade;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import android.view.View;

import cn.com.ralvilix.BaseActivity2;
import cn.com.ralvilix.hq.HqCenter;
import cn.com.ralvilix.model.login.LoginType;
import cn.com.ralvilix.model.quote.StockItem;
import cn.com.ralvilix.model.trade.AssetItem;
import cn.com.ralvilix.model.trade.query.FuncNo;
import cn.com.ralvilix.trade.rzrq.assets.AssetsListener;
import cn.com.ralvilix.trade.rzrq.assets.AssetsNavigationListener;
import cn.com.ralvilix.trade.rzrq.assets.RzrqDebtDetailFragment;
import cn.com.ralvilix.trade.rzrq.assets.RzrqMyAssetsMainFragment;
import cn.com.ralvilix.trade.rzrq.assets.RzrqZcmxFragment;
import cn.com.ralvilix.widget.CommonToolBar;

import com.sytenia.stock.R;

import java.util.ArrayList;

public class RzrqMyAssestActivity extends BaseActivity2 implements AssetsListener, AssetsNavigationListener {
    private CommonToolBar toolBar;
    /**
     * Read once in onCreate and used only when the first fragment is built.
     */
    private ViewType viewType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        toolBar = (CommonToolBar) findViewById(R.id.toolbar);
        if (toolBar != null) {
            toolBar.showBackButton(true, backListener);
        }

        viewType = (ViewType) getIntent().getSerializableExtra("view_type");
    }

    @Override
    public void onResume() {
        super.onResume();
        if (loginReady) {
            final FragmentManager manager = getSupportFragmentManager();
            Fragment fragment = manager.findFragmentById(R.id.container);
            if (fragment == null) {
                Bundle args = new Bundle();
                // HYMX is the only case with extra arguments: the query function RZRQ_HYMX and the
                // "poststr" string that openHymx put in the intent.
                switch (viewType) {
                    case ZJCC:
                        fragment = new RzrqMyAssetsMainFragment();
                        break;
                    case ZCMX:
                        fragment = new RzrqZcmxFragment();
                        break;
                    case HYMX:
                        fragment = new RzrqDebtDetailFragment();
                        args.putSerializable("funcno", FuncNo.RZRQ_HYMX);
                        args.putString("poststr",getIntent().getStringExtra("poststr"));
                        break;
                }
                // loginType is added after the switch, so fragments of every view type get it.
                args.putSerializable("loginType", loginType);
                fragment.setArguments(args);
                manager.beginTransaction().add(R.id.container, fragment).commit();
            }
        }
    }

    @Override
    public void onScroll(View tiv) {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment instanceof RzrqMyAssetsMainFragment) {
            RzrqMyAssetsMainFragment assetsMainFragment = (RzrqMyAssetsMainFragment) fragment;
            assetsMainFragment.contentView.post(new RzrqMyAssetsMainFragment.ScrollIntoViewRunnable(assetsMainFragment, tiv));
        }
    }

    @Override
    public final void openZcmx() {
        LoginType loginType = this.loginType;
        Intent intent = new Intent(this, RzrqMyAssestActivity.class);
        intent.putExtra("loginType", loginType);
        intent.putExtra("view_type", ViewType.ZCMX);
        startActivityForResult(intent, 4);
    }

    @Override
    public final void openRecord(StockItem stockItem) {
        // The stock detail screen takes a list and an index, so a single item is wrapped in a
        // one-element list at index 0.
        ArrayList<StockItem> stocks = new ArrayList<>();
        stocks.add(stockItem);
        HqCenter.navigator.openStockDetail(this, 0, stocks);
    }

    @Override
    public final void openTradeHome() {
        TradeNavigator.showTradeHome(this);
    }

    @Override
    public final void showAssetTitle() {
        toolBar.setTitle(getString(R.string.rzrq_asset));
    }

    @Override
    public final void showAssetDetailTitle() {
        toolBar.setTitle(getString(R.string.rzrq_asset_detail));
    }

    @Override
    public final void showDebtTitle() {
        toolBar.setTitle(getString(R.string.rzrq_debt_detail));
    }

    @Override
    public final void openPositionDetail(AssetItem assetItem) {
        // These detail screens receive only the fund account, not the rest of the asset item.
        TradeNavigator.showPositionDetail(this, assetItem.fundAccount);
    }

    @Override
    public final void openBalanceDetail(AssetItem assetItem) {
        TradeNavigator.showBalanceDetail(this, assetItem.fundAccount);
    }

    @Override
    public final void openSecurityDetail(String fundAccount) {
        TradeNavigator.showSecurityDetail(this, fundAccount);
    }

    @Override
    public final void openDebtList(String fundAccount) {
        TradeNavigator.showDebtList(this, fundAccount);
    }

    @Override
    public final void openDebtSummary(String fundAccount) {
        TradeNavigator.showDebtSummary(this, fundAccount);
    }

    @Override
    public final void openDebtDetail(AssetItem assetItem) {
        TradeNavigator.showDebtDetail(this, assetItem.fundAccount);
    }

    @Override
    public final void openHymx(String poststr) {
        LoginType loginType = this.loginType;
        Intent intent = new Intent(this, RzrqMyAssestActivity.class);
        intent.putExtra("loginType", loginType);
        intent.putExtra("view_type", ViewType.HYMX);
        intent.putExtra("poststr", poststr);
        startActivityForResult(intent, 4);
    }

    /**
     * Decides which fragment onResume creates; openZcmx and openHymx set it through the
     * "view_type" extra.
     */
    public enum ViewType {
        ZJCC, ZCMX, HYMX
    }
}
