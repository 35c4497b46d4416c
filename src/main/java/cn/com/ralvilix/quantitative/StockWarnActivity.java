/*
 * Stock alert home screen. ensureLogin fills the container with StockWarnMenuFragment, whose
 * choices come back as onMessage, onRefresh and the WarnSettingsCallback methods. Each menu choice
 * opens the matching subscription page through ConditionOrderNavigator and records a label with
 * WatchStockHelper. Account checks go to a WarnLoginChecker created in onCreate, and
 * onActivityResult uses its pending type and callback to finish a toggle when a result returns.
 */
package cn.com.ralvilix.quantitative;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.com.ralvilix.infoview.InfoViewLauncher;
import cn.com.ralvilix.infoview.TitleTextLink;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.quantitative.warning.StockWarnMenuFragment;
import cn.com.ralvilix.quantitative.warning.WarnCallback;
import cn.com.ralvilix.quantitative.warning.WarnSettingsCallback;
import cn.com.ralvilix.quantitative.warning.WarnSwitchListener;
import cn.com.ralvilix.quantitative.warning.WatchStockHelper;
import cn.com.ralvilix.trade.TradeStatusManager;
import cn.com.ralvilix.trade.base.PushAwareActivity;
import cn.com.ralvilix.widget.CommonToolBar;
import cn.com.ralvilix.widget.ThrottledClickListener;

public class StockWarnActivity extends PushAwareActivity implements
        WarnSettingsCallback, WarnCallback {

    /**
     * Created in onCreate, so registerListener, onConfirm and onActivityResult depend on onCreate
     * having run first.
     */
    private WarnLoginChecker warnHelper;
    protected CommonToolBar toolBar;

    private View.OnClickListener mineClickListener = new ThrottledClickListener() {
        @Override
        public final void dispatchClick(View v) {
            ConditionOrderNavigator.openWarnSubscribe(StockWarnActivity.this, "mine");
            WatchStockHelper.putWatchingStockType("我的盯盘");
        }
    };

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.common_activity);
        toolBar = (CommonToolBar) findViewById(R.id.toolbar);
        toolBar.showBackButton(true, backListener);
        toolBar.setTitle(getString(R.string.stock_warn));
        toolBar.addMenuText(CommonToolBar.MenuSlot.RIGHT1, getString(R.string.stockMyEarlyWarn), mineClickListener);
        warnHelper = new WarnLoginChecker(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a successful phone binding, the login step is started with request code 101 and
        // the method returns; a failed binding does nothing.
        if (requestCode == WarnLoginChecker.phoneBindRequestCode) {
            if (resultCode == RESULT_OK) {
                TradeStatusManager.ensureLoggedInForActivity(warnHelper.activity, 101, LoginType.LOGIN_TYPE_COMMON);
                return;
            }
        } else if ((resultCode == 4 || resultCode == RESULT_OK) && warnHelper.callback != null) {
            warnHelper.callback.onToggle(warnHelper.pendingType, true);
        }
    }

    @Override
    public final void onMessage(String type) {
        // The subscription page opens for any type, but only the four known types also record a
        // label.
        ConditionOrderNavigator.openWarnSubscribe(this, type);
        switch (type) {
            case "priceWarn":
                WatchStockHelper.putWatchingStockType("定价提醒");
                break;
            case "trackBottom":
                WatchStockHelper.putWatchingStockType("跟踪抄底提醒");
                break;
            case "trackInterference":
                WatchStockHelper.putWatchingStockType("跟踪止盈提醒");
                break;
            case "openCeiling":
                WatchStockHelper.putWatchingStockType("打开涨停板提醒");
                break;
        }
    }

    @Override
    public final void onRefresh() {
        // Opens the feature explanation page by URLKEY, then records the matching label.
        final TitleTextLink item = new TitleTextLink();
        item.title = "功能说明";
        item.type = "URLKEY";
        item.link = "dp_homepage";
        InfoViewLauncher.open(this, item);
        WatchStockHelper.putWatchingStockType("盯盘助手说明");
    }

    @Override
    public final boolean isPushRequired() {
        return false;
    }

    @Override
    public final void ensureLogin() {
        // Adds the menu only when the container is empty, so repeated calls or a restored fragment
        // never produce a second menu.
        if (getSupportFragmentManager().findFragmentById(R.id.container) == null) {
            final StockWarnMenuFragment fragment = new StockWarnMenuFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        }
    }

    @Override
    public final void registerListener(int accountType, WarnSwitchListener listener) {
        warnHelper.checkAndRequest(accountType, listener);
    }

    @Override
    public final AccountInfo getSettings(int accountType) {
        return WarnLoginChecker.getReadyLogin(accountType);
    }

    @Override
    public final void onConfirm(int accountType) {
        super.onConfirm(accountType);
        // The superclass handles the confirmation first, then the helper acts on the same account
        // type.
        warnHelper.onConfirm(accountType);
    }

    @Override
    public final void onCancel(int accountType) {
        // Only the superclass handles cancellation; the helper is not told.
        super.onCancel(accountType);
    }
}
