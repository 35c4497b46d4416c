/*
 * Confirmation screen for a multi-stock subscription: it lists the order items passed in the
 * fragment arguments under "orderparam" and submits them in one batch. The button label and
 * enabled state come from the item count. A click looks up the current account, shows a progress
 * dialog and calls BatchOrderRequest.submitBatchOrder. The request reports back through
 * onBatchResult, onBatchFailed or onBatchNetError, and each of these dismisses that progress
 * dialog first. Successful results go to the host activity, which must implement ConfirmListener;
 * onAttach enforces this.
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
import cn.com.ralvilix.interactive.LegacyInteractiveView;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.trade.stock.BatchOrderRequest;
import cn.com.ralvilix.model.trade.stock.StockDetail;
import cn.com.ralvilix.model.trade.stock.StockOrderItem;
import cn.com.ralvilix.trade.BaseTradeFragment;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.widget.ThrottledClickListener;

import com.talvirex.net.ErrorKind;

import java.util.ArrayList;
import java.util.HashMap;

/*
多股申购确认：提交所选新股的申购委托，结果交给宿主处理。
 */

public class NewStockSgMoreConfirmFra extends BaseTradeFragment implements BatchOrderRequest.BatchOrderListener{
    private ArrayList<StockOrderItem> stockList;

    /**
     * This helper is shared by the click handler and all three batch callbacks, so the progress
     * dialog shown before submitting is the one each callback dismisses.
     */
    private LegacyInteractiveView dialogHelper =new DefaultInteractiveView();

    private ConfirmListener listener;

    private RecyclerView recyclerView;

    private NewStockConfirmAdapter adapter;

    private Button confirmButton;

    private BatchOrderRequest presenter;

    public interface ConfirmListener{
        void onOrdersSubmitted(int successCount, int failedCount, ArrayList<StockDetail> list);
        void onPageResumed3();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement ConfirmListener fails here at attach time with a readable
        // message, rather than later when a callback runs.
        try{
            listener=(ConfirmListener)context;
        }catch (ClassCastException e){
            throw new ClassCastException(context.toString() + " must implement OnSgMoreConfirmListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // When stockList stays null, onViewCreated counts it as zero stocks and the button
            // stays disabled.
            stockList = (ArrayList<StockOrderItem>) args.getSerializable("orderparam");//可能为null
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.newstock_sgmore_confirm_fra, container, false);
        recyclerView = root.findViewById(R.id.rclView);
        confirmButton = root.findViewById(R.id.okBtn);
        confirmButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void dispatchClick(View view) {
                // The account is looked up on every click. If none is returned, a toast is shown
                // and nothing is submitted, so no progress dialog is left open.
                AccountInfo accountInfo = AccountManager.getLegacyPage(loginType);
                if (accountInfo == null) {
                    dialogHelper.toastMsg(getActivity(), getString(R.string.noTradeEntityTip));
                    return;
                }
                dialogHelper.showProgressDialog(getActivity(),getString(R.string.sendingOrder));
                // presenter is assigned in onViewCreated, which runs right after onCreateView
                // returns, so it is set before the user can click.
                presenter.submitBatchOrder(stockList, accountInfo);
            }
        });
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Context context = getContext();
        LinearLayoutManager manager = new LinearLayoutManager(context);//LinearLayoutManager 布局管理器
        manager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(manager);
        adapter = new NewStockConfirmAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setData(stockList);
        adapter.notifyDataSetChanged();
        // For example, 3 items give the label "确认申购3只新股" with the button enabled, while a null or
        // empty list gives "确认申购0只新股" with the button disabled.
        int stockSize = stockList == null ? 0 : stockList.size();
        StringBuilder tip= new StringBuilder("确认申购").append(stockSize).append("只新股");
        if(stockSize>0){
            confirmButton.setEnabled(true);
        }else{
            confirmButton.setEnabled(false);
        }
        confirmButton.setText(tip);
        // The fragment passes itself as the listener, so batch outcomes arrive in the onBatch*
        // methods below.
        presenter=new BatchOrderRequest(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The host is told on every resume, including a return from another screen.
        if(listener!=null)
            listener.onPageResumed3();
    }

    @Override
    public final void onBatchResult(final int successCount, final int failedCount, final HashMap<String, StockDetail> konwErrorMap) {
        dialogHelper.dismissProgress();
        final ArrayList<StockDetail> trustResult = new ArrayList<>();
        if(stockList!=null && stockList.size()>0){
            for (StockOrderItem stockOrderItem : stockList) {
                StockDetail stockDetail = konwErrorMap.get(stockOrderItem.stockCode);
                if (stockDetail != null) {
                    stockDetail.stockName = stockOrderItem.stockName;
                    trustResult.add(stockDetail);
                }
            }
        }
        if(listener!=null) listener.onOrdersSubmitted(successCount, failedCount, trustResult);
    }

    @Override
    public final void onBatchFailed(String message) {
        dialogHelper.dismissProgress();
        // A failure message from the request is shown through the dialog helper, and the host is
        // not notified.
        dialogHelper.showMessage(null, message,this,0);
    }

    @Override
    public final void onBatchNetError(ErrorKind k) {
        dialogHelper.dismissProgress();
        // Network errors only produce a toast for the given kind, and the host is not notified.
        dialogHelper.toastNetError(getContext(), k);
    }
}
