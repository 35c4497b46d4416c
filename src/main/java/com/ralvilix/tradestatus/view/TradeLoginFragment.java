/*
 * Drives the trade login screen. It reads the account type from its arguments, builds the form,
 * and enables the login button only while isInputValid passes. On click it normalises the account
 * number and sends it through the StockHolder presenter's loginModel. The presenter reports back
 * with the verify image, notices, login failures and network errors, and notices may open a
 * BulletinDialogFragment whose index-1 close refreshes the account state. For CUSTNO, saved
 * accounts from LoginManager fill a drop-down; a chosen one is shown masked while its real number
 * rides in the account field's tag.
 */
package com.ralvilix.tradestatus.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountKey;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.BranchOrgRequest;
import cn.com.ralvilix.model.account.Bulletin;
import cn.com.ralvilix.model.account.LoginManager;
import cn.com.ralvilix.model.account.ShareholderType;
import cn.com.ralvilix.model.bulletin.MessageManager;
import cn.com.ralvilix.model.bulletin.PushNotice;
import cn.com.ralvilix.model.notice.NoticeConfig;
import cn.com.ralvilix.msgservice.PushStateManager;
import cn.com.ralvilix.recyclerview.HorizontalDividerDecoration;
import cn.com.ralvilix.text.MaskTransformationMethod;
import cn.com.ralvilix.trade.TradeNavigator;
import cn.com.ralvilix.trade.view.bulletin.BulletinDialogFragment;
import cn.com.ralvilix.tradestatus.R;
import cn.com.ralvilix.uac.UacReportKt;
import cn.com.ralvilix.util.TradeTextUtils;
import cn.com.ralvilix.widget.ThrottledClickListener;

import com.ralvilix.softkeyboard.KeyboardMode;
import com.ralvilix.softkeyboard.SoftKeyboardManager;
import com.ralvilix.softkeyboard.input.CodeTableUtil;
import com.talvirex.net.ErrorKind;

import java.util.ArrayList;
import java.util.HashMap;

