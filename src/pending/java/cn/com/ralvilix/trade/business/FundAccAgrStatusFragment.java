package cn.com.ralvilix.trade.business;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.com.ralvilix.interactive.DefaultInteractiveView;
import cn.com.ralvilix.interactive.LegacyInteractiveView;
import cn.com.ralvilix.interactive.MessageDialogFragment;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.model.trade.agreement.AgreementInfo;
import cn.com.ralvilix.model.trade.agreement.FundAccAgrPresenter;
import cn.com.ralvilix.trade.BaseTradeFragment;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.util.TradeTextUtils;
import cn.com.ralvilix.widget.ThrottledClickListener;

import com.talvirex.net.ErrorKind;

/**
 * display fundaccount agreement simple infos and account sign status
 */

public class FundAccAgrStatusFragment extends BaseTradeFragment implements MessageDialogFragment.MessageResultListener, FundAccAgrPresenter.FundAccAgrPresenterListener{

    private FundAccAgrPresenter presenter;

    private FundAccAgrStatusListener listener;

    private AgreementInfo agreementInfo;

    private TextView signDateText;
    private TextView accountText;
    private Button signButton;
    /**
     * Built at field init, so it exists before any lifecycle callback.
     */
    private LegacyInteractiveView dialogHelper = new DefaultInteractiveView();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (FundAccAgrStatusListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement FundAccAgrStatusFragListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new FundAccAgrPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.business_fundaccagrstatus_fragment, container, false);
        accountText = view.findViewById(R.id.accountTv);
        signDateText = view.findViewById(R.id.signDateTv);
        signButton = view.findViewById(R.id.signBut);
        signButton.setOnClickListener(signClickListener);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // agreementInfo is still null here, so the sign button starts hidden and disabled.
        updateSignButton();
        // The host is notified before the login check and the status request.
        listener.onSignRequested();
        AccountInfo accountInfo = AccountManager.getPage(loginType);
        String loginError = LoginUtil.checkLoginInfo(accountInfo == null ? "" : accountInfo.comUrl);
        // A login error is shown through onErrorText with code 1. Pressing OK on it therefore also
        // calls onSignConfirmed.
        if (loginError != null && loginError.length() > 0) {
            if (presenter.listener != null)
                presenter.listener.onErrorText(loginError);
        } else {
            EnoRequests.requestUncached("fundAccAgrStatus", "tc_mfuncno=1400&tc_sfuncno=1622&" + accountInfo.comUrl, presenter);
            // The progress dialog stays until onErrorKind, onErrorText or onStatus
            // dismisses it.
            dialogHelper.showProgressWithCode(this, null, 0);
        }
    }

    private ThrottledClickListener signClickListener = new ThrottledClickListener(){
        @Override
        public void dispatchClick(View v) {
            // The button is only visible and enabled once an unsigned agreementInfo is set, so
            // agreementInfo is non-null on this path.
            if(v.equals(signButton))
                listener.onSignError(agreementInfo.answer);
        }
    };

    @Override
    public final void onErrorKind(ErrorKind error) {
        dialogHelper.dismissProgress();
        dialogHelper.toastNetError(getActivity(), error);
    }

    @Override
    public final void onErrorText(String msg) {
        // A response can arrive after the activity has gone or is finishing. In that case nothing
        // is shown.
        if (getActivity() == null || getActivity().isFinishing())
            return;
        dialogHelper.dismissProgress();
        dialogHelper.showMessage(null, msg, this, 1);
    }

    @Override
    public final void onStatus(AgreementInfo agreementInfo){
        // Same guard as onErrorText: when the activity is absent or finishing, the result is
        // dropped and the views are left untouched.
        if (getActivity() == null || getActivity().isFinishing())
            return;
        dialogHelper.dismissProgress();
        this.agreementInfo = agreementInfo;
        accountText.setText(TradeTextUtils.maskIfEnabled(agreementInfo.fundId));
        if(agreementInfo.isSuccess()){
            signDateText.setText(agreementInfo.setDate);
        }else {
            signDateText.setText(agreementInfo.statusText);
        }
        updateSignButton();
    }

    /**
     * Rule: the button is visible and enabled only when an agreement has loaded and is unsigned.
     * Otherwise it is hidden and disabled.
     */
    private void updateSignButton() {
        if(agreementInfo == null || agreementInfo.isSuccess()){
            signButton.setVisibility(View.GONE);
            signButton.setEnabled(false);
        }else {
            signButton.setVisibility(View.VISIBLE);
            signButton.setEnabled(true);
        }
    }

    @Override
    public final void onOkClicked(int code) {
        switch (code){
            case 1:
                listener.onSignConfirmed();
                break;
        }
    }

    public interface FundAccAgrStatusListener {

        void onSignRequested();
        void onSignConfirmed();
        void onSignError(String warn);
    }
}
