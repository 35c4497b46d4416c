/*
 * Shows the pledge detail page for one stock. start packs the stock code and exchange id into the
 * Intent, and onCreate copies both into the arguments of a PledgeDetailFragment placed in the
 * container.
 */
package cn.com.ralvilix.hq.pledge;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.com.ralvilix.hq.SearchToolBarActivity;
import cn.com.ralvilix.hq.market.R;
import cn.com.ralvilix.hq.pledge.detail.PledgeDetailFragment;
import cn.com.ralvilix.widget.CommonToolBar;

public class PledgeDetailActivity extends SearchToolBarActivity {
    private CommonToolBar toolBar;

    /**
     * FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing instance of this activity in
     * the task, instead of stacking another copy on top.
     */
    public static void start(Context context, String stockCode, String exchId){
        Intent intent = new Intent(context, PledgeDetailActivity.class);
        intent.putExtra("stock_code", stockCode);
        intent.putExtra("stock_exchid", exchId);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        toolBar = findViewById(R.id.toolbar);
        toolBar.showBackButton(true, backListener);
        toolBar.setTitle(getString(R.string.hq_hs_pledge_stock_detail));

        // The fragment is added only when the container is empty, so after a configuration change
        // the fragment restored by the FragmentManager is kept and no second one is added.
        if (getSupportFragmentManager().findFragmentById(R.id.container) == null) {
            PledgeDetailFragment fragment = new PledgeDetailFragment();
            Bundle bundle = new Bundle();
            bundle.putString("stock_code", getIntent().getStringExtra("stock_code"));
            bundle.putString("stock_exchid", getIntent().getStringExtra("stock_exchid"));
            fragment.setArguments(bundle);
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.container, fragment)
                    .commit();
        }
    }
}
