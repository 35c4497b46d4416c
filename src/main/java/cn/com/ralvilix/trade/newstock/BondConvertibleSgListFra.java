/*
 * Lists the convertible bonds an account can subscribe to and lets the user set an amount for each
 * before moving on to confirmation. ConvertibleBondQuery fetches the rows, and
 * BondConvertibleAdapter shows them and reports amount edits through onAmountChanged. stockItems
 * and selectedAmounts share the same row indices: amounts are prefilled from each row's maxStkQty
 * and then overwritten by edits. The subscribe button is enabled only after an edit leaves some
 * row with a positive amount. A click turns every row with a positive amount into a buy order for
 * the host activity.
 */
package cn.com.ralvilix.trade.newstock;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.ipo.AllotInfo;
import cn.com.ralvilix.model.ipo.ConvertibleBondQuery;
import cn.com.ralvilix.model.trade.stock.StandardOrderType;
import cn.com.ralvilix.model.trade.stock.StockOrderItem;
import cn.com.ralvilix.trade.BaseTradeFragment;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.util.ThrottleGate;
import cn.com.ralvilix.widget.InfoMsgViewStatic;
import cn.com.ralvilix.widget.ThrottledClickListener;

import com.talvirex.net.ErrorKind;

import java.util.ArrayList;

/**
 * The host activity must implement OnBondConvertibleSgListener; it is told when the list is ready
 * and receives the chosen orders.
 */
