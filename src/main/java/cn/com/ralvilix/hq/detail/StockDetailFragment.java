/*
 * Hosts a stock's detail page: one child page, in long or short form, in the container, a bottom
 * action bar chosen by the stock's type, an index strip and a tip banner. The item argument drives
 * everything: onCreate picks and adds the child, onCreateView builds the bar, and onViewCreated
 * decides whether the index strip runs. Visibility hints are pushed down to the child and start or
 * stop the index query and the tip load. Bar clicks, price-level picks and child click actions are
 * forwarded to the attached context, which must implement OrderActionListener and
 * StockTipView.TipListener.
 */
package cn.com.ralvilix.hq.detail;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.com.ralvilix.hq.StockDetailTracker;
import cn.com.ralvilix.hq.detail.hq.QuickOrderProvider;
import cn.com.ralvilix.hq.detail.hq.StockDetailLongFragment;
import cn.com.ralvilix.hq.detail.hq.StockDetailShortFragment;
import cn.com.ralvilix.hq.widget.StockBS5View;
import cn.com.ralvilix.hq.widget.ZxgIndexView;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.hq.MarketBoard;
import cn.com.ralvilix.model.hq.StockItem;
import cn.com.ralvilix.model.notice.IndexCodes;
import cn.com.ralvilix.model.settings.AppSettings;
import cn.com.ralvilix.model.watchlist.FavoriteStore;
import cn.com.ralvilix.trade.quickorder.QuickOrderInfo;
import cn.com.ralvilix.util.ThemeUtils;
import cn.com.ralvilix.widget.PrimaryButton;
import cn.com.ralvilix.widget.ThirdButton;
import cn.com.ralvilix.widget.ThirdImageButton;

/**
 * Plays three roles: click handler for its own action bar, StockDetailHost for the child page, and
 * BS5Listener for price-level picks.
 */
