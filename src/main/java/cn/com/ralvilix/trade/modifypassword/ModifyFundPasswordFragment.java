/*
 * Lets the user change the fund password of a fund account picked from a list loaded for the
 * current login type. The three masked password fields share one text watcher: it enables the
 * confirm button only when the old password is present, the new one has 6 to 8 characters and the
 * confirmation matches it, and it shows a mismatch tip while the user types. FundListPresenter
 * delivers the account list to showFunds, which picks the first account when none is chosen yet.
 * The fund button passes the list to the host activity, which must implement FundSelectCallback
 * and can hand a choice back through setFundId. Confirm builds a request string and sends it
 * through EnoRequests with the presenter's model as the callback, and the FundListView methods
 * close the progress dialog and report the outcome.
 */
package cn.com.ralvilix.trade.modifypassword;

import android.content.Context;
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
import cn.com.ralvilix.model.trade.fund3.FundBalance;
import cn.com.ralvilix.model.trade.fund3.ModifyPasswordCallback;
import cn.com.ralvilix.text.MaskTransformationMethod;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.util.TradeTextUtils;

import com.ralvilix.softkeyboard.KeyboardMode;
import com.ralvilix.softkeyboard.SoftKeyboardManager;
import com.ralvilix.softkeyboard.input.CodeTableUtil;
import com.talvirex.net.ErrorKind;

import java.util.ArrayList;

public class ModifyFundPasswordFragment extends Fragment implements View.OnClickListener, FundListView {
    /**
     * Read from the "loginType" argument in onCreate; it picks the account, the remark tip and,
     * through the account, the request function codes.
     */
    private LoginType loginType;
    private FundListPresenter fundPresenter;
    protected LegacyInteractiveView interactiveHelper;
    /**
     * Stays null until the first list arrives; onResume and the fund button both trigger a load
     * while it is null.
     */
    private ArrayList<FundBalance> fundAccounts;

    private SoftKeyboardManager softKeyboard;

    private TextView fundIdText;
    private EditText oldPasswordEdit;
    private EditText newPasswordEdit;
    private EditText confirmPasswordEdit;
    private TextView remarkText;
    private TextView tipText;
    private View fundButton;
    private View confirmButton;

    private FundSelectCallback selectFundListener;

    /**
     * A fresh seed is made each time the view is created; it is sent as the mbzz parameter, and
     * keyTable is built from it and shown as the soft keyboard hint.
     */
    private String keyCode;
    private String keyTable;

