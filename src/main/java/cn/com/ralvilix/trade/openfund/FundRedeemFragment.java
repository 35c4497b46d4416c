/*
 * Fund redemption order screen built on OpenFundOrderFragment. The host must implement
 * RedeemListener, which opens the redemption detail for a fund. onFundDetail records the
 * redeemable lot and whether the fund kind is "5". That flag shows the detail link and enables an
 * over-limit check in updateOrderButton, and resetState clears both. A spinner picks how a large
 * redemption is handled, and getOrderParam sends the matching code by position.
 */
package cn.com.ralvilix.trade.openfund;

import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import cn.com.ralvilix.model.account.Account;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.trade.fund2.FundResponseHandler;
import cn.com.ralvilix.model.trade.fund2.FundOrderRequest;
import cn.com.ralvilix.model.trade.fund2.FundDetail;
import cn.com.ralvilix.model.trade.fund2.FundRedeemHandler;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.widget.FundAccountSelectLayout;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.ArrayList;
import java.util.List;

public class FundRedeemFragment extends OpenFundOrderFragment implements FundAccountSelectLayout.OnAccountSelectListener {
    private RedeemListener redeemListener;
    private TextView fundHintLeft;
    private TextView redeemDetailLink;
    private Spinner orderTypeSpinner;

    /**
     * Set only when the fund kind is "5"; it gates the over-limit check and is cleared in
     * resetState.
     */
    private boolean openFundKindFive;
    /**
     * Available lot text from the last fund detail; it is null until detail arrives or after a
     * reset.
     */
    private String redeemableLot;
    /**
     * Index-aligned with the spinner items: position 0 sends "0" and position 1 sends "1".
     */
    private static final String redeemTypeValues[] = {"0", "1"};

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host activity must implement RedeemListener, or attaching fails here.
            redeemListener = (RedeemListener) context;
        }
        catch (ClassCastException ex) {
            throw new ClassCastException(context.toString() + " must implement FundRedeemFragmentListener");
        }
    }

    @Override
    protected final void openLinkPage() {
        // The account parameter is passed only when hasAvailableFund is true; otherwise null is
        // passed.
        linkListener.onFailure(orderPresenter.hasAvailableFund() ? orderPresenter.getAccountParam() : null);
    }

    @Override
    protected final FundResponseHandler createTradeModel() {
        return new FundRedeemHandler();
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.openfund_redeem_fragment;
    }

    @Override
    protected final void initViews(View view) {
        fundHintLeft = view.findViewById(R.id.fundHintL);
        redeemDetailLink = view.findViewById(R.id.redeemDetailLink);
        // Stays hidden until onFundDetail sees fund kind "5".
        redeemDetailLink.setVisibility(View.GONE);
        redeemDetailLink.setOnClickListener(new ThrottledClickListener() {
            @Override
            public final void dispatchClick(View v) {
                // Nothing opens before a fund code is known.
                if (fundCode != null && redeemListener != null)
                    redeemListener.openRedeemDetail(fundCode);
            }
        });

        // 巨额赎回处理方式。
        String spinnerItems[] = {"巨额取消", "巨额顺延"};
        orderTypeSpinner = view.findViewById(R.id.orderTypeSp);
        // The item order must match redeemTypeValues, since getOrderParam maps by selected
        // position.
        ArrayAdapter<String> typeAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, spinnerItems);
        typeAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        orderTypeSpinner.setAdapter(typeAdapter);

        FundAccountSelectLayout fundAccountFl = view.findViewById(R.id.fundAccountLayout);
        if (orderPresenter != null)
            fundAccountFl.bindAccount(AccountManager.getPage(orderPresenter.loginType),
                    getString(R.string.openfund_redeemAccountTitle), this);
    }

    @Override
    public final void onFundDetail(FundDetail oe) {
        super.onFundDetail(oe);
        // A blank value leaves redeemableLot as it was; resetState clears it between funds.
        if (oe.available != null && oe.available.length() > 0) {
            fundHintLeft.setText(getString(R.string.openfund_redeemAvlLot) + " " + oe.available);
            redeemableLot = oe.available;
        }
        // Only sets the flag; it is switched off again in resetState, and updateViews hides the
        // link.
        if (oe.openFundKind != null && oe.openFundKind.equals("5")) {
            openFundKindFive = true;
            redeemDetailLink.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void updateOrderButton() {
        // The base logic runs first, and this check can only disable the button or toggle the tip,
        // never enable the button.
        super.updateOrderButton();
        if (openFundKindFive && redeemableLot != null) {
            try {
                if (amountEdit.getText().toString().length() > 0) {
                    // E.g. input "150" with redeemable "100.5" gives 150 > 100.5, which shows the
                    // tip and disables the button; a failed parse leaves the tip and button
                    // unchanged.
                    Double amount = Double.parseDouble(amountEdit.getText().toString());
                    Double redeemable = Double.parseDouble(redeemableLot);
                    if (amount > redeemable) {
                        tipsView.setVisibility(View.VISIBLE);
                        tipsView.setText("您输入的份额大于可赎回份额，请重新输入。");
                        orderButton.setEnabled(false);
                    }
                    else {
                        tipsView.setVisibility(View.GONE);
                        tipsView.setText(null);
                    }
                }
                else {
                    // Empty input hides any earlier over-limit tip.
                    tipsView.setVisibility(View.GONE);
                    tipsView.setText(null);
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public final void placeOrder() {
        Context ctx = getContext();
        List<String> titles = new ArrayList<>();
        titles.add(ctx.getString(R.string.fundCode));
        titles.add(ctx.getString(R.string.fundName));
        titles.add(ctx.getString(R.string.redeemLot));
        titles.add(ctx.getString(R.string.openfund_redeemType));
        // The account row is added to both lists under the same check, so titles and values stay
        // aligned.
        if (orderPresenter.hasAvailableFund())
            titles.add("赎回账户");

        List<String> values = new ArrayList<>();
        values.add(fundCode);
        values.add(fundName);
        values.add(amountEdit.getText().toString());
        // The confirmation shows the spinner's display text, while the request sends its code.
        values.add((String) orderTypeSpinner.getSelectedItem());
        if (orderPresenter.hasAvailableFund())
            values.add(orderPresenter.getSelectedAccountText());
        String titleArray[] = new String[titles.size()];
        String valueArray[] = new String[values.size()];
        titles.toArray(titleArray);
        values.toArray(valueArray);

        String title = ctx.getString(R.string.confirmRedeem);
        String warning = ctx.getString(R.string.redeemConfirm);

        dialogHelper.showChoiceConfirm(title, titleArray, valueArray, warning, this, 1);
    }

    @Override
    public final FundOrderRequest getOrderParam() {
        FundOrderRequest param = new FundOrderRequest();
        param.ofCode = fundCode;
        param.taCode = bizCode;
        param.amount = amountEdit.getText().toString();
        // The selected position indexes redeemTypeValues, so it must stay 0 or 1.
        param.redeemType = redeemTypeValues[orderTypeSpinner.getSelectedItemPosition()];
        return param;
    }

    @Override
    public final void onSerialNo(String serialNo) {
        super.onSerialNo(serialNo);
        if (gotoResultListener != null)
            gotoResultListener.onFirstAction(fundCode, fundName, amountEdit.getText().toString(), serialNo);
        // Input is cleared only after the amount has been passed to the result callback.
        clearInput();
    }

    @Override
    public final void updateViews() {
        fundHintLeft.setText(getString(R.string.openfund_redeemAvlLot));
        // Returns the large-redemption option to the first item.
        orderTypeSpinner.setSelection(0);
        redeemDetailLink.setVisibility(View.GONE);
    }

    @Override
    public final void resetState() {
        super.resetState();
        // Cleared so the next fund does not inherit the over-limit check or the old lot.
        openFundKindFive = false;
        redeemableLot = null;
    }

    @Override
    public final void onSelected(Account account) {
        if (orderPresenter != null) {
            // The chosen account is stored, then the fund is queried again under it.
            orderPresenter.selectedAccount = account;
            queryFund(fundCode);
        }
    }

    @Override
    protected final String getTradeAccount() {
        // Redemption passes no trade account value, unlike purchase's "1".
        return null;
    }

    public interface RedeemListener {
        void openRedeemDetail(String fundCode);
    }
}
