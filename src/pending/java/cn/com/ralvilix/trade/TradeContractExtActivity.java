/*
 * Hosts a contract-extension screen in a single container. On resume it adds
 * TradeContractExtFragment as the root, and fragments report through TradeContractListener when
 * the apply or query view is shown. The apply view puts a query button on the toolbar that pushes
 * TradeContractQueryFragment onto the back stack, and the query view clears that button, so Back
 * returns to the apply view.
 */
package cn.com.ralvilix.trade;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;

import cn.com.ralvilix.BaseActivity2;
import cn.com.ralvilix.trade.rzrq.TradeContractExtFragment;
import cn.com.ralvilix.trade.rzrq.TradeContractListener;
import cn.com.ralvilix.trade.rzrq.TradeContractQueryFragment;
import cn.com.ralvilix.widget.CommonToolBar;
import cn.com.ralvilix.widget.OnSafeClickListener;

import com.sytenia.stock.R;

public class TradeContractExtActivity extends BaseActivity2 implements TradeContractListener {

    private CommonToolBar toolBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        toolBar = (CommonToolBar) findViewById(R.id.toolbar);
        if (toolBar != null) {
            toolBar.setLeftButton(true, backListener);
        }
    }

    /**
     * The root fragment is added only when isReady is set and the container is empty, so a
     * restored fragment is not duplicated. It gets no back-stack entry.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isReady) {
            FragmentManager fm = getSupportFragmentManager();
            Fragment contentFragment = fm.findFragmentById(R.id.container);
            if (null == contentFragment) {
                contentFragment = new TradeContractExtFragment();
                Bundle args = new Bundle();
                args.putSerializable("loginType", loginType);
                contentFragment.setArguments(args);
                fm.beginTransaction().add(R.id.container, contentFragment).commit();
            }
        }
    }

    @Override
    public final void onApplyShown() {
        toolBar.setTitle(getString(R.string.trade_contract_apply));
        // Tapping the button pushes a fresh query fragment carrying the login type onto the back
        // stack, so Back returns to the apply view.
        toolBar.setButton(CommonToolBar.ToolBarButton.RIGHT1, getString(R.string.trade_contract_query), new OnSafeClickListener() {
            @Override
            public final void onSafeClick(View v) {
                Fragment fragment = new TradeContractQueryFragment();
                Bundle args = new Bundle();
                args.putSerializable("loginType", loginType);
                fragment.setArguments(args);
                final FragmentManager fm = getSupportFragmentManager();
                final FragmentTransaction ft = fm.beginTransaction()
                        .replace(R.id.container, fragment)
                        .addToBackStack(null);
                ft.commitAllowingStateLoss();
            }
        });
    }

    @Override
    public final void onQueryShown() {
        toolBar.setTitle(getString(R.string.trade_contract_query));
        toolBar.clearButton(CommonToolBar.ToolBarButton.RIGHT1);
    }

}
