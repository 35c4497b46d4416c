/*
 * Lets the user view and change the contact postcode and address, confirmed with a phone captcha.
 * onViewCreated queries the current contact data through ModifyContactPresenter, and onQueried
 * fills the fields and keeps idType and idNo. Every change to the postcode, address, phone or
 * captcha runs updateConfirmState, which enables confirm only when all checks pass. Confirm opens
 * a summary dialog whose code-1 result makes onConfirm send the modify request. A code-1 message
 * (onModified, or a success result) calls onSubmitSuccess when OK is pressed. One
 * SoftKeyboardManager links the four inputs in order.
 */
package cn.com.ralvilix.trade.business;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ralvilix.softkeyboard.KeyboardMode;
import com.ralvilix.softkeyboard.SoftKeyboardManager;
import com.talvirex.net.ErrorKind;

import cn.com.ralvilix.interactive.ConfirmDialogFragment;
import cn.com.ralvilix.interactive.DefaultInteractiveView;
import cn.com.ralvilix.interactive.LegacyInteractiveView;
import cn.com.ralvilix.interactive.MessageDialogFragment;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.config.UtidStore;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.model.trade.agreement.ModifyContactPresenter;
import cn.com.ralvilix.text.SpecialCharFilter;
import cn.com.ralvilix.trade.BaseTradeFragment;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.util.StringUtil2;
import cn.com.ralvilix.util.TradeTextUtils;
import cn.com.ralvilix.widget.CaptchaView;
import cn.com.ralvilix.widget.ThrottledClickListener;

