/*
 * Shows one pledge-loan contract's details with its related contracts below, and forwards buy and
 * money-return taps to the host activity. loadContractDetail checks the login data, sends the
 * detail request through ContractListLoader, and hides both panels behind a no-data placeholder
 * while waiting. The result comes back through showContracts, showError or onNetError.
 * showContracts fills the header, the field list and one PledgeLoanContractBuyView per nested
 * contract, and records the market code the buy action needs. A network error offers a retry that
 * repeats the whole load.
 */
package cn.com.ralvilix.trade.pledgeloan.contract;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.model.trade.data.ColumnInfo;
import cn.com.ralvilix.model.trade.otc.OtcRequests;
import cn.com.ralvilix.model.trade.pledge.ContractListLoader;
import cn.com.ralvilix.recyclerview.HorizontalDividerDecoration;
import cn.com.ralvilix.trade.BaseTradeFragment;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.format.ContractDataUtil;
import cn.com.ralvilix.trade.query.DualListAdapter;
import cn.com.ralvilix.util.ThrottleGate;

import java.util.ArrayList;
import java.util.HashMap;

public class PledgeLoanContractDetailFragment extends BaseTradeFragment implements View.OnClickListener, ContractListLoader.ContractListCallback {
    private View buyButton;
    /**
     * Read from the arguments; when true, the bottom panel stays hidden both on creation and after
     * loading.
     */
    private boolean contractFinished;
    private ContractListLoader detailRequest;
    /**
     * Stays unset until showContracts reads trdmktcode, so buy taps before a successful load do
     * nothing.
     */
    private String marketCode;
    private View retMoneyButton;
    private ViewGroup contractContainer;
    /**
     * Passed unchanged to the listener on money-return taps; it comes from the arguments, not from
     * the loaded detail.
     */
    private ArrayList<ColumnInfo> contractData;
    private ContractDetailListener detailListener;
    private RecyclerView contractListView;
    private String contractNo;
    private TextView contractNoView;
    private TextView tradeTypeView;

    private View topBackView;
    private View bottomBackView;
    protected InteractivePageHost loadingHelper = null;
    protected ThrottleGate requestHelper = new ThrottleGate();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.contractNo = getArguments().getString("contract_no");
        this.contractFinished = getArguments().getBoolean("contract_finish");
        this.contractData = (ArrayList) getArguments().getSerializable("contract_data");
        this.loadingHelper = Interactives.forFragment(this);
        this.detailRequest = new ContractListLoader(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host activity must implement ContractDetailListener, or attaching fails with a
            // ClassCastException naming the context.
            this.detailListener = (ContractDetailListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement PledgeLoanContractDetailListener");
        }
    }

