/*
 * Hosts the search screen for an other-query list and is started from OtherQueryListActivity with
 * the same loginType and query type. On resume it places RqPositionSearchFragment for
 * RQ_POSITIONSEARCH and SearchListFragment for every other non-null type; a null type leaves the
 * container empty. The fragment's callbacks close the screen, open a stock detail through
 * HqCenter, or open a position detail through TradeNavigator.
 */
package cn.com.ralvilix.trade;

import android.os.Bundle;
import androidx.fragment.app.Fragment;

import cn.com.ralvilix.BaseActivity2;
import cn.com.ralvilix.model.stock.StockItem;
import cn.com.ralvilix.model.trade.query.ContractItem;
import cn.com.ralvilix.model.trade.query.QueryType;
import cn.com.ralvilix.hq.HqCenter;
import cn.com.ralvilix.trade.query.QueryListCallbacks;
import cn.com.ralvilix.trade.rzrq.otherquery.QuerySearchListener;
import cn.com.ralvilix.trade.rzrq.otherquery.RqPositionSearchFragment;
import cn.com.ralvilix.trade.rzrq.otherquery.SearchListFragment;

import com.sytenia.stock.R;

import java.util.ArrayList;

public class OtherQuerySearchActivity extends BaseActivity2 implements QueryListCallbacks.QueryListCallback,
        SearchListFragment.SearchListListener, QuerySearchListener {
    private QueryType queryType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses a different layout from the other query screens and, unlike them, keeps no toolbar
        // field or title logic.
        setContentView(R.layout.hq_stock_search_activity);
        queryType = (QueryType) getIntent().getSerializableExtra("querytype");
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isReady) {
            if (getSupportFragmentManager().findFragmentById(R.id.container) == null) {
                if (queryType != null) {
                    Fragment f;
                    Bundle args;
                    // Only RQ_POSITIONSEARCH gets its own search fragment, and both fragment kinds
                    // receive the same two arguments.
                    if (queryType == QueryType.RQ_POSITIONSEARCH) {
                        f = new RqPositionSearchFragment();
                        args = new Bundle();
                        args.putSerializable("loginType", loginType);
                        args.putSerializable("querytype", queryType);
                        f.setArguments(args);
                        getSupportFragmentManager().beginTransaction().add(R.id.container, f).commit();
                    } else {
                        f = new SearchListFragment();
                        args = new Bundle();
                        args.putSerializable("loginType", loginType);
                        args.putSerializable("querytype", queryType);
                        f.setArguments(args);
                        getSupportFragmentManager().beginTransaction().add(R.id.container, f).commit();
                    }
                }
            }
        }
    }

    @Override
    public final void onCancel() {
        // Cancelling just finishes this activity and returns to the list screen that started it.
        finish();
    }

    @Override
    public final void onItemClicked(ArrayList<StockItem> dataList, int position) {
        HqCenter.instance.openStockDetail(this, position, dataList);
    }

    @Override
    public final void openPositionDetail(ArrayList<ContractItem> dataList) {
        TradeNavigator.navigate(this, loginType, TradePage.RQ_POSITION_DETAIL, dataList);
    }
}
