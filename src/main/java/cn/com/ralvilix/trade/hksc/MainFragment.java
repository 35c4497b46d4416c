/*
 * Shows a menu of Connect trading functions and reports each pick to the hosting context as an
 * HkscPage value. onAttach requires the host to implement FuncSelectListener and throws otherwise.
 * onCreateView binds the items from the layout and gives all of them one shared click listener,
 * whose dispatchClick compares the clicked view against each stored item and forwards the matching
 * page.
 */
package cn.com.ralvilix.trade.hksc;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.ralvilix.trade.BaseTradeFragment;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.widget.TradeMainFuncItem;
import cn.com.ralvilix.widget.ThrottledClickListener;

/**
 * Stores no selection state of its own. Every click is turned straight into a call on the host's
 * listener.
 */
public class MainFragment extends BaseTradeFragment {
    private TradeMainFuncItem buyItem;
    private TradeMainFuncItem sellItem;
    private TradeMainFuncItem zeroSellItem;
    private TradeMainFuncItem cancelItem;
    private TradeMainFuncItem orderQueryItem;
    private TradeMainFuncItem bargainQueryItem;
    private TradeMainFuncItem revolvingFundQueryItem;
    private TradeMainFuncItem debtQueryItem;
    private TradeMainFuncItem nonSettlementDetailItem;
    private TradeMainFuncItem deliveryOrderItem;
    private TradeMainFuncItem statementQueryItem;
    private TradeMainFuncItem portfolioCostItem;
    private TradeMainFuncItem exchangeRateItem;
    private TradeMainFuncItem spreadQueryItem;
    private TradeMainFuncItem targetQueryItem;
    private TradeMainFuncItem limitQueryItem;
    private TradeMainFuncItem transactionCalendarItem;
    private TradeMainFuncItem voteDeclarationItem;
    private TradeMainFuncItem otherDeclarationItem;
    private TradeMainFuncItem notificationQueryItem;
    private TradeMainFuncItem tradingRightSettingItem;
    private TradeMainFuncItem defaultAccountSettingItem;

