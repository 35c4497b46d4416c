/*
 * Drives the fund purchase screen on top of the shared order flow, with the amount given in lots
 * or in money. onAccountInfo handles the account reply itself: it picks the unit from UNIT_TYPE,
 * feeds the maximum to the position selector and shows risk data, available cash and the purchase
 * limit. It also fills a spinner with the security accounts for the fund's market, and the chosen
 * account is kept in secuid. Picking a different account asks the presenter for account data
 * again, which returns through onAccountInfo. The confirm dialog labels the amount by its unit and
 * can add an account row.
 */
package cn.com.ralvilix.trade.localfund;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.StockHolder;
import cn.com.ralvilix.model.notice.TipType;
import cn.com.ralvilix.model.trade.TradeField;
import cn.com.ralvilix.model.trade.fund.OrderRequest;
import cn.com.ralvilix.model.trade.fund.MarketOrderTask;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.widget.FundAccountSelectLayout;
import cn.com.ralvilix.trade.widget.RiskSdxLayout;
import cn.com.ralvilix.util.TextViewUtils;
import cn.com.ralvilix.widget.InfoTextViewWithKey;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;

public class LofPurchaseFragment extends LofOrderFragment implements AdapterView.OnItemSelectedListener {
    private String secuid;
    private String unitType;
    private String mMarket;
    private TextView maxHintLeft;
    private TextView maxHintRight;
    private TextView unitText;
    private RiskSdxLayout riskLayout;
    private Spinner secuidSpinner;
    /**
     * Becomes true on the first spinner selection; while true, account replies no longer rebuild
     * the spinner, and onDataRefresh clears it.
     */
    private boolean spinnerTouched;

    @Override
    protected final int getLayoutId() {
        return R.layout.lof_purchase_fragment;
    }

    @Override
    protected final OrderRequest createPresenter() {
        return new MarketOrderTask();
    }

    @Override
    protected final void initViews(View root) {
        maxHintLeft = root.findViewById(R.id.maxHintL);
        maxHintRight = root.findViewById(R.id.maxHintR);

        InfoTextViewWithKey tipLayout = root.findViewById(R.id.tipText);
        tipLayout.showKeyContent(TipType.COMMON_FUNDRISKTIP, getActivity());

        unitText = root.findViewById(R.id.unitText);

        riskLayout = root.findViewById(R.id.riskSdxLL);
        riskLayout.setVisibility(View.GONE);
        secuidSpinner = root.findViewById(R.id.secuidList);
        // The spinner stays disabled until onAccountInfo fills it with at least one account.
        secuidSpinner.setEnabled(false);
        secuidSpinner.setOnItemSelectedListener(this);

        FundAccountSelectLayout fundAccountLayout = root.findViewById(R.id.fundAccountLayout);
        // presenter is already built by the base onCreate, and the fund account layout is bound to
        // its login info.
        if (presenter != null)
            fundAccountLayout.bindAccount(presenter.getLoginType(),
                    getString(R.string.openfund_purchaseAccountTitle), null);
    }

    @Override
    public final void onAccountInfo(EnumMap<TradeField, String> accountInfo) {
        // Unlike the merge and redeem screens, this does not call the base onAccountInfo, so the
        // unit, maximum and tip handling is repeated here with the unit type taken into account.
        if (getActivity() == null || getActivity().isFinishing())
            return;
        loadingHelper.hideProgress();

        String tmpStr;
        unitType = accountInfo.get(TradeField.UNIT_TYPE);

        // UNIT_TYPE "1" gives a lot amount, with UNIT parsed into state and a fallback of 1 for a
        // non-integer; any other value, null included, gives a money amount with state fixed at 1.
        if ("1".equals(unitType)) {
            tmpStr = accountInfo.get(TradeField.UNIT);
            if (tmpStr != null && tmpStr.length() > 0) {
                try {
                    state = Integer.parseInt(tmpStr.trim());
                } catch (Exception e) {
                    state = 1;
                }
            }
            unitText.setText(getString(R.string.lot));
            quantityEdit.getInputEdit().setHint(getString(R.string.purchaseLotHint));
        } else {
            state = 1;
            unitText.setText(getString(R.string.money));
            quantityEdit.getInputEdit().setHint(getString(R.string.purchaseMoneyHint));
        }

        tmpStr = accountInfo.get(TradeField.MAX_AMOUNT);
        if (tmpStr != null && tmpStr.length() > 0)
            positionSelector.setAmountWith(tmpStr, state, true);

        riskLayout.showRiskMap(accountInfo);

        TextViewUtils.setTextOrHide(tipsText, accountInfo.get(TradeField.ERROR_INFO));

        updateHints(accountInfo);

        stockName = accountInfo.get(TradeField.STOCK_NAME);
        quantityEdit.requestFocus();

        tmpStr = accountInfo.get(TradeField.SECUID);
        secuid = tmpStr;
        tmpStr = accountInfo.get(TradeField.MARKET);
        mMarket = tmpStr;

        // When the reply has no account id, the login's account for the reply's market is used, if
        // there is one.
        if (secuid == null || secuid.length() == 0) {
            AccountInfo loginInfo = presenter.getLoginType();
            StockHolder curSecu;
            if (loginInfo != null && (curSecu = loginInfo.findSecurity(mMarket)) != null)
                secuid = curSecu.secuid;
        }

        if (!spinnerTouched) {
            AccountInfo loginInfo = presenter.getLoginType();
            List<StockHolder> secuList;
            // With no login or no account for the market, the method ends here and the spinner
            // stays as it was.
            if (loginInfo == null
                || (secuList = loginInfo.getSecuritiesByMarket(mMarket)).size() <= 0)
                return;

            ArrayAdapter<StockHolder> adapter = new ArrayAdapter<>(getContext(),
                    R.layout.spinner_item, secuList);
            adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
            secuidSpinner.setAdapter(adapter);

            ArrayList<String> secuidList = new ArrayList<>();
            for (StockHolder item : secuList)
                secuidList.add(item.secuid);
            // The spinner is set to the known account; a null or unlisted secuid falls back to the
            // first account instead, so with accounts A and B and secuid B, index 1 is selected.
            if (secuidList.contains(secuid))
                secuidSpinner.setSelection(secuidList.indexOf(secuid));
            else
                secuid = secuidList.get(0);

            secuidSpinner.setEnabled(true);
        }
    }