public class TradeLoginFragment extends AbsTradeStatusFragment implements CompoundButton.OnCheckedChangeListener,
        BulletinDialogFragment.BulletinCallback, KlinePeriod,SavedAccountAdapter.OnAccountActionListener {

    /**
     * Created in onViewCreated and destroyed in onDestroyView, or before the branch and
     * other-account screens are requested; the click handlers assume it already exists.
     */
    private SoftKeyboardManager keyboard;

    /**
     * Must be implemented by the host activity; onAttach casts the context to it and throws
     * ClassCastException otherwise.
     */
    public interface TradeLoginListener {
        // 营业部表
        void onBranchRequested();

        // 选择非资金账号
        void onOtherAccountRequested();

        // 类型改变
        void onAccountTypeSelected(ShareholderType accountType);

        /**
         * Called from onBulletinClick when a bulletin in the dialog is clicked.
         */
        void onBulletinSelected(PushNotice notice);

        /**
         * Called from onOkClicked with the bulletin whose OK button was pressed.
         */
        void onBulletinDetailSelected(PushNotice notice);
    }

    /**
     * Random seed made in onViewCreated. Its code table becomes the password keyboard hint, and
     * the same seed is sent as the key with each login request, so table and key come from one
     * view creation.
     */
    private String codeKey;
    private TradeLoginListener loginListener;
    /**
     * Made in onViewCreated; onResume, the verify image click and onAccountRemoved all call it, so
     * they rely on the view having been created first.
     */
    private StockHolder presenter = null;
    private Button okButton = null;
    private ShareholderType accountType = null;
    /**
     * Branch chosen by the user, null until set. Validation requires it for account types other
     * than CUSTNO and FUNDID, and the FUNDID login uses its id and prefixCode.
     */
    public BranchOrgRequest.BranchOrg selectedBranch;
    private InteractivePageHost interactive = Interactives.forFragment(this);
    ImageView savedAccountIndicator;
    RecyclerView savedCustList;
    private EditText custnoEdit;
    private EditText passwordEdit;
    private EditText verifyCodeEdit;
    private ImageView verifyImage;
    private ToggleButton dynamicToggle;
    private EditText dynamicPasswordEdit;
    private CheckBox markCheckBox;
    private TextView branchNameView;
    private TextView branchErrorView;
    private TextView accountErrorView;
    private View custnoLayout;
    private View branchLayout;
    private TextView otherAccountView;
    private Handler handler = new Handler();
    /**
     * Raised just before the code writes a masked account number into custnoEdit, so custnoWatcher
     * keeps the asterisks; the watcher resets it after every change.
     */
    private boolean programmaticEdit = false;
    /**
     * Checked together with the saved state before the type "2" bulletins are shown on first
     * creation.
     */
    public boolean bulletinShown = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            loginListener = (TradeLoginFragment.TradeLoginListener) context;
        } catch (Exception e) {
            throw new ClassCastException(context.toString()
                    + "must implements OnTradeLoginListener");
        }
    }

    /**
     * Shared by the other-account link, the branch row and label, and the verify image. The soft
     * keyboard is destroyed before the host is asked to show another screen.
     */
    private ThrottledClickListener clickListener = new ThrottledClickListener() {
        @Override
        public final void dispatchClick(View view) {
            if (view.equals(otherAccountView)) {
                keyboard.destroy();
                if (loginListener != null)
                    loginListener.onOtherAccountRequested();
            } else if (view.equals(branchLayout) || view.equals(branchNameView)) {
                keyboard.destroy();
                if (loginListener != null)
                    loginListener.onBranchRequested();
            } else if (view.equals(verifyImage)) {
                // Asks the presenter for a new verification image.
                presenter.refreshVerifyImage();
            }
        }
    };

    /**
     * Attached to the account, password, verify code and dynamic code fields; every text change
     * re-runs validation, so the login button state follows the input.
     */
    private TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public final void onTextChanged(CharSequence s, int start, int before, int count) {
            updateLoginButton();
        }

        @Override
        public final void afterTextChanged(Editable s) {

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Missing arguments, a missing accountType entry or any failure reading it all fall back
        // to CUSTNO.
        try {
            if(args!=null){
                accountType = (ShareholderType) args.getSerializable("accountType");
                if (accountType == null) {
                    accountType = ShareholderType.CUSTNO;
                }
            }else{
                accountType = ShareholderType.CUSTNO;//默认自然人
            }
        } catch (Exception e) {
            // 返回到自然人账户
            accountType = ShareholderType.CUSTNO;
        }

        View RootView = inflater.inflate(R.layout.tradestatus_login_fragment, container, false);
        custnoLayout = RootView.findViewById(R.id.custnoLL);
        savedAccountIndicator = RootView.findViewById(R.id.hasAccountIv);
        savedCustList = RootView.findViewById(R.id.savedCustListView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        savedCustList.setLayoutManager(linearLayoutManager);
        savedCustList.addItemDecoration(new HorizontalDividerDecoration(getActivity()));
        savedCustList.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        custnoEdit = RootView.findViewById(R.id.custno_tv);
        custnoEdit.addTextChangedListener(inputWatcher);
        // Added after inputWatcher; it keeps the saved-account tag and the masked text consistent.
        custnoEdit.addTextChangedListener(custnoWatcher);
        // The hint uses the chosen type's display name, so accountType must be resolved before
        // this point.
        custnoEdit.setHint("请输入" + accountType.mName);
        accountErrorView = RootView.findViewById(R.id.accountErrMsg);
        markCheckBox = RootView.findViewById(R.id.mark_cb);
        // The checkbox starts ticked; its state is sent as the snsMask flag with the login
        // request.
        markCheckBox.setChecked(true);
        branchNameView = RootView.findViewById(R.id.branchName);
        branchNameView.setHint("请选择营业部");
        branchNameView.setOnClickListener(clickListener);
        branchErrorView = RootView.findViewById(R.id.branchErrMsg);
        otherAccountView = RootView.findViewById(R.id.otherAccountTv);
        otherAccountView.setOnClickListener(clickListener);
        branchLayout = RootView.findViewById(R.id.branchLL);
        branchLayout.setOnClickListener(clickListener);
        passwordEdit = RootView.findViewById(R.id.pass_tv);
        passwordEdit.addTextChangedListener(inputWatcher);
        passwordEdit.setHint("请输入交易密码");
        verifyCodeEdit = RootView.findViewById(R.id.verifycode_tv);
        verifyCodeEdit.addTextChangedListener(inputWatcher);
        verifyCodeEdit.setHint("请输入验证码");
        verifyImage = RootView.findViewById(R.id.verifyImg);
        verifyImage.measure(0, 0);
        verifyImage.setOnClickListener(clickListener);
        dynamicPasswordEdit = RootView.findViewById(R.id.dync_et);
        dynamicPasswordEdit.setHint("请输入动态口令");
        dynamicPasswordEdit.addTextChangedListener(inputWatcher);
        // The dynamic code field starts hidden with the toggle off; onCheckedChanged shows it and
        // makes it required.
        dynamicPasswordEdit.setVisibility(View.INVISIBLE);
        dynamicToggle = RootView.findViewById(R.id.dync_tb);
        dynamicToggle.setOnCheckedChangeListener(this);
        dynamicToggle.setChecked(false);
        okButton = RootView.findViewById(R.id.okBtn);
        okButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public final void dispatchClick(View view) {
                String accountNo = custnoEdit.getText().toString();
                // When a saved account was picked, the field holds masked text, so the real number
                // is taken from the AccountKey in the tag instead.
                AccountKey accountKey = null;
                if (custnoEdit.getTag() != null) {
                    accountKey = ((AccountKey) custnoEdit.getTag());
                }
                if (accountKey != null) {
                    accountNo = accountKey.accountNo;
                }
                String pwd = passwordEdit.getText().toString();
                String verifyCode = verifyCodeEdit.getText().toString(); // 验证码
                // The dynamic code is sent only while the toggle is on; otherwise an empty string
                // goes out.
                String dynamicCode = dynamicToggle.isChecked() ? dynamicPasswordEdit.getText().toString() : "";
                boolean snsMask = markCheckBox.isChecked();

                StockHolder holder = presenter;
                ShareholderType type = accountType;
                BranchOrgRequest.BranchOrg branch = selectedBranch;
                String branchId = "";
                if (branch != null) {
                    branchId = branch.id;
                }
                String key = codeKey;
                // For CUSTNO, a number of up to 11 characters gets one leading zero, and the
                // branch id is always the first four characters of the result, whatever branch was
                // picked. For example, 12345678901 becomes 012345678901 with branch id 0123.
                if (type == ShareholderType.CUSTNO) {
                    // 将帐户号前面补0处理，主要是为了方便将11位的修正到12位，4位营业部代码+8位帐号
                    if (accountNo.length() <= 11) {
                        accountNo = "0" + accountNo;
                    }
                    branchId = accountNo.substring(0, 4);
                    holder.loginModel.requestTradeLogin(holder.loginType, type.mCode, branchId, accountNo, pwd, verifyCode, dynamicCode, snsMask, key,
                            false, PushStateManager.getPushId());
                } else {
                    // For FUNDID, the number is first left-padded with zeros to at least 8
                    // characters. An 8-character result then gets the selected branch's prefixCode
                    // in front, an 11-character one gets one more zero, and any 12-character
                    // result supplies the branch id from its first four characters. For example,
                    // 12345 becomes 00012345; with a prefixCode of 0101 it becomes 010100012345
                    // with branch id 0101.
                    if (type == ShareholderType.FUNDID) {
                        // 资金账号补0处理
                        int leftNum = 8 - accountNo.length();
                        if (leftNum > 0)
                            for (int i = 0; i < leftNum; i++) {
                                accountNo = "0" + accountNo;
                            }
                        if (accountNo.length() <= 8) {
                            accountNo = (branch != null ? branch.prefixCode : "") + accountNo;
                        } else if (accountNo.length() == 11) {
                            accountNo = "0" + accountNo;
                        }

                        if (accountNo.length() == 12) {
                            branchId = accountNo.substring(0, 4);
                        }

                        // 用户可能输入一个错误的营业部
                        if (branchId != null && branchId.length() != 0) {
                            holder.loginModel.requestTradeLogin(holder.loginType, type.mCode, branchId, accountNo, pwd, verifyCode, dynamicCode, snsMask,
                                    key, false, PushStateManager.getPushId());
                        } else {
                            // Reached when branchId is empty. With no branch selected, this means
                            // the number never reached 12 characters, for example 9 or 10 typed
                            // digits or an 8-digit number with no prefix, so no request is sent.
                            holder.owner.onLoginFailed("资金账号或营业部错误");
                        }
                    } else {
                        // Other account types send the number as typed, with the selected branch's
                        // id or an empty string.
                        holder.loginModel.requestTradeLogin(holder.loginType, type.mCode, branchId, accountNo, pwd, verifyCode, dynamicCode, snsMask, key,
                                false, PushStateManager.getPushId());
                    }
                }
                interactive.showToastCode(null, 0);
            }
        });
        TextView resetPassword = RootView.findViewById(R.id.resetPass);
        resetPassword.setOnClickListener(new ThrottledClickListener() {
            @Override
            public final void dispatchClick(View view) {
                TradeNavigator.openResetPassword(getActivity());
            }
        });
        passwordEdit.setTransformationMethod(MaskTransformationMethod.getInstance());

        return RootView;
    }

    /**
     * Keeps the saved-account tag matched to the visible text. Once the text no longer equals the
     * masked form of the tagged account, the tag is dropped so login uses the typed text. If the
     * user edits text that still contains an asterisk, the whole field is cleared.
     */
    private TextWatcher custnoWatcher = new TextWatcher() {
        @Override
        public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public final void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public final void afterTextChanged(Editable s) {
            AccountKey account = ((AccountKey) custnoEdit.getTag());
            if (account != null) {
                String masked = s.toString();
                // The comparison is against the masked form because that is what onAccountSelected
                // and onViewCreated put into the field.
                if (!masked.equals(TradeTextUtils.maskIfEnabled(account.accountNo))) {
                    custnoEdit.setTag(null);
                }
            }
            // 用户手动输入的掩码文本被清空
            if (s.toString().indexOf("*") != -1 && !programmaticEdit) {
                // Clearing re-enters afterTextChanged with empty text. The tag was already dropped
                // above, and the empty string has no asterisk, so the recursion stops there.
                custnoEdit.setText("");
            }
            // Reset after every change, so the flag covers only the single programmatic setText
            // that raised it.
            programmaticEdit = false;
        }
    };

    /**
     * Sets the tag first and raises programmaticEdit before setText. custnoWatcher then sees text
     * equal to the new account's masked number, keeps the tag and leaves the asterisks alone.
     * Finally the list is collapsed.
     */
    @Override
    public final void onAccountSelected(AccountKey account) {
        custnoEdit.setTag(account);
        String Digits = account.accountNo;
        Digits = TradeTextUtils.maskIfEnabled(Digits);
        // maskIfEnabled may return null, which is shown as an empty field.
        if (Digits == null) Digits = "";
        programmaticEdit = true;
        custnoEdit.setText(Digits);
        custnoEdit.setSelection(Digits.length());
        savedCustList.setVisibility(View.GONE);
        savedAccountIndicator.setImageResource(R.drawable.arrow_down);
    }

    /**
     * Removes the account in LoginManager and reloads the list from there rather than editing the
     * adapter's array. When none are left, the arrow and list are hidden; the adapter still gets
     * the new array, which may be null or empty.
     */
    @Override
    public final void onAccountRemoved(AccountKey account) {
        LoginManager.removeAccount(this.presenter.loginType, account);
        AccountKey[] accountKeys = LoginManager.getAccounts(this.presenter.loginType);
        if (accountKeys == null || accountKeys.length == 0) {
            savedAccountIndicator.setVisibility(View.INVISIBLE);
            savedCustList.setVisibility(View.GONE);
        }
        ((SavedAccountAdapter) savedCustList.getAdapter()).accounts = accountKeys;
        savedCustList.getAdapter().notifyDataSetChanged();
    }

    /**
     * Shows the new image; the key is kept as the image's tag only when NoticeConfig.noticeFlag is
     * set.
     */
    @Override
    public final void onVerifyImageLoaded(Bitmap img, String key) {
        verifyImage.setImageBitmap(img);
        if (NoticeConfig.noticeFlag) {
            verifyImage.setTag(key);
        }
    }

    /**
     * The toggle changes whether the dynamic code field is required, so the login button is
     * re-evaluated.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            dynamicPasswordEdit.setVisibility(View.VISIBLE);
            dynamicPasswordEdit.requestFocus();
        } else {
            dynamicPasswordEdit.clearFocus();
            dynamicPasswordEdit.setVisibility(View.INVISIBLE);
        }
        updateLoginButton();
    }

    /**
     * Enables the login button exactly when isInputValid returns true; that check also updates the
     * error labels as a side effect.
     */
    private void updateLoginButton() {

        boolean isEnabled = false;
        isEnabled = isInputValid();
        if (isEnabled) {
            okButton.setEnabled(true);
        } else {
            okButton.setEnabled(false);
        }
    }

    /**
     * Checks the form in order and stops at the first gap. Types other than CUSTNO and FUNDID need
     * a selected branch. The account number must be non-empty and pass its type's validator, where
     * an empty message means valid. The password and verify code must be non-empty, and the
     * dynamic code too while its toggle is on. Validator messages go to accountErrorView for
     * CUSTNO and branchErrorView for FUNDID.
     */
    private boolean isInputValid() {
        if (accountType == ShareholderType.CUSTNO || accountType == ShareholderType.FUNDID || selectedBranch != null) {

            String custno = custnoEdit.getText().toString();
            if (custno.length() == 0) {
                accountErrorView.setText("");
                accountErrorView.setVisibility(View.GONE);
                return false;
            }
            if (accountType == ShareholderType.CUSTNO) { // 检查自然人账号
                String error = StockHolder.validateCustNo(custno);
                if (error.length() > 0) {
                    accountErrorView.setText(error);
                    accountErrorView.setVisibility(View.VISIBLE);
                    return false;
                } else {
                    accountErrorView.setText("");
                    accountErrorView.setVisibility(View.GONE);
                }
            } else if (accountType == ShareholderType.FUNDID) {
                // A FUNDID in fund-id format with no branch chosen is rejected without changing
                // branchErrorView.
                if (StockHolder.isFundIdFormat(custno) && selectedBranch == null) {
                    return false;
                }
                String error = StockHolder.validateFundAccount(selectedBranch, custno);
                if (error.length() > 0) {
                    branchErrorView.setText(error);
                    branchErrorView.setVisibility(View.VISIBLE);
                    return false;
                } else {
                    branchErrorView.setText("");
                    branchErrorView.setVisibility(View.GONE);
                }
            }

            String pwd = passwordEdit.getText().toString();
            if (pwd.length() == 0)
                return false;

            // 验证码
            String verification = verifyCodeEdit.getText().toString();
            if (verification.length() <= 0)
                return false;

            if (dynamicToggle.isChecked()) {
                String code = dynamicPasswordEdit.getText().toString();
                return code.length() != 0;
            }
            return true;
        }
        return false;
    }

    /**
     * Sets up the soft keyboards, shows the rows for the account type, creates the code seed and
     * the presenter, fills in saved accounts and may show the first-start bulletin dialog.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        keyboard = new SoftKeyboardManager(getActivity());
        keyboard.attach(getActivity(), passwordEdit, KeyboardMode.MODE_8, custnoEdit, verifyCodeEdit, false);
        keyboard.attach(getActivity(), verifyCodeEdit, KeyboardMode.MODE_6, passwordEdit, dynamicPasswordEdit, true);
        keyboard.attach(getActivity(), dynamicPasswordEdit, KeyboardMode.MODE_6, verifyCodeEdit, null, true);
        // CUSTNO shows the account row and the other-account link; every other type shows the
        // branch row instead.
        if (accountType != ShareholderType.CUSTNO) {
            otherAccountView.setVisibility(View.INVISIBLE);
            branchLayout.setVisibility(View.VISIBLE);
            custnoLayout.setVisibility(View.GONE);
        } else {
            otherAccountView.setVisibility(View.VISIBLE);
            branchLayout.setVisibility(View.GONE);
            custnoLayout.setVisibility(View.VISIBLE);
        }

        // CUSTNO and FUNDID accept digits only; other types use MODE_10 and limit input to the
        // characters in R.string.validChar.
        switch (accountType) {
            case CUSTNO:
            case FUNDID:
                keyboard.attach(getActivity(), custnoEdit, KeyboardMode.MODE_6, null, passwordEdit, true);
                custnoEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            default:
                keyboard.attach(getActivity(), custnoEdit, KeyboardMode.MODE_10, null, passwordEdit, true);
                custnoEdit.setKeyListener(DigitsKeyListener.getInstance(getString(R.string.validChar)));
                break;
        }

        // Generated fresh on each view creation, so a recreated view gets a new seed and a new
        // keyboard table.
        codeKey = CodeTableUtil.generateSeed();
        String table = CodeTableUtil.generateCodeTable(codeKey);
        keyboard.setHint(table, passwordEdit);

        // Sets the initial button state from whatever the fields hold at this point.
        updateLoginButton();

        if (loginListener != null) {
            loginListener.onAccountTypeSelected(accountType);
        }

        // The presenter takes the inherited loginType, which also selects the saved accounts read
        // below.
        presenter = new StockHolder(this, this.loginType);
        // Only CUSTNO offers saved accounts. The first one is prefilled masked, with
        // programmaticEdit raised so custnoWatcher keeps the asterisks. Its AccountKey is stored
        // as the tag after the text, so the login uses the real number.
        if (accountType == ShareholderType.CUSTNO) {
            AccountKey[] accountKeys = LoginManager.getAccounts(this.presenter.loginType);
            if (accountKeys != null && accountKeys.length > 0) {
                if (accountKeys[0] != null) {
                    programmaticEdit = true;
                    custnoEdit.setText(TradeTextUtils.maskIfEnabled(accountKeys[0].accountNo));
                    custnoEdit.setTag(accountKeys[0]);
                    markCheckBox.setChecked(true);
                }
                SavedAccountAdapter adapter = new SavedAccountAdapter(accountKeys);
                savedCustList.setAdapter(adapter);
                adapter.onAccountActionListener = this;
                adapter.notifyDataSetChanged();
                savedAccountIndicator.setVisibility(View.VISIBLE);
                // The arrow switches the list between VISIBLE and GONE and flips its icon; any
                // other visibility is left unchanged.
                savedAccountIndicator.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        if (savedCustList.getVisibility() == View.VISIBLE) {
                            savedAccountIndicator.setImageResource(R.drawable.arrow_down);
                            savedCustList.setVisibility(View.GONE);
                        } else if (savedCustList.getVisibility() == View.GONE) {
                            savedAccountIndicator.setImageResource(R.drawable.arrow_up);
                            savedCustList.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        } else {
            savedAccountIndicator.setVisibility(View.GONE);
            savedCustList.setVisibility(View.GONE);
        }
        // The type "2" messages appear only on a fresh start for CUSTNO, not after a state restore
        // or once bulletinShown is set. The dialog uses index 2, which onDialogClosed ignores.
        if (savedInstanceState == null && !bulletinShown && accountType == ShareholderType.CUSTNO) {
            ArrayList<PushNotice> bulletins = MessageManager.getMessagesByType("2");
            if (bulletins != null && bulletins.size() != 0)
                BulletinDialogFragment.show(this, bulletins, 2);
        }
    }

    /**
     * Each return to the screen loads a fresh verify image and empties the code field, which also
     * disables the login button through inputWatcher.
     */
    @Override
    public void onResume() {
        super.onResume();
        presenter.refreshVerifyImage();
        verifyCodeEdit.setText(null);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * selectedBranch lives on the fragment, so after the view is rebuilt its name is written back
     * into the new label.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (branchNameView != null && selectedBranch != null) {
            branchNameView.setText(selectedBranch.name);
        }
    }

    /**
     * With no notices, the account state is refreshed at once. Otherwise each notice's title and
     * content become a PushNotice, stored type "3" messages are appended, and all are shown in a
     * dialog with index 1; the refresh then waits for onDialogClosed(1). The login event is
     * reported in both cases.
     */
    @Override
    public final void onNoticesLoaded(ArrayList<Bulletin> data, AccountInfo acInfo) {
        // 关闭等待对话
        interactive.dismissDialogs();

        if (data == null || data.size() == 0) {
            refreshAccountState();
        } else {
            ArrayList<PushNotice> values = new ArrayList<>();
            if (data != null && data.size() > 0) {
                for (Bulletin order : data) {
                    PushNotice value = new PushNotice("", "");
                    value.title = order.title;
                    value.content = order.content;
                    values.add(value);
                }
            }
            ArrayList<PushNotice> bulletins = MessageManager.getMessagesByType("3");
            if (bulletins != null && bulletins.size() > 0) {
                values.addAll(bulletins);
            }
            BulletinDialogFragment.show(this, values, 1);
        }

        // 上报登录行为
        HashMap<String, String> params = new HashMap<>();
        params.put("accountType", accountType.mName);
        params.put("useScene", dynamicToggle.isChecked() ? "玖天卫士" : "直接使用");
        // The department is sent as an empty string when acInfo is null.
        params.put("department", acInfo != null ? acInfo.orgName : "");
        params.put("loginType", loginType.name);
        getActivity();
        UacReportKt.reportStringEvent("dealAccountLogin", params);
    }

    /**
     * Shows the content screen, passing the account's risk flag, or false when no account info
     * exists for this loginType.
     */
    private void refreshAccountState() {
        AccountInfo info = AccountManager.getLegacyPage(this.loginType);
        super.showContent(info != null ? info.isRiskFlagSet() : false);
    }

    @Override
    public final void onNetworkError(ErrorKind e) {
        interactive.dismissDialogs();
        interactive.showNetError(e);
    }

    /**
     * After a failure the verify code is cleared and a new image is requested, so each retry needs
     * a fresh code.
     */
    @Override
    public final void onLoginFailed(String msg) {
        // 关闭等待对话
        interactive.dismissDialogs();

        interactive.showToastWithTitle(null, msg, 0);
        // 重置验证码
        verifyCodeEdit.setText("");
        presenter.refreshVerifyImage();
    }

    /**
     * Shows the failure 500 ms later through handler; onDestroyView removes pending callbacks, so
     * this does not run after the view is gone.
     */
    @Override
    public final void onLoginFailedDelayed(final String msg) {
        // 延时交给fragment处理错误
        handler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                onLoginFailed(msg);
            }
        }, 500);
    }

    /**
     * Destroys the keyboard and drops any pending delayed failure messages along with the view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        keyboard.destroy();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Only index 1, the notices dialog from onNoticesLoaded, leads to the account state refresh;
     * the index 2 bulletin from onViewCreated does not.
     */
    @Override
    public final void onDialogClosed(int index) {
        if (index == 1) { // 查询账户信息
            refreshAccountState();
        }
    }

    @Override
    public final void onBulletinClick(PushNotice bulletin) {
        if (loginListener != null) {
            this.loginListener.onBulletinSelected(bulletin);
        }
    }

    @Override
    public final void onOkClicked(PushNotice bulletin) {
        if (loginListener != null) {
            this.loginListener.onBulletinDetailSelected(bulletin);
        }
    }

}
