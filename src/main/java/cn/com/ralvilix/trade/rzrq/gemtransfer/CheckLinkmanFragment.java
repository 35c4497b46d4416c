/*
 * Collects a contact name and mobile number, checks them as they are typed, and after a confirm
 * dialog sends them with the account id and market in the gemtransferconfirm request. The original
 * name, mobile, secuid and market come from the arguments in onCreate. Both text watchers run the
 * same checks and enable submit only for a valid, changed pair. Submit copies the fields and opens
 * a confirm dialog with code 1. onConfirm sends the request, and LinkmanPresenter routes its
 * replies to showNetError, showError or showErrorWithRetry; the last of these leads to the host's
 * onLinkmanConfirmed.
 */
package cn.com.ralvilix.trade.rzrq.gemtransfer;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.com.ralvilix.interactive.ConfirmDialogFragment;
import cn.com.ralvilix.interactive.DefaultInteractiveView;
import cn.com.ralvilix.interactive.LegacyInteractiveView;
import cn.com.ralvilix.interactive.MessageDialogFragment;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.model.trade.credit.GemTransferConfirm;
import cn.com.ralvilix.text.SpecialCharFilter;
import cn.com.ralvilix.trade.BaseTradeFragment;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.util.TextViewUtils;
import cn.com.ralvilix.widget.ThrottledClickListener;

import com.ralvilix.softkeyboard.KeyboardMode;
import com.ralvilix.softkeyboard.SoftKeyboardManager;
import com.talvirex.net.ErrorKind;

/**
 * 信息填报页面 填写联系人姓名和电话号码
 */
