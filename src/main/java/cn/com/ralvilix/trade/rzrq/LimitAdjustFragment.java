/*
 * Shows three quota values from a LimitInfo (creditQuota, shortQuota, quotaLimit) for the
 * logged-in credit account and lets the user submit a new quota amount. On resume a
 * CreditQueryRouter queries the account and answers through the CreditQueryView callbacks here;
 * onData fills the views and keeps the LimitInfo that later steps need. The apply button opens a
 * confirm dialog tagged 1, and onConfirm sends the uncached adjust request. The result arrives in
 * onTimeout as a message tagged 2, whose OK clears the input and queries again. The host activity
 * must implement LimitAdjustListener.
 */
package cn.com.ralvilix.trade.rzrq;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.ralvilix.interactive.ConfirmDialogFragment;
import cn.com.ralvilix.interactive.DefaultInteractiveView;
import cn.com.ralvilix.interactive.LegacyInteractiveView;
import cn.com.ralvilix.interactive.MessageDialogFragment;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.notice.TipType;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.model.trade.credit.LimitInfo;
import cn.com.ralvilix.model.trade.credit.LimitQuery;
import cn.com.ralvilix.trade.BaseTradeFragment;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.util.TradeTextUtils;
import cn.com.ralvilix.widget.InfoTextViewWithKey;
import cn.com.ralvilix.widget.ThrottledClickListener;
import com.ralvilix.softkeyboard.KeyboardMode;
import com.ralvilix.softkeyboard.SoftKeyboardManager;
import com.talvirex.net.ErrorKind;

/**
 * 额度调剂
 */
