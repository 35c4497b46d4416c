/*
 * Shows a repayment confirmation for the pledge loan contracts passed in the arguments under
 * paramrepaylist. Once the view exists, it joins their contract numbers with commas and asks
 * RepayConfirmRequest to confirm them against the legacy account's comUrl. The request calls back
 * with repayment, capital and interest amounts plus a list of contract details for the adapter, or
 * with an error. Errors are shown through InteractivePageHost, and a retry reruns the same load.
 * View readiness and the confirm tap are reported to the attached context as
 * PledgeLoanRepayConfirmListener.
 */
package cn.com.ralvilix.trade.pledgeloan.repay;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.trade.pledge.RepayConfirmRequest;
import cn.com.ralvilix.model.trade.pledge.RepayDetail;
import cn.com.ralvilix.recyclerview.HorizontalDividerDecoration;
import cn.com.ralvilix.trade.BaseTradeFragment;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.util.ThrottleGate;
import cn.com.ralvilix.widget.PrimaryButton;

import com.talvirex.net.ErrorKind;

import java.util.ArrayList;

public class PledgeLoanRepayConfirmFragment extends BaseTradeFragment implements View.OnClickListener, RepayConfirmRequest.RepayConfirmCallback {
    private TextView repayAmountView;
    private TextView capitalView;
    private TextView interestView;
    private PrimaryButton confirmButton;
    private FrameLayout containerView;
    private RecyclerView recyclerView;
    private ConfirmListAdapter adapter;

    private PledgeLoanRepayConfirmListener listener;
    private InteractivePageHost loadingHelper = null;
    /**
     * Contracts to repay, read from the arguments in onCreate. The field stays null when there are
     * no arguments; loadData then sends nothing, and a confirm tap passes null.
     */
    private ArrayList<RepayDetail> repayList;

    private RepayConfirmRequest presenter;
    /**
     * Consulted before each error message; a message is shown only when tryAcquire grants it.
     */
    private ThrottleGate networkChecker = new ThrottleGate();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            listener = (PledgeLoanRepayConfirmListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement PledgeLoanRepayConfirmListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            repayList = (ArrayList<RepayDetail>) args.getSerializable("paramrepaylist");
        }

        loadingHelper = Interactives.forFragment(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.pledgeloan_repay_confirm_fragment, container, false);

        repayAmountView = view.findViewById(R.id.repayAmount);
        capitalView = view.findViewById(R.id.capital);
        interestView = view.findViewById(R.id.interest);
        confirmButton = view.findViewById(R.id.repayConfirm);

        confirmButton.setOnClickListener(this);

        containerView = view.findViewById(R.id.containerView);
        recyclerView = view.findViewById(R.id.rcvView);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.addItemDecoration(new HorizontalDividerDecoration(getActivity()));

        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new ConfirmListAdapter();
        recyclerView.setAdapter(adapter);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The presenter has to exist before loadData runs, because loadData calls confirmRepay on
        // it.
        presenter = new RepayConfirmRequest(this);
        loadData();

        if (listener != null) {
            // Called after loadData returns, whether or not a request was sent.
            listener.onRepayViewReady();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        loadingHelper.hideNoData();
        loadingHelper.hideLoading();
    }

    /**
     * 加载数据
     */
    private void loadData() {
        loadingHelper.hideNoData();
        loadingHelper.hideLoading();

        // For example, contract numbers 1001 and 1002 build "1001,1002," in the loop, and the cut
        // below leaves "1001,1002".
        String compactno = "";
        if (repayList != null && repayList.size() > 0) {
            for (RepayDetail repayDetail : repayList) {
                compactno = compactno + repayDetail.contractNo + ",";
            }

            // This line is only reached when the list holds at least one contract, so the string
            // always ends with a comma to remove.
            compactno = compactno.substring(0, compactno.length() - 1);
            final AccountInfo legacyPage = AccountManager.getLegacyPage(loginType);
            // If AccountManager has no account for this loginType, no request is sent.
            if (legacyPage != null) {
                presenter.confirmRepay(legacyPage.comUrl, compactno);
                loadingHelper.showNoDataText(containerView, null);
            }
        }
    }

    /**
     * 还款确认页面相关数据返回
     *
     * @param repayAmount      还款金额
     * @param capital          本金
     * @param interest         利息
     * @param repayConfirmList 所还合约列表
     */
    @Override
    public final void onRepayConfirmed(String repayAmount, String capital, String interest, ArrayList<RepayDetail> repayConfirmList) {
        loadingHelper.hideRetry();
        // Each amount is written only when it is non-null and non-empty, so a missing value leaves
        // the previous text in place.
        if (repayAmount != null && repayAmount.length() > 0)
            this.repayAmountView.setText(repayAmount);

        if (capital != null && capital.length() > 0)
            this.capitalView.setText(capital);

        if (interest != null && interest.length() > 0)
            this.interestView.setText(interest);

        // An empty contract list hides the RecyclerView, but the adapter is still given the empty
        // list below.
        if (repayConfirmList.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            loadingHelper.showLoadingText(containerView, null);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
        }

        // The returned list replaces the adapter's items directly, then a full refresh redraws
        // every row.
        adapter.items = repayConfirmList;
        adapter.notifyDataSetChanged();
    }

    /**
     * 网络访问失败
     *
     * @param msg 错误信息
     */
    @Override
    public final void onFail(String msg) {
        loadingHelper.hideRetry();
        // Unlike onResponse, this failure path offers no retry.
        if (networkChecker.tryAcquire()) {
            loadingHelper.showError(msg);
        }
    }

    /**
     * 请求出错，显示错误并提供重试
     *
     * @param e 异常信息
     */
    @Override
    public final void onResponse(ErrorKind e) {
        loadingHelper.hideRetry();
        if (networkChecker.tryAcquire()) {
            loadingHelper.showErrorKind(e);
        }
        // The retry is shown even when the gate held back the error text; its click reruns
        // loadData with the same repayList.
        loadingHelper.showRetry(containerView, null, new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                loadData();
            }
        });
    }


    /**
     * 点击确认还款
     */
    @Override
    public void onClick(View v) {
        if (v == confirmButton) {

            if (listener != null) {
                // Passes the list that was sent for confirmation, not the list returned by the
                // request.
                listener.onConfirmClick(repayList);
            }
        }
    }


    /**
     * Implemented by the context this fragment attaches to; onAttach throws ClassCastException
     * otherwise.
     */
    public interface PledgeLoanRepayConfirmListener {
        void onRepayViewReady();

        void onConfirmClick(ArrayList<RepayDetail> repayList);
    }
}
