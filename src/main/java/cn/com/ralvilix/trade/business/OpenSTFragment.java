/*
 * Lists the user's shareholder accounts and lets the user start opening a right for one of them.
 * Each plain resume queries the list through TradeCallbackRelay; results fill the adapter, while
 * an empty list leads to a no-account message and a failure to a retry view. Tapping a row saves
 * its fields and, depending on its status, starts an agreement check with CybzqStatusHelper or a
 * notice query. The callbacks that follow show alerts, a confirm dialog that submits the status,
 * or a tip list handed to the host. When there are no tips, or the tip page reports success, the
 * host's openRightSign receives the saved fields.
 */
package cn.com.ralvilix.trade.business;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.interactive.ConfirmDialogFragment;
import cn.com.ralvilix.interactive.DefaultInteractiveView;
import cn.com.ralvilix.interactive.LegacyInteractiveView;
import cn.com.ralvilix.interactive.MessageDialogFragment;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.trade.agreement.CybzqStatusHelper;
import cn.com.ralvilix.model.trade.agreement.TradeRecord;
import cn.com.ralvilix.model.trade.base.TradeTip;
import cn.com.ralvilix.recyclerview.HorizontalDividerDecoration;
import cn.com.ralvilix.trade.BaseTradeFragment;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.widget.ThrottledClickListener;

import com.talvirex.net.ErrorKind;

import java.util.ArrayList;

/**
 * 开通权限界面，展示股东账户列表
 */