    @Override
    public final void onSubtitleUpdate(String stockHolder) {
        super.onSubtitleUpdate(stockHolder);
        String purchaseType = getString(R.string.purchaseMoney);
        // Unit type "1" labels the amount in lots and anything else as money, matching
        // onAccountInfo.
        if ("1".equals(unitType))
            purchaseType = getString(R.string.purchaseLot);

        Context context = getContext();
        ArrayList<String> labels = new ArrayList<>();
        labels.add(context.getString(R.string.stockHolder));
        labels.add(context.getString(R.string.fundCode));
        labels.add(context.getString(R.string.fundName));
        labels.add(purchaseType);
        ArrayList<String> values = new ArrayList<>();
        values.add(stockHolder);
        values.add(stockCode);
        values.add(stockName);
        values.add(quantityEdit.getText().toString());
        // When the presenter's check flag is set, a row labelled as the purchase account is added
        // with presenter.getStockCode().
        if (presenter.isChecksDx()) {
            labels.add("申购账户");
            values.add(presenter.getStockCode());
        }

        // Lists allow the optional row, and showConfirm then takes arrays whose entries pair by
        // index.
        String[] labelArray = new String[labels.size()];
        String[] valueArray = new String[values.size()];
        labels.toArray(labelArray);
        values.toArray(valueArray);
        String title = context.getString(R.string.confirmPurchase);
        String confirmText = context.getString(R.string.purchaseConfirm);
        loadingHelper.showConfirm(title, labelArray, valueArray, confirmText, 1);
    }

    @Override
    protected final void resetLimitHint() {
        // Resets the field to the money unit, the same default onAccountInfo uses when UNIT_TYPE
        // is not "1".
        unitText.setText(getString(R.string.money));
        quantityEdit.getInputEdit().setHint(getString(R.string.purchaseMoneyHint));

        maxHintLeft.setText(getString(R.string.cashAvailable));
        maxHintRight.setText(getString(R.string.purchaseLimit));
    }

    @Override
    protected final void updateHints(EnumMap<TradeField, String> accountInfo) {
        String tmpStr;
        tmpStr = accountInfo.get(TradeField.AVAILABLE_MONEY);
        String cashAvailable = tmpStr != null ? tmpStr : "";
        // Each value is appended only when the reply has one, so an empty field keeps the label
        // from resetLimitHint or from the last reply.
        if (!TextUtils.isEmpty(cashAvailable))
            maxHintLeft.setText(getString(R.string.cashAvailable) + " " + cashAvailable);

        tmpStr = accountInfo.get(TradeField.MAX_AMOUNT);
        String maxAmount = tmpStr != null ? tmpStr : "";
        if (!TextUtils.isEmpty(maxAmount))
            maxHintRight.setText(getString(R.string.purchaseLimit) + " " + maxAmount);
    }

    @Override
    public final void onMessageUpdate(String msg) {
        if (getActivity() == null || getActivity().isFinishing())
            return;
        loadingHelper.hideProgress();
        String message = getString(R.string.purchaseCommitTip) + msg + "。";
        loadingHelper.showMessage(null, message, 2);
    }

    @Override
    public final String getInCode() {
        // This in-code goes with the fund code to the activity's risk query, while the merge and
        // redeem screens pass null.
        return "2";
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        spinnerTouched = true;
        StockHolder selectedSecu = (StockHolder) secuidSpinner.getSelectedItem();
        // Account data is re-queried only when an id is already known and the choice differs, so a
        // selection equal to secuid, such as the one onAccountInfo sets, sends no request.
        if (secuid != null && selectedSecu != null
            && !secuid.equals(selectedSecu.secuid)) {
            secuid = selectedSecu.secuid;
            presenter.checkAccountInfo(stockCode, exchangeId, mMarket, selectedSecu.secuid);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {}

    @Override
    public final void onDataRefresh() {
        super.onDataRefresh();
        riskLayout.hide();
        // Clearing the flag lets the next account reply rebuild the spinner, and the empty adapter
        // removes the old accounts until then.
        spinnerTouched = false;
        String[] empty = new String[0];
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, empty);
        secuidSpinner.setAdapter(adapter);
        secuidSpinner.setEnabled(false);
    }
}
