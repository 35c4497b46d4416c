/*
 * Drives the quick order, cancel and query dialogs on a stock detail screen. Each entry point
 * records a state code (1 order, 2 cancel, 3 query after choosing an account, 4 query refresh)
 * with its parameters, then checks phone registration and trade login. When both checks pass the
 * dialog for that state opens at once; otherwise the screen result comes back through
 * handleActivityResult, which resumes from the stored state. Dialogs are looked up by the fragment
 * tags "order" and "quickQuery", so price and quote updates reach whichever order dialog is open.
 * The state outlives activity recreation only if the host forwards onSaveInstanceState and
 * onRestoreInstanceState.
 */
package cn.com.ralvilix.hq;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.com.ralvilix.RegisterLauncher;
import cn.com.ralvilix.hq.detail.StockDetailHost;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.config.PhoneHolder;
import cn.com.ralvilix.model.hq.StockItem;
import cn.com.ralvilix.model.settings.AppSettings;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.model.trade.TradeOption;
import cn.com.ralvilix.model.trade.stock.QuickOrderLocalItem;
import cn.com.ralvilix.trade.TradeStatusManager;
import cn.com.ralvilix.trade.quickorder.OrderQueryDialog;
import cn.com.ralvilix.trade.quickorder.QuickCancelDialog;
import cn.com.ralvilix.trade.quickorder.QuickOrderAbsDialog;
import cn.com.ralvilix.trade.quickorder.QuickOrderCommDialog;
import cn.com.ralvilix.trade.quickorder.QuickOrderCreditBuyDialog;
import cn.com.ralvilix.trade.quickorder.QuickOrderCreditSellDialog;
import cn.com.ralvilix.trade.quickorder.QuickOrderDbpDialog;
import cn.com.ralvilix.trade.quickorder.QuickOrderInfo;
import cn.com.ralvilix.trade.quickorder.QuickOrderShareTransferDialog;
import cn.com.ralvilix.trade.quickorder.QuickQueryAbsDialog;
import cn.com.ralvilix.uac.UacReportKt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public final class QuickOrderManager {
    // 活动界面参数
    private QuickOrderInfo orderItem;
    private StockDetailHost.ClickAction actionType;
    private String bsFlag; //交易标志
    private FragmentActivity activity;
    /**
     * Only onRestoreInstanceState assigns this here; selectLoginType and showQueryDialog read it,
     * so same-package code must set it before they run.
     */
    StockItem curStockItem;
    /**
     * Passed into every dialog's arguments.
     */
    private int themeCode;
    private StockItem cancelItem;
    private LoginType loginType;
    /**
     * Distinct trade types that have data, in first-seen order, or null when there are none.
     */
    private ArrayList<Integer> loginTypeIds;
    /**
     * showCurrentDialog and handleActivityResult branch on this value: 1 order, 2 cancel, 3
     * account-chosen query, 4 query refresh.
     */
    private int state;
    /**
     * Forwarded to the order dialog, and set to null for share transfer actions.
     */
    private TradeOption followInfo;


    public QuickOrderManager(final FragmentActivity activity, int themeCode) {
        this.activity = activity;
        this.themeCode = themeCode;
    }

    /**
     * Maps the click action to a login type and a buy or sell flag, and stores them with the order
     * info before the login check. For example, clickRzrqDbpSell gives the credit login type, the
     * flag "S" and a Dbp dialog.
     */
    public final void startOrder(StockDetailHost.ClickAction clickAction, QuickOrderInfo orderInfo, TradeOption tradeOption) {
        this.state = 1;

        // An action not listed here leaves loginType and followInfo as they were.
        switch (clickAction) {
            case clickCommBuy:
            case clickCommSell:
                this.loginType = LoginType.LOGIN_TYPE_COMMON;
                this.followInfo = tradeOption;
                break;
            case clickRzrqRzBuy:
            case clickRzrqRqSell:
            case clickRzrqDbpBuy:
            case clickRzrqDbpSell:
                this.loginType = LoginType.LOGIN_TYPE_CREDIT;
                this.followInfo = tradeOption;
                break;
            case clickShareTransferBuy:
            case clickShareTransferSell:
                this.loginType = LoginType.LOGIN_TYPE_COMMON;
                this.followInfo = null;
                break;
        }

        // Buy actions give "B"; every sell action and any other value fall through to "S".
        switch (clickAction) {
            case clickCommBuy:
            case clickRzrqRzBuy:
            case clickRzrqDbpBuy:
            case clickShareTransferBuy:
                this.bsFlag = "B";
                break;
            case clickCommSell:
            case clickRzrqRqSell:
            case clickRzrqDbpSell:
            case clickShareTransferSell:
            default:
                this.bsFlag = "S";
                break;
        }

        this.actionType = clickAction;
        this.orderItem = orderInfo;
        ensureLoginAndShow();
        // The click is reported whatever ensureLoginAndShow did, including when it sent the user
        // to registration.
        reportOrderClick(clickAction);
    }

    /**
     * Sends one analytics event naming the order kind; an action outside the eight listed sends a
     * null value.
     */
    private static void reportOrderClick(StockDetailHost.ClickAction action) {
        final HashMap<String, String> arrayMap = new HashMap<>();
        String v = null;
        switch (action) {
            case clickCommBuy:
                v = "common_buy";
                break;
            case clickCommSell:
                v = "common_sell";
                break;
            case clickRzrqDbpBuy:
                v = "collateral_buy";
                break;
            case clickRzrqDbpSell:
                v = "collateral_sell";
                break;
            case clickRzrqRzBuy:
                v = "credit_buy";
                break;
            case clickRzrqRqSell:
                v = "credit_sell";
                break;
            case clickShareTransferBuy:
                v = "sharetransfer_buy";
                break;
            case clickShareTransferSell:
                v = "sharetransfer_sell";
                break;
        }
        arrayMap.put("quick_trade_click_quick_order_type", v);
        UacReportKt.reportStringEvent("quick_trade_click_quick_order", arrayMap);
    }

    /**
     * Sets state 2; showCancelDialog shows nothing when stockItem is null.
     */
    public final void startCancel(LoginType loginType, StockItem stockItem) {
        this.state = 2;
        this.cancelItem = stockItem;
        this.loginType = loginType;
        ensureLoginAndShow();
    }

    /**
     * Unlike the other entry points it does not go through showCurrentDialog, and the boolean from
     * ensureLoggedInForActivity is not used here; refreshQueryDialog runs only from
     * handleActivityResult when state is 4.
     */
    public final void startQuery(LoginType loginType) {
        this.state = 4;
        this.loginType = loginType;

        // Without a valid mobile number, registration starts with request code 1, and the flow
        // resumes in handleActivityResult.
        if (!LoginUtil.isMobileNumber(PhoneHolder.getPhoneNum())) {
            RegisterLauncher.startRegisterForResult(activity, 1);
            return;
        }
        TradeStatusManager.ensureLoggedInForActivity(activity, 2, loginType);
    }

    /**
     * Does nothing when no order dialog is under the "order" tag.
     */
    public final void updateOrderPrice(String price) {
        QuickOrderAbsDialog orderDialog = findOrderDialog();
        if (orderDialog != null) {
            orderDialog.setPrice(price);
        }
    }

    /**
     * Picks the account type to query, then shows the query dialog through state 3. With
     * showWhereHasData, the stock's login types are scanned for ones with an AccountManager page:
     * the saved login type wins if found, otherwise the first such type, and the method returns
     * without showing anything when none has a page. Otherwise the saved type is kept if the stock
     * supports it, or replaced in the cache by the stock's first type.
     */
    public final void selectLoginType(ArrayList<QuickOrderLocalItem> hasDataLoginType, boolean showWhereHasData) {
        this.state = 3;
        if ((hasDataLoginType != null) && (hasDataLoginType.size() > 0)) {
            //可下单账号类型
            loginTypeIds = new ArrayList<>();
            // Removes duplicates and keeps first-seen order: trade types 1, 2, 1, 3 give [1, 2,
            // 3].
            HashSet<Integer> alreadyHas = new HashSet<>();
            for (QuickOrderLocalItem item : hasDataLoginType) {
                if (alreadyHas.contains(item.tradeType))
                    continue;

                loginTypeIds.add(item.tradeType);
                alreadyHas.add(item.tradeType);
            }
        } else {
            loginTypeIds = null;
        }

        boolean match = false;
        LoginType targetLoginType = null;
        // curStockItem must already be set here.
        final LoginType[] accountIds = StockItem.getLoginTypes(curStockItem);
        final int len = accountIds.length;
        if (showWhereHasData) {
            //优先展示有数据账号
            ArrayList<LoginType> lists = new ArrayList<>();
            for (int i = 0; i < len; i++) {
                LoginType loginType1 = accountIds[i];
                final AccountInfo accountInfo = AccountManager.getPage(loginType1);
                if (accountInfo == null)
                    continue;
                LoginType tradeType = accountInfo.loginType;
                if (tradeType == AppSettings.getLoginType()) {
                    match = true;
                    targetLoginType = AppSettings.getLoginType();
                    // The break ends the scan, so lists holds only types seen before the match; it
                    // is not used once match is true.
                    break;
                } else {
                    lists.add(accountInfo.loginType);
                }
            }
            if (!match) {
                if (lists.size() > 0) {
                    targetLoginType = lists.get(0);
                } else {
                    // No supported account has a page: returns with loginType unchanged and no
                    // dialog, though state and loginTypeIds are already updated.
                    return;
                }
            }
        } else {
            for (int i = 0; i < len; i++) {
                LoginType loginType1 = accountIds[i];
                if (loginType1 == AppSettings.getLoginType()) {
                    match = true;
                    break;
                }
            }

            // Reading accountIds[0] requires getLoginTypes to return at least one type.
            if (!match) AppSettings.setLoginTypeCache(accountIds[0]);

            // Read back so that a cache value written just above takes effect.
            targetLoginType = AppSettings.getLoginType();
        }
        this.loginType = targetLoginType;
        ensureLoginAndShow();
    }

    /**
     * Same effect as updateOrderPrice.
     */
    public final void refreshOrderPrice(String price) {
        QuickOrderAbsDialog orderDialog = findOrderDialog();
        if (orderDialog != null) {
            orderDialog.setPrice(price);
        }
    }

    /**
     * Passes the buy1 and sell1 prices with their buy1Zd and sell1Zd values to the open order
     * dialog, if there is one.
     */
    public final void fillOrder(String buy1Price, int buy1Zd, String sell1Price, int sell1Zd) {
        QuickOrderAbsDialog orderDialog = findOrderDialog();
        if (orderDialog != null) {
            orderDialog.setQuoteData(buy1Price, buy1Zd, sell1Price, sell1Zd);
        }
    }

    /**
     * Closes at most one dialog, checking the order dialog first, and returns whether anything was
     * closed.
     */
    public final boolean dismissDialogs() {
        QuickOrderAbsDialog orderDialog = findOrderDialog();
        if (orderDialog != null) {
            orderDialog.dismiss();
            return true;
        } else {
            QuickQueryAbsDialog queryDialog = findQueryDialog();
            if (queryDialog != null) {
                queryDialog.dismiss();
                return true;
            }
        }
        return false;
    }

    /**
     * Request code 1 is registration and 2 is trade login, matching how they are started in this
     * class. After registration the login is checked again, which may open the login screen with
     * code 2. Login result 4 is treated like RESULT_OK.
     */
    public final void handleActivityResult(int requestCode, int resultCode) {
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                if (TradeStatusManager.ensureLoggedInForActivity(activity, 2, loginType)) {
                    if (state == 4) {
                        refreshQueryDialog(loginType);
                    } else {
                        // State 4 refreshes instead of showing, because showCurrentDialog has no
                        // case for it.
                        showCurrentDialog();
                    }
                }
            }
        } else if (requestCode == 2) {
            if (resultCode == 4 || resultCode == Activity.RESULT_OK) {
                if (state == 4) {
                    refreshQueryDialog(loginType);
                } else {
                    showCurrentDialog();
                }
            }
        }
    }

    /**
     * Opens the dialog right away only when the phone is registered and ensureLoggedInForActivity
     * returns true; otherwise handleActivityResult continues later.
     */
    private void ensureLoginAndShow() {
        if (!LoginUtil.isMobileNumber(PhoneHolder.getPhoneNum())) {
            RegisterLauncher.startRegisterForResult(activity, 1);
            return;
        }
        if (TradeStatusManager.ensureLoggedInForActivity(activity, 2, loginType)) {
            showCurrentDialog();
        }
    }


    private QuickOrderAbsDialog findOrderDialog() {
        final Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("order");
        // Returns null when nothing has the tag or the fragment there is of another type.
        if (fragment != null && fragment instanceof QuickOrderAbsDialog) {
            return ((QuickOrderAbsDialog) fragment);
        }
        return null;
    }

    private QuickQueryAbsDialog findQueryDialog() {
        final Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("quickQuery");
        if (fragment != null && fragment instanceof QuickQueryAbsDialog) {
            return ((QuickQueryAbsDialog) fragment);
        }
        return null;
    }

    /**
     * State 4 or an unset state shows nothing.
     */
    private void showCurrentDialog() {
        switch (this.state) {
            case 1: {
                showOrderDialog();
                break;
            }
            case 2: {
                showCancelDialog();
                break;
            }
            case 3: {
                //选择账号寿，进入查询界面
                showQueryDialog();
                break;
            }
        }
    }

    private void showOrderDialog() {
        // Any old order dialog is removed first, so only the new one is found under the "order"
        // tag.
        QuickOrderAbsDialog orderDialog = findOrderDialog();
        if (orderDialog != null) {
            activity.getSupportFragmentManager().beginTransaction().remove(orderDialog).commitAllowingStateLoss();
        }

        orderDialog = createOrderDialog();
        // The dialog gets its inputs only through this arguments bundle, which is set before show.
        Bundle bundle = new Bundle();
        bundle.putString("bsflag", this.bsFlag);
        bundle.putParcelable("orderItem", this.orderItem);
        bundle.putParcelable("followinfo", this.followInfo);
        bundle.putInt("themeCode", this.themeCode);
        orderDialog.setArguments(bundle);
        // If show throws, the exception is printed and the host activity is not updated.
        try {
            orderDialog.show(activity.getSupportFragmentManager(), "order");
            // After showing, the portrait detail screen refreshes its adapter and the landscape
            // one turns loading on.
            if (this.activity instanceof StockDetailActivity) {
                ((StockDetailActivity) this.activity).refreshAdapter(true);
            } else if (this.activity instanceof StockDetailLandActivity) {
                ((StockDetailLandActivity) this.activity).setLoading(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One dialog class covers both directions for common, Dbp and share transfer actions, while
     * credit buy and credit sell each have their own class. Returns null for any other action.
     */
    private QuickOrderAbsDialog createOrderDialog() {
        switch (this.actionType) {
            case clickCommBuy:
            case clickCommSell:
                return new QuickOrderCommDialog();
            case clickRzrqDbpBuy:
            case clickRzrqDbpSell:
                return new QuickOrderDbpDialog();
            case clickRzrqRzBuy:
                return new QuickOrderCreditBuyDialog();
            case clickRzrqRqSell:
                return new QuickOrderCreditSellDialog();
            case clickShareTransferBuy:
            case clickShareTransferSell:
                return new QuickOrderShareTransferDialog();
        }
        return null;
    }

    /**
     * Uses the same "quickQuery" tag as the query dialog, so a cancel dialog replaces an open
     * query dialog, and a query dialog replaces a cancel dialog.
     */
    private void showCancelDialog() {
        if (this.cancelItem == null)
            return;

        QuickQueryAbsDialog queryDialog = findQueryDialog();
        if (queryDialog != null) {
            activity.getSupportFragmentManager().beginTransaction().remove(queryDialog).commitAllowingStateLoss();
        }

        queryDialog = new QuickCancelDialog();
        Bundle args = new Bundle();
        args.putParcelable("stockItem", cancelItem);
        args.putSerializable("loginType", loginType);
        args.putInt("themeCode", this.themeCode);
        queryDialog.setArguments(args);
        try {
            queryDialog.show(activity.getSupportFragmentManager(), "quickQuery");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the account query dialog for curStockItem; loginTypeIds may be null and is passed as
     * loginTypeHasData.
     */
    private void showQueryDialog() {
        QuickQueryAbsDialog queryDialog = findQueryDialog();
        if (queryDialog != null) {
            activity.getSupportFragmentManager().beginTransaction().remove(queryDialog).commitAllowingStateLoss();
        }
        queryDialog = new OrderQueryDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("stockItem", this.curStockItem);
        bundle.putIntegerArrayList("loginTypeHasData", this.loginTypeIds);
        bundle.putSerializable("loginType", this.loginType);
        bundle.putInt("themeCode", this.themeCode);
        queryDialog.setArguments(bundle);
        try {
            queryDialog.show(activity.getSupportFragmentManager(), "quickQuery");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Refreshes only an OrderQueryDialog; a cancel dialog under the same tag, or no dialog at all,
     * is left as it is.
     */
    private void refreshQueryDialog(LoginType accountId) {
        final QuickQueryAbsDialog queryDialog = findQueryDialog();
        if (queryDialog instanceof OrderQueryDialog) {
            ((OrderQueryDialog) queryDialog).refreshIfCurrent(accountId);
        }
    }

    /**
     * Saves every field except activity and followInfo, so followInfo is null after a restore.
     */
    public final void onSaveInstanceState(Bundle outState) {
        if (outState == null)
            return;

        outState.putInt("mActType", this.state);
        outState.putSerializable("mParam_actType", this.actionType);
        outState.putString("mParam_bsFlag", this.bsFlag);
        outState.putParcelable("mParam_stockItemQuickOrder", this.orderItem);
        outState.putIntegerArrayList("mParam_loginTypeId", this.loginTypeIds);
        outState.putParcelable("mParam_cancelItem", this.cancelItem);
        outState.putSerializable("mParam_loginType", this.loginType);
        outState.putParcelable("mParam_curStockItem", this.curStockItem);
        outState.putInt("mParam_themeCode", this.themeCode);
    }

    /**
     * Expects the bundle written by onSaveInstanceState; a missing key reads as 0 or null, and
     * state 0 makes showCurrentDialog do nothing.
     */
    public final void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState == null)
            return;

        this.state = savedInstanceState.getInt("mActType");
        this.actionType = (StockDetailHost.ClickAction)
                savedInstanceState.getSerializable("mParam_actType");
        this.bsFlag = savedInstanceState.getString("mParam_bsFlag");
        this.orderItem = savedInstanceState.getParcelable("mParam_stockItemQuickOrder");
        this.loginTypeIds = savedInstanceState.getIntegerArrayList("mParam_loginTypeId");
        this.cancelItem = savedInstanceState.getParcelable("mParam_cancelItem");
        this.loginType = (LoginType) savedInstanceState.getSerializable("mParam_loginType");
        this.curStockItem = savedInstanceState.getParcelable("mParam_curStockItem");
        this.themeCode = savedInstanceState.getInt("mParam_themeCode");
    }
}