public class StockDetailFragment extends Fragment implements View.OnClickListener, StockDetailHost, StockBS5View.BS5Listener {
    /**
     * Starts true but is recomputed in onViewCreated; onResume and setUserVisibleHint start the
     * index query only while it holds.
     */
    protected boolean indexEnabled = true;
    private StockItem stockItem;
    StockTipView tipView;
    private int dividerColor;
    private LinearLayout btnLayout;
    private View optionalButton;
    private View orderButton;
    private View diagnoseButton;
    private View earlyWarnButton;
    private View warnButton;
    private ZxgIndexView indexView;
    private StockTipView.TipListener tipListener;
    private OrderActionListener listener;
    private OrderMenuPopup orderMenu;
    /**
     * Stored so switchPage can hand the current quick-order state to a newly created child page.
     */
    private boolean quickOrder = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (OrderActionListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement StockDetailListener");
        }
        try {
            tipListener = (StockTipView.TipListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement StockTipView.StockTipListener");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        stockItem = getArguments().getParcelable("item");
        dividerColor = ThemeUtils.resolveAttrColors(getActivity(), new int[]{R.attr.hq_detail_bottombut_dividerColor})[0];

        // longPage defaults to true, so the long child page is used when the argument is absent.
        final boolean longMode = getArguments().getBoolean("longPage", true);
        // When a child is already present, as after the fragment manager restores state,
        // switchPage keeps it if its type matches the mode and replaces it otherwise, so no second
        // child is added.
        if (getChildFragmentManager().findFragmentById(R.id.container) != null) {
            switchPage(longMode, 0);
        } else {
            // A fresh child gets only the item argument and inherits this fragment's current
            // visibility hint.
            final Fragment retaineFragment = longMode ? new StockDetailLongFragment() : StockDetailShortFragment.newInstance(stockItem);
            Bundle b = new Bundle();
            b.putParcelable("item", stockItem);
            retaineFragment.setArguments(b);
            retaineFragment.setUserVisibleHint(getUserVisibleHint());

            // commitAllowingStateLoss lets the add go through even after state has been saved, at
            // the cost of it not being kept on restore.
            getChildFragmentManager()
                    .beginTransaction()
                    .add(R.id.container, retaineFragment)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View ret = inflater.inflate(R.layout.stockdetail_port_fragment, container, false);

        tipView = ret.findViewById(R.id.stockTip);
        // The tip banner starts hidden; only its own refresh shows it once tips exist.
        tipView.setVisibility(View.GONE);
        tipView.setTipListener(tipListener);
        indexView = ret.findViewById(R.id.indexHqView);
        btnLayout = ret.findViewById(R.id.btnLL);

        // Without an item no buttons are created, and the bar stays as the layout defines it.
        if (stockItem == null) {
            return ret;
        }

        final String orderText = getString(R.string.order);
        final String diagnoseText = getString(R.string.stockDiagnose);
        final String warnText = getString(R.string.stockEarlyWarn);
        String optionalText = getString(R.string.addOptional);

        final String removeOptionalText = getString(R.string.removeOptional);
        // The favorite button reads remove when the stock is already in the default list and add
        // when it is not.
        if (FavoriteStore.getInstance().contains("default", stockItem.stockCode, stockItem.stockName, stockItem.exchangeId)) {
            optionalText = removeOptionalText;
        }

        // columCnt is set to 1 once an order or early-warning button exists, and the favorite
        // button becomes primary (type 1) only while it is still 0.
        int columCnt = 0;
        // Stock boards get order plus diagnose; traded funds, bonds and similar kinds get order
        // alone; two fund kinds hide the bar instead.
        if (stockItem.isStockBoard()) {
            orderButton = createButton(orderButton, orderText, 1);
            columCnt = 1;
            diagnoseButton = createButton(diagnoseButton, diagnoseText, 2);
        } else if (stockItem.isFundTraded() ||
                stockItem.isBondLike() ||
                stockItem.isB2H() || stockItem.isClass(MarketBoard.FUND_CN_MONETARY)) {
            orderButton = createButton(orderButton, orderText, 1);
            columCnt = 1;
        } else if (stockItem.isGzLike()) {
            orderButton = createButton(orderButton, orderText, 1);
            columCnt = 1;
        } else if (stockItem.isFundSzOrSs() || stockItem.isClass(MarketBoard.FUND_SS_MONETARY)) {
            // Any later createButton call makes the bar visible again, so this hide holds only
            // when no button follows.
            btnLayout.setVisibility(View.GONE);
        }

        // Tradable types add a secondary early-warning button after whatever the branch above
        // created.
        if (stockItem.isTradableType()) {
            earlyWarnButton = createButton(earlyWarnButton, warnText, 2);
            columCnt = 1;
        }


        // the first button in the bar is a primary one, the following ones are secondary
        if (FavoriteStore.isSupported(stockItem.classId)) {
            // For a stock board this gives order as primary, then diagnose, early warning if
            // tradable, and favorite as secondary buttons.
            optionalButton = createButton(optionalButton, optionalText, columCnt == 0 ? 1 : 2);
        }

        stockItem.isMainBoard();

        return ret;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The index strip runs only with auto update on and an item present, and only when the
        // item is not itself an index, checked as code, a dot, then exchange id.
        indexEnabled = AppSettings.autoUpdate && null != stockItem
                && !IndexCodes.isIndexCode(stockItem.stockCode + "." + stockItem.exchangeId);
        if (indexEnabled) {
            // A fixed pipe-separated list in that same code-dot-exchange form.
            indexView.setupList("000001.2|399001.1|000300.2", 1, 0);
        } else {
            indexView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Work starts only while this page is the visible one; hidden pages wait for
        // setUserVisibleHint(true).
        if (getUserVisibleHint()) {
            if (indexEnabled) {
                indexView.startQuery();
            }
            if (null != stockItem && stockItem.isStockBoard()) {
                // Tips are loaded for stock boards only, and the banner is kept hidden until it is
                // shown.
                tipView.setVisibility(View.GONE);
                tipView.loadTip(stockItem.stockCode);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // indexView is set only in onCreateView, hence the null check.
        if (null != indexView) {
            indexView.release();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isAdded()) {
            // The current child, once added, receives the same hint.
            Fragment fragment = getChildFragmentManager().findFragmentById(R.id.container);
            if (null != fragment && fragment.isAdded()) {
                fragment.setUserVisibleHint(isVisibleToUser);
            }
        }
        if (null != indexView) {
            // Hiding releases the index query even if it never started; showing restarts it only
            // while enabled.
            if (isVisibleToUser && indexEnabled) {
                indexView.startQuery();
            } else {
                indexView.release();
            }
        }
        if (isVisibleToUser && null != stockItem && stockItem.isStockBoard()) {
            tipView.setVisibility(View.GONE);
            tipView.loadTip(stockItem.stockCode);
        }
    }

    @NonNull
    private View createButton(@Nullable View btn, @NonNull String text, final int buttonType) {
        if (null == btn) {
            if (buttonType == 1) {
                btn = new PrimaryButton(getActivity());
            } else if (buttonType == 2) {
                btn = new ThirdButton(getActivity());
            } else if (buttonType == 3) {
                btn = new ThirdImageButton(getActivity());
            }
            btn.setPadding(0, 0, 0, 0);
            // Zero width with weight 1 gives each button an equal share, and each is followed by a
            // 1px weight-0 divider, so three buttons split whatever width is left after 3px of
            // dividers.
            btn.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            if (btn instanceof Button) {
                final Button button = (Button) btn;
                button.setMaxLines(1);
                button.setText(text);
                // The dimension is already in pixels and is applied in pixel units, so it is not
                // scaled a second time.
                button.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.global_textsize_primary_dp));
            }

            btn.setOnClickListener(this);
            btnLayout.addView(btn);

            final View divider = new View(getActivity());
            divider.setLayoutParams(new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT, 0));
            divider.setBackgroundColor(dividerColor);
            btnLayout.addView(divider);
            btnLayout.setVisibility(View.VISIBLE);
        }
        return btn;
    }

    @Override
    public final void onItemSelected(String levelCode, String price) {
        if(listener != null) {
            listener.onPriceLevelSelected(levelCode, price);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are told apart by identity, and a slot that was never created is null and matches
        // nothing.
        if (v.equals(orderButton)) {
            // The order menu is built on the first click and reused afterwards.
            if (null == orderMenu) {
                orderMenu = new OrderMenuPopup(getActivity(), this, false, stockItem);
            }
            if (null != stockItem) {
                StockDetailTracker.trackElementClick("下单", StockDetailTracker.PageElement.footerPosition, stockItem.stockCode, stockItem.stockName);
            }
            orderMenu.showAbove(orderButton);
        } else if (v.equals(diagnoseButton)) {
            if ( null != listener ) {
                listener.onDiagnose(stockItem);
            }
        } else if(v.equals(earlyWarnButton)) {
            if ( null != listener ) {
                listener.onEarlyWarn(stockItem);
            }
        } else if (v.equals(optionalButton)) {
            // Toggles the stock in the default favorites list and flips the label to match, so the
            // next click does the reverse.
            if ((FavoriteStore.getInstance().contains("default", stockItem.stockCode, stockItem.stockName,
                    stockItem.exchangeId))) {
                FavoriteStore.getInstance()
                        .remove("default", stockItem.stockCode, stockItem.stockName, stockItem.exchangeId);
                ((Button) optionalButton).setText(getString(R.string.addOptional));
                if (null != stockItem) {
                    StockDetailTracker.trackElementClick("删自选", StockDetailTracker.PageElement.footerPosition, stockItem.stockCode, stockItem.stockName);
                }
            } else {
                FavoriteStore.getInstance().add("default", stockItem.stockCode,
                        stockItem.stockName,
                        stockItem.exchangeId);
                ((Button) optionalButton).setText(getString(R.string.removeOptional));
                if (null != stockItem) {
                    StockDetailTracker.trackElementClick("加自选", StockDetailTracker.PageElement.footerPosition, stockItem.stockCode, stockItem.stockName);
                }
            }
        } else if (v.equals(warnButton)) {
            if ( null != listener ) {
                listener.onBeaconMenu();
            }
        }
    }

    @Override
    public final void onClickAction(@NonNull ClickAction clickAction) {
        if ( null == listener ) {
            return;
        }
        if (clickAction == ClickAction.clickCommonCondition) {
            final LoginType loginType = LoginType.LOGIN_TYPE_COMMON;
            listener.onConditionOrder(stockItem);
        } else {
            switch (clickAction) {
                case clickCommonCancel:
                    listener.onCancelOrder(LoginType.LOGIN_TYPE_COMMON, stockItem);
                    break;
                case clickCommBuy:
                case clickCommSell:
                case clickRzrqDbpBuy:
                case clickRzrqDbpSell:
                case clickRzrqRzBuy:
                case clickRzrqRqSell:
                case clickShareTransferBuy:
                case clickShareTransferSell:
                    // Buy and sell actions need a quick order from the child page and are dropped
                    // when the child is not a QuickOrderProvider or returns null. clickBuySell and
                    // clickSellBuy match no case and do nothing here.
                    final Fragment fragment = getChildFragmentManager().findFragmentById(R.id.container);
                    if (fragment instanceof QuickOrderProvider) {
                        final QuickOrderInfo quickOrderInfo = ((QuickOrderProvider) fragment).getQuickOrder();
                        if (quickOrderInfo != null) {
                            listener.onOrderAction(clickAction, quickOrderInfo);
                        }
                    }
                    break;
                case clickRzrqCancel:
                    listener.onCancelOrder(LoginType.LOGIN_TYPE_CREDIT, stockItem);
                    break;
            }
        }
    }

    @Override
    public final boolean canQuickOrder() {
        return listener.isTradeTabVisible();
    }

    public final void setQuickOrder(boolean on) {
        // Ignored before this fragment is added, and then the flag is not stored either.
        if (!isAdded()) {
            return;
        }
        quickOrder = on;
        final Fragment fragment = getChildFragmentManager().findFragmentById(R.id.container);
        // Long pages receive the flag as a visibility dispatch; short pages receive it through
        // setBs5Listener.
        if (fragment instanceof StockDetailLongFragment) {
            ((StockDetailLongFragment) fragment).dispatchVisibility(quickOrder);
        } else if (fragment instanceof StockDetailShortFragment) {
            ((StockDetailShortFragment) fragment).setBs5Listener(quickOrder);
        }
    }

    /**
     * Does nothing when the child already matches the requested mode. Otherwise it builds a new
     * child with the item, tab index and quick-order flag and replaces the current one, so
     * switchPage(false, 2) over a long page installs a short page opened at tab 2.
     */
    public final void switchPage(boolean longMode, int index) {
        final Fragment fragment = getChildFragmentManager().findFragmentById(R.id.container);
        if (longMode) {
            if (fragment instanceof StockDetailLongFragment) {
                return;
            }
        } else {
            if (fragment instanceof StockDetailShortFragment) {
                return;
            }
        }

        final Fragment retainedFragment = longMode ? new StockDetailLongFragment() : StockDetailShortFragment.newInstance(stockItem);
        retainedFragment.setUserVisibleHint(getUserVisibleHint());

        Bundle b = new Bundle();
        b.putParcelable("item", stockItem);
        b.putInt("tab", index);
        b.putBoolean("quickOrder", quickOrder);
        retainedFragment.setArguments(b);
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.container, retainedFragment)
                .commitAllowingStateLoss();
    }
}
