/*
 * Changes the trading password for the current login type. It uses the same three-field
 * validation, masked input and soft keyboard setup as the fund password screen, but has no fund
 * account selection. Confirm checks the input, gets the account, shows progress and sends the
 * request through EnoRequests with PwdPresenter's model as the callback. The PwdView callbacks
 * close the progress dialog and report the outcome. onPasswordChanged stores a non-empty new
 * password through AccountManager.setFundParams before finishing the host activity.
 */
package cn.com.ralvilix.trade.modifypassword;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.interactive.DefaultInteractiveView;
import cn.com.ralvilix.interactive.LegacyInteractiveView;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.notice.Notice;
import cn.com.ralvilix.model.notice.TipCache;
import cn.com.ralvilix.model.notice.TipType;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.model.trade.fund3.ComUrlCallback;
import cn.com.ralvilix.text.MaskTransformationMethod;
import cn.com.ralvilix.trade.R;

import com.ralvilix.softkeyboard.KeyboardMode;
import com.ralvilix.softkeyboard.SoftKeyboardManager;
import com.ralvilix.softkeyboard.input.CodeTableUtil;
import com.talvirex.net.ErrorKind;

public class ModifyTradePasswordFragment extends Fragment implements View.OnClickListener, PwdView {
    private LoginType loginType;
    private PwdPresenter tradePresenter;
    protected LegacyInteractiveView interactiveHelper;

    private SoftKeyboardManager softKeyboard;

    private EditText oldPasswordEdit;
    private EditText newPasswordEdit;
    private EditText confirmPasswordEdit;
    private TextView remarkText;
    private TextView tipText;
    private View confirmButton;

    /**
     * A new seed is made per view; it goes into the request as mbzz, and keyTable is built from it
     * as the keyboard hint.
     */
    private String keyCode;
    private String keyTable;

    /**
     * Runs on a change in any field and rereads all three, so the button state always reflects the
     * whole form.
     */
    private TextWatcher passwordWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String oldPassword = oldPasswordEdit.getText().toString();
            String newPassword = newPasswordEdit.getText().toString();
            String confirmPassword = confirmPasswordEdit.getText().toString();

            // For example, old "x", new "123456" and confirmation "123456" pass every test and
            // enable the button; confirmation "1235" is not a prefix of "123456", so the tip
            // shows.
            if(oldPassword.length() == 0 || newPassword.length() < 6 || newPassword.length() > 8 || !newPassword.equals(confirmPassword)) {
                confirmButton.setEnabled(false);
                // A longer confirmation cannot match, and catching it here keeps the substring
                // below within bounds.
                if(confirmPassword.length() > newPassword.length()) {
                    showTip(getString(R.string.modify_password_wrong));
                }else if(confirmPassword.length() == newPassword.length() && !newPassword.equals(confirmPassword)){
                    showTip(getString(R.string.modify_password_wrong));
                }else{
                    if(confirmPassword.length() == 0) {
                        showTip(null);
                    }else{
                        String typedPrefix = newPassword.substring(0, confirmPassword.length());
                        if (typedPrefix.equals(confirmPassword)) {
                            showTip(null);
                        } else {
                            showTip(getString(R.string.modify_password_wrong));
                        }
                    }
                }
            }else{
                showTip(null);
                confirmButton.setEnabled(true);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created with an arguments bundle that holds a LoginType under
        // "loginType".
        loginType = (LoginType) getArguments().getSerializable("loginType");
        softKeyboard = new SoftKeyboardManager(getActivity());
        tradePresenter = new PwdPresenter(this);
        interactiveHelper = new DefaultInteractiveView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.modify_trade_password_fragment, container, false);
        oldPasswordEdit = (EditText) view.findViewById(R.id.oldPassword);
        newPasswordEdit = (EditText) view.findViewById(R.id.newPassword);
        confirmPasswordEdit = (EditText) view.findViewById(R.id.confirmPassword);
        remarkText = (TextView) view.findViewById(R.id.remark);
        tipText = (TextView) view.findViewById(R.id.tip);
        tipText.setVisibility(View.GONE);

        oldPasswordEdit.setTransformationMethod(MaskTransformationMethod.getInstance());
        newPasswordEdit.setTransformationMethod(MaskTransformationMethod.getInstance());
        confirmPasswordEdit.setTransformationMethod(MaskTransformationMethod.getInstance());

        oldPasswordEdit.addTextChangedListener(passwordWatcher);
        newPasswordEdit.addTextChangedListener(passwordWatcher);
        confirmPasswordEdit.addTextChangedListener(passwordWatcher);

