/*
 * Hosts the local-fund menu screen. Once the inherited login flag is set, it places a
 * LofMenuFragment in the container and then acts as that fragment's listener. When the menu shows,
 * it sets the toolbar title. Each menu choice becomes a TradeNavigator.openLofFunction call with
 * the matching LofQueryType and the inherited login type.
 */
package cn.com.ralvilix.trade;

import android.os.Bundle;
import androidx.fragment.app.Fragment;

import cn.com.ralvilix.BaseActivity2;
import cn.com.ralvilix.trade.localfund.LofMenuFragment;
import cn.com.ralvilix.trade.localfund.LofMenuListener;
import cn.com.ralvilix.widget.CommonToolBar;

import com.sytenia.stock.R;

public class LofMenuActivity extends BaseActivity2 implements LofMenuListener {

    private CommonToolBar toolBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        toolBar = (CommonToolBar) findViewById(R.id.toolbar);
        toolBar.showBackButton(true, backListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, so the empty-container check keeps the menu fragment from
        // being added twice. While loggedIn is false, nothing is placed in the container.
        if (loggedIn && getSupportFragmentManager().findFragmentById(R.id.container) == null) {
            Fragment fragment = new LofMenuFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("loginType", loginType);
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        }
    }

    @Override
    public final void onLofMenuShown() {
        // Guards against the menu reporting itself shown while toolBar is still unset.
        if (toolBar != null) {
            toolBar.setTitle(getString(R.string.localFund));
        }
    }

    /**
     * Each of the seven handlers below differs only in the LofQueryType it passes to
     * TradeNavigator.
     */
    @Override
    public final void onSubscribe() {
        TradeNavigator.openLofFunction(this, loginType, LofQueryType.LOFSUBSCRIBE);
    }

    @Override
    public final void onPurchase() {
        TradeNavigator.openLofFunction(this, loginType, LofQueryType.LOFPURCHASE);
    }

    @Override
    public final void onRedeem() {
        TradeNavigator.openLofFunction(this, loginType, LofQueryType.LOFREDEEM);
    }

    @Override
    public final void onSplit() {
        TradeNavigator.openLofFunction(this, loginType, LofQueryType.LOFSPLIT);
    }

    @Override
    public final void onTrans() {
        TradeNavigator.openLofFunction(this, loginType, LofQueryType.LOFTRANS);
    }

    @Override
    public final void onEtfCash() {
        TradeNavigator.openLofFunction(this, loginType, LofQueryType.ETFCASH);
    }

    @Override
    public final void onLofEtfSh() {
        TradeNavigator.openLofFunction(this, loginType, LofQueryType.LOFETFSH);
    }
}
