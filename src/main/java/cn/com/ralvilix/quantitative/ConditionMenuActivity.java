/*
 * Hosts the condition order menu and turns each menu choice into navigation. The fragment calls
 * back through ConditionMenuListener. Each handler records a condition type label with
 * ConditionParams, then starts ConditionOrderActivity or a ConditionOrderNavigator screen, passing
 * on the login type and page id read in onCreate. The "contype" extra it sends decides which
 * fragment ConditionOrderActivity builds.
 */
package cn.com.ralvilix.quantitative;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.BaseActivity;
import cn.com.ralvilix.infoview.InfoViewLauncher;
import cn.com.ralvilix.infoview.TitleTextLink;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.hq.StockItem;
import cn.com.ralvilix.quantitative.conorder.ConditionMenuFragment;
import cn.com.ralvilix.quantitative.conorder.ConditionParams;
import cn.com.ralvilix.widget.CommonToolBar;
import cn.com.ralvilix.widget.ThrottledClickListener;

public class ConditionMenuActivity extends BaseActivity implements
        ConditionMenuFragment.ConditionMenuListener {

    private String pageId;
    private CommonToolBar toolBar;
    private StockItem stockItem;
    private LoginType loginType;

    /**
     * Toolbar action for the user's own orders; the label is recorded before onMyConditionClick
     * opens the list.
     */
    private ThrottledClickListener myConditionListener = new ThrottledClickListener() {
        @Override
        public final void dispatchClick(View view) {
            ConditionParams.putConditionType("我的条件单");
            ConditionMenuActivity.this.onMyConditionClick();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        toolBar = (CommonToolBar) findViewById(R.id.toolbar);
        toolBar.showBackButton(true, backListener);
        toolBar.setTitle(getString(R.string.condition_add));
        toolBar.addMenuText(CommonToolBar.MenuSlot.RIGHT1, getString(R.string.condition_mycondition), myConditionListener);
        // Read here so the click handlers and the show_all flag below can use them; the page id
        // arrives under "page_id" but is forwarded under "pageid".
        stockItem = getIntent().getParcelableExtra("stockItem");
        loginType = (LoginType) getIntent().getSerializableExtra("loginType");
        pageId = getIntent().getStringExtra("page_id");

        // After recreation the fragment manager restores the existing menu fragment, so a new one
        // is added only when the container is empty, which avoids a duplicate.
        if (getSupportFragmentManager().findFragmentById(R.id.container) == null) {
            final Fragment fragment = new ConditionMenuFragment();
            final Bundle args = new Bundle();
            // show_all is true exactly when no stockItem extra was given.
            args.putBoolean("show_all", stockItem == null);
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commitAllowingStateLoss();
        }
    }

    @Override
    public final void onConditionBuyClick() {
        ConditionParams.putConditionType("定价买入");
        // The stored stockItem may be null here; the two price handlers differ only in their label
        // and the final boolean passed to openOrder.
        ConditionOrderNavigator.openOrder(this, stockItem, pageId, true);
    }

    @Override
    public final void onConditionSellClick() {
        ConditionParams.putConditionType("定价卖出");
        ConditionOrderNavigator.openOrder(this, stockItem, pageId, false);
    }

    @Override
    public final void onLimitUpClick() {
        ConditionParams.putConditionType("打开涨停板卖出");
        Intent intent = new Intent(this, ConditionOrderActivity.class);
        intent.putExtra("loginType", loginType);
        // "LimitUpList" makes ConditionOrderActivity build a LimitUpListFragment; "ConditionList"
        // and "HoldingList" map the same way to the list pager and to the holding fragment.
        intent.putExtra("contype", "LimitUpList");
        intent.putExtra("pageid", pageId);
        startActivity(intent);
    }

    private void onMyConditionClick() {
        Intent intent = new Intent(this, ConditionOrderActivity.class);
        intent.putExtra("loginType", loginType);
        intent.putExtra("contype", "ConditionList");
        intent.putExtra("pageid", pageId);
        startActivity(intent);
    }

    @Override
    public final void onHoldingClick() {
        ConditionParams.putConditionType("持仓股回本卖出");
        Intent intent = new Intent(this, ConditionOrderActivity.class);
        intent.putExtra("loginType", loginType);
        intent.putExtra("contype", "HoldingList");
        intent.putExtra("pageid", pageId);
        startActivity(intent);
    }

    @Override
    public final void onBannerClick() {
        ConditionParams.putConditionType("条件单说明");
        // Opens the explanation page through InfoViewLauncher, which finds it by the URLKEY type
        // and the key in link.
        TitleTextLink link = new TitleTextLink();
        link.title = "功能说明";
        link.type = "URLKEY";
        link.link = "tjd_homepage_t0";
        InfoViewLauncher.open(this, link);
    }

    @Override
    public final void onT0BuyClick() {
       // Unlike the other menu handlers, the two T0 entries record no condition type and pass
       // their contype straight to ConditionOrderNavigator with null and 0 for the remaining
       // arguments.
       ConditionOrderNavigator.openT0Holding(this,
                "ConditionT0Buy", pageId, null,null, 0);
    }

    @Override
    public final void onT0SellClick() {
        ConditionOrderNavigator.openT0Holding(this,
                "ConditionT0Sell", pageId, null,null, 0);
    }

}