public class LimitAdjustFragment extends BaseTradeFragment implements ConfirmDialogFragment.ConfirmCallback,
        MessageDialogFragment.MessageResultListener, CreditQueryView {

    /**
     * Implemented by the host activity: onAttach casts the context to it and rethrows
     * ClassCastException otherwise, and onLoaded is called from onViewCreated.
     */
    public interface LimitAdjustListener {
        void onLoaded();
    }

    /**
     * Replaced on each onCreateView and destroyed in onDestroy.
     */
    private SoftKeyboardManager keyboardHelper;
    private TextView custNameView, fundIdView, rzLimitView, rqLimitView, sxLimitView, errorView;
    private EditText limitInput;
    private InfoTextViewWithKey tipView;
    private Button applyButton;
    private LimitAdjustListener listener;
    private LegacyInteractiveView dialogHelper;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (LimitAdjustListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement LimitAdjustListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.limit_adjust_fragment, container, false);
        // Destroys the manager left by an earlier view before replacing it, so only one is alive
        // for this fragment.
        if (keyboardHelper != null) {
            keyboardHelper.destroy();
        }
        keyboardHelper = new SoftKeyboardManager(getActivity());
        custNameView = (TextView) contentView.findViewById(R.id.custNameTv);
        fundIdView = (TextView) contentView.findViewById(R.id.fundIdTv);
        rzLimitView = (TextView) contentView.findViewById(R.id.rzLimitTv);
        rqLimitView = (TextView) contentView.findViewById(R.id.rqLimitTv);
        sxLimitView = (TextView) contentView.findViewById(R.id.sxLimitTv);
        tipView = (InfoTextViewWithKey) contentView.findViewById(R.id.tip);
        tipView.showKeyContent(TipType.RZRQ_EDTZ, getActivity());
        errorView = contentView.findViewById(R.id.queryErrMsg);
        limitInput = contentView.findViewById(R.id.limitEt);
        limitInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Recomputes the button on every edit. It is disabled first, then enabled only when a
            // LimitInfo has been loaded and the text parses as a nonzero long. For example, "500"
            // enables it and "0" leaves it off. A value too long for a long fails to parse, keeps
            // num at 0 and also leaves it off.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                applyButton.setEnabled(false);
                if (limitInfo != null) {
                    String value = limitInput.getText().toString();
                    if (value.length() != 0) {
                        long num = 0;
                        try {
                            num = Long.parseLong(value);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        if (num != 0) {
                            applyButton.setEnabled(true);
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        applyButton = contentView.findViewById(R.id.applyBtn);
        applyButton.setOnClickListener(applyClickListener);
        // Starts disabled. onData does not touch the button, so after data loads it only turns on
        // with the next edit.
        applyButton.setEnabled(false);
        keyboardHelper.attach(getActivity(), limitInput, KeyboardMode.INTEGER, null, null, true);
        return contentView;
    }

    /**
     * Notifies the host, then creates the router bound to this view and the dialog helper, so both
     * exist before onResume calls queryLimit.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (listener != null) {
            listener.onLoaded();
        }
        presenter = new CreditQueryRouter(this);
        dialogHelper = new DefaultInteractiveView();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            queryLimit();
        }
    }

    /**
     * Toasts a login error when no account exists for loginType. A query starts only while
     * AccountManager.isVerified() is false. The progress dialog is shown only if queryAccount
     * reports that it sent the request, and the response callbacks dismiss it.
     */
    private void queryLimit() {
        AccountInfo accountInfo = AccountManager.getLegacyPage(loginType);
        if (accountInfo == null) {
            dialogHelper.showToast(getContext(), getString(R.string.tradeLogineError));
            return;
        }
        if (!AccountManager.isVerified()) {
            if (presenter != null && presenter.queryAccount(accountInfo)) {
                dialogHelper.showProgressDialog(getActivity(), null);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (keyboardHelper != null) {
            keyboardHelper.destroy();
        }
    }

    private CreditQueryRouter presenter;

    /**
     * Shows a business error inline in errorView, which the next onData hides again.
     */
    @Override
    public final void onMessage(String message) {
        dialogHelper.dismissProgress();
        errorView.setText(message);
        errorView.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onNetError(ErrorKind error) {
        dialogHelper.dismissProgress();
        dialogHelper.toastNetError(getContext(), error);
    }

    private LimitInfo limitInfo;

    /**
     * Stores data as limitInfo: onConfirm reads its currentLimit and the click handler its fundId.
     * The customer name comes from the current AccountInfo, not from data, and stays unchanged
     * when no account is found.
     */
    @Override
    public final void onData(LimitInfo data) {
        dialogHelper.dismissProgress();
        errorView.setVisibility(View.GONE);
        AccountInfo userInfo = AccountManager.getLegacyPage(loginType);
        if (userInfo != null) {
            custNameView.setText(userInfo.custName);
        }
        fundIdView.setText(TradeTextUtils.maskIfEnabled(data.fundId));
        rzLimitView.setText(data.creditQuota);
        rqLimitView.setText(data.shortQuota);
        sxLimitView.setText(data.quotaLimit);
        limitInfo = data;
    }

    /**
     * Tag 0 means onOkClicked does nothing after this message.
     */
    @Override
    public final void onWarning(String message) {
        dialogHelper.dismissProgress();
        dialogHelper.showMessage(getString(R.string.errorTip), message, this, 0);
    }

    @Override
    public final void onRequestFailure(ErrorKind error) {
        dialogHelper.dismissProgress();
        dialogHelper.toastNetError(getContext(), error);
    }

    /**
     * A null or empty message falls back to the adjustLimitSuccess text. Tag 2 makes the OK button
     * reset the screen in onOkClicked.
     */
    @Override
    public final void onTimeout(String message) {
        dialogHelper.dismissProgress();
        if (message == null || message.length() == 0) {
            message = getString(R.string.adjustLimitSuccess);
        }
        dialogHelper.showMessage(null, message, this, 2);
    }

    @Override
    public final void onCancel(int cancel2Tag) {

    }

    /**
     * Tag 2 comes only from onTimeout. Clearing the input disables the apply button through the
     * watcher, and then the quotas are queried again.
     */
    @Override
    public final void onOkClicked(int okOnlyTag) {
        if (okOnlyTag == 2) {
            limitInput.setText("");
            queryLimit();
        }
    }

    /**
     * Tag 1 is the confirm dialog opened by the apply button. The account is looked up again
     * because it can be gone by the time the user confirms. limitInfo must already be loaded,
     * since its currentLimit is sent.
     */
    @Override
    public final void onConfirm(int confirmTag) {
        if (confirmTag == 1) {
            AccountInfo accountInfo = AccountManager.getLegacyPage(loginType);
            if (accountInfo == null) {
                dialogHelper.showToast(getContext(), getString(R.string.tradeLogineError));
                return;
            }
            if (presenter != null) {
                String amount = limitInput.getText().toString();
                CreditQueryRouter router = presenter;
                String currentLimit = limitInfo.currentLimit;
                String comUrl = accountInfo.comUrl;
                boolean sendResult = true;
                // A non-empty result from checkLoginInfo is a login problem: it is reported
                // through the router's view and no request is sent.
                String loginError = LoginUtil.checkLoginInfo(comUrl);
                if (loginError != null && loginError.length() > 0) {
                    router.view.onMessage(loginError);
                    sendResult = false;
                } else {
                    // The same typed amount fills all three limit fields. For example, typing 5000
                    // with currentLimit 3000 appends
                    // &dqsxed=3000&ap_alllimitamt=5000&ap_fundlimitamt=5000&ap_stklimitamt=5000
                    // after the prefix and comUrl. The reply goes to the router's query handler.
                    EnoRequests.requestUncached("limitadjust", LimitQuery.limitAdjustPrefix + "&" + comUrl
                            + "&dqsxed=" + currentLimit + "&ap_alllimitamt=" + amount
                            + "&ap_fundlimitamt=" + amount + "&ap_stklimitamt=" + amount, router.query);
                }
                // Progress is shown only when the request went out, so the login-error path leaves
                // no dialog open.
                if (sendResult) {
                    dialogHelper.showProgressDialog(getActivity(), null);
                }
            }
        }
    }

    /**
     * Builds a four-row summary: customer name, fund id from limitInfo, typed amount and a fixed
     * order type. It then opens a confirm dialog with tag 1, which lands in onConfirm. It depends
     * on limitInfo being set, which the enabled button implies.
     */
    private ThrottledClickListener applyClickListener = new ThrottledClickListener() {
        @Override
        public final void dispatchClick(View v) {
            AccountInfo accountInfo = AccountManager.getLegacyPage(loginType);
            if (accountInfo == null) {
                dialogHelper.showToast(getContext(), getString(R.string.noTradeEntityTip));
                return;
            }
            Context context = getContext();
            String[] keys = new String[]{context.getString(R.string.custName),
                    context.getString(R.string.fundIdTip),
                    context.getString(R.string.adjustLimit),
                    context.getString(R.string.orderType)};
            String[] values = new String[]{custNameView.getText().toString(), limitInfo.fundId,
                    limitInput.getText().toString(), getString(R.string.limitAdjustType)};
            dialogHelper.showChoiceConfirm(context.getString(R.string.limitAdjustConfirm), keys, values,
                    null, LimitAdjustFragment.this, 1);
        }
    };

}
