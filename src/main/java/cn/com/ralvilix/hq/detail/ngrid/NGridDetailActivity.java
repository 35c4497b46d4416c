package cn.com.ralvilix.hq.detail.ngrid;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.hq.QuickOrderManager;
import cn.com.ralvilix.hq.ThemeActivity;
import cn.com.ralvilix.hq.detail.R;
import cn.com.ralvilix.hq.detail.StockDetailHost;
import cn.com.ralvilix.hq.detail.hq.QuickOrderProvider;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.hq.StockItem;
import cn.com.ralvilix.model.settings.AppSettings;

/**
 * Host of the N-Grid detail page (NGridDetailFragment) for the stock NGridNavigator.openDetail
 * passes. The order menu's actions go to the quick-order dialogs through QuickOrderManager, as on
 * the stock detail page; the grid's buy-sell and sell-buy start with their first leg.
 */
public class NGridDetailActivity extends ThemeActivity implements StockDetailHost {
    private QuickOrderManager quickOrder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notoolbar_activity);
        quickOrder = new QuickOrderManager(this, AppSettings.getThemeMode());
        if (savedInstanceState == null) {
            showStock(getIntent());
        }
    }

    /** openDetail clears the task above an existing detail page, which then shows the new stock. */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        showStock(intent);
    }

    private void showStock(Intent intent) {
        NGridDetailFragment fragment = new NGridDetailFragment();
        fragment.setArguments(intent.getExtras());
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commitAllowingStateLoss();
    }

    @Override
    public void onClickAction(ClickAction action) {
        StockItem stock = getIntent().getParcelableExtra("stockItem");
        if (action == ClickAction.clickCommonCancel || action == ClickAction.clickRzrqCancel) {
            quickOrder.startCancel(action == ClickAction.clickCommonCancel ? LoginType.LOGIN_TYPE_COMMON : LoginType.LOGIN_TYPE_CREDIT, stock);
            return;
        }
        Fragment page = getSupportFragmentManager().findFragmentById(R.id.container);
        if (!(page instanceof QuickOrderProvider)) return;
        if (action == ClickAction.clickBuySell) action = ClickAction.clickCommBuy;
        if (action == ClickAction.clickSellBuy) action = ClickAction.clickCommSell;
        quickOrder.startOrder(action, ((QuickOrderProvider) page).getQuickOrder(), null);
    }

    /** The login-type tabs of the order menu show only when the caller lets the user change them. */
    @Override
    public boolean canQuickOrder() {
        return getIntent().getBooleanExtra("canChangeLoginType", false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        quickOrder.handleActivityResult(requestCode, resultCode);
    }
}
