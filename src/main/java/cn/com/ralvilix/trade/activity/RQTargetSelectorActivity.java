/*
 * Lets the user pick a stock from a list hosted by RqAvlLimitFragment, started with Function
 * "rqavllimit", and returns the pick to the caller. After login the fragment is added once to the
 * empty container. The fragment reports its items and the chosen index through showItems, which
 * puts "StockCode" and "Exchid" into the result intent, sets RESULT_OK and finishes.
 */
package cn.com.ralvilix.trade.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.LoginRequiredActivity;
import cn.com.ralvilix.model.hq.StockItem;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.rzrq.orderquery.OrderQueryView;
import cn.com.ralvilix.trade.rzrq.orderquery.RqAvlLimitFragment;
import cn.com.ralvilix.widget.CommonToolBar;

import java.util.ArrayList;

/**
 * 融券标的查询界面。
 */
public class RQTargetSelectorActivity extends LoginRequiredActivity implements OrderQueryView {
    private CommonToolBar toolBar;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        toolBar = findViewById(R.id.toolbar);
        toolBar.showBackButton(true, backListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (loginStarted) {
            // commitAllowingStateLoss lets the add go through even after state has been saved. The
            // title is set again on every resume.
            if (getSupportFragmentManager().findFragmentById(R.id.container) == null) {
                final Fragment fragment = new RqAvlLimitFragment();
                final Bundle bundle = new Bundle();
                bundle.putSerializable("loginType", loginType);
                bundle.putSerializable("Function", "rqavllimit");
                fragment.setArguments(bundle);
                getSupportFragmentManager().beginTransaction().add(R.id.container, fragment)
                        .commitAllowingStateLoss();
            }
            if(toolBar != null){
                toolBar.setTitle(getString(R.string.creditShortTarget));
            }
        }
    }

    @Override
    public final void onSearch() {

    }

    @Override
    public final void showItems(final ArrayList<StockItem> items, final int pickedIndex) {
        // A null list or an index at or past the end is ignored, and the activity stays open.
        if(items != null && pickedIndex<items.size()){
            // Both extras come from the same item; for example, index 2 of a five-item list fills
            // both from items.get(2).
            final Intent intent = new Intent();
            intent.putExtra("StockCode", items.get(pickedIndex).stockCode);
            intent.putExtra("Exchid", items.get(pickedIndex).exchangeId);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

}