public class OpenSTFragment extends BaseTradeFragment
        implements ConfirmDialogFragment.ConfirmCallback, MessageDialogFragment.MessageResultListener,
        CybzqStatusHelper.CybzqStatusHelperListener, ResultCallback, ShareholderListAdapter.OnItemClickListener, TradeCallback {
    /**
     * 数据加载父容器
     */
    private LinearLayout rootLayout;
    /**
     * Loaded in onViewCreated for the current loginType; while it is null refresh does nothing,
     * and it is passed unchanged to the checker and to every query.
     */
    private AccountInfo accountInfo;
    /**
     * 证券账户列表展示
     */
    private RecyclerView recyclerView;
    private TextView tipText;
    private LegacyInteractiveView dialogHelper = new DefaultInteractiveView();
    private ShareholderListAdapter adapter;

    /**
     * 点击行的属性
     */
    private String secuId = "";
    private String market = "";
    private String rightType = "";
    private String operType = "";

    /**
     * 证券账户信息查询回调
     */
    private TradeCallbackRelay presenter;

    /**
     * 开通前的状态检查
     */
    private CybzqStatusHelper checker = new CybzqStatusHelper();
    private OpenSTListener listener;
    /**
     * Set by onResultOk when the tip page reports success; the next onResume consumes it to call
     * openRightSign once instead of reloading the list.
     */
    private boolean resumePending = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {

            // The broad catch also turns any cast failure into a ClassCastException naming the
            // context.
            listener = (OpenSTListener) context;
        } catch (Exception e) {
            throw new ClassCastException(context.toString() + "must implements OpenSTListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.openst_fragment, viewGroup, false);

        rootLayout = root.findViewById(R.id.rootView);
        recyclerView = root.findViewById(R.id.rcvView);
        // Rows are stacked vertically with a divider between them; overscroll glow is turned off.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new HorizontalDividerDecoration(getActivity()));
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        adapter = new ShareholderListAdapter(this);
        recyclerView.setAdapter(adapter);
        tipText = root.findViewById(R.id.tipText);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(listener != null){
            listener.onOpenSTShown();
        }
        // Built here rather than at attach; refresh and onItemClick skip their queries while it is
        // still null.
        presenter = new TradeCallbackRelay(this);
        accountInfo = AccountManager.getLegacyPage(loginType);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back from the tip flow continues to signing; every other resume, including the
        // first, reloads the list.
        if (resumePending) {
            listener.openRightSign(operType,"0", secuId, market, rightType, "0");
            resumePending = false;
        } else {
            refresh();
        }
    }

    @Override
    public final void showRecords(ArrayList<TradeRecord> list, String tip) {
        // Results that arrive after the fragment has lost its activity are dropped, since the
        // dialogs and string lookups below need one.
        if (getActivity() == null) {
            return;
        }
        dialogHelper.hideLoading();

        if (list == null || list.size() == 0) {
            // Code 1 routes OK on this message to listener.onNoShareholder, letting the host leave
            // the page.
            dialogHelper.showMessage(null,
                                     getString(R.string.nonSTGDErrorTip), this, 1);
        } else {
            tipText.setVisibility(View.VISIBLE);
            tipText.setText(tip);
            recyclerView.setVisibility(View.VISIBLE);
            // The adapter takes the list reference itself and is redrawn in full.
            adapter.items = list;
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void onQueryFailed(ErrorKind kind) {
        if (getActivity() == null) {
            return;
        }
        dialogHelper.hideLoading();
        dialogHelper.toastNetError(getContext(), kind);
        // The retry view is placed in rootLayout, and tapping it runs refresh again.
        dialogHelper.showRetry(getContext(), rootLayout, null, retryClickListener);
    }

    @Override
    public void onPause() {
        // Leaving the page clears the loading and retry overlays; refresh shows them again on the
        // next resume if needed.
        super.onPause();
        dialogHelper.hideLoading();
        dialogHelper.hideRetry();
    }

    @Override
    public final void onItemClick(TradeRecord record) {
        if (listener == null || record == null) {
            return;
        }
        secuId = record.secuId;
        // Held as the request fields they fill later: cust_code, cuacct_code and market.
        market = record.custId;
        rightType = record.fundId;
        operType = record.market;
        String status = record.status;
        // Status "0" starts the agreement check, and the progress dialog appears only when
        // requestAgreement reports that a request went out; status "1" queries the notice for the
        // row's market; any other status, or null, does nothing.
        if (status != null && status.equals("0")) {
            checker.listener = this;
            if (checker.requestAgreement(accountInfo, "0e")) {
                dialogHelper.showProgressDialog(getActivity(), null);
            }
        } else if (status != null && status.equals("1")) {
            dialogHelper.showProgressDialog(getActivity(), null);
            if (presenter != null) {
                // The row's own market and status are passed here, not the fields saved above.
                presenter.holdingQuery.queryNotice(accountInfo, record.market, record.status);
            }
        }
    }

    @Override
    public final void onErrorKind(ErrorKind errorKind) {

        // Each callback from here on ignores results once the activity is gone or finishing, then
        // clears the progress dialog before showing its own message.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        dialogHelper.dismissProgress();
        dialogHelper.toastNetError(getContext(), errorKind);
    }

    @Override
    public final void onCheckFailed(ErrorKind errorKind) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        dialogHelper.dismissProgress();
        dialogHelper.toastNetError(getContext(), errorKind);
    }

    @Override
    public final void onErrorText(String msg) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        dialogHelper.dismissProgress();
        dialogHelper.showMessageDialog(null, msg, null, getActivity(), 0);
    }

    @Override
    public final void showAlert(String msg) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        dialogHelper.dismissProgress();
        dialogHelper.showMessageDialog(null, msg, null, getActivity(), 0);
    }

    @Override
    public final void showConfirm(String msg) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        dialogHelper.dismissProgress();
        // Code 2 makes OK run refresh, reloading the list.
        dialogHelper.showMessage(null, msg, this, 2);
    }

    @Override
    public final void showError(String msg) {
        // Unlike its neighbours it has no activity check and hides the loading view rather than
        // the progress dialog.
        dialogHelper.hideLoading();
        dialogHelper.showMessageDialog( null, msg, null, getActivity(), 0);
    }

    @Override
    public final void onOkClicked(int code) {
        switch (code) {
            case 1:// 没有可用的股东账户
                listener.onNoShareholder();
                break;
            case 2:// 重新查询
                refresh();
                break;
            default:
                break;
        }
    }

    @Override
    public final void showMessage(String title, String message) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        dialogHelper.dismissProgress();
        // Dialog id 3 ties acceptance to onConfirm, which submits the status; cancel does nothing.
        dialogHelper.showConfirmForResult(title, message, getString(R.string.accept), null, this, 3);

    }

    @Override
    public final void onConfirm(int dialogId) {
        if (dialogId == 3) {
            dialogHelper.showProgressDialog(getActivity(), null);
            // Submits with type "2" using the fields saved from the last tapped row.
            presenter.statusQuery.submit(accountInfo, secuId, market, rightType, "2", operType);
        }
    }

    @Override
    public final void onCancel(int dialogId) {

    }

    @Override
    public final void onCommitFailed(ErrorKind errorKind) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        dialogHelper.dismissProgress();
        dialogHelper.toastNetError(getContext(), errorKind);
    }

    @Override
    public final void onTips(ArrayList<TradeTip> tipList) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        dialogHelper.dismissProgress();

        // An empty tip list goes straight to signing; otherwise the host shows the tips with this
        // fragment as ResultCallback, and onResultOk later defers signing to the next onResume.
        if (tipList.size() == 0) {
            listener.openRightSign(operType,"0", secuId, market, rightType, "0");
        } else {
            listener.showTips(tipList, this);
        }
    }

    @Override
    public final void showToast(String msg) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        dialogHelper.dismissProgress();
        dialogHelper.toastMsg(getContext(), msg);
    }

    @Override
    public final void onResultOk() {
        resumePending = true;
    }

    private void refresh() {
        // Queries only when an account page exists and AccountManager.isVerified() returns false;
        // otherwise the current views are left as they are.
        if (null != accountInfo && !AccountManager.isVerified()) {
            dialogHelper.hideRetry();
            dialogHelper.showLoading(getActivity(), rootLayout);
            recyclerView.setVisibility(View.GONE);
            tipText.setVisibility(View.GONE);
            if (presenter != null) {
                presenter.query(accountInfo);
            }
        }
    }

    private View.OnClickListener retryClickListener = new ThrottledClickListener() {
        @Override
        public final void dispatchClick(View view) {
            refresh();
        }
    };

    /**
     * Implemented by the host activity, checked in onAttach.
     */
    public interface OpenSTListener {
        void onNoShareholder();

        void onOpenSTShown();

        /**
         * @param tipList 检测信息列表
         */
        void showTips(ArrayList<TradeTip> tipList, ResultCallback callback);

        /**
         * @param operType 操作类型
         * @param secuId 股东代码
         * @param market 市场
         * @param rightType 权益类别
         */
        void openRightSign(String operType, String type, String secuId, String market, String rightType, String status);
    }
}