    /**
     * Set in onAttach, which runs before onCreateView in the fragment lifecycle, so it is in place
     * before any item can be clicked.
     */
    private FuncSelectListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement the interface gets a ClassCastException carrying the
            // context's toString, so the mistake surfaces when the fragment is attached rather
            // than later on a click.
            listener = (FuncSelectListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement HkscMainFragmentListener");
        }
    }

    /**
     * Implemented by the hosting activity or context. It receives the page for the item that was
     * clicked.
     */
    public interface FuncSelectListener {
        void onFuncSelected(HkscPage page);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Each item looked up here must exist in hksc_main_fragment; a missing id would leave a
        // null field and fail at its setOnClickListener call.
        View rootView = inflater.inflate(R.layout.hksc_main_fragment, container, false);
        buyItem = rootView.findViewById(R.id.buy);
        // All 22 items share one listener, so a new item needs both a setOnClickListener call here
        // and a branch in dispatchClick.
        buyItem.setOnClickListener(funcClickListener);
        sellItem = rootView.findViewById(R.id.sell);
        sellItem.setOnClickListener(funcClickListener);
        zeroSellItem = rootView.findViewById(R.id.zeroSell);
        zeroSellItem.setOnClickListener(funcClickListener);
        cancelItem = rootView.findViewById(R.id.cancel);
        cancelItem.setOnClickListener(funcClickListener);
        orderQueryItem = rootView.findViewById(R.id.orderQuery);
        orderQueryItem.setOnClickListener(funcClickListener);
        bargainQueryItem = rootView.findViewById(R.id.bargainQuery);
        bargainQueryItem.setOnClickListener(funcClickListener);
        revolvingFundQueryItem = rootView.findViewById(R.id.revolvingFundQuery);
        revolvingFundQueryItem.setOnClickListener(funcClickListener);
        debtQueryItem = rootView.findViewById(R.id.debtQuery);
        debtQueryItem.setOnClickListener(funcClickListener);
        nonSettlementDetailItem = rootView.findViewById(R.id.nonSettlementDetail);
        nonSettlementDetailItem.setOnClickListener(funcClickListener);
        deliveryOrderItem = rootView.findViewById(R.id.deliveryOrder);
        deliveryOrderItem.setOnClickListener(funcClickListener);
        statementQueryItem = rootView.findViewById(R.id.statementQuery);
        statementQueryItem.setOnClickListener(funcClickListener);
        portfolioCostItem = rootView.findViewById(R.id.portfolioCost);
        portfolioCostItem.setOnClickListener(funcClickListener);
        exchangeRateItem = rootView.findViewById(R.id.exchangeRate);
        exchangeRateItem.setOnClickListener(funcClickListener);
        spreadQueryItem = rootView.findViewById(R.id.spreadQuery);
        spreadQueryItem.setOnClickListener(funcClickListener);
        targetQueryItem = rootView.findViewById(R.id.targetQuery);
        targetQueryItem.setOnClickListener(funcClickListener);
        limitQueryItem = rootView.findViewById(R.id.limitQuery);
        limitQueryItem.setOnClickListener(funcClickListener);
        transactionCalendarItem = rootView.findViewById(R.id.transactionCalendar);
        transactionCalendarItem.setOnClickListener(funcClickListener);
        voteDeclarationItem = rootView.findViewById(R.id.voteDeclaration);
        voteDeclarationItem.setOnClickListener(funcClickListener);
        otherDeclarationItem = rootView.findViewById(R.id.otherDeclaration);
        otherDeclarationItem.setOnClickListener(funcClickListener);
        notificationQueryItem = rootView.findViewById(R.id.notificationQuery);
        notificationQueryItem.setOnClickListener(funcClickListener);
        tradingRightSettingItem = rootView.findViewById(R.id.tradingRightSetting);
        tradingRightSettingItem.setOnClickListener(funcClickListener);
        defaultAccountSettingItem = rootView.findViewById(R.id.defaultAccountSetting);
        defaultAccountSettingItem.setOnClickListener(funcClickListener);
        return rootView;
    }

    /**
     * A field initializer, so the listener exists when the object is constructed, before
     * onCreateView passes it to the items even though it is declared after that method.
     */
    private ThrottledClickListener funcClickListener = new ThrottledClickListener() {
        @Override
        public final void dispatchClick(View view) {
            // Views are matched with equals against the stored fields. A view that matches none of
            // them is ignored.
            if (view.equals(buyItem)) {
                listener.onFuncSelected(HkscPage.Buy);
            } else if (view.equals(sellItem)) {
                // Item names and pages do not always match: sell maps to SellLot, zero sell to
                // SellFraction, other declaration to CompanyActionDeclaration, and default account
                // setting to DefaultMarketSetting.
                listener.onFuncSelected(HkscPage.SellLot);
            } else if (view.equals(zeroSellItem)) {
                listener.onFuncSelected(HkscPage.SellFraction);
            } else if (view.equals(cancelItem)) {
                listener.onFuncSelected(HkscPage.CancelOrder);
            } else if (view.equals(orderQueryItem)) {
                listener.onFuncSelected(HkscPage.OrderQuery);
            } else if (view.equals(bargainQueryItem)) {
                listener.onFuncSelected(HkscPage.BargainQuery);
            } else if (view.equals(revolvingFundQueryItem)) {
                listener.onFuncSelected(HkscPage.RevolvingFundQuery);
            } else if (view.equals(debtQueryItem)) {
                listener.onFuncSelected(HkscPage.DebtQuery);
            } else if (view.equals(nonSettlementDetailItem)) {
                listener.onFuncSelected(HkscPage.NonSettlementDetail);
            } else if (view.equals(statementQueryItem)) {
                listener.onFuncSelected(HkscPage.StatementQuery);
            } else if (view.equals(deliveryOrderItem)) {
                listener.onFuncSelected(HkscPage.DeliveryOrder);
            } else if (view.equals(portfolioCostItem)) {
                listener.onFuncSelected(HkscPage.PortfolioCost);
            } else if (view.equals(exchangeRateItem)) {
                listener.onFuncSelected(HkscPage.ExchangeRateQuery);
            } else if (view.equals(spreadQueryItem)) {
                listener.onFuncSelected(HkscPage.SpreadQuery);
            } else if (view.equals(targetQueryItem)) {
                listener.onFuncSelected(HkscPage.TargetStockQuery);
            } else if (view.equals(limitQueryItem)) {
                listener.onFuncSelected(HkscPage.LimitQuery);
            } else if (view.equals(transactionCalendarItem)) {
                listener.onFuncSelected(HkscPage.TransactionCalendar);
            } else if (view.equals(voteDeclarationItem)) {
                listener.onFuncSelected(HkscPage.Vote);
            } else if (view.equals(otherDeclarationItem)) {
                listener.onFuncSelected(HkscPage.CompanyActionDeclaration);
            } else if (view.equals(notificationQueryItem)) {
                listener.onFuncSelected(HkscPage.clickNotificationQuery);
            } else if (view.equals(tradingRightSettingItem)) {
                listener.onFuncSelected(HkscPage.TradeRightSetting);
            } else if (view.equals(defaultAccountSettingItem)) {
                // The last branch; a view that reaches past it produces no call on the listener.
                listener.onFuncSelected(HkscPage.DefaultMarketSetting);
            }
        }
    };
}
