/*
 * Entry screen for subscribing to several new stocks at once. It needs the stock list under
 * "sgEntity" and may receive per-market quotas under "myed". On resume it queries quotas if there
 * are none, then the maximum subscribable amount for each stock, and fills still-empty rows with
 * that maximum. The adapter reports each edit through onAmountChanged, which enables the button
 * once any row holds a positive number. A click turns the positive rows into StockOrderItem
 * objects and hands them to the host through onOrdersReady. Amounts, maximums and quotas survive
 * view recreation: they are saved into the fragment arguments under "savedState" and restored in
 * onActivityCreated.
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

import cn.com.ralvilix.interactive.DefaultInteractiveView;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.StockHolder;
import cn.com.ralvilix.model.ipo.CustomerQuota;
import cn.com.ralvilix.model.ipo.StockInfo;
import cn.com.ralvilix.model.ipo.SubscriptionLimitQuery;
import cn.com.ralvilix.model.trade.stock.BatchMaxAmountQuery;
import cn.com.ralvilix.model.trade.stock.BatchOrderItem;
import cn.com.ralvilix.model.trade.stock.StandardOrderType;
import cn.com.ralvilix.model.trade.stock.StockLimit;
import cn.com.ralvilix.model.trade.stock.StockOrderItem;
import cn.com.ralvilix.trade.BaseTradeFragment;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.widget.InfoMsgViewStatic;
import cn.com.ralvilix.widget.ThrottledClickListener;

import com.talvirex.net.ErrorKind;

import java.util.ArrayList;
import java.util.HashMap;

/*多股申购：查询额度和最大可申购数量，输入数量后生成申购委托列表
 */
