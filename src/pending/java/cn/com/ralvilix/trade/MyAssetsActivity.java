/*
 * Hosts the asset list and handles its actions. Once logged in, it adds MyAssetsFragment to the
 * container, and the fragment's callbacks open a quote, a fund detail screen, or a buy or sell
 * flow. Buy and sell pick the target by asset kind: stocks go to TradeOrderActivity, funds to
 * TradeNavigator.openBuy or openSell, and wealth products to TradeNavigator.openTrade.
 */
package cn.com.ralvilix.trade;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;

import cn.com.ralvilix.BaseActivity2;
import cn.com.ralvilix.hq.HqCenter;
import cn.com.ralvilix.model.login.LoginType;
import cn.com.ralvilix.model.stock.StockItem;
import cn.com.ralvilix.model.trade.AssetItem;
import cn.com.ralvilix.trade.assets.MyAssetsFragment;
import cn.com.ralvilix.widget.CommonToolBar;

import com.sytenia.stock.R;

import java.util.ArrayList;

public class MyAssetsActivity extends BaseActivity2 implements MyAssetsFragment.Listener {

    @Override
    public final void onQuote(AssetItem assetItem) {
        // Wraps the single asset as a one-item list carrying its code, name, exchange type, stock
        // type and secuId for HqCenter's router.
        ArrayList<StockItem> stocks = new ArrayList<>();
        StockItem stockItem = new StockItem(assetItem.stockCode, assetItem.stockName);
        stockItem.exchangeType = assetItem.exchangeType;
        stockItem.stockType = assetItem.stockType;
        stockItem.secuId = assetItem.secuId;
        stocks.add(stockItem);

        HqCenter.router.openStock(this, 0, stocks);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        CommonToolBar toolBar = (CommonToolBar) findViewById(R.id.toolbar);
        toolBar.setTitle("我的资产");
        toolBar.showBackButton(true, backListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The empty-container check keeps repeated resumes from adding a second assets fragment.
        if (loggedIn && getSupportFragmentManager().findFragmentById(R.id.container) == null) {
            Fragment fragment = new MyAssetsFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("loginType", loginType);
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        }
    }

    @Override
    public final void onSell(AssetItem assetItem) {
        // Kinds are tested in the order stock, fund, wealth product; an asset matching none of
        // them does nothing.
        if (assetItem.isStock()) {
            // 显示 下单 界面
            Intent intent = new Intent(this, TradeOrderActivity.class);
            // The order screen always gets the common login type, not the activity's own. BsFlag 1
            // marks a sell here and 0 marks a buy in onBuy, with TradeOrderType 0 in both.
            intent.putExtra("loginType", LoginType.LOGIN_TYPE_COMMON);
            intent.putExtra("TradeOrderType", 0);
            intent.putExtra("BsFlag", 1);

            if (assetItem != null) {
                intent.putExtra("StockCode", assetItem.stockCode);
                intent.putExtra("Market", assetItem.market);
                intent.putExtra("SecuId", assetItem.secuId);
            }
            // Request code 4 is shared by the order and fund detail launches.
            startActivityForResult(intent, 4);
        } else if (assetItem.isFund()) {
            TradeNavigator.openSell(this, assetItem);
        } else if (assetItem.isWealthProduct()) {
            // "S" here and "B" in onBuy give openTrade the direction.
            TradeNavigator.openTrade(this, "S", assetItem);
        }
    }

    @Override
    public final void onBuy(AssetItem assetItem) {
        if (assetItem.isStock()) {
            // 显示 下单 界面
            Intent intent = new Intent(this, TradeOrderActivity.class);
            intent.putExtra("loginType", LoginType.LOGIN_TYPE_COMMON);
            intent.putExtra("TradeOrderType", 0);
            intent.putExtra("BsFlag", 0);

            if (assetItem != null) {
                intent.putExtra("StockCode", assetItem.stockCode);
                intent.putExtra("Market", assetItem.market);
                intent.putExtra("SecuId", assetItem.secuId);
            }
            startActivityForResult(intent, 4);
        } else if (assetItem.isFund()) {
            TradeNavigator.openBuy(this, assetItem);
        } else if (assetItem.isWealthProduct()) {
            TradeNavigator.openTrade(this, "B", assetItem);
        }
    }

    @Override
    public final void onFundDetail() {
        // Only the login type is passed; FundDetailActivity receives no asset.
        LoginType loginType = this.loginType;
        Intent intent = new Intent(this, FundDetailActivity.class);
        intent.putExtra("loginType", loginType);
        startActivityForResult(intent, 4);
    }

}
