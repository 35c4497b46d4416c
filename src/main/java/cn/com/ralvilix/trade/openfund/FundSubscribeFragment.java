/*
 * Subscription order screen built on OpenFundOrderFragment: it supplies the layout, the trade
 * handler, the trade account value "0", the confirmation rows and the order parameters. When fund
 * details arrive it shows the risk block, available funds and charge way. Choosing a different
 * account stores it on the presenter and queries the current fund again. After a serial number is
 * returned, the order data goes to the result listener before the input is cleared.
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
import cn.com.ralvilix.model.trade.fund2.FundResponseHandler;
import cn.com.ralvilix.model.trade.fund2.FundSubscribeHandler;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.widget.FundAccountSelectLayout;
import cn.com.ralvilix.trade.widget.RiskSdxLayout;
import cn.com.ralvilix.widget.InfoTextViewWithKey;

import java.util.ArrayList;
import java.util.List;

/**
 * 基金申购
 */
public class FundSubscribeFragment extends OpenFundOrderFragment
        implements FundAccountSelectLayout.OnAccountSelectListener {
    /**
     * Left and right hint lines; updateViews sets their bare labels and onFundDetail appends
     * values.
     */
    private TextView tvFundHintLeft;
    private TextView tvFundHintRight;
    private RiskSdxLayout riskSdxLayout;


    @Override
    protected final void openLinkPage() {
        // The link button opens the subscription fund list with no filter key.
        linkListener.onResult(FundListType.SUBSCRIBELIST, null);
    }

    @Override
    protected final String getTradeAccount() {
        // Trade account value handed to the base fragment; the transform screen uses "3".
        return "0";
    }

    @Override
    protected final FundResponseHandler createTradeModel() {
        return new FundSubscribeHandler();
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.openfund_subscribe_fragment;
    }

    @Override
    protected final void initViews(View view) {
        InfoTextViewWithKey tvTips = (InfoTextViewWithKey) view.findViewById(R.id.tipText);
        tvTips.showKeyContent(TipType.COMMON_FUNDRISKTIP, getActivity());
        tvFundHintLeft = (TextView) view.findViewById(R.id.fundHintL);
        tvFundHintRight = (TextView) view.findViewById(R.id.fundHintR);
        riskSdxLayout = (RiskSdxLayout) view.findViewById(R.id.riskSdxLL);
        // The risk block stays hidden until onFundDetail fills it; resetState hides it again.
        riskSdxLayout.setVisibility(View.GONE);
        FundAccountSelectLayout accountSelectLayout = (FundAccountSelectLayout) view.findViewById(R.id.fundAccountLayout);
        // The account selector is bound only when the presenter exists; otherwise it is left
        // unbound and onSelected never fires.
        if (orderPresenter != null) {
            accountSelectLayout.bindAccount(AccountManager.getPage(orderPresenter.loginType), getString(R.string.openfund_subscribeAccountTitle), this);
        }
    }

    @Override
    public final void onFundDetail(FundDetail detail) {
        // The base handling runs first, then the risk block and hints are filled; each hint is
        // replaced only when its value is non-empty, so an empty value keeps the bare label.
        super.onFundDetail(detail);
        riskSdxLayout.showRisk(detail);
        if (null != detail.fundAvl && detail.fundAvl.length() > 0) {
            tvFundHintLeft.setText(this.getString(R.string.fundAvl) + " " + detail.fundAvl);
        }
        if (null != detail.chargeWay && detail.chargeWay.length() > 0) {
            tvFundHintRight.setText(getString(R.string.openfund_changingType) + " " + detail.chargeWay);
        }
    }

    @Override
    public final void placeOrder() {
        final Context context = getContext();
        List<String> keyList = new ArrayList<>();
        keyList.add(context.getString(R.string.fundCode));
        keyList.add(context.getString(R.string.fundName));
        keyList.add(context.getString(R.string.openfund_subscribeMoney));
        // The account row is added to keys and values under the same condition, so both arrays
        // keep equal length: three rows without an available fund, four with one.
        if (orderPresenter.hasAvailableFund()) {
            keyList.add("认购账户");
        }

        List<String> valueList = new ArrayList<>();
        valueList.add(fundCode);
        valueList.add(fundName);
        valueList.add(amountEdit.getText().toString());
        if (orderPresenter.hasAvailableFund()) {
            valueList.add(orderPresenter.getSelectedAccountText());
        }

        String[] keys = new String[keyList.size()];
        String[] values = new String[valueList.size()];
        keyList.toArray(keys);
        valueList.toArray(values);

        String message = context.getString(R.string.confirmSubscribe);
        String warning = context.getString(R.string.subscribeConfirm);

        // Request code 1 marks the order confirmation for the base fragment's confirm handling.
        dialogHelper.showChoiceConfirm(message, keys, values,
                warning, this, 1);
    }

    @Override
    public final FundOrderRequest getOrderParam() {
        FundOrderRequest param = new FundOrderRequest();
        param.ofCode = fundCode;
        // bizCode is the base fragment's current fund business code, sent as the TA code.
        param.taCode = bizCode;
        param.amount = amountEdit.getText().toString();
        return param;

    }

    @Override
    public final void onSerialNo(String serialNo) {
        super.onSerialNo(serialNo);
        // The amount is read before clearInput runs, so the listener receives the entered amount
        // rather than empty text.
        if (gotoResultListener != null) {
            gotoResultListener.onFirstAction(fundCode,
                    fundName,
                    amountEdit.getText().toString(),
                    serialNo);
        }
        clearInput();
    }

    @Override
    public final void updateViews() {
        // Returns both hints to their bare labels, dropping any values shown for the previous
        // fund.
        tvFundHintLeft.setText(getString(R.string.fundAvl));
        tvFundHintRight.setText(getString(R.string.openfund_changingType));
    }

    @Override
    public final void resetState() {
        super.resetState();
        riskSdxLayout.hide();
    }

    @Override
    public final void onSelected(final Account account) {
        if (orderPresenter != null) {
            // Stores the new account and queries the current fund again so the details match that
            // account.
            orderPresenter.selectedAccount = account;
            queryFund(fundCode);
        }
    }
}
