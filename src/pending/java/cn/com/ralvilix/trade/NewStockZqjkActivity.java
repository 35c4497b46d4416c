/*
 * Opens on NewStockZqjkFragment, passing loginType, once fragmentReady is set in onResume. A
 * toolbar right button swaps in NewStockLszqFragment on the back stack. The two fragments call
 * showZqjkTitle and showHistoryTitle to set the title and to show or hide that button.
 * openLszqPage goes through TradeNavigator instead of changing fragments here.
 */
package cn.com.ralvilix.trade;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.View;

import cn.com.ralvilix.BaseActivity2;
import cn.com.ralvilix.trade.newstock.NewStockLszqFragment;
import cn.com.ralvilix.trade.newstock.NewStockZqjkFragment;
import cn.com.ralvilix.widget.CommonToolBar;

import com.sytenia.stock.R;

public class NewStockZqjkActivity extends BaseActivity2 implements NewStockLszqFragment.Callback,
        NewStockZqjkFragment.Callback {

    private CommonToolBar toolBar;
    /**
     * The replace goes on the back stack, so back returns to NewStockZqjkFragment.
     * commitAllowingStateLoss lets the click work even after state is saved.
     */
    private View.OnClickListener rightClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
            Fragment fragment = new NewStockLszqFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("loginType", loginType);
            fragment.setArguments(bundle);

            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).addToBackStack(null).commitAllowingStateLoss();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);

        toolBar = (CommonToolBar) findViewById(R.id.toolbar);
        toolBar.setBackVisible(true, backListener);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The empty-container check keeps later resumes from adding a second NewStockZqjkFragment.
        if (fragmentReady && getSupportFragmentManager().findFragmentById(R.id.container) == null) {
            Fragment fragment = new NewStockZqjkFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("loginType", loginType);
            fragment.setArguments(bundle);

            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        }
    }

    @Override
    public final void showHistoryTitle() {
        toolBar.setTitle(getString(R.string.newstock_zq_history));
        // Hiding the right button on the history page stops a second history fragment being pushed
        // on top of the first.
        toolBar.hideButton(CommonToolBar.ToolBarButton.RIGHT1);
    }

    @Override
    public final void openLszqPage() {
        // Hands loginType and page value 1 to TradeNavigator.openPage; this activity's own
        // container is left unchanged.
        TradeNavigator.openPage(this, loginType, 1);
    }

    @Override
    public final void showZqjkTitle() {
        toolBar.setTitle(getString(R.string.newstock_zqjk));
        // The right button carries the history title and rightClickListener, which opens
        // NewStockLszqFragment.
        toolBar.setButton(CommonToolBar.ToolBarButton.RIGHT1, getString(R.string.newstock_zq_history), rightClickListener);
    }
}
