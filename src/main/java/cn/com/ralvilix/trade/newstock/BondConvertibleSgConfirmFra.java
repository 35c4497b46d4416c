/*
 * Shows the convertible-bond subscription orders passed in the arguments and sends them as one
 * batch request when the user confirms. The confirm click looks up the account, builds a single
 * request string from every order and submits it through EnoRequests with the BatchOrderQuery as
 * handler. That query reports back through onError, onNetError or onResult. onResult fills stock
 * names into the returned details and forwards the counts to the host activity. orderPresenter and
 * infoView are created in onViewCreated, so they exist before any click can reach sendBatchOrder.
 */
package cn.com.ralvilix.trade.newstock;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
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
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.ipo.BatchOrderQuery;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.model.trade.stock.StockDetail;
import cn.com.ralvilix.model.trade.stock.StockOrderItem;
import cn.com.ralvilix.trade.BaseTradeFragment;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.widget.ThrottledClickListener;

import com.talvirex.net.ErrorKind;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The host activity receives both the ready signal and the final success and failure counts
 * through OnSgConfirmListener.
 */
public class BondConvertibleSgConfirmFra extends BaseTradeFragment implements BatchOrderQuery.BatchOrderCallback {
    private ArrayList<StockOrderItem> selectedOrders;

    private OnSgConfirmListener listener;
    private InteractivePageHost infoView;
    private BatchOrderQuery orderPresenter;
    private Button confirmButton;

    /**
     * The host must implement this contract; onAttach rejects any other context.
     */
    public interface OnSgConfirmListener {
        void onConfirmReady();
        void onConfirmResult(int success, int failed, ArrayList<StockDetail> details);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (OnSgConfirmListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnSgConfirmListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            // Orders arrive under "orderparam". If the bundle is absent the list stays null, which
            // leaves the adapter empty and disables the confirm button.
            selectedOrders = (ArrayList<StockOrderItem>) args.getSerializable("orderparam");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.newstock_sgmore_confirm_fra, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.rclView);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        // 设置布局管理器
        ((LinearLayoutManager)layoutManager).setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // 设置适配器
        NewStockConfirmAdapter adapter = new NewStockConfirmAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setData(selectedOrders);
        adapter.notifyDataSetChanged();

        confirmButton = view.findViewById(R.id.okBtn);
        // The throttled listener guards dispatchClick against rapid repeated taps.
        confirmButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public final void dispatchClick(View v) {
                // loginType comes from BaseTradeFragment. With no matching account, an error is
                // shown and nothing is sent.
                AccountInfo ai = AccountManager.getLegacyPage(loginType);
                if (ai == null) {
                    infoView.showError(getString(R.string.noTradeEntityTip));
                    return;
                }
                boolean success = sendBatchOrder(ai);
                // The "sending" toast appears only when the request went out; the failure paths in
                // sendBatchOrder report through the query's callback instead.
                if (success) {
                    infoView.showToastCode(getString(R.string.sendingOrder), 0);
                }
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)  {
        super.onViewCreated(view, savedInstanceState);
        infoView = Interactives.forFragment(this);
        StringBuilder sb = new StringBuilder();
        // The button text carries the order count, so three orders give "确定申购3只新股". With zero
        // orders the button is disabled.
        int size = (selectedOrders == null ? 0 : selectedOrders.size());
        sb.append("确定申购").append(size).append("只新股");

        if (size > 0) {
            confirmButton.setEnabled(true);
        } else {
            confirmButton.setEnabled(false);
        }
        confirmButton.setText(sb);

        // The query is created with this fragment as its callback, so every outcome of the batch
        // request comes back to the three methods below.
        orderPresenter = new BatchOrderQuery(this);
        // Tells the host the confirm page is built and ready.
        if (listener != null) {
            listener.onConfirmReady();
        }
    }

    @Override
    public final void onError(String message) {
        infoView.dismissDialogs();
        infoView.showToastWithTitle(null, message, 0);
    }

    @Override
    public final void onNetError(ErrorKind kind) {
        infoView.dismissDialogs();
        infoView.showNetError(kind);
    }

    @Override
    public final void onResult(int success, int failed, ArrayList<StockDetail> details) {
        // Every outcome first dismisses any open dialogs so the result is not hidden behind one.
        infoView.dismissDialogs();

        // 反填上股票名称
        Map<String, String> map = new HashMap<>();
        // The map links stock codes to names from the submitted orders, since the returned details
        // carry codes only. If a code appears twice, the later order's name wins.
        if (selectedOrders != null && selectedOrders.size() > 0) {
            for (StockOrderItem item : selectedOrders) {
                if (item.stockCode != null) {
                    map.put(item.stockCode, item.stockName);
                }
            }
        }
        if (details.size() > 0) {
            for (StockDetail detail : details) {
                if (detail.stockCode != null) {
                    // A detail whose code matches no submitted order gets a null name.
                    detail.stockName = map.get(detail.stockCode);
                }
            }
        }

        if (listener != null) {
            listener.onConfirmResult(success, failed, details);
        }
    }

    // Builds the batch convertible bond order request; returns whether it was sent.
    private boolean sendBatchOrder(AccountInfo account) {
        BatchOrderQuery query = orderPresenter;
        ArrayList<StockOrderItem> orders = selectedOrders;
        // A null or empty order list, or a missing account, is reported as an error rather than
        // sending an empty bundle.
        if (orders == null || orders.size() == 0 || account == null) {
            if (query.callback != null) {
                query.callback.onError("批量申购新股参数为空");
            }
            return false;
        }

        // A non-empty message from the login check stops the send and is passed on as the error
        // text.
        String checkError = LoginUtil.checkLoginInfo(account.comUrl);
        if (checkError != null && checkError.length() > 0) {
            query.callback.onError(checkError);
            return false;
        }

        StringBuilder builder = new StringBuilder();
        // The function-number pair depends on the account's login type. Only common and credit
        // accounts are accepted; any other type is reported as an error and nothing is sent.
        switch (account.loginType) {
            case LOGIN_TYPE_COMMON:
                builder.append("tc_mfuncno=1400&tc_sfuncno=1006");
                break;
            case LOGIN_TYPE_CREDIT:
                builder.append("tc_mfuncno=1400&tc_sfuncno=536");
                break;
            default:
                if (query.callback != null) {
                    query.callback.onError("交易类型错误.");
                }
                return false;
        }
        builder.append("&");
        builder.append(account.comUrl);
        builder.append("&ordertime=");
        // ordertime is the device's elapsed time since boot in milliseconds, not wall-clock time.
        builder.append(String.valueOf(SystemClock.elapsedRealtime()));
        builder.append("&bundle=");
        // Each order becomes "secuid,stockCode,bpv,price,B,amount" followed by "|". Two orders
        // give "s1,c1,m1,p1,B,a1|s2,c2,m2,p2,B,a2|" before the trim below.
        for (StockOrderItem item : orders) {
            builder.append(item.secuid);
            builder.append(",");
            builder.append(item.stockCode);
            builder.append(",");
            builder.append(item.bpv);
            builder.append(",");
            builder.append(item.price);
            builder.append(",B");
            builder.append(",");
            builder.append(item.amount);
            builder.append("|");
        }
        // Removes the trailing "|". The earlier size check guarantees at least one order was
        // appended.
        builder.deleteCharAt(builder.length() - 1);
        // The request goes out under "bondconvertibleorder" with orderclass=kzz appended. Its
        // response is delivered to the query, which calls this fragment back.
        EnoRequests.request("bondconvertibleorder", builder.append("&orderclass=kzz").toString(), query);
        return true;
    }
}
