/*
 * Shows the current stock's orders for a login type chosen from tabs, or a status panel asking the
 * user to log in or unlock when orders cannot be queried. The host context must implement
 * OrderQueryListener, which receives login and open-account requests and decides whether the tabs
 * are shown. Selecting a tab updates the shared loginType, saves it in AppSettings and calls
 * refreshStatus. refreshStatus either queries orders through the inherited presenter or swaps the
 * status view into its frame. While the dialog is resumed, a TradeStatusMonitor timeout callback
 * switches to the unlock prompt and closes open confirm dialogs.
 */
package cn.com.ralvilix.trade.quickorder;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import cn.com.ralvilix.interactive.ConfirmDialogFragment;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.hq.StockItem;
import cn.com.ralvilix.model.settings.AppSettings;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.ThemeInflater;
import cn.com.ralvilix.trade.widget.TradeStatusView;
import cn.com.ralvilix.widget.ThrottledClickListener;
import cn.com.ralvilix.widget.TradeTypeTabView;

import com.ralvilix.tradestatus.TradeStatusMonitor;

import java.util.ArrayList;
import java.util.List;

public class OrderQueryDialog extends QuickQueryAbsDialog implements TradeTypeTabView.LoginTypeListener {
    private Context themedContext;
    private OrderQueryListener listener;
    /**
     * Ids of the login types whose tabs should show a data marker, taken from the loginTypeHasData
     * argument; may be null.
     */
    private ArrayList<Integer> loginTypesWithData;
    private OrderQueryTradeTypeView tradeTypeView;
    private FrameLayout statusContainer;
    private TradeStatusView statusView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that is not an OrderQueryListener fails here with a ClassCastException that
            // names the context.
            this.listener = (OrderQueryListener) context;
        } catch (Exception e) {
            throw new ClassCastException(context.toString()
                    + "must implements OrderQueryListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            themeCode = args.getInt("themeCode");
            loginTypesWithData = args.getIntegerArrayList("loginTypeHasData");
        }
    }

    @Override
    public Context getContext() {
        return this.themedContext;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflater = ThemeInflater.createThemedInflater(getActivity(), inflater, themeCode);
        themedContext = inflater.getContext();
        this.container = (ViewGroup) inflater.inflate(R.layout.quickquery_dialog, container, false);
        initViews();
        return this.container;
    }

    @Override
    protected final void initViews() {
        super.initViews();
        tradeTypeView = container.findViewById(R.id.tradeTabView);

        initLoginTypeTabs();

        statusContainer = container.findViewById(R.id.statusDataFrame);
        // The status view is created once here and is only added to statusContainer when a login
        // or unlock prompt is shown.
        statusView = new OrderQueryLoginStatusView(getContext());
        statusView.setLoginLockBtnListener(new ThrottledClickListener() {
            @Override
            public final void dispatchClick(View v) {
                if (listener != null) {
                    // Passes the login type that is current at click time, because loginType is
                    // read inside the listener.
                    listener.onLoginRequested(loginType);
                }
            }
        });
        statusView.setOpenAccountListener(new ThrottledClickListener() {
            @Override
            public final void dispatchClick(View v) {
                if (listener != null) {
                    listener.onOpenAccountRequested();
                }
            }
        });
    }

    private void initLoginTypeTabs() {
        LoginType[] types = StockItem.getLoginTypes(stockItem);
        String[] loginTypeNames = StockItem.getLoginTypeNames(stockItem);

        LoginType previousLoginType = AppSettings.getLoginType();
        boolean previousOneValid = false;

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // In landscape only the login types that already have an account page are offered
            ArrayList<LoginType> tempTypes = new ArrayList<>();
            ArrayList<String> tempNames = new ArrayList<>();
            for (int i = 0; i < types.length; ++i) {
                if (AccountManager.getPage(types[i]) != null) {
                    tempTypes.add(types[i]);
                    tempNames.add(loginTypeNames[i]);
                    if (types[i] == previousLoginType) {
                        previousOneValid = true;
                    }
                }
            }
            // The arrays are rebuilt from the filtered lists so that types, names and data flags
            // stay index-aligned.
            types = new LoginType[tempTypes.size()];
            loginTypeNames = new String[tempNames.size()];
            tempTypes.toArray(types);
            tempNames.toArray(loginTypeNames);

            tradeTypeView.setLoginTypes(types, loginTypeNames, buildDataFlags(types));

            // If the saved type was filtered out, the first remaining type is used; with none
            // left, no tab is explicitly selected. For example, with types {COMMON, CREDIT}, only
            // CREDIT having an account page and COMMON saved, the tabs become {CREDIT} and CREDIT
            // is selected.
            if (!previousOneValid) {
                if (tempTypes.size() > 0) {
                    previousLoginType = tempTypes.get(0);
                } else {
                    previousLoginType = null;
                }
            }
            if (previousLoginType != null) {
                tradeTypeView.setCurLoginType(previousLoginType);
            }
        } else {
            tradeTypeView.setLoginTypes(types, loginTypeNames, buildDataFlags(types));

            // In portrait every type is shown; if the saved type is not among them,
            // setCurLoginType selects no tab.
            tradeTypeView.setCurLoginType(previousLoginType);
        }

        // The tabs are shown only when a host listener exists and asks for them.
        if (listener != null && listener.isTradeTabVisible()) {
            tradeTypeView.setVisibility(View.VISIBLE);
        } else {
            tradeTypeView.setVisibility(View.GONE);
        }
        tradeTypeView.setTradeTabViewListener(this);
    }

    /**
     * Returns flags parallel to types, true where a type's id appears in loginTypesWithData; the
     * labelled continue stops scanning the list after the first match. For example, types with ids
     * {1, 2} and a list of [2] give {false, true}, and a null or empty list gives all false.
     */
    private boolean[] buildDataFlags(LoginType[] types) {
        boolean[] flags = new boolean[types.length];
        loopTypes:
        for (int i = 0; i < types.length; i++) {
            if (loginTypesWithData != null && loginTypesWithData.size() > 0) {
                for (Integer item : loginTypesWithData) {
                    if (types[i].id == item.intValue()) {
                        flags[i] = true;
                        continue loopTypes;
                    }
                }
            }
        }
        return flags;
    }

    public interface OrderQueryListener {
        void onLoginRequested(LoginType type);

        boolean isTradeTabVisible();

        void onOpenAccountRequested();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on a trade-status timeout. If an account page exists for the current loginType, it
        // replaces the list with the unlock prompt, and it then dismisses every
        // ConfirmDialogFragment in this fragment's manager.
        TradeStatusMonitor.TimeoutCallback callback = new TradeStatusMonitor.TimeoutCallback() {
            @Override
            public final void onTimeout() {
                AccountInfo page = AccountManager.getPage(loginType);
                if (page != null) {
                    showUnlockTip();
                }

                List<Fragment> fragments = getFragmentManager().getFragments();
                for (Fragment fragment : fragments) {
                    if (fragment instanceof ConfirmDialogFragment) {
                        ((DialogFragment) fragment).dismiss();
                    }
                }
            }
        };
        TradeStatusMonitor.attachCallback(callback);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The callback is detached on pause, so it only acts while the dialog is resumed.
        TradeStatusMonitor.detachCallback();
    }

    @Override
    protected final void loadOrders() {
        refreshStatus(loginType);
    }

    /**
     * Orders are queried only when an account page exists for loginType and
     * AccountManager.isVerified() returns false. A missing page shows the login prompt, and a page
     * with isVerified() true shows the unlock prompt.
     */
    private void refreshStatus(LoginType loginType) {
        AccountInfo page = AccountManager.getPage(loginType);
        if ((page != null) && (!AccountManager.isVerified())) {
            hideStatusView();
            // An empty string is passed as the second query argument here, where QuickCancelDialog
            // passes "1".
            orderPresenter.queryOrders(stockItem.stockCode, "", page);
        } else {
            if (page == null) {
                showLoginRequired();
            } else {
                showUnlockTip();
            }
        }
    }

    private void showLoginRequired() {
        replaceStatusView();
        // Only COMMON and CREDIT set any text; both pass status 0 and differ in their tip and
        // button strings and in the final flag, which is true for COMMON.
        switch (loginType) {
            case LOGIN_TYPE_COMMON:
                statusView.updateStatus(0,
                        getString(R.string.tradeMainLoginTip), getString(R.string.tradeMainLoginBtn), true);
                break;
            case LOGIN_TYPE_CREDIT:
                statusView.updateStatus(0,
                        getString(R.string.smtTradeMainLoginTip), getString(R.string.smtTradeMainLoginBtn), false);
                break;
        }
    }

    private void showUnlockTip() {
        replaceStatusView();
        statusView.updateStatus(1,
                getString(R.string.newstockUnlockTip),
                getString(R.string.newstockUnlockBtn), false);
    }

    private void replaceStatusView() {
        if ((statusContainer != null) && (statusView != null)) {
            // Removing the view first keeps it from being added twice, since addView fails for a
            // child that already has a parent.
            statusContainer.removeView(statusView);
            // Give the status view the container's measured height, or match parent if it has none yet
            statusContainer.measure(0, 0);
            int statusH = statusContainer.getMeasuredHeight();
            if (statusH == 0) {
                statusH = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusH);
            statusView.setLayoutParams(layoutParams);
            statusContainer.addView(statusView);
            // INVISIBLE keeps the list's space while the prompt is shown, and the no-data hint is
            // hidden so it does not appear behind the prompt.
            recyclerView.setVisibility(View.INVISIBLE);
            dialogHelper.hideNoData();
        }
    }

    private void hideStatusView() {
        statusContainer.removeView(statusView);
        recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    protected final String getEmptyTip() {
        return "无【" + stockItem.stockCode + "】的委托记录";
    }

    @Override
    public final void onLoginTypeSelected(LoginType loginType) {
        // The choice is also saved to AppSettings, so the next initLoginTypeTabs starts on this
        // tab, and is copied to the adapter before the refresh.
        this.loginType = loginType;
        AppSettings.setLoginType(this.loginType);
        orderAdapter.loginType = this.loginType;
        refreshStatus(loginType);
    }

    public final void refreshIfCurrent(LoginType type) {
        // Updates for other login types are ignored; the status view is removed before
        // refreshStatus decides whether to show it again.
        if (type == this.loginType) {
            hideStatusView();
            refreshStatus(type);
        }
    }
}
