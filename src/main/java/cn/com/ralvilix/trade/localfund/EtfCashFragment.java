/*
 * Order screen for subscribing to a fund with cash, built by overriding hooks of LofOrderFragment.
 * createPresenter supplies a MaxAmountTask. Account data arriving in onAccountInfo fills the risk
 * layout, the fund name and the code field. resetLimitHint writes bare labels into two hint views,
 * and updateHints appends the available cash and subscription limit when those values are present.
 * onSubtitleUpdate opens a four-row confirmation dialog, and onMessageUpdate shows the result of
 * the submission.
 */
package cn.com.ralvilix.trade.localfund;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.com.ralvilix.model.notice.TipType;
import cn.com.ralvilix.model.trade.TradeField;
import cn.com.ralvilix.model.trade.fund.MaxAmountTask;
import cn.com.ralvilix.model.trade.fund.OrderRequest;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.widget.RiskSdxLayout;
import cn.com.ralvilix.widget.InfoTextViewWithKey;

import java.util.EnumMap;

public class EtfCashFragment extends LofOrderFragment {

    private TextView      maxHintLeft;
    private TextView      maxHintRight;
    private RiskSdxLayout riskLayout;

    @Override
    protected final OrderRequest createPresenter() {
        return new MaxAmountTask();
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.lof_etf_cash_fragment;
    }

    @Override
    protected final void initViews(View contentView) {
        maxHintLeft  = contentView.findViewById(R.id.maxHintL);
        maxHintRight = contentView.findViewById(R.id.maxHintR);

        InfoTextViewWithKey tip = contentView.findViewById(R.id.tipText);
        tip.showKeyContent(TipType.COMMON_FUNDRISKTIP, getActivity());

        riskLayout = contentView.findViewById(R.id.riskSdxLL);
        // The risk layout starts hidden; it receives data only in onAccountInfo through
        // showRiskMap, and onDataRefresh hides it again.
        riskLayout.setVisibility(View.GONE);
    }

    @Override
    public final void onAccountInfo(EnumMap<TradeField, String> returnMap) {
        super.onAccountInfo(returnMap);
        riskLayout.showRiskMap(returnMap);

        stockName = returnMap.get(TradeField.FUND_NAME);
        // The code field is overwritten only when it lacks focus and both code and name are known.
        // For example, name "X Fund" with code 123456 shows "X Fund 123456". Focus then moves to
        // the quantity field in every case.
        if (!codeEdit.hasFocus() && stockCode != null && stockName != null) {
            codeEdit.setText(stockName + " " + stockCode);
        }
        quantityEdit.requestFocus();
    }

    @Override
    public final void onSubtitleUpdate(String subtitle) {
        super.onSubtitleUpdate(subtitle);

        Context context     = getContext();
        String  confirmTitle    = context.getString(R.string.confirmSubscribe);
        String  left        = context.getString(R.string.stockHolder);
        String  right       = context.getString(R.string.subscribeLot);
        String  disclaimer  = context.getString(R.string.subscribeConfirm);
        // Keys and values pair by index: the holder label goes with the subtitle, the fund code
        // and fund name labels with the stored code and name, and the lot label with the quantity
        // typed at the moment the dialog opens.
        String[] keys   = new String[]{left, context.getString(R.string.fundCode), context.getString(R.string.fundName), right};
        String[] values = new String[]{subtitle, stockCode, stockName, quantityEdit.getText().toString()};

        loadingHelper.showListDialog(confirmTitle, keys, values, disclaimer, 1);
    }

    @Override
    protected final void resetLimitHint() {
        maxHintLeft.setText(getString(R.string.cashAvailable));
        maxHintRight.setText(getString(R.string.subscribeLimit));
    }

    @Override
    protected final void updateHints(EnumMap<TradeField, String> returnMap) {
        String availableCash = returnMap.get(TradeField.AVAILABLE_MONEY);
        // A missing or empty value leaves the label as resetLimitHint set it. For example,
        // AVAILABLE_MONEY "5000.00" shows the cashAvailable text, a space, then 5000.00; the limit
        // label is handled the same way.
        if (availableCash != null && availableCash.length() > 0) {
            maxHintLeft.setText(getString(R.string.cashAvailable) + " " + availableCash);
        }
        String maxAmount = returnMap.get(TradeField.MAX_AMOUNT);
        if (maxAmount != null && maxAmount.length() > 0) {
            maxHintRight.setText(getString(R.string.subscribeLimit) + " " + maxAmount);
        }
    }

    @Override
    public final void onMessageUpdate(String message) {
        // Returns early when the activity is gone or finishing, so no dialog is built on it;
        // otherwise the loading indicator is dismissed before the message appears.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        loadingHelper.dismissLoading();
        // The text is the subscribeCommitTip string followed directly by the message and a full
        // stop.
        loadingHelper.showMessage(null, getString(R.string.subscribeCommitTip) + message + "。", 2);
    }

    @Override
    public final void onDataRefresh() {
        // After the base refresh, the risk layout is hidden until the next onAccountInfo shows it
        // again.
        super.onDataRefresh();
        riskLayout.hide();
    }

    @Override
    public final String getInCode() {
        return "xj";
    }
}
