/*
 * Drives a bank–securities money transfer form in either direction, chosen by the transType
 * argument. onResume loads the customer's bank accounts from BankListCache, either at once from
 * the cache or through a query that answers in onBanksLoaded. Picking an account in the spinner
 * decides which password fields are shown and how the soft keyboard moves between fields. The
 * confirm button stays disabled until every visible field is filled. A click opens a confirmation
 * dialog, and confirming builds and sends the request parameters. Dialog request codes 0 to 3 tie
 * each dialog to its follow-up.
 */
package cn.com.ralvilix.trade.moneytransfer;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import cn.com.ralvilix.interactive.ConfirmDialogFragment;
import cn.com.ralvilix.interactive.DefaultInteractiveView;
import cn.com.ralvilix.interactive.LegacyInteractiveView;
import cn.com.ralvilix.interactive.MessageDialogFragment;
import cn.com.ralvilix.interactive.SelectionListener;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.model.store.UrlParams;
import cn.com.ralvilix.model.trade.transfer.BankInfo;
import cn.com.ralvilix.model.trade.transfer.BankListCache;
import cn.com.ralvilix.model.trade.transfer.TransferInfo;
import cn.com.ralvilix.model.trade.transfer.TransferRequest;
import cn.com.ralvilix.text.MaskTransformationMethod;
import cn.com.ralvilix.trade.BaseTradeFragment;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.format.InputValidator;
import cn.com.ralvilix.util.TradeTextUtils;
import cn.com.ralvilix.widget.ThrottledClickListener;

import com.ralvilix.softkeyboard.KeyboardMode;
import com.ralvilix.softkeyboard.SoftKeyboardManager;
import com.ralvilix.softkeyboard.input.CodeTableUtil;
import com.talvirex.net.ErrorKind;

import java.util.ArrayList;

