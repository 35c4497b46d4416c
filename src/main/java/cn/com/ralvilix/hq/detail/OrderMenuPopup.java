/*
 * Builds a full-width PopupWindow with two button sets, one for a common account (buy, sell,
 * cancel, condition) and one for a credit account (rzrq), and shows it above a view or at the
 * bottom of the window. The constructor inflates and measures the layout once, and that measured
 * height sizes the popup. Each show call rebuilds the trade-type tabs from the stock's login types
 * and picks the current type. It then calls updateHeader and updateMenuVisibility to set the
 * account line and choose which button set is visible. A button click becomes a
 * StockDetailHost.ClickAction for the host and closes the popup. Picking a tab saves the type and
 * refreshes the same views.
 */
package cn.com.ralvilix.hq.detail;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.hq.StockItem;
import cn.com.ralvilix.model.settings.AppSettings;
import cn.com.ralvilix.trade.TradeAccountListDialog;
import cn.com.ralvilix.util.TradeTextUtils;
import cn.com.ralvilix.widget.ThrottledClickListener;
import cn.com.ralvilix.widget.TradeTypeTabView;

import com.ralvilix.tradestatus.TradeStatusMonitor;

import java.util.ArrayList;

/**
 * Registers itself as the tab view's LoginTypeListener in initViews, so onLoginTypeSelected runs
 * when a tab is picked.
 */
public class OrderMenuPopup implements TradeTypeTabView.LoginTypeListener {
    protected Context mContext;
    protected StockDetailHost actionHandler;
    /**
     * When true, the tabs list only the login types for which AccountManager.getLegacyPage returns
     * a value. When false, they list every type the stock allows.
     */
    protected boolean multiAccountEnabled;
    protected StockItem stockInfo;

    protected PopupWindow orderPopup;
    protected TextView custNameView;
    protected TextView multiAccountView;
    protected TradeTypeTabView tradeTypeTabView;
    protected ViewGroup commMenuLayout;
    protected Button buyButton;
    protected Button sellButton;
    protected Button cancelButton;
    protected ViewGroup conditionRoot;
    protected Button conditionButton;
    protected Button dbpBuyButton;
    protected Button dbpSellButton;
    protected Button rzBuyButton;
    protected Button rqSellButton;
    protected Button rzrqCancelButton;
    protected ViewGroup rzrqMenuLayout;
    /**
     * Holds the type last passed to updateHeader. accountDismissObserver redraws the header with
     * it after the account dialog reports a change.
     */
    protected LoginType loginType;
    protected TradeAccountListDialog accountListDialog;
    /**
     * One listener serves every order button; onMenuItemClick tells the buttons apart by comparing
     * the clicked view with each button field.
     */
    protected ThrottledClickListener buttonClickListener = new ThrottledClickListener() {
        @Override
        public final void dispatchClick(View v) {
            onMenuItemClick(v);
        }
    };
    /**
     * Opens the account list dialog and keeps the header in step with the dialog's events. It also
     * registers a TradeStatusMonitor timeout callback that locks the header.
     */
    protected ThrottledClickListener multiAccountClickListener = new ThrottledClickListener() {
        @Override
        public final void dispatchClick(View v) {
            // The account list opens only when mContext is a FragmentActivity; with any other context this
            // click does nothing.
            if (mContext instanceof androidx.fragment.app.FragmentActivity) {
                // The timeout callback below looks the dialog up again by this same "accountlist"
                // tag, so the two tags must match.
                accountListDialog = TradeAccountListDialog.showDialog(((androidx.fragment.app.FragmentActivity) mContext).getSupportFragmentManager(),"accountlist", true,
                        false, "个股详情页下单多账户");
                // Pairs with the two observeForever(...) calls below, so both events get accountDismissObserver
                // back through removeObserver when the dialog closes.
                accountListDialog.onDismissListener = new DialogInterface.OnDismissListener() {
                    @Override
                    public final void onDismiss(final DialogInterface dialog) {
                        accountListDialog.accountChangedEvent.removeObserver(accountDismissObserver);
                        accountListDialog.accountEmptyEvent.removeObserver(accountDismissObserver);
                    }
                };
                // observeForever is not tied to any lifecycle, so both registrations stay active
                // until the dismiss listener above removes them.
                accountListDialog.accountChangedEvent.observeForever(accountDismissObserver);
                accountListDialog.accountEmptyEvent.observeForever(accountDismissObserver);
                // A callback is attached on every click that reaches this point. On timeout it
                // shows the locked text, hides the multi-account link and dismisses the dialog if
                // it is still present, and it ignores any exception.
                TradeStatusMonitor.attachCallback(new TradeStatusMonitor.TimeoutCallback() {
                    @Override
                    public final void onTimeout() {
                        try {
                            custNameView.setText("交易已锁定");
                            multiAccountView.setVisibility(View.GONE);
                            // Finds the dialog through the fragment manager rather than
                            // accountListDialog, so a dialog already removed from the manager is
                            // skipped.
                            Fragment f = ((androidx.fragment.app.FragmentActivity) mContext).getSupportFragmentManager().findFragmentByTag("accountlist");
                            if (f != null && f instanceof TradeAccountListDialog) {
                                ((TradeAccountListDialog) f).dismiss();
                            }
                        } catch (Exception ex) {
                        }
                    }
                });
            }
        }
    };