public class CheckLinkmanFragment extends BaseTradeFragment implements ConfirmDialogFragment.ConfirmCallback,
        MessageDialogFragment.MessageResultListener, LinkmanView {
    /**
     * Name and mobile from the arguments; entered values equal to these are rejected, so the user
     * has to change them.
     */
    private String mName;
    private SoftKeyboardManager keyboard;
    private EditText nameEdit;
    private EditText phoneEdit;
    private Button submitButton;
    private TextView tipView;
    private String mobile;
    /**
     * Account id and market from the arguments, added to the request only when non-empty.
     */
    private String secuid;
    private LegacyInteractiveView dialogManager = new DefaultInteractiveView();
    private LinkmanPresenter presenter;
    private LinkmanListener listener;
    /**
     * Copied from the fields when submit is tapped; onConfirm sends these, not the current text,
     * so edits made while the dialog is open are not sent.
     */
    private String linkman = "";
    private String mobileNo = "";
    private String mMarket;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            this.listener = (LinkmanListener) context;
        } catch (Exception e) {
            // The host activity must implement LinkmanListener; a failed cast is rethrown as
            // ClassCastException.
            throw new ClassCastException(context.toString() + "must implements ConfirmGemTransferListener");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments leave all four values null; a null mName or mobile then never matches
        // the input, and a null secuid or market is left out of the request.
        final Bundle args = this.getArguments();
        if (args != null) {
            this.mName = args.getString("name");
            this.mobile = args.getString("mobile");
            this.secuid = args.getString("secuid");
            this.mMarket = args.getString("market");
        }
        presenter = new LinkmanPresenter(this);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        LinearLayout root = (LinearLayout) inflater.inflate(R.layout.cybzq_information_submit_fragment, container, false);
        submitButton = root.findViewById(R.id.submitBtn);
        submitButton.setEnabled(false);
        submitButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void dispatchClick(View v) {
                keyboard.handleBackPressed();
                linkman = nameEdit.getText().toString();
                mobileNo = phoneEdit.getText().toString();
                String[] keys = new String[]{getString(R.string.linkName), getString(R.string.mobileNo)};
                String[] values = new String[]{linkman, mobileNo};
                // Request code 1 sends the dialog's confirm to onConfirm.
                dialogManager.showChoiceConfirm(getString(R.string.confirmMessage), keys, values, null, CheckLinkmanFragment.this, 1);
            }
        });
        tipView = root.findViewById(R.id.tip);
        tipView.setVisibility(View.GONE);
        phoneEdit = root.findViewById(R.id.phoneNum);
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Each change re-runs the whole check over both fields, so fixing one field can
                // enable submit. The tip is cleared first and set only by the first failing check.
                showTip("");
                String phone = phoneEdit.getText().toString();
                String name = nameEdit.getText().toString();
                // Name checks come first: an empty name disables submit without a tip, and a name
                // equal to mName shows nameErrorTip and stops before the phone is checked.
                if (name != null && name.length() != 0) {
                    if (name.equals(mName)) {
                        showTip(getString(R.string.nameErrorTip));
                        submitButton.setEnabled(false);
                        return;
                    }
                } else {
                    submitButton.setEnabled(false);
                    return;
                }
                // Example: with a changed name and a phone that isMobileNumber accepts but that
                // equals the original mobile, mobileErrorTip shows and submit stays off; only a
                // valid, different phone enables it.
                if (phone != null && phone.length() != 0) {
                    if (!LoginUtil.isMobileNumber(phone)) {
                        showTip(getString(R.string.mobileFormatErrorTip));
                        submitButton.setEnabled(false);
                    } else if (phone.equals(mobile)) {
                        showTip(getString(R.string.mobileErrorTip));
                        submitButton.setEnabled(false);
                    } else {
                        submitButton.setEnabled(true);
                    }
                } else {
                    submitButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        nameEdit = root.findViewById(R.id.nameText);
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Same checks as the phone watcher, so typing in either field gives the same
                // result.
                showTip("");
                String phone = phoneEdit.getText().toString();
                String name = nameEdit.getText().toString();
                if (name != null && name.length() != 0) {
                    if (name.equals(mName)) {
                        showTip(getString(R.string.nameErrorTip));
                        submitButton.setEnabled(false);
                        return;
                    }
                } else {
                    submitButton.setEnabled(false);
                    return;
                }
                if (phone != null && phone.length() != 0) {
                    if (!LoginUtil.isMobileNumber(phone)) {
                        showTip(getString(R.string.mobileFormatErrorTip));
                        submitButton.setEnabled(false);
                    } else if (phone.equals(mobile)) {
                        showTip(getString(R.string.mobileErrorTip));
                        submitButton.setEnabled(false);
                    } else {
                        submitButton.setEnabled(true);
                    }
                } else {
                    submitButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        // Name input passes SpecialCharFilter and is capped at 50 characters.
        InputFilter[] chineseInputFilters = new InputFilter[]{new SpecialCharFilter(), new InputFilter.LengthFilter(50)};
        nameEdit.setFilters(chineseInputFilters);
        // onCreateView can run again for the same fragment instance, so a keyboard manager from an
        // earlier view is destroyed before a new one is attached to the phone field.
        if (keyboard != null) {
            keyboard.destroy();
        }
        keyboard = new SoftKeyboardManager(getActivity());
        keyboard.attach(getActivity(), phoneEdit, KeyboardMode.MODE_6, null, null, true);
        if (listener != null) {
            listener.onViewReady();
        }
        return root;
    }

    @Override
    public void showError(String message) {
        // Skips when the activity is missing or finishing; otherwise closes the progress dialog
        // and shows the error with code 0, which onOkClicked ignores.
        if (getActivity() == null || getActivity().isFinishing()) return;
        dialogManager.dismissProgress();
        dialogManager.showMessageDialog(null, message, null, getActivity(), 0);
    }

    @Override
    public void showNetError(ErrorKind error) {
        if (getActivity() == null || getActivity().isFinishing()) return;
        dialogManager.dismissProgress();
        dialogManager.toastNetError(getContext(), error);
    }

    @Override
    public void showErrorWithRetry(String message) {
        if (getActivity() == null || getActivity().isFinishing()) return;
        dialogManager.dismissProgress();
        // Request code 2 sends this message's OK to onOkClicked, which calls onLinkmanConfirmed.
        dialogManager.showMessage(null, message, this, 2);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the keyboard manager made in onCreateView.
        keyboard.destroy();
    }

    @Override
    public void onOkClicked(int requestCode) {
        // Only the code-2 message from showErrorWithRetry continues the flow.
        if (requestCode == 2) {
            listener.onLinkmanConfirmed();
        }
    }

    @Override
    public void onConfirm(int requestCode) {
        if (requestCode == 1) {
            // The account is looked up again at confirm time; with no account, or when
            // AccountManager reports verified, nothing is sent.
            final AccountInfo account = AccountManager.getLegacyPage(loginType);
            if (account != null && !AccountManager.isVerified()) {
                if (presenter != null) {
                    boolean result = false;
                    String errorMsg = LoginUtil.checkLoginInfo(account.comUrl);
                    if (errorMsg != null && errorMsg.length() > 0) {
                        presenter.view.showError(errorMsg);
                    } else {
                        GemTransferConfirm confirmQuery = presenter.linkmanQuery;
                        // Example: linkman L, mobile M, secuid S and an empty market give the
                        // fixed prefix, the comUrl text, then &linkman=L&mobileno=M&secuid=S with
                        // no market part; any empty value drops its part.
                        String params = "tc_mfuncno=1400&tc_sfuncno=1602&".concat(String.valueOf(account.comUrl));
                        if (linkman != null && linkman.length() > 0) {
                            params = params + "&linkman=" + linkman;
                        }
                        if (mobileNo != null && mobileNo.length() > 0) {
                            params = params + "&mobileno=" + mobileNo;
                        }
                        if (secuid != null && secuid.length() > 0) {
                            params = params + "&secuid=" + secuid;
                        }
                        // confirmQuery was built with the presenter as its listener, which maps
                        // its callbacks to this view.
                        EnoRequests.sendRequest("gemtransferconfirm",
                                mMarket != null && mMarket.length() > 0 ? params + "&market=" + mMarket : params, confirmQuery);
                        result = true;
                    }
                    // The progress dialog appears only after a request is sent; every reply path
                    // dismisses it.
                    if (result) {
                        dialogManager.showProgressDialog(getActivity(), null);
                    }
                }
            }
        }
    }

    /**
     * Cancelling the confirm dialog leaves the form as it is.
     */
    @Override
    public void onCancel(int requestCode) {

    }

    /**
     * Callers pass an empty string to clear the tip before re-checking.
     */
    private void showTip(String tipStr) {
        TextViewUtils.setTextOrHide(tipView, tipStr);
    }

    /**
     * Implemented by the host activity: onViewReady once the form is built, and onLinkmanConfirmed
     * after the code-2 message is confirmed.
     */
    public interface LinkmanListener {
        void onViewReady();

        void onLinkmanConfirmed();
    }
}
