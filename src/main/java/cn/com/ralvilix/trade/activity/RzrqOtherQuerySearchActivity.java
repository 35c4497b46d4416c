/*
 * Shows a search step for the query key passed as "querytype". Once login has started, onResume
 * adds RqPositionSearchFragment for "rqposition" and SearchListFragment for any other key. Both
 * fragments get loginType and the key as Function. They then call back here to open stocks, open
 * the position detail query, or close this screen.
 */
package cn.com.ralvilix.trade.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.LoginRequiredActivity;
import cn.com.ralvilix.model.hq.StockItem;
import cn.com.ralvilix.model.trade.data.ColumnInfo;
import cn.com.ralvilix.navigation.StockNavigator;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.query.GroupedItemsAdapter;
import cn.com.ralvilix.trade.rzrq.orderquery.RqPositionSearchFragment;
import cn.com.ralvilix.trade.rzrq.orderquery.SearchListFragment;

import java.util.ArrayList;

/**
 * 信用--对账单,交割单查询页面
 */
public class RzrqOtherQuerySearchActivity extends LoginRequiredActivity implements
        GroupedItemsAdapter.OnGroupSelectListener, RqPositionSearchFragment.CancelListener, SearchListFragment.SearchListListener {

    /**
     * Null when the launching intent has no querytype; onResume then adds no fragment and the
     * container stays empty.
     */
    private String mType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hq_stock_search_activity);
        Intent stockSearch = getIntent();
        if (stockSearch != null) {
            mType = stockSearch.getStringExtra("querytype");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!loginStarted) {
            return;
        }
        // Checking the container first means the fragment is added only once per instance, however
        // often onResume runs.
        if (getSupportFragmentManager().findFragmentById(R.id.container) == null) {
            if (mType != null) {
                if ("rqposition".equals(mType)) {
                    final Fragment fragment = new RqPositionSearchFragment();
                    final Bundle bundle = new Bundle();
                    bundle.putSerializable("loginType", loginType);
                    bundle.putSerializable("Function", mType);
                    fragment.setArguments(bundle);
                    getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
                } else {
                    final Fragment fragment = new SearchListFragment();
                    final Bundle bundle = new Bundle();
                    bundle.putSerializable("loginType", loginType);
                    bundle.putSerializable("Function", mType);
                    fragment.setArguments(bundle);
                    getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
                }
            }
        }
    }

    @Override
    public final void onStockSelected(ArrayList<StockItem> stocks, int pos) {
        StockNavigator.openStockDetailAt(this, pos, stocks);
    }

    @Override
    public final void onCancel() {
        // Cancelling closes the whole activity and returns to the screen that started it.
        finish();
    }

    @Override
    public final void onItemsSelected(ArrayList<ColumnInfo> colList) {
        // Uses the same "rq_position_detail" key as RzrqOtherQueryActivity.onItemsSelected.
        TradeNavigator.gotoTradeDetailQuery(this, loginType, "rq_position_detail", colList);
    }
}