public class ModifyContactFragment extends BaseTradeFragment implements ConfirmDialogFragment.ConfirmCallback,
        MessageDialogFragment.MessageResultListener, ModifyContactPresenter.ModifyContactPresenterListener, CaptchaView.CaptchaListener {

    /**
     * Created in onCreate and used for every spinner, toast and dialog in this fragment.
     */
    protected LegacyInteractiveView dialogHelper;

    private ModifyContactPresenter presenter;
    private ModifyContactListener listener;

    /**
     * Rebuilt with each new view and destroyed in onDestroy. It stays null if no view was ever
     * created.
     */
    private SoftKeyboardManager keyboardHelper;

    private TextView custIdText;
    private TextView custNameText;
    private TextView postCodeText;
    private TextView addressText;
    private TextView tipText;
    private CaptchaView captchaView;
    private Button confirmButton;

    /**
     * Filled from the query result and sent back unchanged in the modify request. They are null
     * until onQueried runs.
     */
    private String idType;
    private String idNo;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (ModifyContactListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement ModifyContactListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        presenter = new ModifyContactPresenter(this);

        dialogHelper = new DefaultInteractiveView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Null when the view was never created.
        if (keyboardHelper != null)
            keyboardHelper.destroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.modify_contact_fragment, container, false);

        // A new view replaces the manager, so the old one is destroyed first.
        if (keyboardHelper != null)
            keyboardHelper.destroy();
        keyboardHelper = new SoftKeyboardManager(getActivity());


        custIdText = view.findViewById(R.id.custID);
        custNameText = view.findViewById(R.id.custName);
        postCodeText = view.findViewById(R.id.postCode);
        addressText = view.findViewById(R.id.address);
        tipText = view.findViewById(R.id.tip);

        // Both fields re-check the confirm state on every text change, including the setText calls
        // in onQueried.
        postCodeText.addTextChangedListener(textWatcher);
        addressText.addTextChangedListener(textWatcher);

        // The address is filtered by SpecialCharFilter and limited to 200 characters.
        addressText.setFilters(new InputFilter[]{new SpecialCharFilter(), new InputFilter.LengthFilter(200)});

        confirmButton = view.findViewById(R.id.confirm);
        confirmButton.setOnClickListener(confirmClickListener);
        // Stays disabled until updateConfirmState passes all its checks.
        confirmButton.setEnabled(false);

        captchaView = view.findViewById(R.id.captcha);
        captchaView.setCaptchaListener(this);

        // The postcode field has no previous field and the address as its next one. The same
        // argument order links phone and captcha below.
        keyboardHelper.attach(getActivity(), (EditText) postCodeText, KeyboardMode.MODE_6, null, (EditText) addressText, true);

        addressText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Enter key events are consumed. A null event or any other key returns false, so
                // the default handling runs.
                if (event == null || event.getKeyCode() != KeyEvent.KEYCODE_ENTER)
                    return false;

                return true;
            }
        });

        // chain the soft keyboard from the address through the phone and captcha inputs
        FragmentActivity activity = getActivity();
        captchaView.busiType = "3";
        keyboardHelper.attach(activity, captchaView.phoneEdit, KeyboardMode.MODE_6, (EditText) addressText, captchaView.captchaEdit, true);
        keyboardHelper.attach(activity, captchaView.captchaEdit, KeyboardMode.MODE_6, captchaView.phoneEdit, null, true);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The host is notified before the account check, so it runs even when no query follows.
        if (listener != null)
            listener.onContactLoaded();

        AccountInfo account = AccountManager.getPage(loginType);
        // With no account, a toast is shown and nothing is sent. No spinner was started.
        if (account == null) {
            dialogHelper.showToast(getContext(), getString(R.string.noTradeEntityTip));
            return;
        }

        dialogHelper.showProgressDialog(getActivity(), null);
        // Copied to a final local so the delayed Runnable below can reach it.
        final ModifyContactPresenter presenter = this.presenter;
        final String loginError = LoginUtil.checkLoginInfo(account.comUrl);
        if (loginError != null && loginError.length() > 0) {
            // The login error is shown 500 ms later through onMessage, which dismisses the spinner
            // and opens a code-0 message. This only happens while the presenter's listener is set.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (presenter.listener != null)
                        onMessage(loginError);
                }
            }, 500L);
            return;
        }
        // The query sends the account's custId as user_code, and the reply reaches onQueried or an
        // error callback.
        EnoRequests.requestUncached("query", "tc_mfuncno=1400&tc_sfuncno=3001&" + account.comUrl + "&user_code=" + account.custId, presenter);
    }

    @Override
    public final void onVerifyClick() {
        // Shows a spinner while the captcha is sent. onCaptchaSent or an error callback dismisses
        // it.
        dialogHelper.showProgressDialog(getActivity(), null);
    }

    @Override
    public final void onCaptchaSent() {
        dialogHelper.dismissProgress();
    }

    @Override
    public final void onInputIncomplete() {
        updateConfirmState();
    }

    @Override
    public final void onMessage(final String msg) {
        dialogHelper.dismissProgress();
        // Code 0 has no case in onOkClicked, so OK only closes the message.
        dialogHelper.showMessage(null, msg, this, 0);
    }

    @Override
    public final void onError(ErrorKind kind) {
        dialogHelper.dismissProgress();
        dialogHelper.toastNetError(getContext(), kind);
    }

    @Override
    public final void onErrorKind(ErrorKind kind, boolean success) {
        dialogHelper.dismissProgress();
        // The success flag picks the outcome: a code-1 message leads to onSubmitSuccess on OK,
        // while a failure only shows a toast.
        if (success)
            dialogHelper.showMessage(null, StringUtil2.toMessage(kind), this, 1);
        else
            dialogHelper.toastNetError(getContext(), kind);
    }

    @Override
    public final void onErrorText(final String errmsg, final boolean succeed) {
        dialogHelper.dismissProgress();
        // succeed chooses code 1, which completes the submit on OK, or code 0, which only closes
        // the message.
        dialogHelper.showMessage(null, errmsg, this, succeed ? 1 : 0);
    }

    @Override
    public final void onModified() {
        dialogHelper.dismissProgress();
        // Fixed confirmation text with code 1, so OK hands control to the host through
        // onSubmitSuccess.
        dialogHelper.showMessage(null, "联系信息修改已提交。", this, 1);
    }

    @Override
    public final void onQueried(String custId, String custName, String postCode, String address, String phoneNo, String idType, String idNo) {
        // Kept only so that onConfirm can send them back in the modify request.
        this.idType = idType;
        this.idNo = idNo;

        // The customer id is passed through maskIfEnabled before it is displayed.
        custIdText.setText(TradeTextUtils.maskIfEnabled(custId));
        custNameText.setText(custName);

        // These calls fire textWatcher, so the confirm state is re-checked with the loaded values.
        postCodeText.setText(postCode);
        addressText.setText(address);

        captchaView.setPhoneNum(phoneNo);

        // Dismisses the spinner that onViewCreated started.
        dialogHelper.dismissProgress();
    }

    @Override
    public final void onPhoneTextChanged() {
        updateConfirmState();
    }

    @Override
    public final void onCaptchaTextChanged() {
        updateConfirmState();
    }

    @Override
    public final void onOkClicked(int code) {
        // Only code 1, the success message, has an action.
        switch (code) {
            case 1:
                if (listener != null)
                    listener.onSubmitSuccess();
                break;
            default:
                break;
        }
    }

    /**
     * Runs when the code-1 summary confirm is accepted. The fields are read again at this point,
     * and the same account and login checks as in onViewCreated are repeated.
     */
    @Override
    public final void onConfirm(int code) {
        AccountInfo account = AccountManager.getPage(loginType);
        if (account == null) {
            dialogHelper.showToast(getContext(), getString(R.string.noTradeEntityTip));
            return;
        }
        dialogHelper.showProgressDialog(getActivity(), null);
        final ModifyContactPresenter presenter = this.presenter;
        String postCode = postCodeText.getText().toString();
        String address = addressText.getText().toString();
        String phoneNum = captchaView.getPhoneNum();
        String captcha = captchaView.getCaptcha();
        final String loginError = LoginUtil.checkLoginInfo(account.comUrl);
        // On a login error, the same 500 ms delayed onMessage path as in onViewCreated is used.
        if (loginError != null && loginError.length() > 0) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (presenter.listener != null)
                        onMessage(loginError);
                }
            }, 500L);
            return;
        }
        // The field values are joined into the modify query as they stand, together with the
        // idType and idNo kept from onQueried and the stored utid.
        EnoRequests.requestUncached("modify",
                "tc_mfuncno=1400&tc_sfuncno=281&" + account.comUrl + "&phone_num=" + phoneNum + "&captcha=" + captcha
                        + "&custid=" + account.custId + "&idtype=" + idType + "&idno=" + idNo + "&postid=" + postCode
                        + "&addr=" + address + "&utid=" + UtidStore.getUtid(), presenter);
    }

    @Override
    public final void onCancel(int code) {
    }

    /**
     * Shows a summary of four label and value pairs, in order: customer id, postcode, address,
     * phone. It uses confirm code 1, which onConfirm acts on.
     */
    private ThrottledClickListener confirmClickListener = new ThrottledClickListener() {
        @Override
        public void dispatchClick(View v) {
            AccountInfo account = AccountManager.getPage(loginType);
            if (account == null) {
                dialogHelper.showToast(getContext(), getString(R.string.noTradeEntityTip));
                return;
            }
            Context ctx = getContext();
            String[] keys = new String[]{ctx.getString(R.string.custId), ctx.getString(R.string.zipcode),
                    ctx.getString(R.string.address), ctx.getString(R.string.phone)};
            String[] values = new String[]{account.custId, postCodeText.getText().toString(),
                    addressText.getText().toString(), captchaView.getPhoneNum()};

            dialogHelper.showChoiceConfirm(ctx.getString(R.string.confirmInfo),
                    keys, values, null, ModifyContactFragment.this, 1);

        }
    };

    private final int CODE = 1;
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            updateConfirmState();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * The button is disabled first, and the checks then run in order. The first failing check
     * keeps it disabled and sets the tip. For example, a five-digit postcode like "10008" fails
     * the length-6 check, so the tip asks for the postcode and nothing after it is checked.
     */
    private void updateConfirmState() {
        String postCode = postCodeText.getText().toString();

        confirmButton.setEnabled(false);

        if (postCode.length() != 6) {
            tipText.setText("请输入邮政编码");
            return;
        }

        if (addressText.getText().length() == 0) {
            tipText.setText("请输入通讯地址");
            return;
        }

        String mobile = captchaView.getPhoneNum();
        // An empty phone stops here and leaves the previous tip text unchanged.
        if (mobile.length() == 0)
            return;

        if (!LoginUtil.isMobileNumber(mobile)) {
            tipText.setText(getString(R.string.invalidPhoneTip));
            return;
        }

        String captcha = captchaView.getCaptcha();
        // An empty captcha clears the tip but keeps the button disabled.
        if (captcha.length() == 0) {
            tipText.setText(null);
            return;
        }

        confirmButton.setEnabled(true);
        tipText.setText(null);
    }

    /**
     * Implemented by the host activity: onContactLoaded runs when the view is ready, and
     * onSubmitSuccess runs after OK on a success message.
     */
    public interface ModifyContactListener {
        void onContactLoaded();

        void onSubmitSuccess();
    }
}
