/*
 * Drives a one-tap subscription screen for new stock issues through a chain of asynchronous
 * requests. onViewCreated builds the requesters and calls loadData, which fetches the stocks on
 * offer. A non-empty list triggers the account quota query. Its result becomes one batch item per
 * stock for the maximum-quantity query, and that result fills the list and the confirm button.
 * Pressing the button submits the stocks found buyable as a batch order, and the outcome goes to
 * the host activity. Failures before the order step show a retry view that restarts the chain from
 * the first query.
 */
package cn.com.ralvilix.trade.newstock;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.StockHolder;
import cn.com.ralvilix.model.ipo.ApplyingStockQuery;
import cn.com.ralvilix.model.ipo.CustomerQuota;
import cn.com.ralvilix.model.ipo.StockInfo;
import cn.com.ralvilix.model.ipo.SubscriptionLimitQuery;
import cn.com.ralvilix.model.trade.stock.BatchMaxAmountQuery;
import cn.com.ralvilix.model.trade.stock.BatchOrderItem;
import cn.com.ralvilix.model.trade.stock.BatchOrderRequest;
import cn.com.ralvilix.model.trade.stock.StandardOrderType;
import cn.com.ralvilix.model.trade.stock.StockDetail;
import cn.com.ralvilix.model.trade.stock.StockLimit;
import cn.com.ralvilix.model.trade.stock.StockOrderItem;
import cn.com.ralvilix.trade.BaseTradeFragment;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.widget.InfoMsgViewStatic;
import cn.com.ralvilix.widget.ThrottledClickListener;

import com.talvirex.net.ErrorKind;

import java.util.ArrayList;
import java.util.HashMap;

