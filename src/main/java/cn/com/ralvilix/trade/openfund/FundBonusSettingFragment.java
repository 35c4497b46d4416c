/*
 * Form for changing a fund's dividend method, built on OpenFundOrderFragment. The user enters a
 * fund code through the soft keyboard and picks one of two options in a spinner. placeOrder then
 * shows a confirmation dialog. getOrderParam turns the fund code, bizCode and chosen option into a
 * FundOrderRequest, and createTradeModel supplies a FundBuyHandler. No amount or trade account is
 * involved.
 */
package cn.com.ralvilix.trade.openfund;

import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import cn.com.ralvilix.model.trade.fund2.FundBuyHandler;
import cn.com.ralvilix.model.trade.fund2.FundOrderRequest;
import cn.com.ralvilix.model.trade.fund2.FundDetail;
import cn.com.ralvilix.model.trade.fund2.FundResponseHandler;
import cn.com.ralvilix.trade.R;
import com.ralvilix.softkeyboard.KeyboardMode;
import com.ralvilix.softkeyboard.SoftKeyboardManager;

import java.util.ArrayList;

public class FundBonusSettingFragment extends OpenFundOrderFragment {

    /**
     * Sent as dividMethod and indexed by spinner position, so the order must match the labels in
     * initViews: position 0 sends "0" and position 1 sends "1".
     */
    private static final String[] bonusTypeCodes = {"0", "1"};

    private Spinner bonusTypeSpinner;

    @Override
    protected final void openLinkPage() {
        // This form has no linked page, so it reports failure with no details to linkListener.
        this.linkListener.onFailure(null);
    }

    @Override
    protected final FundResponseHandler createTradeModel() {
        return new FundBuyHandler();
    }

    @Override
    protected final void initKeyboard() {
        this.keyboard = new SoftKeyboardManager(getActivity());
        // The soft keyboard attaches only to the fund code field, in MODE_4.
        this.keyboard.attach(getActivity(), this.fundCodeEdit, KeyboardMode.MODE_4, null, null, true);
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.openfund_bonussetting_fragment;
    }

    @Override
    protected final boolean hasValidAmount() {
        // Always valid, since a dividend setting has no amount to check.
        return true;
    }

    @Override
    protected final void initViews(View view) {
        bonusTypeSpinner = view.findViewById(R.id.orderTypeSp);
        // Parallel to bonusTypeCodes. A new label needs a matching code at the same index, or
        // getOrderParam reads past that array.
        String[] bonusTypes = {"红利转投资", "现金分红"};
        ArrayAdapter<String> orderTypeAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, bonusTypes);
        orderTypeAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        bonusTypeSpinner.setAdapter(orderTypeAdapter);
    }

    @Override
    protected final String getTradeAccount() {
        return null;
    }

    @Override
    public final FundOrderRequest getOrderParam() {
        final FundOrderRequest bargain = new FundOrderRequest();
        bargain.ofCode = fundCode;
        bargain.taCode = this.bizCode;
        bargain.dividMethod = bonusTypeCodes[bonusTypeSpinner.getSelectedItemPosition()];

        return bargain;
    }

    @Override
    public final void placeOrder() {
        final Context context = getContext();
        // Keys and values are two parallel lists of three entries: fund code, fund name and the
        // chosen dividend label as shown in the spinner.
        final ArrayList<String> checkKeys = new ArrayList<>();
        checkKeys.add(context.getString(R.string.fundCode));
        checkKeys.add(context.getString(R.string.fundName));
        checkKeys.add(context.getString(R.string.openfund_bonusSettingType));

        final ArrayList<String> checkValues = new ArrayList<>();
        checkValues.add(fundCode);
        checkValues.add(fundName);
        checkValues.add((String)bonusTypeSpinner.getSelectedItem());

        final String[] keys = new String[checkKeys.size()];
        final String[] values = new String[checkValues.size()];
        checkKeys.toArray(keys);
        checkValues.toArray(values);

        final String title = context.getString(R.string.openfund_bonusSettingConfirm);
        final String okLabel = context.getString(R.string.openfund_orderConfirm);
        // The confirmation is shown with id 1 and this fragment as its callback.
        this.dialogHelper.showChoiceConfirm(title, keys, values, okLabel, this, 1);
    }

    @Override
    public final void onFundDetail(FundDetail result) {
        // Focus leaves the code field before the base handler applies the detail, and afterwards
        // the order button state is recalculated.
        fundCodeEdit.clearFocus();
        super.onFundDetail(result);
        updateOrderButton();
    }

    @Override
    public final void onSerialNo(String serialNo) {
        super.onSerialNo(serialNo);
        // The serial number is appended after the tip text and followed by "。". Id 2 marks this
        // result message.
        this.dialogHelper.showMessage(null, getString(R.string.openfund_bonusSettingCommitTip) + serialNo + "。", this, 2);
    }

    @Override
    public final void clearInput() {
        super.clearInput();
        // Resets the dividend option to the first entry along with the base inputs.
        bonusTypeSpinner.setSelection(0);
    }

    @Override
    public final void updateViews() {

    }
}
