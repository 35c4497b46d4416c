/*
 * Builds the main screen for credit trading. It inflates a themed layout, attaches one throttled
 * click handler to the buttons and menu rows, and sends each tap to a PageNavigator as an integer
 * page id. On resume it reads the credit account's page state, swaps the status prompt and logout
 * button to match, and starts the TradePresenter only when the screen is visible and the state is
 * 4. Presenter callbacks fill or reset the RzrqTradeDebtView, and a SubscriptionNoticeQuery
 * callback fills the new-stock count label. The navigator is created in onAttach and the views in
 * onCreateView, so most handlers check for null first.
 */
package cn.com.ralvilix.trade;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.talvirex.net.ErrorKind;

import java.util.EnumMap;

import cn.com.ralvilix.BaseActivity;
import cn.com.ralvilix.interactive.ConfirmDialogFragment;
import cn.com.ralvilix.interactive.DefaultInteractiveView;
import cn.com.ralvilix.interactive.LegacyInteractiveView;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.ipo.SubscriptionNoticeQuery;
import cn.com.ralvilix.model.notice.TipType;
import cn.com.ralvilix.model.trade.data.TradeField;
import cn.com.ralvilix.recyclerview.GridDividerDecoration;
import cn.com.ralvilix.trade.modifypassword.PasswordSelectFragment;
import cn.com.ralvilix.trade.widget.RzrqTradeDebtView;
import cn.com.ralvilix.trade.widget.TradeStatusView;
import cn.com.ralvilix.util.ThemeUtils;
import cn.com.ralvilix.widget.ThrottledClickListener;

/**
 * Implements six callback interfaces, so this one fragment receives confirm-dialog results, notice
 * query results, the password type choice, function list taps, debt view actions and presenter
 * data.
 */
