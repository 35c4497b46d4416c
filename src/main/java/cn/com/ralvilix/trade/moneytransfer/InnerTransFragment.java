/*
 * Transfers money between two accounts taken from one bank list, after the user confirms. The host
 * activity must implement OnInnerTransListener, and it is asked for accounts once the view exists.
 * The BankListCache singleton loads the list on each resume and calls back onBankListLoaded, which
 * fills the source spinner. Picking a source rebuilds the target list from the other accounts with
 * the same moneyType. OK opens a confirmation, and onConfirm then builds and sends an "innertrans"
 * request. The InnerTransCallback methods dismiss the progress dialog and show the outcome, and
 * inputs are cleared on success or on a no-response network error.
 */
package cn.com.ralvilix.trade.moneytransfer;

import android.content.Context;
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
import android.widget.Spinner;

import cn.com.ralvilix.interactive.ConfirmDialogFragment;
import cn.com.ralvilix.interactive.DefaultInteractiveView;
import cn.com.ralvilix.interactive.LegacyInteractiveView;
import cn.com.ralvilix.interactive.MessageDialogFragment;
import cn.com.ralvilix.interactive.SelectionListener;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.model.trade.transfer.BankInfo;
import cn.com.ralvilix.model.trade.transfer.BankListCache;
import cn.com.ralvilix.model.trade.transfer.InnerTransRequest;
import cn.com.ralvilix.model.trade.transfer.TransferParams;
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

/**
 * 银证转账-行内转账界面
 */