        confirmButton = view.findViewById(R.id.confirm);

        confirmButton.setOnClickListener(this);

        keyCode = CodeTableUtil.generateSeed();
        keyTable = CodeTableUtil.generateCodeTable(keyCode);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The neighbour arguments follow the order old, new, confirm, with null at either end.
        softKeyboard.attach(getActivity(), oldPasswordEdit, KeyboardMode.MODE_8, null, newPasswordEdit, false);
        softKeyboard.setHint(keyTable, oldPasswordEdit);
        softKeyboard.attach(getActivity(), newPasswordEdit, KeyboardMode.MODE_8, oldPasswordEdit, confirmPasswordEdit, false);
        softKeyboard.setHint(keyTable, newPasswordEdit);
        softKeyboard.attach(getActivity(), confirmPasswordEdit, KeyboardMode.MODE_8, newPasswordEdit, null, false);
        softKeyboard.setHint(keyTable, confirmPasswordEdit);

        Notice remark;
        // The common login type shows one remark tip and every other type shows the other; a
        // missing tip leaves the layout text.
        if (loginType == LoginType.LOGIN_TYPE_COMMON) {
            remark = TipCache.getTip(TipType.PTJY_XGMM);
        } else {
            remark = TipCache.getTip(TipType.RZRQ_XGMM);
        }

        if (remark != null) {
            remarkText.setText(remark.content);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        softKeyboard.destroy();
    }

    @Override
    public void onClick(View v) {
        String oldPassword = oldPasswordEdit.getText().toString();
        String newPassword = newPasswordEdit.getText().toString();

        if(oldPassword.length() == 0){
            interactiveHelper.showToast(getContext(), "请输入原密码");
            return;
        }

        if(newPassword.length() < 6 || newPassword.length() > 8){
            interactiveHelper.showToast(getContext(), "密码需要6-8位数字或字母");
            return;
        }

        final AccountInfo account = AccountManager.getLegacyPage(loginType);
        if(account == null){
            new DefaultInteractiveView().showToast(getContext(), "获取登录信息错误，请退出软件后重新登录。");
            return;
        }

        // After this point, failures are reported through model.listener.onError rather than a
        // toast.
        interactiveHelper.showProgressDialog(getActivity(), "提交中");
        ComUrlCallback model = tradePresenter.pwdModel;
        if(account == null){
            model.listener.onError("交易登录信息错误，请退出后重新登录。");
            return;
        }
        String loginError = LoginUtil.checkLoginInfo(account.comUrl);
        if(loginError != null && loginError.length() > 0){
            model.listener.onError(loginError);
            return;
        }
        StringBuilder builder = new StringBuilder();
        // The function codes come from the account's login type; other types report an error and
        // send nothing.
        switch (account.loginType){
            case LOGIN_TYPE_COMMON:
                builder.append("tc_mfuncno=1400&tc_sfuncno=12");
                break;
            case LOGIN_TYPE_CREDIT:
                builder.append("tc_mfuncno=1400&tc_sfuncno=537");
                break;
            default:
                model.listener.onError("交易类型错误");
                return;
        }
        // The parameters go in the order mbzz, comUrl, new password and old password; unlike the
        // fund request, there is no fund id.
        EnoRequests.requestUncached("modifyPassword",
                builder.append("&mbzz=").append(keyCode).append("&").append(account.comUrl).append("&newpwd=").append(newPassword)
                        .append("&oldpwd=").append(oldPassword).toString(), model);
    }

    @Override
    public final void onError(ErrorKind err) {
        interactiveHelper.dismissProgress();
        interactiveHelper.toastNetError(getContext(), err);
    }

    @Override
    public final void onMessage(String msg) {
        interactiveHelper.dismissProgress();
        interactiveHelper.showToast(getContext(), msg);
    }

    @Override
    public final void onPasswordChanged(String newPassword) {
        if (getActivity() == null || getActivity().isFinishing())
            return;
        if(newPassword != null && newPassword.length() != 0){
            AccountManager.setFundParams(loginType, newPassword);
        }

        interactiveHelper.dismissProgress();
        interactiveHelper.showToast(getContext(), "密码修改成功");
        getActivity().finish();
    }

    /**
     * Null or empty text hides the tip line; anything else shows it.
     */
    private void showTip(String msg){
        if(msg == null || msg.length() == 0){
            tipText.setVisibility(View.GONE);
        }else{
            tipText.setVisibility(View.VISIBLE);
            tipText.setText(msg);
        }
    }
}
