/*
 * Hosts one of three asset views in a single container. The view is chosen by the ViewType passed
 * under "view_type" and defaults to ZJCC. Fragments call back through ScrollListener and
 * AssetsActions. Some callbacks retitle the toolbar and most hand a position or amounts to
 * ActivityLauncher. Two callbacks start a fresh instance of this same activity with another
 * ViewType, so the deeper views stack as separate activities.
 */
package cn.com.ralvilix.trade.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.LoginRequiredActivity;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.hq.StockItem;
import cn.com.ralvilix.model.trade.StockPosition;
import cn.com.ralvilix.model.trade.data.FunctionNo;
import cn.com.ralvilix.navigation.ActivityLauncher;
import cn.com.ralvilix.navigation.StockNavigator;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.rzrq.assets.AssetsActions;
import cn.com.ralvilix.trade.rzrq.assets.RzrqDebtDetailFragment;
import cn.com.ralvilix.trade.rzrq.assets.RzrqMyAssetsMainFragment;
import cn.com.ralvilix.trade.rzrq.assets.RzrqZcmxFragment;
import cn.com.ralvilix.trade.rzrq.assets.ScrollListener;
import cn.com.ralvilix.widget.CommonToolBar;

import java.util.ArrayList;

public class RzrqMyAssestActivity extends LoginRequiredActivity
        implements ScrollListener, AssetsActions{

    public enum ViewType {ZJCC, ZCMX, HYMX}

    private ViewType viewType;
    private CommonToolBar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.showBackButton(true, backListener);
        }

        final Intent intent = getIntent();
        // A missing extra yields null, which becomes ZJCC, so the switch in onResume always has a
        // value.
        viewType = (ViewType)intent.getSerializableExtra("view_type");
        if (viewType == null) {
            viewType = ViewType.ZJCC;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!loginStarted) {
            return;
        }
        // Builds the view only after login has started, and only into an empty container.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        // Returns early when getSupportFragmentManager().findFragmentById already gives a fragment, so each instance builds its view
        // once.
        if (fragment != null) {
            return;
        }
        final Bundle bundle = new Bundle();
        // The three cases cover every ViewType, and viewType is non-null after onCreate, so
        // fragment is always set before setArguments. Only HYMX adds extras: the RZRQ_HYMX
        // function number and the poststr forwarded from the launching intent.
        switch (viewType){
            case ZJCC: {
                fragment = new RzrqMyAssetsMainFragment();
                break;
            }
            case ZCMX: {
                fragment = new RzrqZcmxFragment();
                break;
            }
            case HYMX: {
                fragment = new RzrqDebtDetailFragment();
                bundle.putSerializable("funcno", FunctionNo.RZRQ_HYMX);
                bundle.putString("poststr", getIntent().getStringExtra("poststr"));
                break;
            }
        }
        // loginType is added after the switch, so the fragment from every branch receives it.
        bundle.putSerializable("loginType", loginType);
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
    }

    @Override
    public void onScroll(View scrollView) {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        // Only RzrqMyAssetsMainFragment reacts; the scroll event is ignored while RzrqZcmxFragment
        // or RzrqDebtDetailFragment is showing.
        if (fragment instanceof RzrqMyAssetsMainFragment) {
            RzrqMyAssetsMainFragment mainFragment = (RzrqMyAssetsMainFragment)fragment;
            // The work is posted to the main fragment's scrollView, so it runs later on the
            // UI thread, not inside this callback.
            mainFragment.scrollView.post(new RzrqMyAssetsMainFragment.ScrollIntoViewRunnable(mainFragment, scrollView));
        }
    }

    @Override
    public final void onRefreshBrief() {
        // onRefreshBrief, onRefreshDetail and onCloseDebt only retitle the toolbar; none of them
        // swaps the fragment.
        toolbar.setTitle(getString(R.string.rzrq_asset));
    }

    @Override
    public final void onRefreshDetail() {
        toolbar.setTitle(getString(R.string.rzrq_asset_detail));
    }

    @Override
    public final void onCloseDebt() {
        toolbar.setTitle(getString(R.string.rzrq_debt_detail));
    }

    @Override
    public final void onRefreshAll() {
        LoginType loginType = this.loginType;
        // Starts a new copy of this activity in ZCMX mode with the same loginType. Its onResume
        // then shows RzrqZcmxFragment, and this instance stays underneath.
        Intent intent = new Intent(this, RzrqMyAssestActivity.class);

        intent.putExtra("loginType", loginType);
        intent.putExtra("view_type", ViewType.ZCMX);

        startActivityForResult(intent,4);
    }

    @Override
    public final void onFeeDetail(StockPosition data) {
        // onFeeDetail and onTransfer call the same launcher and differ only in the boolean: true
        // here, false in onTransfer.
        ActivityLauncher.startCreditTradeOrder(this,data,true);
    }

    @Override
    public final void onTransfer(StockPosition data) {
        ActivityLauncher.startCreditTradeOrder(this,data,false);
    }

    @Override
    public final void onCostInfo(StockPosition data) {
        ActivityLauncher.startCreditTradeOrderAlt(this,data,true);
    }

    @Override
    public final void onRzAction1(String totalTransMoney, String todayEndTransMoney) {
        // The two amount strings pass through unchanged. onRqAction and onRzAction2 send the same
        // pair to startCreditRepayStock with false and true respectively.
        ActivityLauncher.startCreditRepayMoneySell(this,totalTransMoney,todayEndTransMoney);
    }

    @Override
    public final void onRepayAll() {
        ActivityLauncher.startCreditRepayMoneyDirectly(this);
    }

    @Override
    public final void onRqAction(String totalTransMoney, String todayEndTransMoney) {
        ActivityLauncher.startCreditRepayStock(this,totalTransMoney,todayEndTransMoney,false);
    }

    @Override
    public final void onRzAction2(String totalTransMoney, String todayEndTransMoney) {
        ActivityLauncher.startCreditRepayStock(this,totalTransMoney,todayEndTransMoney,true);
    }

    @Override
    public final void onStockClick(StockItem stockItem) {
        // The single stock is wrapped in a one-item list so the navigator can open it at index 0.
        ArrayList<StockItem> items = new ArrayList<>();
        items.add(stockItem);
        StockNavigator.openStockDetailAt(this, 0 ,items);
    }

    @Override
    public final void onShowPostDetail(String postStr) {
        LoginType loginType = this.loginType;
        // Works like onRefreshAll but in HYMX mode, and carries postStr as "poststr". The new
        // instance's onResume forwards it to RzrqDebtDetailFragment along with the RZRQ_HYMX
        // function number.
        Intent intent = new Intent(this, RzrqMyAssestActivity.class);

        intent.putExtra("loginType", loginType);
        intent.putExtra("view_type", ViewType.HYMX);
        intent.putExtra("poststr", postStr);

        startActivityForResult(intent,4);
    }
}
