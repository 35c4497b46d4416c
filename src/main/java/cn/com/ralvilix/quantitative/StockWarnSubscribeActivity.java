/*
 * Concrete warning host keyed by a type string, where each of six strings maps to both a toolbar
 * title and the fragment placed in the container. It also implements the listener interfaces of
 * its fragments and turns their callbacks into navigation: new instances of itself for the detail
 * and "mine" views, buy and sell orders, stock detail, and condition orders. Results come back
 * through onActivityResult. Code 1001 feeds a chosen stock into the current fragment, and code 4
 * is used both by the detail instance, which finishes with RESULT_OK in onRefresh, and by the
 * limit-up condition order.
 */
package cn.com.ralvilix.quantitative;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.model.hq.StockItem;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.navigation.StockNavigator;
import cn.com.ralvilix.quantitative.warning.OpenCeilingFirstFragment;
import cn.com.ralvilix.quantitative.warning.StockWarnBaseFragment;
import cn.com.ralvilix.quantitative.warning.StockWarnDetailFragment;
import cn.com.ralvilix.quantitative.warning.StockWarnEditFragment;
import cn.com.ralvilix.quantitative.warning.StockWarnFirstFragment;
import cn.com.ralvilix.quantitative.warning.StockWarnMyFragment;
import cn.com.ralvilix.quantitative.warning.StockWarnTrackFragment;
import cn.com.ralvilix.quantitative.warning.StockWarnTrackTopFragment;
import cn.com.ralvilix.trade.TradeIntentsKt;
import cn.com.ralvilix.trade.TradeOrderNavigator;
import cn.com.ralvilix.widget.CommonToolBar;
import cn.com.ralvilix.widget.InfoMsgView;

import java.util.ArrayList;
import java.util.List;