public class InnerTransFragment extends BaseTradeFragment implements
        ConfirmDialogFragment.ConfirmCallback, MessageDialogFragment.MessageResultListener,
        SelectionListener, BankListCache.BankListListener, InnerTransRequest.InnerTransCallback {

    private Spinner outBankSpinner;
    Spinner inBankSpinner;
    private EditText transAmtEditText; //转账金额
    private EditText outPwdEditText; //转出方密码
    private Button okBtn;

    private OnInnerTransListener listener;
    /**
     * Request codes tie dialogs to callbacks: 1 is the transfer confirmation handled by onConfirm,
     * 2 the success message handled by onOkClicked, 0 the error message, and 3 the progress dialog
     * handled by onSelected.
     */
    private LegacyInteractiveView dialogHelper = new DefaultInteractiveView();

    /**
     * outAccounts is the loaded list, indexed like the source spinner. inAccounts is rebuilt on
     * each source selection and is indexed like the target spinner whenever it is non-empty.
     */
    ArrayList<BankInfo> outAccounts;
    ArrayList<BankInfo> inAccounts;

    /**
     * Shared singleton. This fragment registers as its listener in onViewCreated and unregisters
     * in onDestroyView.
     */
    private BankListCache transManager;
    private InnerTransRequest orderSender;

    private SoftKeyboardManager keyboard;
    /**
     * Seed for the password keyboard hint, sent with the order as the mbzz value.
     */
    private String codeTable;

    protected TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            updateOkButton();
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement the interface fails at attach time with a message
            // naming the host.
            listener = (OnInnerTransListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnInnerTransListener");
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.moneytrans_innertrans_fragment, container, false);
        outBankSpinner = (Spinner)view.findViewById(R.id.outBankSp);
        inBankSpinner = (Spinner)view.findViewById(R.id.inBankSp);
        transAmtEditText = (EditText)view.findViewById(R.id.transAmtEt);
        transAmtEditText.addTextChangedListener(textWatcher);
        outPwdEditText = (EditText)view.findViewById(R.id.outPwdEt);
        outPwdEditText.addTextChangedListener(textWatcher);
        okBtn = (Button)view.findViewById(R.id.okBut);
        okBtn.setOnClickListener(new ThrottledClickListener() {
            @Override
            public final void dispatchClick(View view) {
                // These are display strings for the confirmation only. The order itself re-reads
                // the lists by spinner position in onConfirm.
                final String outAccount = outBankSpinner.getSelectedItem().toString();
                final String inAccount = inBankSpinner.getSelectedItem().toString();
                // Labels and values are matched by index: source, target, amount and the fixed
                // direction text.
                String [] texts = new String[]{getString(R.string.outAccount),
                        getString(R.string.inAccount), getString(R.string.transAmt),getString(R.string.orderDirect)};
                String [] valueTexts = new String[]{outAccount,inAccount, transAmtEditText.getText().toString(),getString(R.string.innerTrans)};
                String title = getContext().getString(R.string.transConfirm);
                String confirmStr = getContext().getString(R.string.confirm);
                // Request code 1 routes the user's confirmation to onConfirm.
                dialogHelper.showChoiceConfirm(title,texts,valueTexts,confirmStr,InnerTransFragment.this,1);
            }
        });
        outBankSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Only an index inside outAccounts selects a real source account.
                if(position >= 0 && position< outAccounts.size()){
                    BankInfo account = outAccounts.get(position);
                    if(inAccounts!=null){
                        inAccounts.clear();
                    }
                    inAccounts = new ArrayList<>();
                    //过滤掉转出账号和不同币种的账号
                    for(BankInfo bankInfo:outAccounts){
                        // Keeps every other account whose moneyType is the same reference. For
                        // example, sources A(X), B(Y), C(X) with A selected give the targets [C].
                        if(!bankInfo.equals(account)&&bankInfo.moneyType==account.moneyType){
                            inAccounts.add(bankInfo);
                        }
                    }

                    final String[] names = TradeTextUtils.formatBankNames(inAccounts);
                    String[] listNames = names;
                    // An empty target list still shows one placeholder entry, so the spinner is
                    // never blank. isInputValid keeps OK disabled in that case.
                    if (names == null || names.length == 0) {
                        listNames = new String[]{"没有可用账号"};
                    }
                    final ArrayAdapter<String> adapter
                            = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, listNames);
                    inBankSpinner.setAdapter(adapter);
                    adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
                    adapter.notifyDataSetChanged();
                    // The new target list may be empty, so OK availability is re-checked.
                    updateOkButton();
                }else{
                    final BankInfo account = null;
                    if(inAccounts!=null){
                        inAccounts.clear();
                    }
                    inAccounts = new ArrayList<>();
                    //过滤掉转出账号和不同币种的账号
                    for(BankInfo bankInfo:outAccounts){
                        if(!bankInfo.equals(account)&&bankInfo.moneyType==account.moneyType){
                            inAccounts.add(bankInfo);
                        }
                    }

                    final String[] names = TradeTextUtils.formatBankNames(inAccounts);
                    String[] listNames = names;
                    if (names == null || names.length == 0) {
                        listNames = new String[]{"没有可用账号"};
                    }
                    final ArrayAdapter<String> adapter
                            = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, listNames);
                    inBankSpinner.setAdapter(adapter);
                    adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        // Created here, but fields are attached in onViewCreated.
        keyboard = new SoftKeyboardManager(getActivity());
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if(listener!= null){
            // Asks the host to supply or refresh accounts each time the view is built.
            listener.onAccountsNeeded();
        }

        transManager = BankListCache.getInstance();
        transManager.bankListListener = this;
        // A new request handler per view, built with this fragment as its callback.
        orderSender = new InnerTransRequest(this);

        // The amount field uses MODE_2 and the password field MODE_8, each naming the other as its
        // linked field.
        keyboard.attach(getActivity(), transAmtEditText, KeyboardMode.MODE_2, null, outPwdEditText, true);
        keyboard.attach(getActivity(), outPwdEditText, KeyboardMode.MODE_8, transAmtEditText, null, false);

        outPwdEditText.setTransformationMethod(MaskTransformationMethod.getInstance());
        codeTable =CodeTableUtil.generateSeed();
        // The hint is generated from the seed just stored, and onConfirm sends that same seed.
        final String hint = CodeTableUtil.generateCodeTable(codeTable);
        keyboard.setHint(hint, outPwdEditText);

        updateOkButton();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads only when a session page exists for this login type. Without one nothing loads,
        // and isInputValid keeps OK disabled.
        final AccountInfo page = AccountManager.getLegacyPage(loginType);
        if(page!=null){
            transManager.loadBankList(page.custId,false,null,page);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        keyboard.destroy();
        // Clears the listener only if it is still this fragment, so it does not unhook another
        // instance that registered on the shared cache since.
        if (transManager != null && transManager.bankListListener == this) {
            transManager.bankListListener = null;
        }
    }

    @Override
    public final void onBankListLoaded(ArrayList<BankInfo> accounts) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return; // ignore stray calls if the activity is gone or finishing
        }
        // Stored before the adapter is replaced. inAccounts still holds the previous target list
        // until the source spinner's selection listener rebuilds it.
        outAccounts = accounts;
        updateOkButton();
        final String[] names = TradeTextUtils.formatBankNames(accounts);
        String[] listNames = names;
        if (names == null || names.length == 0) {
             listNames = new String[]{getString(R.string.noAvailableAccount)};
        }
        final ArrayAdapter<String> adapter
                = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, listNames);
        outBankSpinner.setAdapter(adapter);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        adapter.notifyDataSetChanged();
    }

    @Override
    public final void onResult3(ErrorKind errorKind) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return; // ignore stray calls if the activity is gone or finishing
        }
        dialogHelper.toastNetError(getActivity(), errorKind);
    }

    @Override
    public final void onError14(String error) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return; // ignore stray calls if the activity is gone or finishing
        }
        dialogHelper.toastMsg(getActivity(), error);
    }

    private void updateOkButton() {
        if (isInputValid()) {
            okBtn.setEnabled(true);
        } else {
            okBtn.setEnabled(false);
        }
    }

    /**
     * OK needs all of the following: a session, non-empty source and target lists, an amount
     * accepted by isPositiveFloat, and a non-empty password.
     */
    private boolean isInputValid() {
        if (AccountManager.getLegacyPage(loginType) == null) return false;
        if(outAccounts == null||outAccounts.size()==0) return false;
        if(inAccounts == null||inAccounts.size()==0) return false;
        if(!InputValidator.isPositiveFloat(transAmtEditText.getText().toString())) return false;
        final String pwd = outPwdEditText.getText().toString();
        if(pwd==null || pwd.length()==0) return false;
        return true;
    }

    @Override
    public final void onSelected(int requestCode) {
        switch (requestCode) {
            // Code 3 is the one given to the progress dialog in onConfirm.
            case 3:
                clearInputs();
                break;
        }
    }

    @Override
    public final void onNetError(ErrorKind errorKind) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return; // ignore stray calls if the activity is gone or finishing
        }
        dialogHelper.dismissProgress();
        dialogHelper.toastNetError(getActivity(), errorKind);
        // Only NO_RESPONSE clears the inputs. Other network errors keep them so the user can
        // retry.
        if(errorKind!=null&&errorKind== ErrorKind.NO_RESPONSE){
            clearInputs();
        }
    }

    @Override
    public final void onError(String error) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return; // ignore stray calls if the activity is gone or finishing
        }
        dialogHelper.dismissProgress();
        // Code 0 has no case in onOkClicked, so the inputs stay after an error.
        dialogHelper.showMessage(null, error, this, 0);
    }

    @Override
    public final void onTransferred(String outSno, String inSno) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return; // ignore stray calls if the activity is gone or finishing
        }
        dialogHelper.dismissProgress();
        // With outSno "A1" and inSno "B2" this reads: out label, "A1", a newline, in label, "B2".
        final String message = getString(R.string.outSno) + outSno + "\n"
                + getString(R.string.inSno) + inSno;
        // Code 2 makes onOkClicked clear the inputs once the message is acknowledged.
        dialogHelper.showMessage(null, message, this, 2);
    }

    @Override
    public final void onOkClicked(int requestCode) {
        switch (requestCode) {
            case 2:
                clearInputs();
                break;
        }
    }

    /**
     * Clears only the amount and password. The spinner selections are kept.
     */
    private void clearInputs(){
        transAmtEditText.setText("");
        outPwdEditText.setText("");
    }

    @Override
    public final void onConfirm(int requestCode) {
        switch (requestCode){
            case 1:
                AccountInfo account = AccountManager.getLegacyPage(loginType);
                // The spinner positions index the lists directly. This holds because OK is enabled
                // only when both lists are non-empty and match their adapters.
                BankInfo outAccount = outAccounts.get(outBankSpinner.getSelectedItemPosition());
                BankInfo inAccount = inAccounts.get(inBankSpinner.getSelectedItemPosition());
                // TransferParams only carries values here: the query below reads each field back
                // under its own parameter name (outfundid, infundid, moneytype, outpassword,
                // fundeffect, mbzz).
                TransferParams params = new TransferParams();
                params.sessionParams = account.comUrl;
                params.bankName2 = inAccount.fundId;//转入银行
                params.bankAccount = outAccount.fundId;//转出银行
                params.accountNo = String.valueOf(outAccount.moneyType.id);
                params.moneyType2 = outPwdEditText.getText().toString();//转出密码
                params.fundId2 = transAmtEditText.getText().toString();//转出金额
                params.fundAccount = codeTable;
                // Progress is shown before the session check, so the session-error path must also
                // go through a callback that dismisses it.
                dialogHelper.showProgressWithCode(this,getString(R.string.sendingOrder),3);
                // a non-empty result means the session cannot send orders
                final String sessionError = LoginUtil.checkLoginInfo(params.sessionParams);
                if (sessionError != null && sessionError.length() > 0) {
                    // Reports through orderSender's callback, so a session failure is shown the
                    // same way as a server error.
                    orderSender.callback.onError(sessionError);
                    return;
                }
                // Sent uncached, with orderSender receiving the response. The query carries the
                // session parameters, both fund ids, the moneyType id, the password, the amount
                // and the seed.
                EnoRequests.requestUncached("innertrans",
                        "tc_mfuncno=1400&tc_sfuncno=114&" + params.sessionParams + "&outfundid=" + params.bankAccount
                        + "&checkpwdflag=1&outpassword=" + params.moneyType2 + "&moneytype=" + params.accountNo
                        + "&infundid=" + params.bankName2 + "&fundeffect=" + params.fundId2
                        + "&cashcheck=0&mbzz=" + params.fundAccount, orderSender);
                break;
        }

    }

    @Override
    public final void onCancel(int requestCode){}

    /**
     * Activity方法重载，必须实现该接口完成与Activity交互
     */
    public interface OnInnerTransListener {
        /**
         * Called from onViewCreated so the host can supply the accounts this screen lists.
         */
        void onAccountsNeeded();
    }
}