public class AbsYZTransFragment extends BaseTradeFragment implements ConfirmDialogFragment.ConfirmCallback,
        MessageDialogFragment.MessageResultListener, SelectionListener,
        BankListCache.BankListCallback, TransferRequest.TransferCallback {
    /**
     * Seed from CodeTableUtil.generateSeed, created in initHelpers. It feeds the code tables shown
     * as hints on both password keyboards and is sent with the order as mbzz.
     */
    private String codeTableKey;
    /**
     * Created in initHelpers; onDestroyView calls destroy on it without a null check, so
     * initHelpers must have run before the view is torn down.
     */
    protected SoftKeyboardManager softKeyboard;

    protected LegacyInteractiveView dialogHelper;
    protected View rootView;
    protected Spinner bankSpinner;
    protected EditText moneyEdit;
    protected LinearLayout bankPassLayout;
    protected EditText bankPassEdit;
    protected LinearLayout moneyPassLayout;
    protected TextView moneyPassLabel;
    protected EditText moneyPassEdit;
    protected Button okButton;
    protected TextView availMoneyView;
    /**
     * Index-aligned with the spinner entries when it has items. It stays null or empty when no
     * account is available, which keeps the confirm button disabled.
     */
    protected ArrayList<BankInfo> accountList;
    protected BankListCache queryPresenter;
    protected TransferRequest orderPresenter;

    // 0 --- 转入；1 --- 转出
    protected int transType;

    public AbsYZTransFragment() {
        // All dialogs, toasts and progress indicators in this class go through this helper.
        this.dialogHelper = new DefaultInteractiveView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            // Only 0 and 1 pass the checks below. Any other value from the bundle, including the
            // -1 default for a missing key, throws and stops creation.
            transType = args.getInt("transType", -1);
        }

        if (transType == -1) {
            throw new NullPointerException("没有传递转账类型参数");
        }
        if (transType != 0 && transType != 1) {
            throw new NullPointerException("转账类型参数传递错误");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates the layout here; widget lookup happens in onViewCreated through initViews.
        this.rootView = inflater.inflate(R.layout.moneytrans_yz_fragment, container, false);
        return this.rootView;
    }

    protected void initViews() {
        bankSpinner = (Spinner) rootView.findViewById(R.id.bankSp);
        moneyEdit = (EditText) rootView.findViewById(R.id.moneyEt);
        // The same watcher is on all three inputs, so every keystroke rechecks whether the order
        // can be submitted.
        moneyEdit.addTextChangedListener(textWatcher);
        bankPassLayout = (LinearLayout) rootView.findViewById(R.id.bankPassLL);
        bankPassEdit = (EditText) rootView.findViewById(R.id.bankPassEt);
        bankPassEdit.addTextChangedListener(textWatcher);
        moneyPassLayout = (LinearLayout) rootView.findViewById(R.id.moneyPassLL);
        moneyPassEdit = (EditText) rootView.findViewById(R.id.moneyPassEt);
        moneyPassEdit.addTextChangedListener(textWatcher);
        moneyPassLabel = (TextView) rootView.findViewById(R.id.moneyPassLabel);
        availMoneyView = (TextView) rootView.findViewById(R.id.availMoneyTv);
        okButton = (Button) rootView.findViewById(R.id.okBut);
        // The dialog only collects confirmation; the order itself is sent from onConfirm with
        // request code 1.
        okButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public final void dispatchClick(View v) {
                showConfirmDialog();
            }
        });
        bankSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public final void onItemSelected(AdapterView<?> parent, View v, int pos, long id) {
                onAccountSelected(pos);
            }

            @Override
            public final void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initViews must run first, because initHelpers attaches the keyboard to moneyEdit and
        // sets masks on password fields that initViews looks up.
        initViews();
        initHelpers();

        // accountList is still null at this point, so this disables the button until accounts
        // arrive.
        updateConfirmButton();
    }


    protected void initHelpers() {
        queryPresenter = BankListCache.getInstance();
        orderPresenter = new TransferRequest(this);
        softKeyboard = new SoftKeyboardManager(getActivity());
        softKeyboard.attach(getActivity(), moneyEdit, KeyboardMode.MODE_2, null, null, true);
        bankPassEdit.setTransformationMethod(MaskTransformationMethod.getInstance());
        moneyPassEdit.setTransformationMethod(MaskTransformationMethod.getInstance());
        codeTableKey = CodeTableUtil.generateSeed();
    }

    @Override
    public void onResume() {
        super.onResume();

        AccountInfo accountInfo = AccountManager.getLegacyPage(loginType);

        if (accountInfo != null) {
            // transType 1 maps to filter "2", and 0 maps to "1"; the filter is applied in both
            // paths below.
            final String transTypeStr = transType == 1 ? "2" : "1";
            final BankListCache bankListCache = this.queryPresenter;
            // The callback is set before branching, so a cache hit can be answered synchronously
            // and a query can answer later through onBanksLoaded, onBankListError or
            // onBankListMessage.
            bankListCache.bankListCallback = this;
            final String custId = accountInfo.custId;
            if (accountInfo == null || accountInfo.loginType == null) return;

            final String cacheKey = BankListCache.cacheKey(custId, accountInfo.loginType);
            // On a cache hit, the accounts for this customer and login type are filtered by
            // transfer type and delivered at once. The callback reference is then cleared so the
            // shared cache no longer holds this fragment.
            if (BankListCache.bankListCache.containsKey(cacheKey)) {
                if (bankListCache.bankListCallback == null) {
                    return;
                }

                final ArrayList<BankInfo> filteredItems = BankListCache.filterBanksByTranType(custId,
                        transTypeStr, accountInfo.loginType);
                bankListCache.bankListCallback.onBanksLoaded(filteredItems);
                bankListCache.bankListCallback = null;
            } else {
                // On a cache miss, the filter is stored on the shared instance before the query so
                // the loaded list is filtered the same way.
                bankListCache.bankTranTypeFilter = transTypeStr;
                bankListCache.queryBankList(custId, accountInfo);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the keyboard tied to this view's inputs; hideKeyboard does the same on demand
        // and tolerates a manager that was never created.
        softKeyboard.destroy();
    }

    public final void hideKeyboard() {
        if (softKeyboard != null) {
            softKeyboard.destroy();
        }
    }

    /**
     * Clears all three inputs and reapplies the selected account's field rules. The button ends up
     * disabled because the amount is empty.
     */
    private void resetInputs() {
        this.moneyEdit.setText("");
        this.moneyPassEdit.setText("");
        this.bankPassEdit.setText("");
        onAccountSelected(this.bankSpinner.getSelectedItemPosition());
        updateConfirmButton();
    }

    protected final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public final void onTextChanged(CharSequence c, int start, int before, int count) {
            updateConfirmButton();
        }

        @Override
        public final void beforeTextChanged(CharSequence c, int start, int before, int count) {

        }

        @Override
        public final void afterTextChanged(Editable e) {

        }
    };

    protected void onAccountSelected(int itemIndex) {
        // With no accounts the method returns without changing any view, so the placeholder
        // spinner entry never reaches get().
        if (this.accountList != null && this.accountList.size() != 0) {
            BankInfo acc = this.accountList.get(itemIndex);
            if (acc == null) return;

            if (acc.bankPwdFlag) {
                this.bankPassLayout.setVisibility(View.VISIBLE);
            } else {
                this.bankPassLayout.setVisibility(View.GONE);
            }

            // fundPwdFlag "1" or "3" shows the field as a fund password and "2" as a trade
            // password; any other value, or null, hides it.
            if (acc.fundPwdFlag != null && (acc.fundPwdFlag.equals("1") || acc.fundPwdFlag.equals("3"))) {
                this.moneyPassLayout.setVisibility(View.VISIBLE);
                moneyPassLabel.setText(getString(R.string.fundPwd));
                moneyPassEdit.setHint(getString(R.string.inputFundPwdTip));
            } else if (acc.fundPwdFlag != null && acc.fundPwdFlag.equals("2")) {
                moneyPassLayout.setVisibility(View.VISIBLE);
                moneyPassEdit.setHint(getString(R.string.inputTradePwdTip));
                moneyPassLabel.setText(getString(R.string.tradePwd));
            } else {
                this.moneyPassLayout.setVisibility(View.GONE);
            }

            // Uses the same set of flags as above, so requiredFundPwd is true exactly when
            // moneyPassLayout was made visible.
            boolean requiredFundPwd = false;
            if (acc.fundPwdFlag != null && (acc.fundPwdFlag.equals("1") || acc.fundPwdFlag.equals("2") || acc.fundPwdFlag.equals("3"))) {
                requiredFundPwd = true;
            }

            // Builds the keyboard chain amount → fund/trade password → bank password, skipping
            // hidden fields. Example: fundPwdFlag "2" with bankPwdFlag true gives
            // moneyEdit→moneyPassEdit→bankPassEdit; flag "0" with bankPwdFlag true gives
            // moneyEdit→bankPassEdit.
            EditText nextInputView = null;
            if (requiredFundPwd) {
                nextInputView = this.moneyPassEdit;
            } else if (acc.bankPwdFlag) {
                nextInputView = this.bankPassEdit;
            }

            // When neither password is needed, the amount field keeps its attachment from
            // initHelpers, which has no next field.
            if (nextInputView != null) {
                this.softKeyboard.attach(getActivity(), this.moneyEdit, KeyboardMode.MODE_2, null, nextInputView, true);
            }
            if (requiredFundPwd) {
                EditText nextView = null;
                if (acc.bankPwdFlag) {
                    nextView = this.bankPassEdit;
                }
                this.softKeyboard.attach(getActivity(), this.moneyPassEdit, KeyboardMode.MODE_8, this.moneyEdit, nextView, false);
                // Both password keyboards get a code table built from the same codeTableKey, which
                // is also sent with the order.
                this.softKeyboard.setHint(CodeTableUtil.generateCodeTable(this.codeTableKey), this.moneyPassEdit);
            }

            if (acc.bankPwdFlag) {
                EditText preView = this.moneyEdit;
                if (requiredFundPwd) {
                    preView = this.moneyPassEdit;
                }
                this.softKeyboard.attach(getActivity(), this.bankPassEdit, KeyboardMode.MODE_8, preView, null, false);
                this.softKeyboard.setHint(CodeTableUtil.generateCodeTable(this.codeTableKey), this.bankPassEdit);
            }

            // Visibility has just changed, and checkInputValid reads it to decide which passwords
            // are required.
            updateConfirmButton();
        }
    }

    protected final void updateConfirmButton() {
        if (checkInputValid()) {
            this.okButton.setEnabled(true);
        } else {
            this.okButton.setEnabled(false);
        }
    }

    /**
     * Returns true only when a login is present, the account list is non-empty, the amount passes
     * isPositiveFloat, and each visible password field is non-empty. Hidden fields are ignored
     * whatever they contain.
     */
    private boolean checkInputValid() {
        AccountInfo accountInfo = AccountManager.getLegacyPage(loginType);
        if (accountInfo == null) return false;

        if (accountList == null || accountList.size() == 0) return false;

        // 检测输入金额
        String money = this.moneyEdit.getText().toString();
        if (!InputValidator.isPositiveFloat(money)) {
            return false;
        }

        if (this.bankPassLayout.getVisibility() == View.VISIBLE) {
            String pass = this.bankPassEdit.getText().toString();
            if (pass.length() == 0) {
                return false;
            }
        }

        if (this.moneyPassLayout.getVisibility() == View.VISIBLE) {
            String pass = this.moneyPassEdit.getText().toString();
            if (pass.length() == 0) {
                return false;
            }
        }
        return true;
    }

    protected final void showConfirmDialog() {
        // The left labels and right values are paired by index: bank, amount, direction. For
        // transType 1 the amount label and the direction text are replaced with the outgoing
        // versions.
        String bankName = this.bankSpinner.getSelectedItem().toString();
        String[] leftTisps = new String[]{getString(R.string.bank) + "　", getString(R.string.transAmt), getString(R.string.orderDirect)};
        String[] rightTips = new String[]{bankName, this.moneyEdit.getText().toString(), getString(R.string.bank2security)};

        if (this.transType == 1) {
            leftTisps[1] = getString(R.string.outTransAmt);
            rightTips[2] = getContext().getString(R.string.security2bank);
        }

        String title = getContext().getString(R.string.transConfirm);
        String positiveBtnStr = getContext().getString(R.string.confirm);
        // Request code 1 routes the user's confirmation back to onConfirm.
        this.dialogHelper.showChoiceConfirm(title, leftTisps, rightTips, positiveBtnStr, this, 1);
    }

    @Override
    public final void onSelected(int requestCode) {
        // Code 2 is the progress dialog shown while sending; a selection on it resets the form.
        if (requestCode == 2) {
            resetInputs();
        }
    }

    @Override
    public final void onCancel(int requestCode) {
    }

    @Override
    public final void onOkClicked(int requestCode) {
        // Code 3 is the success message from onSno, and dismissing it clears the form for a new
        // transfer. Code 0 error messages leave the inputs as they are.
        if (requestCode == 3) {
            resetInputs();
        }
    }

    @Override
    public final void onBanksLoaded(ArrayList<BankInfo> list) {
        // Each callback uses the same guard and drops results that arrive after the activity is
        // gone or finishing.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        } else {
            // Stored before the button update so that checkInputValid sees the new list.
            this.accountList = list;
            updateConfirmButton();

            String[] accounts = TradeTextUtils.formatBankNames(list);
            // An empty list still gives the spinner one placeholder entry. accountList stays
            // empty, so onAccountSelected ignores that entry and the button stays disabled.
            if (accounts == null || accounts.length == 0) {
                accounts = new String[]{getString(R.string.noAvailableAccount)};
            }
            ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, accounts);
            this.bankSpinner.setAdapter(spinnerAdapter);
            spinnerAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
            spinnerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void onBankListError(ErrorKind error) {
        if (getActivity() == null || getActivity().isFinishing()) return;
        this.dialogHelper.toastNetError(getActivity(), error);

    }

    @Override
    public final void onBankListMessage(String message) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        this.dialogHelper.toastMsg(getActivity(), message);
    }

    @Override
    public final void onNetError(ErrorKind error) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        this.dialogHelper.dismissProgress();
        this.dialogHelper.toastNetError(getContext(), error);
        // Only NO_RESPONSE resets the form; other network errors keep the inputs.
        if (error != null && error == ErrorKind.NO_RESPONSE) {
            resetInputs();
        }
    }

    @Override
    public final void onError(String message) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        this.dialogHelper.dismissProgress();
        // Request code 0 has no branch in onOkClicked, so the inputs survive a server error
        // message.
        this.dialogHelper.showMessage(null, message, this, 0);
    }

    @Override
    public final void onSno(String serialNo) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        this.dialogHelper.dismissProgress();
        // The serial number from the server is appended to the tip, and code 3 resets the form
        // once the message is dismissed.
        this.dialogHelper.showMessage(null, getString(R.string.transOrderedTip) + serialNo, this, 3);
    }

    @Override
    public final void onConfirm(int requestCode) {
        if (requestCode == 1) {
            // 发送请求
            AccountInfo accountInfo = AccountManager.getLegacyPage(loginType);
            if (accountInfo == null) return;
            // The spinner position indexes accountList directly, which relies on the two staying
            // aligned as set up in onBanksLoaded.
            BankInfo bankInfo = accountList.get(bankSpinner.getSelectedItemPosition());
            TransferInfo transferInfo = new TransferInfo();
            transferInfo.bankCode = bankInfo.bankCode;
            // The numeric id of the account's money type is stored in accountNo and later sent as
            // moneytype.
            transferInfo.accountNo = String.valueOf(bankInfo.moneyType.id);
            transferInfo.loginInfo = accountInfo;
            transferInfo.moneyType = moneyEdit.getText().toString();
            transferInfo.fundId = bankInfo.fundId;
            transferInfo.transferDate = bankInfo.bankTranType;

            // Password values are taken only from visible fields, so a field hidden after an
            // account change contributes nothing even if text remains in it.
            if (bankPassLayout.getVisibility() == View.VISIBLE) {
                transferInfo.transferAmount = bankPassEdit.getText().toString();
            }
            if (moneyPassLayout.getVisibility() == View.VISIBLE) {
                transferInfo.feeCode = moneyPassEdit.getText().toString();
            }

            transferInfo.fundAccount = codeTableKey;
            // The progress dialog (code 2) is shown before the login checks below, so those early
            // exits report through transferRequest.callback while it is up.
            dialogHelper.showProgressWithCode(this, getString(R.string.sendingOrder), 2);

            TransferRequest transferRequest = this.orderPresenter;
            if (transferInfo.loginInfo == null) {
                transferRequest.callback.onError("没有登录信息");
                return;
            }
            String loginError = LoginUtil.checkLoginInfo(transferInfo.loginInfo.comUrl);
            // A non-empty message from checkInfo aborts the order with that message.
            if (loginError != null && loginError.length() > 0) {
                transferRequest.callback.onError(loginError);
                return;
            }
            StringBuilder builder = new StringBuilder();
            // The login type picks the function parameters; any other type aborts with the
            // no-login message.
            switch (transferInfo.loginInfo.loginType) {
                case LOGIN_TYPE_COMMON:
                    builder.append("tc_mfuncno=1400&tc_sfuncno=21");
                    break;
                case LOGIN_TYPE_CREDIT:
                    builder.append("tc_mfuncno=1400&tc_sfuncno=530");
                    break;
                default:
                    transferRequest.callback.onError("没有登录信息");
                    return;
            }
            // The login's comUrl query, with its fundid value replaced by the account's fund id,
            // forms the base of the parameters.
            String fundParam = UrlParams.replaceParam(transferInfo.loginInfo.comUrl, "fundid", transferInfo.fundId);
            builder.append("&");
            builder.append(fundParam);
            builder.append("&moneytype=");
            builder.append(transferInfo.accountNo);
            // fundpwd and bankpwd are appended only when non-empty, matching the password fields
            // that were visible.
            if (transferInfo.feeCode != null && transferInfo.feeCode.length() > 0) {
                builder.append("&fundpwd=");
                builder.append(transferInfo.feeCode);
            }
            builder.append("&bankcode=");
            builder.append(transferInfo.bankCode);
            if (transferInfo.transferAmount != null && transferInfo.transferAmount.length() > 0) {
                builder.append("&bankpwd=");
                builder.append(transferInfo.transferAmount);
            }
            builder.append("&banktrantype=").append(transferInfo.transferDate)
                    .append("&tranamt=").append(transferInfo.moneyType)
                    .append("&mbzz=").append(transferInfo.fundAccount);
            // Sent without caching under the "trans" key, with transferRequest passed as the
            // handler for the response.
            EnoRequests.requestUncached("trans", builder.toString(), transferRequest);
        }
    }
}