public class NewStockSgMoreFragment extends BaseTradeFragment implements SubscriptionLimitQuery.SubscriptionLimitCallback,
        BatchMaxAmountQuery.MaxAmountListener,
        SubscribeMoreAdapter.OnAmountChangedListener {
    private ArrayList<StockInfo> sgEntities;
    /**
     * null means quotas have not been fetched yet, which makes onResume start the quota query.
     */
    private HashMap<String, CustomerQuota> limitMap;//Key是依据market。
    /**
     * Keyed by the row index in sgEntities. Each value is the raw text typed by the user or filled
     * in from a maximum quantity, and it may not be a valid number.
     */
    private HashMap<Integer, String> amountMap = new HashMap<>();
    /**
     * null until the max-amount query answers. A non-null map stops onResume from querying again.
     */
    private HashMap<String, StockLimit> maxAmountMap;//key是根据stockCode
    private Button sgButton;
    private SgMoreListener listener;
    private RecyclerView recyclerView;
    private SubscribeMoreAdapter adapter;
    /**
     * Holds the last snapshot written in onSaveInstanceState. It is kept so a later save with no
     * view still stores the previous values.
     */
    private Bundle savedState;
    private SubscriptionLimitQuery limitQuery;
    private BatchMaxAmountQuery orderQuery;

    public interface SgMoreListener {
        void onPageResumed2();

        void onOrdersReady(ArrayList<StockOrderItem> items);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (SgMoreListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnSgMoreListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            sgEntities = (ArrayList<StockInfo>) args.getSerializable("sgEntity");
            limitMap = (HashMap<String, CustomerQuota>) args.getSerializable("myed");//可能为null
        }
        // The stock list is mandatory, so the fragment fails at creation instead of showing an
        // empty page.
        if (sgEntities == null) {
            throw new NullPointerException("没有指定申购股票的信息");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.newstock_sgmore_fragment, container, false);
        recyclerView = root.findViewById(R.id.rclView);
        sgButton = root.findViewById(R.id.sgBtn);
        sgButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void dispatchClick(View view) {
                // With no account the click does nothing, not even a message.
                AccountInfo accountInfo = AccountManager.getLegacyPage(loginType);
                if (accountInfo == null) {
                    return;
                }
                if (sgEntities == null || sgEntities.size() == 0) return;
                ArrayList<StockOrderItem> list = new ArrayList<>();
                int count = sgEntities.size();
                for (int i = 0; i < count; i++) {
                    StockInfo sub = sgEntities.get(i);
                    String amount = amountMap.get(i);
                    // Rows with no amount, non-numeric text or a value of 0 or less are skipped.
                    // Parsing null also throws, and that is caught here. For example, {0:"1000",
                    // 1:"", 2:"-5"} yields an order for row 0 only.
                    try {
                        long amountLong = Long.parseLong(amount);
                        if (amountLong <= 0) continue;
                    } catch (Exception e) {
                        continue;
                    }
                    StockOrderItem trustItem = new StockOrderItem();
                    // The holder id comes from the quota for the stock's market when that quota
                    // has a non-empty secuId. Otherwise it comes from the account's holder for
                    // that market. If neither exists, secuid stays unset.
                    CustomerQuota quota = limitMap == null ? null : limitMap.get(sub.market);
                    if (quota == null || quota.secuId == null || quota.secuId.length() <= 0) {
                        StockHolder secu = accountInfo.findSecurity(sub.market);
                        if (secu != null) {
                            trustItem.secuid = secu.secuid;
                        }
                    } else {
                        trustItem.secuid = quota.secuId;
                    }
                    trustItem.stockCode = sub.sectorCode;
                    trustItem.stockName = sub.stockName;
                    trustItem.price = sub.listingDate;//listingDate用作price
                    trustItem.bpv = sub.market;
                    trustItem.amount = amount;
                    trustItem.bsType = StandardOrderType.BUY;
                    list.add(trustItem);
                }
                // The list may be empty if every row was skipped, and it is still passed to the
                // host.
                if (listener != null) listener.onOrdersReady(list);
            }
        });

        InfoMsgViewStatic wxts = root.findViewById(R.id.tipInfoTv);
        wxts.setInfoKey("zqjk_fxts");
        wxts.clearDrawables();
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Context context = getContext();
        LinearLayoutManager manager = new LinearLayoutManager(context);//LinearLayoutManager 布局管理器
        manager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(manager);
        adapter = new SubscribeMoreAdapter(getActivity(),this);
        recyclerView.setAdapter(adapter);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        adapter.items = sgEntities;
        adapter.notifyDataSetChanged();
        // The button starts disabled, and only onAmountChanged enables it.
        sgButton.setEnabled(false);
        // Both query objects are created here with this fragment as callback. onResume, which runs
        // later, is where they are first used.
        limitQuery = new SubscriptionLimitQuery(this);
        orderQuery = new BatchMaxAmountQuery(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        // The arguments must be non-null here, because the result is read without a check. The
        // nested bundle only exists if onSaveInstanceState stored one earlier.
        savedState = args.getBundle("savedState");
        if (savedState != null) {
            amountMap = (HashMap<Integer, String>) savedState.getSerializable("amount");
            maxAmountMap = (HashMap<String, StockLimit>) savedState.getSerializable("maxamount");
            limitMap = (HashMap<String, CustomerQuota>) savedState.getSerializable("limit");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (listener != null)
            listener.onPageResumed2();
        // Quotas are fetched only while the page is visible to the user. Quotas already held, from
        // arguments or a restored state, are just pushed to the adapter.
        if (limitMap == null && getUserVisibleHint()) {
            if (limitQuery != null) {
                AccountInfo accountInfo = AccountManager.getLegacyPage(loginType);
                if (accountInfo != null)
                    limitQuery.query(accountInfo);
            }
        } else {
            if (limitMap != null && limitMap.size() > 0)
                refreshLimits();
        }
        // The max-amount query also runs from onResult after quotas arrive, so the holder id can
        // come from the quota. This call covers the case where quotas were already present.
        if (maxAmountMap == null && getUserVisibleHint()) {
            queryMaxAmount();
        }
        // The adapter gets the current amounts on every resume, and maxAmountMap may still be null
        // at this point.
        adapter.setAmounts(amountMap, maxAmountMap);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A fresh snapshot is taken only while a view exists. Without one, the previous savedState
        // is written back so the values are not lost.
        if (getView() != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("amount", amountMap);
            bundle.putSerializable("maxamount", maxAmountMap);
            bundle.putSerializable("limit", limitMap);
            savedState = bundle;
        }
        if (savedState != null) {
            // Storing the snapshot in the arguments lets onActivityCreated read it back when the
            // view is rebuilt.
            getArguments().putBundle("savedState", savedState);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.keyboard.destroy();
        }
    }

    @Override
    public final void onQuotaNetError(ErrorKind k) {
        DefaultInteractiveView dih = new DefaultInteractiveView();
        dih.toastNetError(getActivity(), k);
    }

    @Override
    public final void onQuotaError(String message) {
        DefaultInteractiveView dih = new DefaultInteractiveView();
        dih.toastMsg(getActivity(), message);
    }

    @Override
    public final void onResult(HashMap<String, CustomerQuota> limitMap) {
        Context context = getContext();
        // A null context means the fragment is no longer attached, so the quota result is dropped
        // and no follow-up query runs.
        if (context == null) return;
        this.limitMap = limitMap;
        refreshLimits();
        queryMaxAmount();
    }

    private void refreshLimits() {
        adapter.setLimits(limitMap);
    }

    //一次创建多笔查询，股东代码依据市场确定
    private void queryMaxAmount() {
        // Builds one query item per stock, using the same holder-id rule as the submit click, and
        // sends them together. The query is skipped only when there are no stocks.
        if (sgEntities == null) return;
        AccountInfo accountInfo = AccountManager.getLegacyPage(loginType);
        if (accountInfo == null) return;
        ArrayList<BatchOrderItem> orderItems = new ArrayList<>();
        for (StockInfo stockInfo : sgEntities) {
            BatchOrderItem item = new BatchOrderItem();
            item.secuAccount = "B";//买卖类型
            item.stockCode = stockInfo.sectorCode;
            item.quantity = stockInfo.market;
            item.price = stockInfo.listingDate;
            item.accountNo = accountInfo.comUrl;
            CustomerQuota quota = limitMap == null ? null : limitMap.get(stockInfo.market);
            if (quota == null || quota.secuId == null || quota.secuId.length() <= 0) {
                StockHolder secu = accountInfo.findSecurity(stockInfo.market);
                if (secu != null) {
                    item.market = secu.secuid;
                }
            } else {
                item.market = quota.secuId;
            }
            orderItems.add(item);
        }
        if (orderItems.size() > 0)
            orderQuery.queryMaxAmount(orderItems, accountInfo);
    }

    @Override
    public final void onMaxAmounts(HashMap<String, StockLimit> maxAmountMap) {
        if (getActivity() == null) {//切换页面后中断
            return;
        }
        this.maxAmountMap = maxAmountMap;
        //maxAmountMap有可能查不到
        if (this.maxAmountMap != null) {
            int count = sgEntities == null ? 0 : sgEntities.size();
            for (int i = 0; i < count; i++) {
                StockInfo entity = sgEntities.get(i);
                StockLimit stockLimit = this.maxAmountMap.get(entity.sectorCode);
                // Only maximums without error info are used. A maximum fills a row only if the
                // user has not typed anything there. For example, with row 0 typed as "100" and
                // row 1 empty with maxQuantity "500", row 0 stays "100" and row 1 becomes "500".
                if (stockLimit != null && (stockLimit.errorInfo == null || stockLimit.errorInfo.length() <= 0)) {
                    String maxQuantity = stockLimit.maxQuantity;
                    String typedAmount = amountMap.get(i);
                    if (typedAmount == null || typedAmount.length() == 0) {
                        amountMap.put(i, maxQuantity);
                    }
                }
            }
        }
        // The adapter is refreshed even when the map is null, so it always sees the latest
        // amounts.
        adapter.setAmounts(amountMap, maxAmountMap);
    }

    @Override
    public final void onNetError(ErrorKind k) {
        DefaultInteractiveView dih = new DefaultInteractiveView();
        dih.toastNetError(getActivity(), k);
    }

    @Override
    public final void onError(String message) {
        DefaultInteractiveView dih = new DefaultInteractiveView();
        dih.toastMsg(getActivity(), message);
    }

    @Override
    public final void onAmountChanged(int position, String amount) {
        AccountInfo accountInfo = AccountManager.getLegacyPage(loginType);
        // Without an account the button is disabled and the edit is not recorded.
        if (accountInfo == null) {
            sgButton.setEnabled(false);
            return;
        }
        // Each edit re-checks every row, so clearing the only positive amount disables the button
        // again.
        amountMap.put(position, amount);
        boolean valid = hasValidAmount();
        sgButton.setEnabled(valid);
    }

    /**
     * Returns true at the first row whose text parses to a number greater than 0. Empty or
     * non-numeric rows are ignored, so {0:"abc", 1:"200"} gives true and {0:"0"} gives false.
     */
    private boolean hasValidAmount() {
        int count = sgEntities == null ? 0 : sgEntities.size();
        for (int i = 0; i < count; i++) {
            String amount = amountMap.get(i);
            if (amount != null && amount.length() > 0) {
                try {
                    long sgCount = Long.parseLong(amount);
                    if (sgCount > 0) return true;
                } catch (Exception ignore) {
                }
            }
        }
        return false;
    }
}
