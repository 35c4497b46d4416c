/*
 * Shows one fund's e-contract signing status and lets the user sign or open related documents,
 * handing all navigation to the hosting activity through CheckSignListener. The host is bound in
 * onAttach and asked to request data once the view exists. Signing details are queried through
 * SignEconModel each time the fragment resumes while visible or becomes visible. Results return
 * through the SignEconCallback methods: onDetail fills the status views and picks the signed or
 * unsigned layout. For one fixed fund code it also fetches a share balance, either from a login
 * cache or a fresh request, which lands in onBalance or the balance error callbacks.
 */
package cn.com.ralvilix.trade.business.econtract;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.ralvilix.util.StringUtil2;
import cn.com.ralvilix.interactive.DefaultInteractiveView;
import cn.com.ralvilix.interactive.LegacyInteractiveView;
import cn.com.ralvilix.interactive.MessageDialogFragment;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.model.trade.customer.FundDetail;
import cn.com.ralvilix.model.trade.customer.SignEconModel;
import cn.com.ralvilix.trade.BaseTradeFragment;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.widget.TradeMainFuncItem;

import com.talvirex.net.ErrorKind;

public class CheckEConSignFragment extends BaseTradeFragment implements View.OnClickListener, MessageDialogFragment.MessageResultListener, SignEconModel.SignEconCallback {
    /**
     * Host callbacks; onAttach casts the context to this type and throws if the activity does not
     * implement it.
     */
    public interface CheckSignListener {
        void requestData();
        void signContract(FundDetail contractInfo);
        void openYdsPage(String ofCode);
        void openRiskAnnounce(String ofCode);
        void openEContract(String ofCode);
    }

    /**
     * Latest result from onDetail; it is null until the first result, and onClick ignores every
     * click while it is null.
     */
    private FundDetail contractInfo;

    private TextView fundNameView;

    private TextView contractStatusView;

    private LinearLayout mercuryShareLayout;

    private LinearLayout signedLayout;

    private LinearLayout noSignedLayout;

    private TextView signDateView;

    private TextView currentShareView;

    private Button okButton;

    private TradeMainFuncItem ydsItem;

    private TradeMainFuncItem riskAnnounceItem;

    private TradeMainFuncItem econtractItem;

    private TextView errorView;

    /**
     * Fund code from the "ofCode" argument, or null without arguments; it is sent with each query
     * and compared in onDetail to decide whether the share section appears.
     */
    private String ofCode;

    /**
     * Shows the progress dialog before each query and dismisses it or reports the error when a
     * signing callback arrives.
     */
    private LegacyInteractiveView interactiveHelper = new DefaultInteractiveView();

    /**
     * Created only in onViewCreated, so loadData skips any call made before the view exists, such
     * as an early setUserVisibleHint.
     */
    private SignEconModel presenter;

