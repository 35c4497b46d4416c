/*
 * Hosts PledgeSearchFragment and acts as its listener. Choosing a StockItem opens
 * PledgeDetailActivity and closes the search, while cancelling only closes it.
 */
package cn.com.ralvilix.hq.pledge;

import android.os.Bundle;

import cn.com.ralvilix.BaseActivity;
import cn.com.ralvilix.hq.market.R;
import cn.com.ralvilix.hq.pledge.search.PledgeSearchAdapter;
import cn.com.ralvilix.hq.pledge.search.PledgeSearchFragment;
import cn.com.ralvilix.model.hq.StockItem;

public class PledgeSearchActivity extends BaseActivity implements PledgeSearchFragment.PledgeSearchFragmentListener, PledgeSearchAdapter.ItemClickListener {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pledge_search_activity);
        if (getSupportFragmentManager().findFragmentById(R.id.container) == null) {
            PledgeSearchFragment fragment = new PledgeSearchFragment();
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.container, fragment)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public final void onItemClick(StockItem stockItem) {
        // The int exchangeId is converted to its decimal string because start takes the exchange
        // id as a String.
        PledgeDetailActivity.start(this, stockItem.stockCode, String.valueOf(stockItem.exchangeId));
        // Finishing here means Back from the detail page skips the search screen.
        finish();
    }

    @Override
    public final void onCancel() {
        finish();
    }
}