    /**
     * Null until showFunds or setFundId sets it; confirm refuses to send while it is null.
     */
    private String fundId;
    /**
     * Runs on every change in any of the three fields and rereads all of them, so the result does
     * not depend on which field was edited last.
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

            // For example, new "abc123" with confirmation "abc1" fails the equality test, so the
            // button is disabled, but the tip stays hidden because "abc1" is a prefix of the new
            // password; with confirmation "abx" the prefix "abc" differs and the tip appears.
            if(oldPassword.length() == 0 || newPassword.length() < 6 || newPassword.length() > 8 || !newPassword.equals(confirmPassword)) {
                confirmButton.setEnabled(false);
                // A confirmation longer than the new password can never be a prefix of it, so it
                // is flagged at once; this branch also keeps the substring below from reading past
                // the end.
                if(confirmPassword.length() > newPassword.length()) {
                    showTip(getString(R.string.modify_password_wrong));
                }else if(confirmPassword.length() == newPassword.length() && !newPassword.equals(confirmPassword)){
                    showTip(getString(R.string.modify_password_wrong));
                }else{
                    // An empty confirmation hides the tip even when other checks fail; the button
                    // stays disabled.
                    if(confirmPassword.length() == 0) {
                        showTip(null);
                    }else{
                        // The confirmation is no longer than the new password at this point, so
                        // the substring stays within bounds.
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
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            selectFundListener = (FundSelectCallback) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnSelectFundListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created with an arguments bundle that holds a LoginType under
        // "loginType"; without a bundle this line throws.
        loginType = (LoginType) getArguments().getSerializable("loginType");
        softKeyboard = new SoftKeyboardManager(getActivity());
        fundPresenter = new FundListPresenter(this);
        interactiveHelper = new DefaultInteractiveView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.modify_fund_password_fragment, container, false);
        fundIdText = (TextView) view.findViewById(R.id.fundId);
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

        fundButton = view.findViewById(R.id.fund);
        confirmButton = view.findViewById(R.id.confirm);

        confirmButton.setOnClickListener(this);
        fundButton.setOnClickListener(this);

        // Regenerated whenever the view is recreated, so the request always carries the seed
        // behind the hint currently shown.
        keyCode = CodeTableUtil.generateSeed();
        keyTable = CodeTableUtil.generateCodeTable(keyCode);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each call passes the fields before and after the edited one in the order old, new,
        // confirm, with null at either end.
        softKeyboard.attach(getActivity(), oldPasswordEdit, KeyboardMode.MODE_8, null, newPasswordEdit, false);
        softKeyboard.setHint(keyTable, oldPasswordEdit);
        softKeyboard.attach(getActivity(), newPasswordEdit, KeyboardMode.MODE_8, oldPasswordEdit, confirmPasswordEdit, false);
        softKeyboard.setHint(keyTable, newPasswordEdit);
        softKeyboard.attach(getActivity(), confirmPasswordEdit, KeyboardMode.MODE_8, newPasswordEdit, null, false);
        softKeyboard.setHint(keyTable, confirmPasswordEdit);

        Notice remark;
        // The common login type gets one remark tip and every other type gets the other; if no tip
        // is cached, the remark keeps its layout text.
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
    public void onResume() {
        super.onResume();
        // Loads only while no list is held, so coming back to the fragment after a successful load
        // does not fetch again.
        if(fundAccounts == null){
            loadFundAccounts();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        softKeyboard.destroy();
    }

    @Override
    public void onClick(View v) {
        if(v == confirmButton){
            if(fundId == null){
                interactiveHelper.showToast(getContext(), "获取资金账号错误。");
                return;
            }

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

            // When no account exists, a toast is shown and no progress dialog is opened.
            final AccountInfo account = AccountManager.getLegacyPage(loginType);
            if(account == null){
                interactiveHelper.showToast(getContext(), "获取登录信息错误，请退出软件后重新登录。");
                return;
            }

            // From here on, failures go to model.listener.onError instead of a toast.
            interactiveHelper.showProgressDialog(getActivity(), null);
            ModifyPasswordCallback model = fundPresenter.fundListModel;
            if(account == null){
                model.listener.onError("交易登录信息错误，请退出后重新登录。");
                return;
            }
            String loginError = LoginUtil.checkLoginInfo(account.comUrl);
            // A non-empty message from checkLoginInfo stops the request.
            if(loginError != null && loginError.length() > 0){
                model.listener.onError(loginError);
                return;
            }
            String params;
            // The function codes follow the account's own login type; any type other than common
            // or credit is reported as an error.
            switch (account.loginType){
                case LOGIN_TYPE_COMMON:
                    params = "tc_mfuncno=1400&tc_sfuncno=13";
                    break;
                case LOGIN_TYPE_CREDIT:
                    params = "tc_mfuncno=1400&tc_sfuncno=538";
                    break;
                default:
                    model.listener.onError("交易类型错误");
                    return;
            }
            // With keyCode K and fundId F the string becomes
            // "tc_mfuncno=1400&tc_sfuncno=13&mbzz=K&fundid=F&" followed by comUrl as it stands,
            // then the new and old passwords.
            params = params + "&mbzz=" + keyCode + "&fundid=" + fundId + "&" + account.comUrl
                    + "&newfundpwd=" + newPassword + "&oldfundpwd=" + oldPassword;
            EnoRequests.requestUncached("modifyPassword", params, model);
        }else if(v == fundButton){
            // A first tap with no list only starts the load, so the user has to tap again once the
            // list has arrived.
            if(fundAccounts == null){
                loadFundAccounts();
                return;
            }
            selectFundListener.onFundSelected(fundAccounts, fundId);
        }
    }

    @Override
    public final void showFunds(ArrayList<FundBalance> funds) {
        if(getContext() == null)
            return;

        interactiveHelper.dismissProgress();
        fundAccounts = funds;

        if(fundAccounts != null && fundAccounts.size() != 0){
            // The first account is chosen only when none is set, so a user's earlier pick survives
            // a reload; an empty list leaves fundId unchanged.
            if(fundId ==  null)
                setFundId(fundAccounts.get(0).fundId);
        }
    }

    /**
     * Updates both the id sent with the request and the masked label, so it needs the view to
     * exist because fundIdText is bound in onCreateView.
     */
    public final void setFundId(String fundId){
        this.fundId = fundId;
        fundIdText.setText(TradeTextUtils.maskIfEnabled(fundId));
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
    public final void onSuccess() {
        interactiveHelper.dismissProgress();
        if(getActivity() == null)
            return;
        interactiveHelper.showToast(getContext(), "密码修改成功。");
        getActivity().finish();
    }

    /**
     * Null or empty text hides the tip line and any other text shows it.
     */
    private void showTip(String msg){
        if(msg == null || msg.length() == 0){
            tipText.setVisibility(View.GONE);
        }else{
            tipText.setVisibility(View.VISIBLE);
            tipText.setText(msg);
        }
    }

    /**
     * Returns quietly when there is no account: no progress is shown and the list stays null, so
     * the next resume or fund tap tries again.
     */
    private void loadFundAccounts() {
        AccountInfo account = AccountManager.getLegacyPage(loginType);
        if (account == null) {
            return;
        }
        interactiveHelper.showProgressDialog(getActivity(), "获取资金账号。");
        fundPresenter.queryFunds(account);
    }
}