    private void loadContractDetail() {
        this.loadingHelper.hideNoData();
        this.loadingHelper.hideRetry();
        AccountInfo curAcount = AccountManager.getLegacyPage(this.loginType);
        ContractListLoader contractListLoader = this.detailRequest;
        String contractNo = this.contractNo;
        // A missing account yields an empty comUrl for the login check.
        String comUrl = curAcount == null ? "" : curAcount.comUrl;
        boolean requested;
        String err = LoginUtil.checkLoginInfo(comUrl);
        // invalid login info: report it instead of sending the request
        if (err != null && err.length() > 0) {
            // The error goes to the loader's own callback, and neither a request nor a placeholder
            // change follows.
            if (contractListLoader.callback != null) {
                contractListLoader.callback.showError(err);
            }
            requested = false;
        } else {
            // The action name gets a sequence through funcNames.withSequence, and the request is
            // sent with the loader as the receiver.
            OtcRequests.request(contractListLoader.funcNames.withSequence("pl_contract_detail"), "tc_mfuncno=1900&tc_sfuncno=18&" + curAcount.comUrl + "&contno=" + contractNo, contractListLoader);
            requested = true;
        }
        if (requested) {
            // Both panels stay hidden until showContracts makes them visible again.
            this.topBackView.setVisibility(View.GONE);
            this.bottomBackView.setVisibility(View.GONE);
            this.loadingHelper.showNoDataText((ViewGroup) getView(), null);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.trade_pledgeloan_contract_detail_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.contractNoView = (TextView) view.findViewById(R.id.contractNo);
        this.tradeTypeView = (TextView) view.findViewById(R.id.tradeType);
        this.contractListView = (RecyclerView) view.findViewById(R.id.contractView);
        this.contractListView.addItemDecoration(new HorizontalDividerDecoration(getActivity()));
        this.contractListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // The adapter starts empty here and is filled later in showContracts.
        this.contractListView.setAdapter(new DualListAdapter());

        this.topBackView = view.findViewById(R.id.topBack);
        this.bottomBackView = view.findViewById(R.id.bottomBack);

        this.retMoneyButton = view.findViewById(R.id.retMoneyBtn);
        this.retMoneyButton.setOnClickListener(this);
        this.contractContainer = (ViewGroup) view.findViewById(R.id.contractBack);
        this.buyButton = view.findViewById(R.id.buyBtn);
        this.buyButton.setOnClickListener(this);
        if (this.contractFinished) {
            this.bottomBackView.setVisibility(View.GONE);
        }

        // This call must come after the panel views are found, because a sent request hides them.
        loadContractDetail();
    }

    @Override
    public void onClick(View v) {
        if (v.equals(this.buyButton)) {
            // Buy taps are ignored while marketCode is null or empty.
            if (this.marketCode != null && this.marketCode.length() > 0) {
                this.detailListener.onBuyClicked(this.marketCode, this.contractNo);
            }
        } else if (v.equals(this.retMoneyButton)) {
            this.detailListener.onRetMoneyClicked(this.contractData);
        }
    }

    @Override
    public final void showContracts(ArrayList<ColumnInfo> fields, ArrayList<ArrayList<ColumnInfo>> contractDatas) {
        this.loadingHelper.hideRetry();
        ((DualListAdapter) this.contractListView.getAdapter()).setItems(fields, "contno|kindname|trdmktcode");
        HashMap<String, ColumnInfo> columns = ContractDataUtil.toColumnMap(fields);

        ContractDataUtil.bindColumnText(this.contractNoView, columns, "contno");
        ContractDataUtil.bindColumnText(this.tradeTypeView, columns, "kindname");
        this.marketCode = ContractDataUtil.getColumnValue(columns, "trdmktcode");

        // Each call adds one buy view per nested contract, including for null entries, which stay
        // unfilled. For example, three entries add three views to contractContainer.
        for (int i = 0; i < contractDatas.size(); i++) {
            ArrayList<ColumnInfo> item = contractDatas.get(i);
            PledgeLoanContractBuyView contractBuyView = new PledgeLoanContractBuyView(getContext());
            this.contractContainer.addView(contractBuyView.mView);

            if (item != null) {
                HashMap<String, ColumnInfo> itemColumns = ContractDataUtil.toColumnMap(item);
                ContractDataUtil.bindColumnText(contractBuyView.contractNoView, itemColumns, "contno");
                contractBuyView.adapter.setItems(item, "contno");
            }
        }
        // Bottom panel visibility is decided again here because loadContractDetail hid it.
        if (this.contractFinished) {
            this.bottomBackView.setVisibility(View.GONE);
        } else {
            this.bottomBackView.setVisibility(View.VISIBLE);
        }

        this.topBackView.setVisibility(View.VISIBLE);
    }

    @Override
    public final void showError(String errmsg) {
        this.loadingHelper.hideRetry();
        // Only a toast is shown, and the panels are not touched here.
        this.loadingHelper.showToastWithTitle(null, errmsg, 0);
    }

    @Override
    public final void onNetError() {
        this.loadingHelper.hideRetry();
        // Tapping retry reruns loadContractDetail, which clears the retry view before sending
        // again.
        this.loadingHelper.showRetry((ViewGroup) getView(), null, new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                loadContractDetail();
            }
        });
    }

    public interface ContractDetailListener {
        void onBuyClicked(String marketCode, String contractNo);

        void onRetMoneyClicked(ArrayList<ColumnInfo> contractData);
    }
}
