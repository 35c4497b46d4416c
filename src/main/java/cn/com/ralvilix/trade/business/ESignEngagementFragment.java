/*
 * Checks the electronic engagement sign status of the account for loginType and shows its business
 * name and status with a sign button. Once the view is created, the host is told loading has
 * started and the login info is checked. If it passes, a status request goes out with
 * engagementModel as its callback. Results come back through onStatus, onErrorText or onErrorKind,
 * each dismissing progress. The host activity must implement ESignEngagementListener to receive
 * sign requests and the acknowledgement of an error message.
 */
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
import cn.com.ralvilix.model.store.UrlParams;
import cn.com.ralvilix.model.trade.agreement.EsignStatus;
import cn.com.ralvilix.model.trade.agreement.EsignStatusCallback;
import cn.com.ralvilix.trade.BaseTradeFragment;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.widget.ThrottledClickListener;

import com.talvirex.net.ErrorKind;

/**
 * 查询电子约定签署情况
 */
public class ESignEngagementFragment extends BaseTradeFragment implements MessageDialogFragment.MessageResultListener,
    EsignStatusCallback.EsignStatusCallbackListener {
    public interface ESignEngagementListener {
        void onLoadStart();
        void onSignRequested(String engagementCode);
        void onSignConfirmed2();
    }

    private ESignEngagementListener engagementListener;
    private ThrottledClickListener signClickListener;
    private TextView nameView;
    private TextView statusView;
    private Button signButton;
    private EsignStatusCallback engagementModel;
    private EsignStatus engagementInfo;
    private LegacyInteractiveView dialogHelper = new DefaultInteractiveView();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            engagementListener = (ESignEngagementListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement ESignEngagementListener");
        }
        // Only the sign button is acted on; engagementInfo is non-null there because
        // updateSignButton shows and enables the button only after onStatus has stored a
        // non-success status.
        signClickListener = new ThrottledClickListener() {
            @Override
            public void dispatchClick(View v) {
                if (v.equals(signButton)) {
                    engagementListener.onSignRequested(engagementInfo.answer);
                }
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the view exists; it keeps this fragment as its listener for the request
        // sent in onViewCreated.
        engagementModel = new EsignStatusCallback(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragment = inflater.inflate(R.layout.business_esignengagement_fragment, container, false);
        nameView = fragment.findViewById(R.id.businessName);
        statusView = fragment.findViewById(R.id.businessStatus);
        signButton = fragment.findViewById(R.id.signBut);
        signButton.setOnClickListener(signClickListener);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Hides and disables the button until a status arrives.
        updateSignButton();
        engagementListener.onLoadStart();
        AccountInfo accountInfo = AccountManager.getLegacyPage(loginType);
        String loginError = LoginUtil.checkLoginInfo(accountInfo == null ? "" : accountInfo.comUrl);
        boolean requested;
        // A non-empty login error skips the request and goes straight to onErrorText, so no
        // progress dialog is shown for it.
        if (loginError != null && loginError.length() > 0) {
            //未登录时直接提示错误信息
            if (engagementModel.listener != null) {
                engagementModel.listener.onErrorText(loginError);
            }
            requested = false;
        } else {
            // Parameters are the fixed function numbers, the account's comUrl query string, and
            // cust_code copied from its custid parameter.
            String params = "tc_mfuncno=1400&tc_sfuncno=1620&" + accountInfo.comUrl;
            EnoRequests.requestUncached("esignEngageStatus",
                    params + "&cust_code=" + UrlParams.getParam(accountInfo.comUrl, "custid"), engagementModel);
            requested = true;
        }
        if (requested) {
            dialogHelper.showProgressWithCode(this, null, 0);
        }
    }

    @Override
    public final void onErrorKind(ErrorKind errorKind) {
        dialogHelper.dismissProgress();
        dialogHelper.toastNetError(getActivity(), errorKind);
    }

    /**
     * Skipped when detached or finishing; the message uses code 1 with this fragment as listener,
     * so its OK button reaches onOkClicked and then the host's onSignConfirmed2.
     */
    @Override
    public final void onErrorText(String message) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            dialogHelper.dismissProgress();
            dialogHelper.showMessage(null, message, this, 1);
        }
    }

    @Override
    public final void onOkClicked(int msgCode) {
        if (msgCode == 1) {
            engagementListener.onSignConfirmed2();
        }
    }

    /**
     * Stores the status for the click handler and refreshes the labels and button; nothing happens
     * once the activity is gone or finishing.
     */
    @Override
    public final void onStatus(EsignStatus engagementInfo) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        dialogHelper.dismissProgress();
        this.engagementInfo = engagementInfo;
        nameView.setText(engagementInfo.businessName);
        statusView.setText(engagementInfo.statusText);
        updateSignButton();
    }

    /**
     * A null or successful status hides the button; any other status shows and enables it.
     */
    private void updateSignButton() {
        if (engagementInfo == null || engagementInfo.isSuccess()) {
            signButton.setVisibility(View.GONE);
            signButton.setEnabled(false);
            return;
        }
        signButton.setVisibility(View.VISIBLE);
        signButton.setEnabled(true);
    }
}
