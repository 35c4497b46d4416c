/*
 * Shows the user's exchange assets in a MyAssetsFragment, added on resume once login has started,
 * under the title "场内资产". The fragment's callbacks for detail, buy, sell and cancel land here and
 * go to other screens. Detail opens FundDetailActivity. Buy and sell open order entry through
 * TradeNavigator, chosen by the record's board. Cancel opens a stock section page for the record's
 * security.
 */
package cn.com.ralvilix.trade.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.LoginRequiredActivity;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.hq.StockItem;
import cn.com.ralvilix.model.trade.StockPosition;
import cn.com.ralvilix.navigation.StockNavigator;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.assets.MyAssetsFragment;
import cn.com.ralvilix.widget.CommonToolBar;

import java.util.ArrayList;

public class MyAssetsActivity extends LoginRequiredActivity implements MyAssetsFragment.OnClickFundDetailListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.common_activity);
        final CommonToolBar commonToolBar = findViewById(R.id.toolbar);
        commonToolBar.setTitle("场内资产");
        commonToolBar.showBackButton(true, backListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!loginStarted) {
            return;
        }
        // The fragment is added only when the container is empty, so later resumes do not add a
        // second one.
        if (null == getSupportFragmentManager().findFragmentById(R.id.container)) {
            Fragment fragment = new MyAssetsFragment();
            Bundle args = new Bundle();
            args.putSerializable("loginType", loginType);
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        }
    }

    @Override
    public final void onFundDetailClicked() {
        final LoginType lType = loginType;
        final Intent intent = new Intent(this, FundDetailActivity.class);
        intent.putExtra("loginType", lType);
        // Opens the detail page with request code 4. This activity does not override
        // onActivityResult, so that result is not handled here.
        startActivityForResult(intent, 4);
    }

    @Override
    public final void onBuyClicked(final StockPosition record) {
        // The board is checked in order: main board, then Connect, then third board. A record that
        // matches none does nothing.
        if (record.isMainBoard()) {
            // Direction 0 opens a buy order; onSellClicked passes 1 for a sell.
            TradeNavigator.gotoOrder(this, record, 0);
        } else if (record.isConnectBoard()) {
            TradeNavigator.gotoBuyOrder(this, record);
        } else if (record.isThirdBoard()) {
            TradeNavigator.gotoOrderByDirection(this, "B", record);
        }
    }

    @Override
    public final void onSellClicked(final StockPosition record) {
        // Boards are checked in the same order as for buy. A record matching no board does
        // nothing.
        if (record.isMainBoard()) {
            TradeNavigator.gotoOrder(this, record, 1);
        } else if (record.isConnectBoard()) {
            TradeNavigator.gotoSellOrder(this, record);
        } else if (record.isThirdBoard()) {
            TradeNavigator.gotoOrderByDirection(this, "S", record);
        }
    }

    @Override
    public final void onCancelClicked(final StockPosition record) {
        // Builds a one-item list from the record's code, hold flag, name, sort index and secuid,
        // and opens the section page at position 0 of that list.
        final ArrayList<StockItem> stocks = new ArrayList<>();
        final StockItem stockItem = new StockItem(record.stockCode, record.holdFlag);
        stockItem.stockName = record.stockName;
        stockItem.classId = record.sortIndex;
        stockItem.extraInfo = record.secuid;
        stocks.add(stockItem);
        StockNavigator.INSTANCE.openSectionStock(this, 0, stocks);
    }
}