public class RzrqTradeMainFragment extends Fragment
        implements ConfirmDialogFragment.ConfirmCallback, SubscriptionNoticeQuery.SubscriptionNoticeCallback,
        PasswordSelectFragment.OnPasswordTypeSelectedListener, FuncListAdapter.OnFuncClickListener,
        RzrqTradeDebtView.OnDebtActionListener, TradePresenter.TradeView {
    /**
     * Themed context taken from the inflater in onCreateView and returned by the getContext
     * override. It is null until onCreateView runs.
     */
    private Context context;
    /**
     * Set in onAttach. Every route out of this screen goes through navigateTo with a PageId
     * constant.
     */
    private PageNavigator navigator;
    private TradePresenter rzrqPresenter;
    private ScrollView rootView;
    private View dbpBuyButton;
    private View dbpSellButton;
    private View rzBuyButton;
    private View rqSellButton;
    private RecyclerView recyclerView;

    private View orderQueryItem;
    private View bargainQueryItem;
    private View yzTransferItem;
    private View businessBulletinItem;
    private View dkbItem;
    private View otherQueryItem;
    private View limitAdjustItem;
    private View repayOrderItem;
    private View businessItem;
    private View changePasswordItem;
    private View gridItem;
    private View preferenceItem;
    private View newStockItem;
    private View warrantsItem;
    private View newGridLayout;

    private Button logoutTradeBtn;
    private RzrqTradeDebtView debtView;
    private FrameLayout statusFrame;
    private TradeLoginAction tradeLoginHelper;
    private TradeStatusView tradeStatusView;
    private SubscriptionNoticeQuery rzrqModel;
    private TextView newStockNumTv;
    private LegacyInteractiveView dialogHelper;
    /**
     * Last value from AccountManager.getPageState, read in onResume. Both onResume and
     * setUserVisibleHint compare it to 4 before starting the presenter. It stays 0 until the first
     * resume, so a visibility change alone cannot start the presenter before then.
     */
    private int accountStatus;

    /**
     * A single listener is shared by every button and row. dispatchClick finds the source by
     * comparing it with the stored view fields, so each field must be assigned in onCreateView
     * before clicks can match. A view that matches none of them does nothing.
     */
    private ThrottledClickListener clickListener = new ThrottledClickListener() {
        @Override
        public void dispatchClick(View view) {
            // Returning early here also blocks the password and logout branches, even though they
            // do not use the navigator.
            if (navigator == null) {
                return;
            }
            if (view.equals(dbpBuyButton)) {
                navigator.navigateTo(PageNavigator.PageId.pageDbpBuy);
            } else if (view.equals(dbpSellButton)) {
                navigator.navigateTo(PageNavigator.PageId.pageDbpSell);
            } else if (view.equals(rzBuyButton)) {
                navigator.navigateTo(PageNavigator.PageId.pageRzBuy);
            } else if (view.equals(rqSellButton)) {
                navigator.navigateTo(PageNavigator.PageId.pageRqSell);
            } else if (view.equals(orderQueryItem)) {
                navigator.navigateTo(PageNavigator.PageId.pageOrderQuery);
            } else if (view.equals(bargainQueryItem)) {
                navigator.navigateTo(PageNavigator.PageId.pageBargainQuery);
            } else if (view.equals(yzTransferItem)) {
                navigator.navigateTo(PageNavigator.PageId.pageYzTransfer);
            } else if (view.equals(businessBulletinItem)) {
                navigator.navigateTo(PageNavigator.PageId.pageBusinessBulletin);
            } else if (view.equals(dkbItem)) {
                navigator.navigateTo(PageNavigator.PageId.pageDkb);
            } else if (view.equals(otherQueryItem)) {
                navigator.navigateTo(PageNavigator.PageId.pageOtherQuery);
            } else if (view.equals(limitAdjustItem)) {
                navigator.navigateTo(PageNavigator.PageId.pageLimitAdjust);
            } else if (view.equals(warrantsItem)) {
                navigator.navigateTo(PageNavigator.PageId.pageWarrants);
            } else if (view.equals(repayOrderItem)) {
                navigator.navigateTo(PageNavigator.PageId.pageRepayOrder);
            } else if (view.equals(businessItem)) {
                navigator.navigateTo(PageNavigator.PageId.pageBusiness);
            } else if (view.equals(changePasswordItem)) {
                // This row opens a selection dialog instead of navigating. The chosen type comes
                // back through onTypeSelected.
                PasswordSelectFragment.showFor(RzrqTradeMainFragment.this);
            } else if (view.equals(gridItem)) {
                navigator.navigateTo(PageNavigator.PageId.pageGrid);
            } else if (view.equals(preferenceItem)) {
                navigator.navigateTo(PageNavigator.PageId.pagePreference);
            } else if (view.equals(newStockItem)) {
                navigator.navigateTo(PageNavigator.PageId.pageNewStock);
            } else if (view.equals(logoutTradeBtn)) {
                // The confirmation uses request code 1, and onConfirm acts only on that code.
                new DefaultInteractiveView().showConfirmForResult(null, "您是否要退出交易?", null, null,
                                                    RzrqTradeMainFragment.this, 1);
            } else if (view.equals(newGridLayout)) {
                navigator.navigateTo(PageNavigator.PageId.pageNewGrid);
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Created on attach so that clicks and the resume notification have a target before any
        // view exists.
        navigator = new TradeMenuClickHandler(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is bound to the credit login type, with this fragment as its TradeView
        // that receives data and errors.
        rzrqPresenter = new TradePresenter(this, LoginType.LOGIN_TYPE_CREDIT);
        dialogHelper = new DefaultInteractiveView();
        rzrqModel = new SubscriptionNoticeQuery(this);
        tradeLoginHelper = new TradeLoginAction();
        // The helper is initialised with the host activity and then registered as an
        // activity-result listener. The cast requires the host to be a BaseActivity, and onDestroy
        // removes the same listener.
        tradeLoginHelper.init(getActivity(), LoginType.LOGIN_TYPE_CREDIT);
        ((BaseActivity) getActivity()).addActivityResultListener(tradeLoginHelper);
    }

    /**
     * Returns the themed inflater context instead of the host context, so color lookups, drawables
     * and toasts use the fragment's theme. Callers need onCreateView to have run first.
     */
    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Wraps the inflater in a theme. Its context is stored next so every later getContext call
        // sees the same theme.
        inflater = ThemeInflater.createThemedInflater(getActivity(), inflater, 0);
        this.context = inflater.getContext();
        // The root is kept as a ScrollView because onConfirm scrolls it back to the top.
        rootView = (ScrollView) inflater.inflate(R.layout.trade_rzrq_main_fragment, container, false);
        statusFrame = rootView.findViewById(R.id.tradeStatusFrame);

        // Created here but not added to the frame. onResume adds it through refreshStatusView for
        // states 1, 2 and 3.
        tradeStatusView = new TradeStatusView(getActivity());
        tradeStatusView.setLoginLockBtnListener(new ThrottledClickListener() {
            @Override
            public void dispatchClick(View v) {
                tradeLoginHelper.onTradeLogin();
            }
        });
        tradeStatusView.setOpenAccountListener(new ThrottledClickListener() {
            @Override
            public void dispatchClick(View v) {
                if (navigator != null) {
                    navigator.navigateTo(PageNavigator.PageId.pageOpenAccount);
                }
            }
        });
        debtView = new RzrqTradeDebtView(getActivity());
        debtView.setListener(this);
        // The debt view stays in statusFrame for the fragment's life. refreshStatusView measures
        // the frame while only this view is present.
        statusFrame.addView(debtView);

        dbpBuyButton = rootView.findViewById(R.id.dbpBuyBtn);
        dbpBuyButton.setOnClickListener(clickListener);
        dbpSellButton = rootView.findViewById(R.id.dbpSellBtn);
        dbpSellButton.setOnClickListener(clickListener);
        rzBuyButton = rootView.findViewById(R.id.rzBuyBtn);
        rzBuyButton.setOnClickListener(clickListener);
        rqSellButton = rootView.findViewById(R.id.rqSellBtn);
        rqSellButton.setOnClickListener(clickListener);

        // Both theme arrays are read by index 0 to 3 in the order of the four buttons below, so
        // each needs at least four entries. For example, index 2 gives rzBuyButton its normal and
        // pressed colors.
        int[] rzrqBtnColors = ThemeUtils.getColorArray(getContext(), R.attr.trade_rzrq_btn_bg);
        final int[] rzrqBtnPressColors = ThemeUtils.getColorArray(getContext(), R.attr.trade_rzrq_btn_bg_pressed);
        setButtonBackground(dbpBuyButton, rzrqBtnColors[0], rzrqBtnPressColors[0]);
        setButtonBackground(dbpSellButton, rzrqBtnColors[1], rzrqBtnPressColors[1]);
        setButtonBackground(rzBuyButton, rzrqBtnColors[2], rzrqBtnPressColors[2]);
        setButtonBackground(rqSellButton, rzrqBtnColors[3], rzrqBtnPressColors[3]);

        recyclerView = rootView.findViewById(R.id.rcvView);
        // The adapter shows TradeTab labels. A tap hands the label back to onItemClick, which maps
        // it to a page through TradeTab.fromLabel.
        final FuncListAdapter adapter = new FuncListAdapter(this);
        adapter.items = TradeTab.labels();
        recyclerView.setAdapter(adapter);
        // Nested scrolling is off so the list scrolls together with the outer ScrollView and does
        // not scroll on its own.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.addItemDecoration(new GridDividerDecoration(getActivity()));
        orderQueryItem = rootView.findViewById(R.id.orderQueryItem);
        orderQueryItem.setOnClickListener(clickListener);
        bargainQueryItem = rootView.findViewById(R.id.bargainQueryItem);
        bargainQueryItem.setOnClickListener(clickListener);
        yzTransferItem = rootView.findViewById(R.id.yzTransferItem);
        yzTransferItem.setOnClickListener(clickListener);
        businessBulletinItem = rootView.findViewById(R.id.businessBulletinItem);
        businessBulletinItem.setOnClickListener(clickListener);
        dkbItem = rootView.findViewById(R.id.dkbItem);
        dkbItem.setOnClickListener(clickListener);
        otherQueryItem = rootView.findViewById(R.id.otherQueryItem);
        otherQueryItem.setOnClickListener(clickListener);
        limitAdjustItem = rootView.findViewById(R.id.limitAdjustItem);
        limitAdjustItem.setOnClickListener(clickListener);
        repayOrderItem = rootView.findViewById(R.id.repayOrderItem);
        repayOrderItem.setOnClickListener(clickListener);
        warrantsItem = rootView.findViewById(R.id.warrantsItem);
        warrantsItem.setOnClickListener(clickListener);
        businessItem = rootView.findViewById(R.id.businessItem);
        businessItem.setOnClickListener(clickListener);
        changePasswordItem = rootView.findViewById(R.id.changePasswordItem);
        changePasswordItem.setOnClickListener(clickListener);
        preferenceItem = rootView.findViewById(R.id.preferenceItem);
        preferenceItem.setOnClickListener(clickListener);
        logoutTradeBtn = rootView.findViewById(R.id.logoutTradeBtn);
        logoutTradeBtn.setOnClickListener(clickListener);
        newStockItem = rootView.findViewById(R.id.newStockItem);
        newStockItem.setOnClickListener(clickListener);
        // Not clickable. It is written only by onNotice.
        newStockNumTv = rootView.findViewById(R.id.newStockNumTv);

        newGridLayout = rootView.findViewById(R.id.ngridRL);
        newGridLayout.setOnClickListener(clickListener);
        return rootView;
    }

    /**
     * Passes the colors to ThemeUtils.createStateDrawable in the order normal, press, press,
     * normal. The API 16 check picks setBackground on newer platforms and setBackgroundDrawable on
     * older ones.
     */
    private void setButtonBackground(View view, int normalColor, int pressColor) {
        StateListDrawable drawable = ThemeUtils.createStateDrawable(getContext(), normalColor, pressColor, pressColor, normalColor);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The notice query starts only after the view exists, because onNotice writes into
        // newStockNumTv and ignores the result while that view is null.
        rzrqModel.queryNotice(LoginType.LOGIN_TYPE_CREDIT);
    }

    @Override
    public void onResume() {
        super.onResume();
        // If the navigator is missing, the whole state switch is skipped and the views keep their
        // previous state.
        if (navigator != null) {
            accountStatus = AccountManager.getPageState(LoginType.LOGIN_TYPE_CREDIT);
            switch (accountStatus) {
                // logged in: hide the status view, offer logout
                case 4:
                    // ViewGroup.removeView does nothing when the view is not a child, so this is
                    // harmless on a first resume.
                    statusFrame.removeView(tradeStatusView);
                    logoutTradeBtn.setVisibility(View.VISIBLE);
                    break;
                // not logged in: show the login prompt
                case 1:
                case 2:
                    // The view is re-added before updateStatus so the new text lands on a view
                    // sized to the frame. Case 3 uses the same order with first argument 1 and the
                    // unlock strings.
                    refreshStatusView();
                    tradeStatusView.updateStatus(0, getString(R.string.smtTradeMainLoginTip),
                            getString(R.string.smtTradeMainLoginBtn), false);
                    refreshDebtView();
                    logoutTradeBtn.setVisibility(View.GONE);
                    break;
                // locked: show the unlock prompt
                case 3:
                    refreshDebtView();
                    refreshStatusView();
                    tradeStatusView.updateStatus(1, getString(R.string.newstockUnlockTip),
                            getString(R.string.newstockUnlockBtn), false);
                    break;
                // Any other state leaves the status view, debt view and logout button as they
                // were.
                default:
                    break;
            }
        }
        if (navigator != null) {
            // Sent on every resume, whatever the account state.
            navigator.navigateTo(PageNavigator.PageId.pageResume);
        }
        // The visible-hint check matters because a fragment in a pager can resume while hidden. In
        // that case setUserVisibleHint starts the presenter later, once it becomes visible.
        if (getUserVisibleHint() && this.rzrqPresenter != null && accountStatus == 4) {
            this.rzrqPresenter.onStart();
        }
    }

    /**
     * Unregisters the listener added in onCreate. This again needs the host to be a BaseActivity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        ((BaseActivity) getActivity()).removeActivityResultListener(tradeLoginHelper);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Uses the state read at the last resume, because accountStatus is not refreshed here.
        if (isVisibleToUser && this.rzrqPresenter != null && accountStatus == 4) {
            this.rzrqPresenter.onStart();
        }
    }

    @Override
    public final void onNotice(String number, String countTip) {
        // Drops a result that arrives after the activity is gone or before onCreateView has
        // assigned the label.
        if (getActivity() == null || getActivity().isFinishing() || newStockNumTv == null) {
            return;
        }
        if (number == null || countTip == null) {
            return;
        }

        // The size span is applied wherever countTip occurs, index 0 included. For example,
        // number "5 new" with countTip "new" gives index 2, so the span covers 2..5. No match
        // leaves plain text.
        int startIndex = number.indexOf(countTip);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(number);
        if (startIndex >= 0) {
            int tipSize = getResources().getDimensionPixelSize(R.dimen.global_textsize_number_secondary);
            spannableStringBuilder.setSpan(new AbsoluteSizeSpan(tipSize), startIndex,
                    startIndex + countTip.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        newStockNumTv.setText(spannableStringBuilder);
    }

    /**
     * Removes the status view, then measures the frame with spec 0, which is UNSPECIFIED. The
     * measured height therefore comes from the remaining children, and the status view is given
     * that height and added back. Removing it first also avoids adding a view that already has a
     * parent, which addView rejects.
     */
    private void refreshStatusView() {
        if (statusFrame != null && tradeStatusView != null) {
            statusFrame.removeView(tradeStatusView);
            statusFrame.measure(0, 0);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusFrame.getMeasuredHeight());
            tradeStatusView.setLayoutParams(layoutParams);
            statusFrame.addView(tradeStatusView);
        }
    }

    /**
     * Passes null data to the debt view, the same call refreshDebtAndBalance makes after an error.
     */
    private void refreshDebtView() {
        debtView.updateDebtInfo(null);
    }

    /**
     * The routing contract between this fragment and its navigator. Pages are plain int ids, not
     * an enum.
     */
    public interface PageNavigator {
        /**
         * Ids run from 1 to 31 with no gaps. ALL_VALUES lists all 31 in that order.
         */
        final class PageId {
            public static final int pageResume = 1;
            public static final int pageOpenAccount = 2;
            public static final int pageDbpBuy = 3;
            public static final int pageDbpSell = 4;
            public static final int pageRzBuy = 5;
            public static final int pageRqSell = 6;
            public static final int pageMqhk = 7;
            public static final int pageMqhq = 8;
            public static final int pageXjhk = 9;
            public static final int pageXqhq = 10;
            public static final int pageWtcd = 11;
            public static final int pageHyzq = 12;
            public static final int pageZjcc = 13;
            public static final int pageDbhz = 14;
            public static final int pageOrderQuery = 15;
            public static final int pageBargainQuery = 16;
            public static final int pageYzTransfer = 17;
            public static final int pageBusinessBulletin = 18;
            public static final int pageDkb = 19;
            public static final int pageOtherQuery = 20;
            public static final int pageLimitAdjust = 21;
            public static final int pageWarrants = 22;
            public static final int pageRepayOrder = 23;
            public static final int pageBusiness = 24;
            public static final int pageSubTab1 = 25;
            public static final int pageSubTab2 = 26;
            public static final int pageGrid = 27;
            public static final int pagePreference = 28;
            public static final int pageNewStock = 29;
            public static final int pageReturnTop = 30;
            public static final int pageNewGrid = 31;

            private static final int[] ALL_VALUES = new int[]{
                    pageResume, pageOpenAccount, pageDbpBuy, pageDbpSell, pageRzBuy,
                    pageRqSell, pageMqhk, pageMqhq, pageXjhk, pageXqhq,
                    pageWtcd, pageHyzq, pageZjcc, pageDbhz, pageOrderQuery,
                    pageBargainQuery, pageYzTransfer, pageBusinessBulletin, pageDkb,
                    pageOtherQuery, pageLimitAdjust, pageWarrants, pageRepayOrder,
                    pageBusiness, pageSubTab1, pageSubTab2, pageGrid, pagePreference, pageNewStock,
                    pageReturnTop, pageNewGrid
            };

            public static int[] getValues() {
                // Returns a copy so callers cannot change the shared array.
                return ALL_VALUES.clone();
            }

            protected PageId() {
            }
        }

        void navigateTo(int page);
    }

    /**
     * Only request code 1 from the logout dialog is handled. Code 0 from the message dialogs falls
     * through. Handling sends pageReturnTop and scrolls this screen to the top, and any logout
     * work is left to the navigator.
     */
    @Override
    public final void onConfirm(int requestCode) {
        if (requestCode == 1) {
            if (navigator != null) {
                navigator.navigateTo(PageNavigator.PageId.pageReturnTop);
                rootView.smoothScrollTo(0, 0);
            }
        }
    }

    @Override
    public final void onCancel(int requestCode) {

    }

    /**
     * TYPE_TRADE maps to pageSubTab1 and TYPE_FUND to pageSubTab2. Any other type is ignored.
     */
    @Override
    public final void onTypeSelected(int type) {
        if (type == PasswordSelectFragment.OnPasswordTypeSelectedListener.PasswordType.TYPE_TRADE) {
            navigator.navigateTo(PageNavigator.PageId.pageSubTab1);
        } else if (type == PasswordSelectFragment.OnPasswordTypeSelectedListener.PasswordType.TYPE_FUND) {
            navigator.navigateTo(PageNavigator.PageId.pageSubTab2);
        }
    }

    /**
     * Eight TradeTab values map to their pages. Any other value falls to the default branch and
     * does nothing.
     */
    @Override
    public final void onItemClick(String label) {
        if (navigator == null) {
            return;
        }
        switch (TradeTab.fromLabel(label)) {
            case MQHK : navigator.navigateTo(PageNavigator.PageId.pageMqhk); break;
            case MQHQ : navigator.navigateTo(PageNavigator.PageId.pageMqhq); break;
            case XJHK : navigator.navigateTo(PageNavigator.PageId.pageXjhk); break;
            case XQHQ : navigator.navigateTo(PageNavigator.PageId.pageXqhq); break;
            case WTCD : navigator.navigateTo(PageNavigator.PageId.pageWtcd); break;
            case HYZQ : navigator.navigateTo(PageNavigator.PageId.pageHyzq); break;
            case ZJCC : navigator.navigateTo(PageNavigator.PageId.pageZjcc); break;
            case DBHZ : navigator.navigateTo(PageNavigator.PageId.pageDbhz); break;
            default: break;
        }
    }

    /**
     * Each of the two debt view actions asks the presenter for a different TipType notice. The
     * text comes back through showDoneNotice or showUndoneNotice.
     */
    @Override
    public final void onRealRateClick() {
        rzrqPresenter.showNotice(TipType.RZRQ_SSWCDBBL);
    }

    @Override
    public final void onHoldTipClick() {
        rzrqPresenter.showNotice(TipType.RZRQ_WCDBBL);
    }

    /**
     * Binds the current credit account before the field map, so the debt view has the account when
     * it renders the data. Results are ignored if the presenter is missing.
     */
    @Override
    public final void onDataLoaded(EnumMap<TradeField, Object> dataSet) {
        if (rzrqPresenter == null) {
            return;
        }
        final AccountInfo acc = AccountManager.getLegacyPage(LoginType.LOGIN_TYPE_CREDIT);
        debtView.bindAccount(acc);
        debtView.updateDebtInfo(dataSet);
    }

    /**
     * Both notice callbacks show the same message dialog with request code 0, which onConfirm does
     * not act on.
     */
    @Override
    public final void showDoneNotice(String title, String msg) {
        dialogHelper.showMessage(title, msg, this, 0);
    }

    @Override
    public final void showUndoneNotice(String title, String msg) {
        dialogHelper.showMessage(title, msg, this, 0);
    }

    /**
     * After the toast, the debt view is reset so it does not keep showing data from before the
     * failure.
     */
    @Override
    public final void onNetError(ErrorKind err) {
        dialogHelper.toastNetError(getContext(), err);
        refreshDebtAndBalance();
    }

    @Override
    public final void onError(String msg) {
        dialogHelper.toastMsg(getContext(), msg);
        refreshDebtAndBalance();
    }

    /**
     * Rebinds the current credit account and clears the debt figures by passing null. Both error
     * callbacks use this to reset the debt view.
     */
    private void refreshDebtAndBalance() {
        final AccountInfo acc = AccountManager.getLegacyPage(LoginType.LOGIN_TYPE_CREDIT);
        debtView.bindAccount(acc);
        debtView.updateDebtInfo(null);
    }
}
