/*
 * Collects a new contact name and mobile number and submits them as an order request for the
 * account, after the user confirms. The form reads the current name, mobile, secuid and serial_no
 * from the fragment arguments. The submit button is enabled only while both fields pass
 * validation, and the new values must differ from the current ones. A tap on submit opens a
 * confirm dialog with tag 1, and onConfirm(1) sends the request. Results come back through
 * OrderRequestBridge to the OrderResultListener methods here, and the final prompt's OK (tag 2)
 * tells the host activity the submission is done.
 */
package cn.com.ralvilix.trade.business.cybzq;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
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

import cn.com.ralvilix.text.SpecialCharFilter;
import cn.com.ralvilix.util.TextViewUtils;
import cn.com.ralvilix.interactive.ConfirmDialogFragment;
import cn.com.ralvilix.interactive.DefaultInteractiveView;
import cn.com.ralvilix.interactive.LegacyInteractiveView;
import cn.com.ralvilix.interactive.MessageDialogFragment;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.model.trade.agreement.CybOrderHandler;
import cn.com.ralvilix.model.trade.agreement.CybOrderErrorTask;
import cn.com.ralvilix.trade.BaseTradeFragment;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.widget.ThrottledClickListener;

import com.ralvilix.softkeyboard.KeyboardMode;
import com.ralvilix.softkeyboard.SoftKeyboardManager;
import com.talvirex.net.ErrorKind;

/**
 * 提交联系人信息的碎片
 */

