/*
 * Shows the stockholder accounts returned by a status query and lets the user pick one for a
 * transfer-condition check. Each resume runs loadStatus, which asks GemStatusPresenter to query,
 * and the presenter answers through the GemStatusView methods, which fill StockholderAdapter or
 * show errors. A row click saves that row's secuid and market and sends the condition request
 * through the presenter's gemQuery. onTransferResult then hands the reply and those saved values
 * to the host's GemStatusListener. The list query uses an in-page loading view and the row request
 * uses a progress dialog, so each error path closes its own one.
 */
package cn.com.ralvilix.trade.rzrq.gemtransfer;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.interactive.DefaultInteractiveView;
import cn.com.ralvilix.interactive.LegacyInteractiveView;
import cn.com.ralvilix.interactive.MessageDialogFragment;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.model.trade.OrderForm;
import cn.com.ralvilix.model.trade.TradeNotice;
import cn.com.ralvilix.model.trade.credit.StockholderStatus;
import cn.com.ralvilix.recyclerview.HorizontalDividerDecoration;
import cn.com.ralvilix.trade.BaseTradeFragment;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.widget.ThrottledClickListener;

import com.talvirex.net.ErrorKind;

import java.util.ArrayList;

/**
 * 检查创业板股转状态页面
 */
public class CheckGemStatusFragment extends BaseTradeFragment implements MessageDialogFragment.MessageResultListener,
        GemStatusView, StockholderAdapter.StockholderClickListener {
    private LegacyInteractiveView dialogManager = new DefaultInteractiveView();
    private GemStatusListener listener;
    private GemStatusPresenter presenter;
    private AccountInfo userInfo;
    private LinearLayout rootLayout;
    private RecyclerView recyclerView;
    private StockholderAdapter adapter;
    private TextView tipText;
    /**
     * Filled in onItemClick so onTransferResult forwards the values the request used.
     */
    private String secuid = "";
    private String mMarket = "";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host activity must implement GemStatusListener; a failed cast is rethrown as
            // ClassCastException, so the problem shows at attach time.
            this.listener = (GemStatusListener) context;
        } catch (Exception e) {
            throw new ClassCastException(context.toString() + "must implements CheckGemStatusListener");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.gemtransfer_check_status_fragment, container, false);
        rootLayout = view.findViewById(R.id.rootView);
        recyclerView = view.findViewById(R.id.rcvView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new HorizontalDividerDecoration(getActivity()));
        adapter = new StockholderAdapter(this);
        recyclerView.setAdapter(adapter);
        tipText = view.findViewById(R.id.tipText);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (listener != null) {
            listener.onViewReady4();
        }
        // Both are set here, before onResume runs loadStatus; a null userInfo there gives a
        // login-error toast instead of a query.
        presenter = new GemStatusPresenter(this);
        userInfo = AccountManager.getLegacyPage(this.loginType);
    }

    @Override
    public void onResume() {
        super.onResume();
        loadStatus();
    }

    @Override
    public void onPause() {
        super.onPause();
        dialogManager.hideLoading();
        dialogManager.hideRetry();
    }

    @Override
    public void showError(String message) {
        // Does nothing when there is no activity or it is finishing, since a query callback may
        // come after the page has closed.
        if (getActivity() == null || getActivity().isFinishing()) return;
        dialogManager.hideLoading();
        dialogManager.showMessageDialog(getString(R.string.errorTip), message, null, getActivity(), 0);
    }

    @Override
    public void showNetErrorWithRetry(ErrorKind error) {
        if (getActivity() == null || getActivity().isFinishing()) return;
        dialogManager.hideLoading();
        dialogManager.showRetry(getActivity(), rootLayout, null, retryListener);
        dialogManager.toastNetError(getContext(), error);
    }

    @Override
    public void showHolders(ArrayList<OrderForm> stockholders, String type) {
        if (getActivity() == null || getActivity().isFinishing()) return;
        dialogManager.hideLoading();
        // A null or empty list shows a message with request code 1, whose OK reaches onOkClicked
        // and tells the host there is no account.
        if (stockholders == null || stockholders.size() == 0) {
            dialogManager.showMessage(null, getString(R.string.nonCybGDErrorTip), this, 1);
        } else {
            tipText.setVisibility(View.VISIBLE);
            tipText.setText(type);
            recyclerView.setVisibility(View.VISIBLE);
            adapter.stockholders = stockholders;
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(OrderForm orderForm) {
        if (presenter == null || orderForm == null) return;
        // The row's orderNo serves as secuid and its orderPrice as market, and both are kept for
        // onTransferResult.
        this.secuid = orderForm.orderNo;
        this.mMarket = orderForm.orderPrice;
        boolean result = false;
        // With no account nothing happens, and a failed login check shows its error. result turns
        // true only once the request is sent, so the progress dialog appears only when a reply is
        // due.
        if (userInfo != null) {
            String errorMsg = LoginUtil.checkLoginInfo(userInfo.comUrl);
            if (errorMsg != null && errorMsg.length() > 0) {
                presenter.view.showError(errorMsg);
            } else {
                StockholderStatus gemQuery = presenter.gemQuery;
                // Example: secuid A1 and an empty market give the fixed prefix, the comUrl text,
                // then &secuid=A1 with no market part.
                String params = "tc_mfuncno=1400&tc_sfuncno=1601&".concat(String.valueOf(userInfo.comUrl));
                if (secuid != null && secuid.length() > 0) {
                    params = params + "&secuid=" + secuid;
                }
                // gemQuery was built with the presenter as its listener, which turns its
                // onGemTransfer callbacks into showErrorMessage, showNetError or onTransferResult.
                EnoRequests.sendRequest("gemtransfercondition",
                        mMarket != null && mMarket.length() > 0 ? params + "&market=" + mMarket : params, gemQuery);
                result = true;
            }
        }
        if (result) {
            dialogManager.showProgressDialog(getActivity(), null);
        }
    }

    @Override
    public void showErrorMessage(String message) {
        if (getActivity() == null || getActivity().isFinishing()) return;
        dialogManager.dismissProgress();
        dialogManager.showMessageDialog(getString(R.string.errorTip), message, null, getActivity(), 0);
    }

    @Override
    public void showNetError(ErrorKind error) {
        if (getActivity() == null || getActivity().isFinishing()) return;
        dialogManager.dismissProgress();
        dialogManager.toastNetError(getContext(), error);
    }

    @Override
    public void onTransferResult(TradeNotice notice, String gdzh, String gddm, String errorCode) {
        if (getActivity() == null || getActivity().isFinishing()) return;
        dialogManager.dismissProgress();
        listener.onGemStatusChecked(notice, gdzh, gddm, errorCode, secuid, mMarket);
    }

    @Override
    public void onOkClicked(int requestCode) {
        // Only code 1, the no-account message from showHolders, leads on; code 0 from the error
        // dialogs does nothing.
        if (requestCode == 1) {
            listener.onNoGemAccount();
        }
    }

    private void loadStatus() {
        if (userInfo == null) {
            dialogManager.showToast(getContext(), getString(R.string.tradeLogineError));
            return;
        }
        // Closes every dialog fragment open in this fragment manager before deciding whether to
        // query.
        for (Fragment fragment : getFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment) {
                ((DialogFragment) fragment).dismiss();
            }
        }
        // When AccountManager reports verified, no query is made and the list is left as it is.
        if (AccountManager.isVerified()) {
            return;
        }
        if (presenter != null) {
            // checkGemStatus is true only when the query was sent; then the old list and tip are
            // hidden under the loading view and any retry view is removed.
            boolean result = presenter.checkGemStatus(userInfo);
            if (result) {
                recyclerView.setVisibility(View.GONE);
                tipText.setVisibility(View.GONE);
                dialogManager.showLoading(getActivity(), rootLayout);
                this.dialogManager.hideRetry();
            }
        }
    }

    /**
     * Shown by showNetErrorWithRetry; a tap reruns all of loadStatus, including the dialog
     * cleanup.
     */
    private View.OnClickListener retryListener = new ThrottledClickListener() {
        @Override
        public void dispatchClick(View v) {
            loadStatus();
        }
    };

    /**
     * Implemented by the host activity: onViewReady4 when the view is ready, onNoGemAccount after
     * the empty-list message, and onGemStatusChecked with the condition reply.
     */
    public interface GemStatusListener {
        void onViewReady4();

        void onNoGemAccount();

        void onGemStatusChecked(TradeNotice notice, String gdzh, String gddm, String errorCode, String secuid, String mMarket);
    }
}
