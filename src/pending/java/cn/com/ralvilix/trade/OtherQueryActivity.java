/*
 * Hosts the other-query menu for a trade session. Once the inherited isReady flag is set, onResume
 * places one fragment in the container, chosen by the inherited loginType. That fragment then
 * calls back through the OtherQueryCallback methods. Each callback passes loginType and a
 * QueryType or TradePage to TradeNavigator, so this activity only routes between pages and holds
 * no query state of its own. For DZD and JGD, the common login and every other login type are sent
 * to different query types.
 */
package cn.com.ralvilix.trade;

import android.os.Bundle;
import androidx.fragment.app.Fragment;

import cn.com.ralvilix.BaseActivity2;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.trade.query.QueryType;
import cn.com.ralvilix.trade.orderquery.OtherQueryFragment;
import cn.com.ralvilix.trade.rzrq.otherquery.OtherQueryCallback;
import cn.com.ralvilix.trade.rzrq.otherquery.OtherQueryMainFragment;
import cn.com.ralvilix.widget.CommonToolBar;

import com.sytenia.stock.R;

public class OtherQueryActivity extends BaseActivity2 implements OtherQueryCallback {
    private CommonToolBar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        // Kept in a field because updateTitle sets the title later, when the fragment asks for it,
        // rather than during onCreate.
        toolbar = (CommonToolBar) findViewById(R.id.toolbar);
        toolbar.showBackButton(true, backClickListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isReady) {
            // onResume runs on every return to this screen, and after recreation the fragment
            // manager restores the earlier fragment, so this check keeps a second fragment from
            // being stacked in the container.
            if (getSupportFragmentManager().findFragmentById(R.id.container) == null) {
                Fragment f;
                // LOGIN_TYPE_COMMON gets OtherQueryFragment and any other login type falls to
                // OtherQueryMainFragment; both receive the login type under the "loginType"
                // argument key.
                if (loginType == LoginType.LOGIN_TYPE_COMMON) {
                    f = new OtherQueryFragment();
                } else {
                    f = new OtherQueryMainFragment();
                }
                Bundle args = new Bundle();
                args.putSerializable("loginType", loginType);
                f.setArguments(args);
                getSupportFragmentManager().beginTransaction().add(R.id.container, f).commit();
            }
        }
    }

    @Override
    public final void updateTitle() {
        if (toolbar != null) {
            toolbar.setTitle(getString(R.string.otherQuery));
        }
    }

    @Override
    public final void openDzdList() {
        // Only the common login maps to DZD; every other login type uses RZRQ_DZD, the same split
        // that openJgdList applies to JGD.
        if(loginType == LoginType.LOGIN_TYPE_COMMON) {
            TradeNavigator.navigate(this, loginType, QueryType.DZD);
        } else {
            TradeNavigator.navigate(this, loginType, QueryType.RZRQ_DZD);
        }
    }

    @Override
    public final void openJgdList() {
        if(loginType == LoginType.LOGIN_TYPE_COMMON) {
            TradeNavigator.navigate(this, loginType, QueryType.JGD);
        } else {
            TradeNavigator.navigate(this, loginType, QueryType.RZRQ_JGD);
        }
    }

    @Override
    public final void openYpcList() {
        // From here on, the target is passed unchanged whatever the login type;
        // openBargainGatherList and openOrderGatherList pass a TradePage instead of a QueryType.
        TradeNavigator.navigate(this, loginType, QueryType.YPC);
    }

    @Override
    public final void openWpcList() {
        TradeNavigator.navigate(this, loginType, QueryType.WPC);
    }

    @Override
    public final void openTargetStockList() {
        TradeNavigator.navigate(this, loginType, QueryType.TARGET_STOCK);
    }

    @Override
    public final void openSecurityStockList() {
        TradeNavigator.navigate(this, loginType, QueryType.SECURITY_STOCK);
    }

    @Override
    public final void openRqAvlLimitList() {
        TradeNavigator.navigate(this, loginType, QueryType.RQ_AVLLIMIT);
    }

    @Override
    public final void openBargainGatherList() {
        TradeNavigator.navigate(this, loginType, TradePage.TRADE_BARGAINGATHER);
    }

    @Override
    public final void openWjjxsgSearch() {
        TradeNavigator.navigate(this, loginType, QueryType.WJJXSG_SEARCH);
    }

    @Override
    public final void openOrderGatherList() {
        TradeNavigator.navigate(this, loginType, TradePage.TRADE_ORDERGATHER);
    }

    @Override
    public final void openRqPositionSearch() {
        TradeNavigator.navigate(this, loginType, QueryType.RQ_POSITIONSEARCH);
    }
}