    private CheckEConSignFragment.CheckSignListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            ofCode = arguments.getString("ofCode");
        }
    }

    @Override
    public void onAttach(Context ctx) {
        super.onAttach(ctx);
        try {
            // The cast failure is rethrown with a message naming the interface the host must
            // implement.
            listener = (CheckEConSignFragment.CheckSignListener) ctx;
        } catch (ClassCastException e) {
            throw new ClassCastException(ctx.toString() + " must implement CheckEConSignFragListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.econtract_signmain_fragment, container, false);

        fundNameView = v.findViewById(R.id.fundNameTv);
        contractStatusView = v.findViewById(R.id.contractStatusTv);

        mercuryShareLayout = v.findViewById(R.id.mercury1ShareLL);
        signedLayout = v.findViewById(R.id.signedLL);
        noSignedLayout = v.findViewById(R.id.noSignedLL);
        signDateView = v.findViewById(R.id.signDateTv);
        currentShareView = v.findViewById(R.id.currentShareTv);

        okButton = v.findViewById(R.id.okBtn);
        okButton.setOnClickListener(this);

        ydsItem = v.findViewById(R.id.ydsLL);
        ydsItem.setOnClickListener(this);
        riskAnnounceItem = v.findViewById(R.id.riskAnnounceLL);
        riskAnnounceItem.setOnClickListener(this);
        econtractItem = v.findViewById(R.id.econtractLL);
        econtractItem.setOnClickListener(this);

        errorView = v.findViewById(R.id.errorTv);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Built before requestData so that a load triggered by the host already finds a presenter.
        presenter = new SignEconModel(this);
        listener.requestData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The visible hint defaults to true, so outside a pager this loads on every resume; inside
        // one, only the shown page queries.
        if (getUserVisibleHint()) {
            loadData();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            loadData();
        }
    }

    @Override
    public void onClick(View v) {

        if (contractInfo == null) {
            return;
        }

        if (v.equals(okButton)) {
            listener.signContract(contractInfo);
        } else if (v.equals(ydsItem)) {
            listener.openYdsPage(contractInfo.ofCode);
        } else if (v.equals(riskAnnounceItem)) {
            listener.openRiskAnnounce(contractInfo.ofCode);
        } else if (v.equals(econtractItem)) {
            listener.openEContract(contractInfo.ofCode);
        }
    }

    @Override
    public void onOkClicked(int dialogIdentify) {

    }

    /**
     * Loads nothing when there is no account for loginType, when AccountManager.isVerified()
     * returns true, or before the presenter exists; otherwise the progress dialog stays up until a
     * signing callback dismisses it.
     */
    private void loadData() {
        AccountInfo accountInfo = AccountManager.getLegacyPage(loginType);

        if (accountInfo == null || AccountManager.isVerified()) {
            return;
        }

        if (presenter == null) {
            return;
        }

        interactiveHelper.showProgressDialog(getActivity(), null);
        presenter.querySignEcon(accountInfo, ofCode);
    }

    @Override
    public final void onSignEconNetError(ErrorKind error) {
        interactiveHelper.dismissProgress();
        interactiveHelper.toastNetError(getActivity(), error);
    }

    @Override
    public final void onSignEconFail(String desc) {
        interactiveHelper.dismissProgress();
        // Dialog identifier 1 comes back through onOkClicked, which does nothing with it.
        interactiveHelper.showMessage(null, desc, this, 1);
    }

    @Override
    public final void onDetail(FundDetail contractInfo) {
        // A result can arrive after the fragment is detached; getActivity() is then null and the
        // result is dropped before any view is touched.
        if (getActivity() == null) {
            return;
        }

        this.contractInfo = contractInfo;

        interactiveHelper.dismissProgress();

        // Name and code are joined by a full-width space.
        fundNameView.setText(contractInfo.ofName + "　" + contractInfo.ofCode);
        contractStatusView.setText(contractInfo.qsStatus);
        signDateView.setText(contractInfo.qsDate);

        // Only the exact string "1" selects the signed layout; null or any other value shows the
        // unsigned one and skips the share lookup.
        if (contractInfo.isQs != null && contractInfo.isQs.equals("1")) {
            signedLayout.setVisibility(View.VISIBLE);
            noSignedLayout.setVisibility(View.GONE);

            // 如果是墨鳐进行查询
            if (ofCode != null && ofCode.equals("AA0007")) {
                // The cache is keyed by the account's comUrl; a non-empty cached value goes to
                // onBalance after 500 ms, otherwise a request is sent with comUrl appended to a
                // fixed parameter string and the presenter as its handler.
                AccountInfo accountInfo = AccountManager.getLegacyPage(loginType);

                if (accountInfo != null) {
                    String authParams = accountInfo != null ? accountInfo.comUrl : "";
                    final String cached = LoginUtil.getCached(authParams);
                    if (cached != null && cached.length() > 0) {
                        // a cached share is delivered after a short delay instead of a new request
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                onBalance(cached);
                            }
                        }, 500L);
                    } else {
                        EnoRequests.requestUncached("queryOfAvail", "tc_mfuncno=1400&tc_sfuncno=215&".concat(String.valueOf(authParams)), presenter);
                    }
                }

                // Shown for this fund even when no account was found, in which case the share text
                // is left unchanged.
                mercuryShareLayout.setVisibility(View.VISIBLE);
            }
        } else {
            signedLayout.setVisibility(View.GONE);
            noSignedLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onBalanceNetError(ErrorKind kind) {
        // Balance errors appear inline in errorView rather than as a dialog; a later successful
        // onBalance hides it again.
        errorView.setVisibility(View.VISIBLE);
        errorView.setText(StringUtil2.getErrorText(kind));
    }

    @Override
    public final void onBalanceFail(String desc) {
        errorView.setVisibility(View.VISIBLE);
        errorView.setText(desc);
    }

    @Override
    public final void onBalance(String balance) {
        errorView.setVisibility(View.GONE);
        // A null balance is shown as empty text.
        currentShareView.setText(balance==null?"":balance);
    }
}