public class StockWarnSubscribeActivity extends BaseWarnActivity<String>
        implements StockWarnBaseFragment.BaseListener, StockWarnDetailFragment.DetailCallback,StockWarnMyFragment.StockWarnMyListener {
    @Override
    protected final void applyTitle(String type) {
        // An unknown or null type leaves the current toolbar title unchanged.
        if (type != null) {
            switch (type) {
                case "priceWarn":
                    toolbar.setTitle(getString(R.string.price_warn));
                    break;
                case "trackBottom":
                    toolbar.setTitle(getString(R.string.warn_track_bottom));
                    break;
                case "trackInterference":
                    toolbar.setTitle(getString(R.string.warn_track_interference));
                    break;
                case "openCeiling":
                    toolbar.setTitle(getString(R.string.openCeilingWarn));
                    break;
                case "mine":
                    toolbar.setTitle(getString(R.string.stockMyEarlyWarn));
                    break;
                case "detail":
                    toolbar.setTitle(getString(R.string.warn_detail));
                    break;
            }
        }
    }

    @Override
    protected final Fragment createFragment(String type) {
        switch (type) {
            case "priceWarn":
                return new StockWarnEditFragment();
            case "trackBottom":
                return new StockWarnTrackFragment();
            case "trackInterference":
                return new StockWarnTrackTopFragment();
            case "openCeiling":
                return new OpenCeilingFirstFragment();
            case "mine":
                return new StockWarnFirstFragment();
            case "detail":
                return new StockWarnDetailFragment();
        }
        // Returning null makes BaseWarnActivity skip adding any fragment, leaving the container
        // empty.
        return null;
    }

    /**
     * Public entry always uses request code 0, so the screen opens with a plain startActivity.
     */
    public static void start(Context context, String warnType, Bundle params) {
        start(context, warnType, params, 0);
    }
    /**
     * 打开股票预警界面
     * @param warnType 预警类型
     * @param params 配置信息
     * @param requestCode 大于0 且 context 为 Activity 时以 startActivityForResult 打开
     */
    private static void start(Context context, String warnType, Bundle params, int requestCode) {
        Intent intent = new Intent(context, StockWarnSubscribeActivity.class);
        intent.putExtra("type", warnType);
        // Without params no "params" extra is set, and BaseWarnActivity then starts from a fresh
        // Bundle.
        if (params != null) {
            intent.putExtra("params", params);
        }
        // For example, onWarnSelected passes 4 with this Activity and gets startActivityForResult,
        // while onOpenMine passes 0 and gets startActivity.
        if (requestCode > 0 && (context instanceof Activity)) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A stock returned with code 1001 goes to the current fragment only if it is a
        // StockWarnBaseFragment, and a result without a "stockItem" extra is ignored.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            final Fragment current = this.getSupportFragmentManager().findFragmentById(R.id.container);
            if (current instanceof StockWarnBaseFragment) {
                StockWarnBaseFragment oldWarn = (StockWarnBaseFragment) current;
                final StockItem stockItem = data.getParcelableExtra("stockItem");
                if (stockItem != null) {
                    oldWarn.setStockItem(stockItem);
                }
            }
        } else if (requestCode == 4 && resultCode == Activity.RESULT_OK) {
            // Code 4 is produced by both the detail screen and the limit-up condition order, and
            // it is acted on only while the container holds a StockWarnFirstFragment.
            final Fragment current = this.getSupportFragmentManager().findFragmentById(R.id.container);
            if (current instanceof StockWarnFirstFragment) {
                StockWarnFirstFragment subscribed = (StockWarnFirstFragment) current;
                subscribed.viewPager.getAdapter();
                subscribed.viewPager.getCurrentItem();
            }
        }
    }

    @Override
    public final void onSelectStock() {
        TradeIntentsKt.startSelectMultiTypeStock(this);
    }

    @Override
    public final void showInfoMsg(String infoKey) {
        // A null or empty key removes whatever sits in the RIGHT1 slot and adds nothing.
        if (infoKey == null || infoKey.isEmpty()) {
            toolbar.clearMenu(CommonToolBar.MenuSlot.RIGHT1);
            return;
        }
        final InfoMsgView infoMsg = new InfoMsgView(this);
        infoMsg.listener = Interactives.forActivity(this);
        infoMsg.infoKey = infoKey;
        infoMsg.showAttentionIcon();
        // If the toolbar has no RIGHT1 layout, the info view is built but never attached.
        final LinearLayout menuLayout = toolbar.menuLayouts.get(CommonToolBar.MenuSlot.RIGHT1);
        if (menuLayout != null) {
            // Clearing first makes repeated calls replace the icon instead of adding another one.
            menuLayout.removeAllViews();
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Uses the same horizontal padding on both sides and no vertical padding.
            int padding = toolbar.getResources().getDimensionPixelSize(cn.com.ralvilix.global.R.dimen.toolbar_menu_padding);
            infoMsg.setPadding(padding, 0, padding, 0);
            infoMsg.setLayoutParams(params);
            menuLayout.addView(infoMsg, params);
        }
    }

    //点击进入详情界面
    @Override
    public final void onWarnSelected(String contractId) {
        Bundle params = new Bundle();
        params.putString("contractid", contractId);
        // Opened for result with code 4, so RESULT_OK from the detail screen (see onRefresh)
        // reaches onActivityResult.
        start(this, "detail", params, 4);
    }

    @Override
    public final void onWarnUpdate(String code, String market) {
        // Opens a buy order for the given code and market, whatever the callback name suggests.
        TradeOrderNavigator.openBuyOrder(this, code, market);
    }

    @Override
    public final void onWarnRemove(String code, String market) {
        // Opens a sell order for the given code and market.
        TradeOrderNavigator.openSellOrder(this, code, market);
    }

    @Override
    public final void onStockClicked(StockItem stockItem) {
        List<StockItem> list = new ArrayList<>();
        list.add(stockItem);
        StockNavigator.openStockDetail(this,
                stockItem);
    }

    /**
     * 返回结果 RESULT_OK 并关闭界面
     */
    @Override
    public final void onRefresh() {
        // The result is set before finish so that the caller, which opened this instance with code
        // 4, receives RESULT_OK.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public final void onSelected(StockItem stockItem, boolean isOpen) {
        // isOpen is passed on as the buy flag, under page id "xtsy".
        ConditionOrderNavigator.openOrder(this, stockItem, "xtsy", isOpen);
    }

    /**
     * 涨停条件委托
     */
    @Override
    public final void onConditionSell(StockItem stockItem) {
        // A null stock is ignored and nothing is launched.
        if (stockItem == null) {
            return;
        }

        LoginType loginType = LoginType.LOGIN_TYPE_COMMON;
        String stockCode = stockItem.stockCode;
        // The stock's extraInfo is forwarded as the "secuid" extra.
        String accountInfoSecuId = stockItem.extraInfo;
        Intent intent = new Intent(this, ConditionOrderActivity.class);
        intent.putExtra("stockcode", stockCode);
        intent.putExtra("loginType", loginType);
        intent.putExtra("contype", "LimitUpOrder");
        intent.putExtra("pageid", "xtsy");
        intent.putExtra("secuid", accountInfoSecuId);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Opened with the same code 4 as the detail screen, so both results land in the same
        // onActivityResult branch.
        startActivityForResult(intent, 4);
    }

    /**
     * 跳转我的预警
     */
    @Override
    public final void onOpenMine() {
        // Passes no params and code 0, so "mine" opens as a plain new instance.
        start(this, "mine", null, 0);
    }
}