public class LinkmanInfoFragment extends BaseTradeFragment implements ConfirmDialogFragment.ConfirmCallback,
                                            MessageDialogFragment.MessageResultListener, OrderResultListener{
    private EditText nameEdit;
    private EditText phoneEdit;
    private Button submitButton;
    private TextView tipText;
    private SoftKeyboardManager softKeyboard;
    /**
     * mName and mobile are the existing values from the arguments; the validators reject a new
     * name or phone equal to them.
     */
    private String mName;
    private String mobile;
    private String secuid;
    private String serialNo;
    /**
     * These start empty and are filled only when submit is tapped, so onConfirm sends the values
     * the user saw in the confirm dialog.
     */
    private String linkman = "";
    private String mobileNo = "";
    private LegacyInteractiveView dialogHelper = new DefaultInteractiveView();
    private CybzqInfoSubmitListener listener;
    private OrderRequestBridge orderBridge;

    /**
     * Passing an empty string clears the tip; the callers do this before they validate again.
     */
    private void showTip(String tipString){
        TextViewUtils.setTextOrHide(tipText,tipString);
    }

    public interface CybzqInfoSubmitListener {
        void onSubmitConfirmed();
        void onViewCreated();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement CybzqInfoSubmitListener; any other context fails
        // attachment with a ClassCastException.
        try {
            listener = (CybzqInfoSubmitListener) context;
        } catch (Exception e) {
            throw new ClassCastException(context.toString() + "must implements CybzqInformationSubmitListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if(bundle != null){
            mName = bundle.getString("name");
            mobile = bundle.getString("mobile");
            secuid = bundle.getString("secuid");
            serialNo = bundle.getString("serial_no");
        }
        // The bridge receives this fragment as its OrderResultListener, so order results land in
        // onResponse, onErrorMessage and onConfirmPrompt.
        orderBridge = new OrderRequestBridge(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = (LinearLayout)inflater.inflate(R.layout.cybzq_information_submit_fragment,
                container,false);

        submitButton = root.findViewById(R.id.submitBtn);
        // The button stays disabled until a text watcher finds both fields valid.
        submitButton.setEnabled(false);
        submitButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public final void dispatchClick(View v) {
                // The custom keyboard is dismissed before the confirm dialog opens over the form.
                softKeyboard.handleBackPressed();
                linkman = nameEdit.getText().toString();
                mobileNo = phoneEdit.getText().toString();
                String[] names = new String[]{getString(R.string.linkName),getString(R.string.mobileNo)};
                String[] values = new String[]{linkman,mobileNo};
                // Tag 1 routes the user's confirmation to the case 1 branch of onConfirm.
                dialogHelper.showChoiceConfirm(getString(R.string.confirmInfo),names,values,null,
                        LinkmanInfoFragment.this,1);
            }
        });
        tipText = root.findViewById(R.id.tip);
        tipText.setVisibility(View.GONE);
        phoneEdit = root.findViewById(R.id.phoneNum);
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Checks run in a fixed order, and the first failure stops them: empty name, name
                // equal to the current one, empty phone, bad phone format, then phone equal to the
                // current one. For example, a new name with the old mobile number shows the mobile
                // error tip and disables submit. The name watcher below repeats the same checks,
                // so editing either field validates both again.
                showTip("");
                String phone = phoneEdit.getText().toString();
                String name = nameEdit.getText().toString();
                if(name == null || name.length() == 0){
                    submitButton.setEnabled(false);
                    return;
                }else if(name.equals(mName)){
                    showTip(getString(R.string.nameErrorTip));
                    submitButton.setEnabled(false);
                    return;
                }
                if(phone== null || phone.length() == 0){
                    submitButton.setEnabled(false);
                    return;
                }else{
                    if(!LoginUtil.isMobileNumber(phone)){
                        showTip(getString(R.string.mobileFormatErrorTip));
                        submitButton.setEnabled(false);
                    }else if(phone.equals(mobile)){
                        showTip(getString(R.string.mobileErrorTip));
                        submitButton.setEnabled(false);
                    }else {
                        submitButton.setEnabled(true);
                    }
                    return;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        nameEdit = root.findViewById(R.id.nameText);
        // The logic matches the phone watcher, so the button state is the same whichever field
        // changed last.
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                showTip("");
                String phone = phoneEdit.getText().toString();
                String name = nameEdit.getText().toString();
                if(name == null || name.length() == 0){
                    submitButton.setEnabled(false);
                    return;
                }else if(name.equals(mName)){
                    showTip(getString(R.string.nameErrorTip));
                    submitButton.setEnabled(false);
                    return;
                }

                if(phone== null || phone.length() == 0){
                    submitButton.setEnabled(false);
                    return;
                }else{
                    if(!LoginUtil.isMobileNumber(phone)){
                        showTip(getString(R.string.mobileFormatErrorTip));
                        submitButton.setEnabled(false);
                    }else if(phone.equals(mobile)){
                        showTip(getString(R.string.mobileErrorTip));
                        submitButton.setEnabled(false);
                    }else {
                        submitButton.setEnabled(true);
                    }
                    return;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Names pass the special-character filter and are capped at 50 characters.
        nameEdit.setFilters(new InputFilter[]{new SpecialCharFilter(), new InputFilter.LengthFilter(50)});
        // This is released when the view is created again, or in onDestroy.
        if (softKeyboard != null) {
            softKeyboard.destroy();
        }
        // A new manager is made for every view creation, since the old one was released just
        // above.
        softKeyboard = new SoftKeyboardManager(getActivity());
        // 切换到我们自己的键盘
        softKeyboard.attach(getActivity(), phoneEdit, KeyboardMode.NUMERIC, null, null, true);

        if(listener != null){
            // The host is told that the form view exists.
            listener.onViewCreated();
        }

        return root;
    }

    @Override
    public void onResponse(ErrorKind errorKind) {
        // Each result handler returns early once the activity is gone or finishing, so no dialog
        // is shown on a dead window.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        dialogHelper.dismissProgress();
        dialogHelper.toastNetError(getContext(), errorKind);
    }

    @Override
    public void onErrorMessage(String message) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        dialogHelper.dismissProgress();
        // Tag 0 has no case in onOkClicked, so closing this error message does nothing more.
        dialogHelper.showMessageForResult(null, message, this, 0);
    }

    @Override
    public void onConfirmPrompt(String prompt) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        dialogHelper.dismissProgress();
        // Tag 2 means that pressing OK on this prompt reaches onOkClicked and finishes the
        // submission through the host.
        dialogHelper.showMessage(null, prompt, this, 2);
    }

    @Override
    public void onOkClicked(int tag) {
        switch (tag) {
            case 2:
                // This is the only path to onSubmitConfirmed, and it runs only after the server
                // prompt arrives through onConfirmPrompt.
                listener.onSubmitConfirmed();
                break;
        }
    }

    @Override
    public void onConfirm(int id) {
        switch (id){
            case 1:
                // loginType comes from the base fragment; the request is sent only when an account
                // exists and AccountManager does not report it verified, otherwise the
                // confirmation does nothing.
                final AccountInfo info = AccountManager.getLegacyPage(loginType);
                if (info != null && !AccountManager.isVerified()) {
                    dialogHelper.showProgressDialog(getActivity(), null);
                    if (orderBridge != null) {
                        CybOrderHandler orderModel = orderBridge.orderModel;
                        String params = "";
                        String accountParams = info != null ? info.comUrl : "";
                        // 账户参数有提示信息时不发送请求
                        String checkMessage = LoginUtil.checkLoginInfo(accountParams);
                        if (checkMessage != null && checkMessage.length() > 0) {
                            // The check message is posted 500 ms later through CybOrderErrorTask
                            // instead of sending the request. The progress dialog is already
                            // showing at this point.
                            new Handler().postDelayed(new CybOrderErrorTask(orderModel, checkMessage), 500L);
                            return;
                        }
                        // Each parameter is added only when it is non-empty. With all four
                        // present, the query becomes "tc_mfuncno=1400&tc_sfuncno=3019&" +
                        // accountParams + "&linkman=X&mobileno=Y&trdacct=Z&serial_no=S". With all
                        // of them empty, it ends at accountParams.
                        if (linkman != null && linkman.length() > 0) {
                            params = "&linkman=" + linkman;
                        }
                        if (mobileNo != null && mobileNo.length() > 0) {
                            params = params + "&mobileno=" + mobileNo;
                        }
                        if (secuid != null && secuid.length() > 0) {
                            params = params + "&trdacct=" + secuid;
                        }
                        // orderModel was built with the bridge as its callback, so this request's
                        // outcome reaches the progress-dismissing handlers above.
                        EnoRequests.requestUncachedLegacy("cybzqorder",
                                "tc_mfuncno=1400&tc_sfuncno=3019&" + accountParams
                                + (serialNo != null && serialNo.length() > 0 ? params + "&serial_no=" + serialNo : params),
                                orderModel);
                    }
                }
                break;
        }
    }

    @Override
    public void onCancel(int tag) {}

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This releases the keyboard created in onCreateView.
        softKeyboard.destroy();
    }
}
