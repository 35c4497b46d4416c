/*
 * Shows the prior repayment list with a clear button in the toolbar and opens contract details
 * from it. onResume adds the list fragment once login is ready, and the toolbar's right button
 * calls clearAll on whatever fragment is in the container. Selected contracts go to TradeNavigator
 * as a RZRQ_REPAYPRIOR_DETAIL detail list.
 */
package cn.com.ralvilix.trade;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.View;

import cn.com.ralvilix.BaseActivity2;
import cn.com.ralvilix.model.trade.query.ContractItem;
import cn.com.ralvilix.trade.query.QueryListCallbacks;
import cn.com.ralvilix.trade.rzrq.RepayPriorListFragment;
import cn.com.ralvilix.widget.CommonToolBar;
import cn.com.ralvilix.widget.OnSafeClickListener;

import com.sytenia.stock.R;

import java.util.ArrayList;

public class RzrqRepayPriorActivity extends BaseActivity2 implements QueryListCallbacks.QueryListCallback{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.common_activity);
        final CommonToolBar toolBar = (CommonToolBar) findViewById(R.id.toolbar);
        toolBar.showBackButton(true, backListener);
        toolBar.setTitle(getString(R.string.rzrqRepayPrior));
        toolBar.setButton(CommonToolBar.ToolBarButton.RIGHT1, getString(R.string.rzrqRepayPrior_clear), new OnSafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // The button works from onCreate onward, before onResume adds the list; a click
                // while the container is empty finds null and does nothing.
                Fragment f = getSupportFragmentManager().findFragmentById(R.id.container);
                if(f != null) {
                    ((RepayPriorListFragment) f).clearAll();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipping when the container already holds a fragment keeps resumes and recreation from
        // adding a second list.
        if (loginReady && getSupportFragmentManager().findFragmentById(R.id.container) == null) {
            Fragment repayPriorListFragment = new RepayPriorListFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("loginType", loginType);
            repayPriorListFragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().add(R.id.container, repayPriorListFragment).commit();
        }
    }

    @Override
    public final void onContractDetail(ArrayList<ContractItem> contractItems) {
        TradeNavigator.openDetailList(this, loginType, TradeDetailType.RZRQ_REPAYPRIOR_DETAIL, contractItems);
    }
}
