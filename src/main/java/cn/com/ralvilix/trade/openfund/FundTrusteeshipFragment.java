/*
 * Runs the fund custody order form. startQuery hands the fund code to orderPresenter, and the
 * FundAccountTask from createTradeModel reports back through onAccountList or onError.
 * onAccountList fills the spinner with one "taCode taName" entry per account and selects the first
 * one. Selections then go through updateSelectedFund, which copies the account into the labels and
 * into the shared fundName, bizCode and fundKind fields. placeOrder builds its confirmation from
 * those fields, and getOrderParam builds the request from the same selected account. resetState
 * drops the accounts and disables the spinner until the next list arrives.
 */
package cn.com.ralvilix.trade.openfund;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import cn.com.ralvilix.model.trade.fund2.FundAccountItem;
import cn.com.ralvilix.model.trade.fund2.FundAccountTask;
import cn.com.ralvilix.model.trade.fund2.FundOrderRequest;
import cn.com.ralvilix.model.trade.fund2.FundResponseHandler;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.widget.InfoMsgViewStatic;

import com.ralvilix.softkeyboard.KeyboardMode;
import com.ralvilix.softkeyboard.SoftKeyboardManager;

import java.util.ArrayList;

public class FundTrusteeshipFragment extends OpenFundOrderFragment
        implements AdapterView.OnItemSelectedListener, FundAccountTask.FundAccountCallback {
    /**
     * TA name of the selected account, set in updateSelectedFund and shown after bizCode in the
     * confirmation dialog.
     */
    private String fundKind;
    private Spinner orgTypeSpinner;
    private TextView transAccText, availableText, otherDbNameText;
    /**
     * Accounts from the last non-empty list, indexed the same as the spinner entries; null after
     * resetState.
     */
    private ArrayList<FundAccountItem> funds;
    /**
     * Account whose fields feed the labels and the order request; null until a list arrives and
     * again after resetState.
     */
    private FundAccountItem selectedFund;

    /**
     * The account list or an error comes back through onAccountList or onError.
     */
    public final void startQuery() {
        orderPresenter.submit(fundCode);
    }

    @Override
    protected final void openLinkPage() {
        // The holdings list: custody moves shares already held.
        linkListener.onFailure(null);
    }

    /**
     * Returns null; getOrderParam takes the account fields from selectedFund instead.
     */
    @Override
    protected final String getTradeAccount(){
        return null;
    }

    @Override
    public final int getLayoutId() {
        return  R.layout.openfund_trusteeship_fragment;
    }

    @Override
    public final void initViews(View layout){
        orgTypeSpinner = layout.findViewById(R.id.orgTypeSp);
        // Stays disabled until onAccountList has a non-empty list; resetState disables it again.
        orgTypeSpinner.setEnabled(false);
        orgTypeSpinner.setOnItemSelectedListener(this);
        transAccText = layout.findViewById(R.id.transAcc);
        otherDbNameText = layout.findViewById(R.id.otherdbName);
        availableText = layout.findViewById(R.id.fundHintL);
        final InfoMsgViewStatic infoMsgView = layout.findViewById(R.id.tipText);
        infoMsgView.setInfoKey("kfsjj_ztg");
    }

    @Override
    public final FundResponseHandler createTradeModel() {
        return new FundAccountTask(this);
    }

    @Override
    public final void initKeyboard(){
        keyboard = new SoftKeyboardManager(this.getActivity());
        keyboard.attach(this.getActivity(), fundCodeEdit, KeyboardMode.MODE_4, null,amountEdit.getInputEdit(), true);
        keyboard.attach(this.getActivity(), amountEdit.getInputEdit(), KeyboardMode.MODE_6, fundCodeEdit,null, true);
    }

    @Override
    public final boolean hasValidAmount() {
        // An order also needs a selected account with a TA code, because getOrderParam reads
        // selectedFund without a null check and sends bizCode, which is copied from taCode.
        return super.hasValidAmount() && selectedFund != null && selectedFund.taCode != null;
    }

    @Override
    public final void onAccountList(ArrayList<FundAccountItem> accounts) {
        // Skips all UI work when the callback arrives after the activity is gone or finishing.
        if(getActivity() == null || getActivity().isFinishing())
            return;
        dialogHelper.dismissProgress();
        // An empty list leaves the earlier funds, selection and spinner as they were; only the
        // progress dialog goes away.
        if(accounts.size() > 0) {
            funds = accounts;
            selectedFund = funds.get(0);
            String[] fundNames = new String[funds.size()];
            for(int i = 0; i < funds.size(); i ++){
                // Entry text is TA code, then TA name: an account with taCode "98" and taName
                // "ABC" shows as "98 ABC".
                fundNames[i] = funds.get(i).taCode + " " + funds.get(i).taName;
            }
            final ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, fundNames);
            adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
            orgTypeSpinner.setAdapter(adapter);
            orgTypeSpinner.setEnabled(true);
            // Called directly because setting the first account here does not pass through
            // onItemSelected.
            updateSelectedFund();
            amountEdit.requestFocus();
        }
    }

    @Override
    public final void placeOrder() {
        final Context ctx = getContext();
        // Labels and values are paired by index, five of each.
        final String[] labels = new String[]{
                ctx.getString(R.string.fundCode),
                ctx.getString(R.string.fundName),
                ctx.getString(R.string.fundNameLabel),
                ctx.getString(R.string.trusteeship_qty),
                ctx.getString(R.string.orderType)};
        final String[] values = new String[]{
                fundCode,
                fundName,
                bizCode + " " + fundKind,
                amountEdit.getText().toString(),
                ctx.getString(R.string.fund_trusteeship)};
        // Request code 1 tells this confirmation apart from the message dialogs with codes 0
        // (onError) and 2 (onSerialNo).
        dialogHelper.showChoiceConfirm(null, labels, values, null, this, 1);
    }

    @Override
    public final FundOrderRequest getOrderParam() {
        FundOrderRequest order = new FundOrderRequest();
        order.ofCode = fundCode;
        order.taCode = bizCode;
        order.amount = amountEdit.getText().toString();
        // taFundName gets the account's taAcc, the same value that transAccText shows.
        order.taFundName = selectedFund.taAcc;
        order.transAcc = selectedFund.transAcc;
        order.inParam = selectedFund.inParam;
        order.otherDbtId = selectedFund.otherDbtId;
        return order;
    }

    @Override
    public final void onSerialNo(String msg) {
        super.onSerialNo(msg);
        dialogHelper.showMessage(null, msg, this, 2);
    }

    @Override
    public final void onError(String msg){
        if(getActivity() == null || getActivity().isFinishing())
            return;
        dialogHelper.dismissProgress();
        dialogHelper.showMessage(null, msg, this, 0);
        // Puts the nav label back to its default text and the available label back to its prefix
        // with no amount.
        navView.setText(getString(R.string.openfund_fundNav));
        updateViews();
    }

    @Override
    public final void updateViews(){
        availableText.setText(getString(R.string.ofavl));
    }

    @Override
    public final void resetState(){
        super.resetState();
        funds = null;
        selectedFund = null;
        // An empty adapter removes the old account entries from the spinner.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, new String[0]);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        orgTypeSpinner.setAdapter(adapter);
        orgTypeSpinner.setEnabled(false);
        transAccText.setText(null);
        otherDbNameText.setText(null);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Ignores selections while funds is null after resetState, and positions past the stored
        // list.
        if(funds != null && position < funds.size()){
            selectedFund = funds.get(position);
            updateSelectedFund();
            updateOrderButton();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {}

    /**
     * Does nothing when no account is selected; otherwise placeOrder and getOrderParam read the
     * values it copies.
     */
    private void updateSelectedFund(){
        if(selectedFund != null){
            transAccText.setText(selectedFund.taAcc);
            // The amount is appended to the same prefix that updateViews shows alone, e.g. the
            // prefix followed by "1000".
            availableText.setText(getString(R.string.ofavl) + selectedFund.ofAvl);
            otherDbNameText.setText(selectedFund.otherDbtId + " " + selectedFund.otherDbtIdName);
            fundName = selectedFund.ofName;
            bizCode = selectedFund.taCode;
            fundKind = selectedFund.taName;
            // The code field is rewritten only while it lacks focus, so typing in it is not
            // overwritten; it shows name, then code.
            if(!fundCodeEdit.hasFocus()){
                if(fundCode != null && fundName != null)
                    fundCodeEdit.setText(fundName + " " + fundCode);
            }
        }
    }
}