public class BondConvertibleSgListFra extends BaseTradeFragment implements ConvertibleBondQuery.ConvertibleBondCallback,
        BondConvertibleAdapter.OnAmountChangedListener {
    private ArrayList<AllotInfo> stockItems;
    private BondConvertibleAdapter adapter;

    private OnBondConvertibleSgListener listener;
    private ConvertibleBondQuery presenter;
    private InteractivePageHost infoView;
    private ViewGroup rootView;
    private InfoMsgViewStatic infoTextView;
    private Button sgButton;
    /**
     * Amounts are kept as the text the user typed, keyed by row position, and are never cleared. A
     * row whose new maxStkQty is null keeps whatever amount was stored at that index earlier.
     */
    private SparseArray<String> selectedAmounts = new SparseArray<>();
    /**
     * Error messages are shown only when tryAcquire grants it, which keeps repeated failures from
     * stacking messages.
     */
    private ThrottleGate loginChecker = new ThrottleGate();

    public interface OnBondConvertibleSgListener {
        void onListReady();
        void onBondSgSelected(ArrayList<StockOrderItem> stocks);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Any context that does not implement the listener fails attachment with a descriptive
            // ClassCastException.
            listener = (OnBondConvertibleSgListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnBondConvertibleSgListener");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bondconvertible_sg_fragment, container, false);
        this.rootView = (ViewGroup) view.findViewById(R.id.rootView);
        this.infoTextView = (InfoMsgViewStatic) view.findViewById(R.id.infoTv);
        // The info view is bound to the "kzz_sgts" key for its text.
        this.infoTextView.setInfoKey("kzz_sgts");
        RecyclerView recyclerView = view.findViewById(R.id.rclView);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        // 设置布局管理器
        ((LinearLayoutManager)layoutManager).setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // 设置适配器
        FragmentActivity activity = getActivity();
        this.adapter = new BondConvertibleAdapter(activity, this);
        recyclerView.setAdapter(this.adapter);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        this.sgButton = (Button) view.findViewById(R.id.sgBtn);
        this.sgButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public final void dispatchClick(View v) {
                AccountInfo acc = AccountManager.getLegacyPage(loginType);
                // No click action without an account or without loaded rows.
                if (acc == null || stockItems == null || stockItems.size() == 0) {
                    return;
                }

                ArrayList<StockOrderItem> sgOrders = new ArrayList<>();
                int length = stockItems.size();
                for (int index = 0; index < length; index ++) {
                    AllotInfo item = stockItems.get(index);
                    // A missing or non-numeric amount makes parseLong throw and the row is
                    // skipped, as is any amount at or below zero. For example, amounts "10", "0"
                    // and "" produce a single order.
                    String amount = selectedAmounts.get(index);
                    try {
                        if (Long.parseLong(amount) <= 0) {
                            // skip 0 amount.
                            continue;
                        }
                    } catch (Exception e) {
                        continue;
                    }

                    StockOrderItem order = new StockOrderItem();
                    order.stockCode = item.stockCode;
                    order.stockName = item.stockName;
                    order.secuid = item.secuId;
                    order.price = item.fixPrice;
                    order.bpv = item.market;
                    order.amount = amount;
                    // Each order is a buy at the row's fixed issue price, with the market stored
                    // in bpv, which sendBatchOrder later writes into the bundle.
                    order.bsType = StandardOrderType.BUY;
                    sgOrders.add(order);
                }

                if (listener != null) {
                    listener.onBondSgSelected(sgOrders);
                }
            }
        });
        // The button starts disabled, and only onAmountChanged re-enables it. Prefilled amounts
        // alone do not enable it.
        this.sgButton.setEnabled(false);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter must exist before loadData, which is called at the end of this method.
        this.presenter = new ConvertibleBondQuery(this);
        this.infoView = Interactives.forFragment(this);

        if (this.listener != null) {
            this.listener.onListReady();
        }

        loadData();
    }

    private void loadData() {
        AccountInfo acc = AccountManager.getLegacyPage(loginType);
        // Without an account nothing is requested and the views are left as they are.
        if (acc == null) {
            return;
        }

        // When the query reports it was not sent, loadData returns without touching the loading or
        // no-data views.
        boolean sent = presenter.query(acc);
        if (!sent) {
            return;
        }

        this.infoView.hideNoData();
        this.infoView.hideLoading();
        this.hasValidAmount();
        this.infoView.showNoDataText(rootView, null);
    }

    @Override
    public final void onNetError(ErrorKind kind) {
        // Callbacks can arrive after the activity is gone; each handler then returns without
        // touching views.
        if (getActivity() == null || getActivity().isFinishing())
            return;

        infoView.hideRetry();
        // With no rows on screen, a network error hides the button and info text and offers a
        // retry that reruns loadData. Once rows exist, the error is only shown as a throttled
        // message.
        if (adapter.getItemCount() == 0) {
            sgButton.setVisibility(View.GONE);
            infoTextView.setVisibility(View.GONE);
            infoView.showRetry(rootView, null, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadData();
                }
            });
            return;
        }

        if (loginChecker.tryAcquire()) {
            infoView.showNetError(kind);
        }
    }

    @Override
    public final void onError(String message) {
        if (getActivity() == null || getActivity().isFinishing())
            return;

        infoView.hideRetry();
        if (loginChecker.tryAcquire()) {
            infoView.showError(message);
        }
    }

    @Override
    public final void onResult(ArrayList<AllotInfo> results) {
        if (getActivity() == null || getActivity().isFinishing())
            return;

        infoView.hideRetry();
        // An empty result hides the button and info text and shows the no-data tip in the root
        // view.
        if (results.size() == 0) {
            this.sgButton.setVisibility(View.GONE);
            this.infoTextView.setVisibility(View.GONE);
            infoView.showLoadingText(rootView, getString(R.string.newstockSgzNoDataTip));
        } else {
            this.sgButton.setVisibility(View.VISIBLE);
            this.infoTextView.setVisibility(View.VISIBLE);
        }

        this.stockItems = results;
        // fill default amount.
        int size = (this.stockItems == null ? 0 : this.stockItems.size());
        // Prefills each row with its maxStkQty, so a row whose maximum is "1000" starts at "1000"
        // until the user edits it.
        for (int i = 0; i < size; i++) {
            String maxAmount = this.stockItems.get(i).maxStkQty;
            if (maxAmount != null) {
                this.selectedAmounts.put(i, maxAmount);
            }
        }

        // The adapter reads the same list object, so its positions match the indices used in
        // selectedAmounts.
        adapter.items = this.stockItems;
        adapter.notifyDataSetChanged();
    }

    @Override
    public final void onAmountChanged(int position, String amount) {
        // Losing the account disables the button, and the edit is not recorded.
        AccountInfo ai = AccountManager.getLegacyPage(loginType);
        if (ai == null) {
            sgButton.setEnabled(false);
            return;
        }

        // 记录当前选择的sg行
        selectedAmounts.put(position, amount);
        // 更新申购按钮状态.
        boolean hasValidAmount = this.hasValidAmount();
        sgButton.setEnabled(hasValidAmount);
    }

    /**
     * Returns true at the first row whose amount parses to a positive number. For amounts "",
     * "abc" and "10" it returns true at the third row; for none of them, it returns false. Parse
     * failures are skipped, so bad text never enables the button.
     */
    private boolean hasValidAmount() {
        int size = (this.stockItems == null ? 0 : this.stockItems.size());
        int i;
        for (i = 0; i < size; i++) {
            String amount = selectedAmounts.get(i);
            if (amount != null && amount.length() > 0) {
                try {
                    long iAmount = Long.parseLong(amount);
                    if (iAmount > 0) {
                        return true;
                    }
                } catch (Exception e) {
                    // just ignore.
                }
            }
        }
        return false;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (this.adapter != null) {
            // Releases the adapter's soft-keyboard helper when the fragment is destroyed, provided
            // the view was ever created.
            this.adapter.softKeyboard.destroy();
        }
    }
}