public class NewStockFastBuyFragment extends BaseTradeFragment implements
        SubscriptionLimitQuery.SubscriptionLimitCallback,
        ApplyingStockQuery.ApplyingStockCallback,
        BatchMaxAmountQuery.MaxAmountListener,
        BatchOrderRequest.BatchOrderListener {
    /**
     * Callbacks the host activity must implement; onAttach enforces this by casting the context.
     */
    public interface FastBuyListener {

        /**
         * Called from every onResume of this fragment.
         */
        void onPageResume();

        /**
         * Receives the success and failure counts from the batch order, plus the returned details
         * matched to the submitted stocks in their listed order.
         */
        void onBuyFormed(int success, int failed, ArrayList<StockDetail> result);
    }


    /**
     * Shows the status text, error, retry, toast and dialog views that every callback below uses.
     */
    private InteractivePageHost infoView = Interactives.forFragment(this);
    private ViewGroup rootView;

    private FastBuyListener listener;

    private RecyclerView recyclerView;
    private NewStockConfirmAdapter adapter;
    private ArrayList<StockOrderItem> stockList;
    private Button confirmButton;
    /**
     * Retry action for every error callback before the order step; it reruns loadData, so a retry
     * always restarts from the stock list query rather than from the step that failed.
     */
    private View.OnClickListener refreshClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loadData();
        }
    };


    //数据查询 ，下单
    private ApplyingStockQuery newStockQuery;
    private SubscriptionLimitQuery priceQuery;
    private BatchMaxAmountQuery orderSubmitter;
    private BatchOrderRequest orderSender;

    /**
     * Stocks from the last list query; later steps read it, and the quota callback stops early
     * when it is null.
     */
    private ArrayList<StockInfo> newStocks;
    /**
     * Quota per market, looked up with StockInfo.market; a non-empty secuId here takes priority
     * over the account's holder record.
     */
    private HashMap<String, CustomerQuota> priceMap;
    /**
     * Maximum quantity per stock, keyed by stock code (StockInfo.sectorCode).
     */
    private HashMap<String, StockLimit> amountMap;
    /**
     * Subset of stockList whose amount parses to a number above zero; this is what the confirm
     * button submits and what onBatchResult matches results against.
     */
    private ArrayList<StockOrderItem> buyableStocks;


    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        try {
            // Casting here makes a host without the contract fail at attach time with a
            // ClassCastException instead of at the first callback.
            listener = (FastBuyListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement NewStockFastBuyFragment.FraListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.newstock_sgmore_fragment,
                container, false);

        rootView = v.findViewById(R.id.rootView);
        recyclerView = v.findViewById(R.id.rclView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new NewStockConfirmAdapter();
        recyclerView.setAdapter(adapter);

        confirmButton = v.findViewById(R.id.sgBtn);
        // The button starts disabled in onViewCreated and is enabled only in onMaxAmounts when at
        // least one stock is buyable, so a click submits a non-empty buyableStocks list.
        confirmButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public final void dispatchClick(View v) {
                AccountInfo accountManager = AccountManager.getLegacyPage(loginType);
                infoView.showToastCode(getString(R.string.sendingOrder), 0);
                orderSender.submitBatchOrder(buyableStocks, accountManager);
            }
        });

        InfoMsgViewStatic infoMsgView = v.findViewById(R.id.tipInfoTv);
        infoMsgView.setInfoKey("zqjk_fxts");
        infoMsgView.clearDrawables();


        return v;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        // All four requesters must exist before loadData runs, because each callback calls the
        // next requester directly.
        newStockQuery = new ApplyingStockQuery(this);
        confirmButton.setEnabled(false);

        priceQuery = new SubscriptionLimitQuery(this);
        orderSubmitter = new BatchMaxAmountQuery(this);
        orderSender = new BatchOrderRequest(this);

        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        listener.onPageResume();


    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Resets the no-data panel, then starts the first query; the null check covers calls made
     * before onViewCreated has created the requester.
     */
    private void loadData() {
        infoView.showNoDataText(rootView, null);
        infoView.hideNoData();
        if (newStockQuery != null) {
            newStockQuery.startQuery();
        }
    }

    @Override
    public void onStockListNetError(ErrorKind msg) {
        // Skips UI work once the activity is gone or finishing, since the response can arrive
        // after the user has left.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        infoView.hideRetry();
        infoView.showNetError(msg);
        infoView.showRetry(rootView, null, refreshClickListener);
    }

    @Override
    public void onResult(String msg, ArrayList<StockInfo> result) {
        if (getActivity() == null) {
            return;
        }
        infoView.hideRetry();
        newStocks = result;
        if (newStocks == null || newStocks.size() == 0) {
            infoView.showLoadingText(rootView, getString(R.string.newstockSgzNoDataTip));
        } else {
            infoView.showNoDataText(rootView, null);
            AccountInfo accountManager = AccountManager.getLegacyPage(loginType);
            priceQuery.query(accountManager);

        }
    }


    @Override
    public void onQuotaNetError(ErrorKind msg) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        infoView.hideRetry();
        infoView.showNetError(msg);
        infoView.showRetry(rootView, null, refreshClickListener);
    }

    @Override
    public void onQuotaError(String msg) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        infoView.hideRetry();
        infoView.showError(msg);
        infoView.showRetry(rootView, null, refreshClickListener);
    }

    @Override
    public void onResult(HashMap<String, CustomerQuota> result) {

        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        priceMap = result;
        if (newStocks == null) {
            return;
        }
        AccountInfo accountManager = AccountManager.getLegacyPage(loginType);

        ArrayList<BatchOrderItem> orders = new ArrayList<>();
        for (StockInfo newStock : newStocks) {
            BatchOrderItem order = new BatchOrderItem();
            order.secuAccount = "B";
            order.stockCode = newStock.sectorCode;
            order.quantity = newStock.market;
            order.price = newStock.listingDate;
            order.accountNo = accountManager.comUrl;
            CustomerQuota quota = priceMap == null ? null : priceMap.get(newStock.market);
            if (quota != null && quota.secuId != null && quota.secuId.length() > 0) {
                order.market = quota.secuId;
            } else {
                StockHolder holder = accountManager.findSecurity(newStock.market);
                if (holder != null) {
                    order.market = holder.secuid;
                }
            }
            orders.add(order);
        }
        if (orders.size() > 0) {
            infoView.showNoDataText(rootView, null);
            orderSubmitter.queryMaxAmount(orders, accountManager);
        }

    }

    @Override
    public void onMaxAmounts(HashMap<String, StockLimit> result) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        infoView.hideRetry();
        amountMap = result;
        AccountInfo accountManager = AccountManager.getLegacyPage(loginType);
        // When the account or the stock list is missing, neither list is rebuilt, so the adapter
        // and button get whatever an earlier call left (null and zero on the first call).
        if (accountManager != null && newStocks != null && newStocks.size() != 0) {
            if (stockList == null) {
                stockList = new ArrayList<>();
            } else {
                stockList.clear();
            }
            if (buyableStocks == null) {
                buyableStocks = new ArrayList<>();
            } else {
                buyableStocks.clear();
            }
            for (int i = 0, count = newStocks.size(); i < count; i++) {
                StockInfo newStock = newStocks.get(i);

                StockOrderItem orderItem = new StockOrderItem();
                orderItem.stockCode = newStock.sectorCode;
                orderItem.stockName = newStock.stockName;
                orderItem.price = newStock.listingDate;
                orderItem.bpv = newStock.market;
                orderItem.bsType = StandardOrderType.BUY;


                // Same secuId choice as when the batch items were built, so the displayed row
                // matches what the quantity query used.
                CustomerQuota quota = priceMap == null ? null : priceMap.get(newStock.market);
                if (quota != null && quota.secuId != null && quota.secuId.length() > 0) {
                    orderItem.secuid = quota.secuId;
                } else {
                    StockHolder holder = accountManager.findSecurity(newStock.market);
                    if (holder != null) {
                        orderItem.secuid = holder.secuid;
                    }
                }

                StockLimit stockLimit = amountMap.get(newStock.sectorCode);
                // A stock missing from the result gets amount "", which fails parsing below, so it
                // is listed but not buyable.
                orderItem.amount = stockLimit == null ? "" : stockLimit.maxQuantity;
                stockList.add(orderItem);

                // Buyable only when the amount parses as a long above zero. "500" is added. "0",
                // "" and a decimal such as "1.5" are not.
                try {
                    if (Long.parseLong(orderItem.amount) > 0) {
                        buyableStocks.add(orderItem);
                    }
                } catch (Exception e) {
                    // non-numeric amount: not buyable
                }

            }
        }
        adapter.setData(stockList);
        int orderNum = buyableStocks != null ? buyableStocks.size() : 0;
        // The label carries the buyable count; for example, 2 buyable of 3 listed gives
        // "确认申购2只新股". The button is disabled at zero.
        confirmButton.setText("确认申购" + orderNum + "只新股");
        confirmButton.setEnabled(orderNum > 0);


    }

    @Override
    public void onNetError(ErrorKind errorKind) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        infoView.hideRetry();
        infoView.showNetError(errorKind);
        infoView.showRetry(rootView, null, refreshClickListener);

    }

    @Override
    public void onError(String error) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        infoView.hideRetry();
        infoView.showError(error);
        infoView.showRetry(rootView, null, refreshClickListener);

    }


    @Override
    public void onBatchFailed(String msg) {
        infoView.dismissDialogs();
        infoView.showToastWithTitle(null, msg, 0);

    }

    @Override
    public void onBatchNetError(ErrorKind errorKind) {

        infoView.dismissDialogs();
        infoView.showNetError(errorKind);
    }

    @Override
    public void onBatchResult(int successNum, int failedNum, HashMap<String, StockDetail> result) {
        infoView.dismissDialogs();
        ArrayList<StockDetail> formed = new ArrayList<>();
        if (buyableStocks != null && buyableStocks.size() > 0) {
            //成功订单
            for (StockOrderItem order : buyableStocks) {
                StockDetail detail = result.get(order.stockCode);
                if (detail != null) {
                    detail.stockName = order.stockName;
                    formed.add(detail);
                }
            }
        }
        if (listener != null) {
            listener.onBuyFormed(successNum, failedNum, formed);
        }
    }
}
