/*
 * Fund purchase order screen built on OpenFundOrderFragment. initViews wires the risk tip, two
 * hint labels and a risk layout that stays hidden until fund detail arrives, and binds the account
 * selector. onFundDetail fills the hints, placeOrder shows a confirmation of code, name, amount
 * and optionally the account, and getOrderParam builds the request. onSerialNo reports the result
 * and clears the input, while onSelected stores the chosen account and queries the fund again.
 */
package cn.com.ralvilix.trade.openfund;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.com.ralvilix.model.account.Account;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.notice.TipType;
import cn.com.ralvilix.model.trade.fund2.FundDetail;
import cn.com.ralvilix.model.trade.fund2.FundOrderRequest;
import cn.com.ralvilix.model.trade.fund2.FundPurchaseHandler;
import cn.com.ralvilix.model.trade.fund2.FundResponseHandler;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.widget.FundAccountSelectLayout;
import cn.com.ralvilix.trade.widget.RiskSdxLayout;
import cn.com.ralvilix.widget.InfoTextViewWithKey;

import java.util.ArrayList;
import java.util.List;

public class FundPurchaseFragment extends OpenFundOrderFragment implements FundAccountSelectLayout.OnAccountSelectListener {
    private TextView fundHintLeft;
    private TextView fundHintRight;
    private RiskSdxLayout riskSdxLayout;

    @Override
    protected final void openLinkPage() {
        // Opens the purchase list page with no extra data.
        linkListener.onResult(FundListType.PURCHASELIST, null);
    }

    @Override
    protected final FundResponseHandler createTradeModel() {
        // A new FundPurchaseHandler is returned on each call.
        return new FundPurchaseHandler();
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.openfund_purchase_fragment;
    }

    @Override
    protected final void initViews(View view) {
        InfoTextViewWithKey tipText = view.findViewById(R.id.tipText);
        tipText.showKeyContent(TipType.COMMON_FUNDRISKTIP, getActivity());
        fundHintLeft = view.findViewById(R.id.fundHintL);
        fundHintRight = view.findViewById(R.id.fundHintR);
        riskSdxLayout = view.findViewById(R.id.riskSdxLL);
        // Hidden here; showRisk in onFundDetail decides what to display once detail arrives.
        riskSdxLayout.setVisibility(View.GONE);
        FundAccountSelectLayout fundAccountFl = view.findViewById(R.id.fundAccountLayout);
        // The selector is bound only when a presenter exists, and this fragment receives the
        // choice through onSelected.
        if (orderPresenter != null)
            fundAccountFl.bindAccount(AccountManager.getPage(orderPresenter.loginType),
                    getString(R.string.openfund_purchaseAccountTitle), this);
    }

    @Override
    public final void onFundDetail(FundDetail oe) {
        super.onFundDetail(oe);
        // A hint is replaced only when its value is non-empty, so a blank field keeps the bare
        // label set by updateViews; e.g. fundAvl "1000" shows as the label, a space, then "1000".
        riskSdxLayout.showRisk(oe);
        if (oe.fundAvl != null && oe.fundAvl.length() > 0) {
            fundHintLeft.setText(getString(R.string.fundAvl) + " " + oe.fundAvl);
        }
        if (oe.chargeWay != null && oe.chargeWay.length() > 0) {
            fundHintRight.setText(getString(R.string.openfund_changingType) + " " + oe.chargeWay);
        }
    }

    @Override
    public final void placeOrder() {
        Context ctx = getContext();
        List<String> titles = new ArrayList<>();
        titles.add(ctx.getString(R.string.fundCode));
        titles.add(ctx.getString(R.string.fundName));
        titles.add(ctx.getString(R.string.purchaseMoney));
        // The same hasAvailableFund check adds the account to both lists so titles and values stay
        // index-aligned, e.g. four titles with four values.
        if (orderPresenter.hasAvailableFund())
            titles.add("申购账户");

        List<String> values = new ArrayList<>();
        values.add(fundCode);
        values.add(fundName);
        values.add(amountEdit.getText().toString());
        if (orderPresenter.hasAvailableFund())
            values.add(orderPresenter.getSelectedAccountText());
        String titleArray[] = new String[titles.size()];
        String valueArray[] = new String[values.size()];
        titles.toArray(titleArray);
        values.toArray(valueArray);

        String title = ctx.getString(R.string.confirmPurchase);
        String warning = ctx.getString(R.string.purchaseConfirm);

        // This fragment is passed as the callback for the confirmation dialog.
        dialogHelper.showChoiceConfirm(title, titleArray, valueArray, warning, this, 1);
    }

    @Override
    public final FundOrderRequest getOrderParam() {
        FundOrderRequest param = new FundOrderRequest();
        param.ofCode = fundCode;
        param.taCode = bizCode;
        // The amount is sent as the raw text from the input field.
        param.amount = amountEdit.getText().toString();
        return param;
    }

    @Override
    public final void onSerialNo(String serialNo) {
        super.onSerialNo(serialNo);
        // The amount is read for the result callback before clearInput empties the field, so this
        // order matters.
        if (gotoResultListener != null)
            gotoResultListener.onFirstAction(fundCode, fundName, amountEdit.getText().toString(), serialNo);
        clearInput();
    }

    @Override
    public final void updateViews() {
        // Resets both hints to their bare labels with no value.
        fundHintLeft.setText(getString(R.string.fundAvl));
        fundHintRight.setText(getString(R.string.openfund_changingType));
    }

    @Override
    public final void resetState() {
        super.resetState();
        // The risk layout is hidden after the base reset so an old fund's risk info does not stay
        // on screen.
        riskSdxLayout.hide();
    }

    @Override
    public final void onSelected(Account account) {
        if (orderPresenter != null) {
            // The account is stored before the query so the new fund detail reflects the chosen
            // account.
            orderPresenter.selectedAccount = account;
            queryFund(fundCode);
        }
    }

    @Override
    protected final String getTradeAccount() {
        // Purchase always uses the constant "1" here, where redemption returns null.
        return "1";
    }
}