    /**
     * Ignores the Boolean it receives and redraws the header for the stored loginType whenever
     * either dialog event fires.
     */
    protected Observer<Boolean> accountDismissObserver = new Observer<Boolean>() {
        @Override
        public final void onChanged(final Boolean showDialog) {
            updateHeader(loginType);
        }
    };

    /**
     * stockInfo must be non-null, because initViews calls stockInfo.isTradableType() when the
     * layout has a conditionRoot, and refreshLoginTabs reads the stock's login types from it.
     */
    public OrderMenuPopup(Context context, StockDetailHost actionHandler, boolean multiAccountEnabled, StockItem stockInfo)  {
        this.actionHandler = actionHandler;
        this.multiAccountEnabled = multiAccountEnabled;
        this.stockInfo = stockInfo;
        mContext = context;

        final LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View ordermenuLayout = inflater.inflate(getLayoutId(),null);
        // Measuring with UNSPECIFIED specs gives the layout its natural height. initViews uses
        // that height as the popup height, and showAbove uses it to place the popup.
        ordermenuLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        initViews(ordermenuLayout);
    }

    /**
     * Views used without a null check must exist in every layout getLayoutId returns: custName,
     * multiAccount, the tab view, both menu layouts, buy, sell and the five rzrq buttons. Cancel,
     * condition and conditionRoot may be absent.
     */
    protected void initViews(View root) {
        custNameView = root.findViewById(R.id.custNameTv);

        multiAccountView = root.findViewById(R.id.multiAccount);
        multiAccountView.setOnClickListener(multiAccountClickListener);

        tradeTypeTabView = (TradeTypeTabView) root.findViewById(R.id.tradeTypeTabView);
        tradeTypeTabView.setTradeTabViewListener(this);

        commMenuLayout = root.findViewById(R.id.commMenuLL);
        buyButton = root.findViewById(R.id.buyBtn);
        buyButton.setOnClickListener(buttonClickListener);
        sellButton = root.findViewById(R.id.sellBtn);
        sellButton.setOnClickListener(buttonClickListener);
        cancelButton = root.findViewById(R.id.cancelBtn);
        if (cancelButton != null) {
            cancelButton.setOnClickListener(buttonClickListener);
        }

        conditionRoot = root.findViewById(R.id.conditionRoot);
        conditionButton = root.findViewById(R.id.conditionBtn);
        if (conditionButton != null) {
            conditionButton.setOnClickListener(buttonClickListener);
        }
        if (conditionRoot != null) {
            // The condition row shows only outside landscape and only for a tradable stock. For
            // example, a portrait screen with a non-tradable item hides it, and a landscape screen
            // hides it for any stock.
            if (root.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE &&
                    stockInfo.isTradableType()) {
                conditionRoot.setVisibility(View.VISIBLE);
            } else {
                conditionRoot.setVisibility(View.GONE);
            }
        }

        rzrqMenuLayout = root.findViewById(R.id.rzrqMenuLL);
        dbpBuyButton = root.findViewById(R.id.dbpBuyBtn);
        dbpBuyButton.setOnClickListener(buttonClickListener);
        dbpSellButton = root.findViewById(R.id.dbpSellBtn);
        dbpSellButton.setOnClickListener(buttonClickListener);
        rzBuyButton = root.findViewById(R.id.rzBuyBtn);
        rzBuyButton.setOnClickListener(buttonClickListener);
        rqSellButton = root.findViewById(R.id.rqSellBtn);
        rqSellButton.setOnClickListener(buttonClickListener);
        rzrqCancelButton = root.findViewById(R.id.rzrqCancelBtn);
        rzrqCancelButton.setOnClickListener(buttonClickListener);

        // The popup fills the parent's width, and its height is fixed to the content height
        // measured in the constructor.
        orderPopup = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, (int) root.getMeasuredHeight());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            // This setter exists only from API 22 on; older versions keep the default attachment.
            orderPopup.setAttachedInDecor(false);
        }
        // Sets a fully transparent background drawable (color 0) on the popup.
        orderPopup.setBackgroundDrawable(new ColorDrawable(0));
    }
    /**
     * A subclass may return another layout, but that layout must contain the views initViews looks
     * up without a null check.
     */
    protected int getLayoutId() {
        return R.layout.stockdetail_ordermenu;
    }

    /**
     * Shows the popup just above the parent by subtracting the popup height from the parent's top
     * on screen. For example, a parent top at y=1500 with a popup 400 px high puts the popup at
     * y=1100, flush against the left edge.
     */
    public final void showAbove(View parent) {
        int[] location = new int[2];
        parent.getLocationOnScreen(location);

        orderPopup.showAtLocation(parent, Gravity.NO_GRAVITY, 0,location[1] - orderPopup.getHeight());
        refreshLoginTabs();
    }

    /**
     * Anchors the popup at the bottom centre of the window with no offset, then rebuilds the tabs
     * the same way showAbove does.
     */
    public final void showAtBottom(View parent) {
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);

        orderPopup.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        refreshLoginTabs();
    }

    /**
     * Runs after every show. Calling update() applies the outside-touch setting to the popup that
     * is already showing, and then the tabs, header and menus are rebuilt.
     */
    private void refreshLoginTabs() {
        orderPopup.setOutsideTouchable(true);
        orderPopup.update();

        // allTypes and allNames are used as parallel arrays, so index i of one labels index i of
        // the other. In single-account mode allTypes needs at least one entry, because allTypes[0]
        // is the fallback.
        LoginType allTypes[] = StockItem.getLoginTypes(stockInfo);
        String allNames[] = StockItem.getLoginTypeNames(stockInfo);
        LoginType currentType = AppSettings.getLoginType();
        final int marginPx = mContext.getResources().getDimensionPixelSize(R.dimen.dp_15);

        if (!multiAccountEnabled) {
            // currentType 不在可选列表中时，改用第一个 LoginType
            boolean isOk = false;
            for (int i = 0; i < allTypes.length; i++) {
                if (allTypes[i] == currentType) {
                    isOk = true;
                    break;
                }
            }
            // For example, if the saved type is credit but the stock offers only common, common
            // becomes current and is written with setLoginTypeCache.
            if (!isOk) {
                currentType = allTypes[0];
                AppSettings.setLoginTypeCache(currentType);
            }

            tradeTypeTabView.setLoginTypes(allTypes,marginPx,allNames);
            tradeTypeTabView.setCurLoginType(currentType);

            updateHeader(currentType);
            updateMenuVisibility(currentType);
        } else {
            // Multi-account mode keeps only the types with a page from
            // AccountManager.getLegacyPage. It adds each kept type and its name at the same step,
            // so the two lists stay aligned.
            boolean typeExisting = false;
            ArrayList<LoginType> logonTypes = new ArrayList<>();
            ArrayList<String> logonNames = new ArrayList<>();
            for (int i = 0; i < allTypes.length; i++) {
                if (AccountManager.getLegacyPage(allTypes[i]) != null) {
                    logonTypes.add(allTypes[i]);
                    logonNames.add(allNames[i]);
                    if (allTypes[i] == currentType) {
                        typeExisting = true;
                    }
                }
            }
            LoginType[] arrayTypes = new LoginType[logonTypes.size()];
            String[] arrayNames = new String[logonNames.size()];
            logonTypes.toArray(arrayTypes);
            logonNames.toArray(arrayNames);
            tradeTypeTabView.setLoginTypes(arrayTypes,marginPx,arrayNames);

            // If the saved type was filtered out, the first kept type takes its place, and that
            // fallback is not stored in AppSettings. If nothing was kept, currentType is null and
            // the header, menus and selected tab keep their previous state.
            if (!typeExisting) {
                if (logonTypes.size() > 0) {
                    currentType = logonTypes.get(0);
                } else {
                    currentType = null;
                }
            }

            if (currentType != null) {
                updateHeader(currentType);
                updateMenuVisibility(currentType);
                tradeTypeTabView.setCurLoginType(currentType);
            }
        }

        // INVISIBLE rather than GONE keeps the tab row's space in the layout when there is no host
        // or the host cannot quick-order.
        if (actionHandler != null && actionHandler.canQuickOrder()) {
            tradeTypeTabView.setVisibility(View.VISIBLE);
        } else {
            tradeTypeTabView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Buy and sell send share-transfer actions instead of the common ones when
     * stockInfo.isGzLike() is true. Absent buttons are null fields, and view.equals(null) is
     * false, so they never match. With no host the method returns early and the popup stays open;
     * otherwise the popup closes after any click.
     */
    protected void onMenuItemClick(View view) {
        if (actionHandler == null) return;

        if (view.equals(buyButton)) {
            if (stockInfo != null && stockInfo.isGzLike()) {
                actionHandler.onClickAction(StockDetailHost.ClickAction.clickShareTransferBuy);
            } else {
                actionHandler.onClickAction(StockDetailHost.ClickAction.clickCommBuy);
            }
        } else if (view.equals(sellButton)) {
            if (stockInfo != null && stockInfo.isGzLike()) {
                actionHandler.onClickAction(StockDetailHost.ClickAction.clickShareTransferSell);
            } else {
                actionHandler.onClickAction(StockDetailHost.ClickAction.clickCommSell);
            }
        } else if (view.equals(cancelButton)) {
            actionHandler.onClickAction(StockDetailHost.ClickAction.clickCommonCancel);
        } else if (view.equals(conditionButton)) {
            actionHandler.onClickAction(StockDetailHost.ClickAction.clickCommonCondition);
        } else if (view.equals(dbpBuyButton)) {
            actionHandler.onClickAction(StockDetailHost.ClickAction.clickRzrqDbpBuy);
        } else if (view.equals(dbpSellButton)) {
            actionHandler.onClickAction(StockDetailHost.ClickAction.clickRzrqDbpSell);
        } else if (view.equals(rzBuyButton)) {
            actionHandler.onClickAction(StockDetailHost.ClickAction.clickRzrqRzBuy);
        } else if (view.equals(rqSellButton)) {
            actionHandler.onClickAction(StockDetailHost.ClickAction.clickRzrqRqSell);
        } else if (view.equals(rzrqCancelButton)) {
            actionHandler.onClickAction(StockDetailHost.ClickAction.clickRzrqCancel);
        }

        orderPopup.dismiss();
    }

    @Override
    public final void onLoginTypeSelected(LoginType loginType) {
        AppSettings.setLoginType(loginType);
        updateHeader(loginType);
        updateMenuVisibility(loginType);
    }

    /**
     * Sets the account line by checking three cases in order. With no account page it shows the
     * not-logged-in text. When AccountManager.isVerified() is true it shows the locked text. An
     * account with an available fund shows the fund's name, and the multi-account link appears
     * only in portrait when the host can quick-order. Any other account shows the customer name
     * and id, with the id passed through maskIfEnabled.
     */
    private void updateHeader(LoginType loginType) {
        // Stored before the lookup, so accountDismissObserver later redraws for this same type
        // even when no account page exists.
        this.loginType = loginType;
        AccountInfo info = AccountManager.getPage(loginType);
        if (info == null) {
            custNameView.setText("未登录交易");
            multiAccountView.setVisibility(View.GONE);
        } else {
            if (AccountManager.isVerified()) {
                custNameView.setText("交易已锁定");
                multiAccountView.setVisibility(View.GONE);
            } else {
                if (info.hasAvailableFund()) {
                    custNameView.setText(info.defaultFund.getShownName());
                    if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT &&
                            actionHandler != null && actionHandler.canQuickOrder()) {
                        multiAccountView.setVisibility(View.VISIBLE);
                    } else {
                        multiAccountView.setVisibility(View.GONE);
                    }
                } else {
                    // The name and id are joined by a full-width space character rather than an
                    // ASCII space.
                    custNameView.setText(info.custName + "　" + TradeTextUtils.maskIfEnabled(info.custId));
                    multiAccountView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Only the credit and common types switch the two button sets; any other type, including null,
     * leaves both sets as they were.
     */
    private void updateMenuVisibility(LoginType loginType) {
        if (loginType == LoginType.LOGIN_TYPE_CREDIT) {
            commMenuLayout.setVisibility(View.GONE);
            rzrqMenuLayout.setVisibility(View.VISIBLE);
        } else if (loginType == LoginType.LOGIN_TYPE_COMMON) {
            commMenuLayout.setVisibility(View.VISIBLE);
            rzrqMenuLayout.setVisibility(View.GONE);
        }
    }
}
