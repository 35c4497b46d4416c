/*
 * Drives the merge order screen for a listed fund. The shared order base supplies the code and
 * quantity inputs, and this subclass fills in the merge hints and the confirmation text. Account
 * data arrives through onAccountInfo, which runs the base unit and maximum handling first.
 * updateHints then shows up to two component securities, a ratio line and the merge limit. A stock
 * picked elsewhere returns through onStockSelected, which stores the code and security id and asks
 * for a fresh quote, while resetLimitHint hides the component and ratio rows again after errors.
 */
package cn.com.ralvilix.trade.localfund;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.com.ralvilix.model.trade.TradeField;
import cn.com.ralvilix.model.trade.fund.LocalFundTask;
import cn.com.ralvilix.model.trade.fund.OrderRequest;
import cn.com.ralvilix.trade.R;

import java.util.EnumMap;

public class LofMergeFragment extends LofOrderFragment implements StockSelectListener {
    private TextView maxHintView;

    private View stockLayout, rateLayout;
    private TextView stock1Text, stock2Text, rateText;

    @Override
    protected final int getLayoutId() {
        return R.layout.lof_merge_fragment;
    }

    @Override
    protected final OrderRequest createPresenter() {
        // The task gets this fragment as its listener, and the base onCreate wraps it in a
        // FundStockPresenter.
        return new LocalFundTask(this);
    }

    @Override
    protected final void initViews(View root) {
        clearButton = root.findViewById(R.id.stocksLink);

        maxHintView = root.findViewById(R.id.maxHintL);

        stockLayout = root.findViewById(R.id.stockLL);
        rateLayout = root.findViewById(R.id.rateLL);

        // Both hint rows start hidden, and updateHints shows a row only when the account data
        // carries both of its parts.
        stockLayout.setVisibility(View.GONE);
        rateLayout.setVisibility(View.GONE);

        stock1Text = root.findViewById(R.id.stock1Tv);
        stock2Text = root.findViewById(R.id.stock2Tv);
        rateText = root.findViewById(R.id.rateTv);
    }

    @Override
    public final void onAccountInfo(EnumMap<TradeField, String> accountInfo) {
        super.onAccountInfo(accountInfo);
        stockName = accountInfo.get(TradeField.STOCK_NAME);
        String updatedCode = accountInfo.get(TradeField.STOCK_CODE);
        // The code is replaced only by a non-empty value that differs, so a reply without a code
        // keeps the one already chosen.
        if (updatedCode != null && updatedCode.length() > 0
                && !updatedCode.equals(stockCode)) {
            stockCode = updatedCode;
        }
        // The field is rewritten as "name code" only while the user is not typing in it, so a late
        // reply cannot overwrite text being edited; focus then moves to the quantity.
        if (!codeEdit.hasFocus() && stockCode != null && stockName != null)
            codeEdit.setText(stockName + " " + stockCode);
        quantityEdit.requestFocus();
    }

    @Override
    public final void onSubtitleUpdate(String stockHolder) {
        // The base call puts the soft keyboard away before the confirm dialog opens.
        super.onSubtitleUpdate(stockHolder);
        Context context = getContext();

        String[] labels = new String[] {context.getString(R.string.stockHolder), context.getString(R.string.fundCode),
                context.getString(R.string.fundName),
                context.getString(R.string.mergeLot)};
        // Values pair with labels by index, so both arrays must keep the same order; the last
        // value is the quantity text exactly as typed.
        String[] values = new String[]{stockHolder, stockCode, stockName,
                quantityEdit.getText().toString(),};
        String title = context.getString(R.string.confirmMerge);
        String confirmText = context.getString(R.string.mergeConfirm);
        loadingHelper.showConfirm(title, labels, values, confirmText, 1);
    }

    @Override
    protected final void resetLimitHint() {
        stockLayout.setVisibility(View.GONE);
        rateLayout.setVisibility(View.GONE);

        maxHintView.setText(getString(R.string.mergeLimit));
    }

    @Override
    protected final void updateHints(EnumMap<TradeField, String> accountInfo) {
        String tmpStr;
        // The block runs exactly once and only groups the component and ratio rows.
        do {
            tmpStr = accountInfo.get(TradeField.STOCK_CODE_1);
            String inStockCode = tmpStr != null ? tmpStr : "";
            tmpStr = accountInfo.get(TradeField.STOCK_NAME_1);
            String stockName = tmpStr != null ? tmpStr : "";
            // A row is shown only when both code and name are non-empty, so a code with an empty
            // name leaves the row as it was.
            if (!TextUtils.isEmpty(inStockCode) && !TextUtils.isEmpty(stockName)) {
                stockLayout.setVisibility(View.VISIBLE);
                stock1Text.setText(inStockCode + " " + stockName);
            }

            tmpStr = accountInfo.get(TradeField.STOCK_CODE_2);
            inStockCode = tmpStr != null ? tmpStr : "";
            tmpStr = accountInfo.get(TradeField.STOCK_NAME_2);
            stockName = tmpStr != null ? tmpStr : "";
            if (!TextUtils.isEmpty(inStockCode) && !TextUtils.isEmpty(stockName)) {
                stockLayout.setVisibility(View.VISIBLE);
                stock2Text.setText(inStockCode + " " + stockName);
            }

            tmpStr = accountInfo.get(TradeField.RATIO_1);
            String ratioL = tmpStr != null ? tmpStr : "";
            tmpStr = accountInfo.get(TradeField.RATIO_2);
            String ratioR = tmpStr != null ? tmpStr : "";
            // With RATIO_1 "1" and RATIO_2 "2", the line reads the rate label followed by "1 : 2".
            if (!TextUtils.isEmpty(ratioL) && !TextUtils.isEmpty(ratioR)) {
                rateLayout.setVisibility(View.VISIBLE);
                rateText.setText(getString(R.string.rate) + " "
                        + ratioL + " : " + ratioR);
            }
        } while(false);

        tmpStr = accountInfo.get(TradeField.MAX_AMOUNT);
        String maxAmount = tmpStr != null ? tmpStr : "";
        // An empty maximum keeps the plain limit label set by resetLimitHint.
        if (maxAmount.length() > 0) {
            maxHintView.setText(getString(R.string.mergeLimit) + " " + maxAmount);
        }
    }

    @Override
    public final void onStockSelected(String code, String secuid) {
        // Replies can arrive after the screen has closed, so all UI work is skipped once the
        // activity is gone or finishing.
        if (getActivity() == null || getActivity().isFinishing())
            return;
        loadingHelper.hideProgress();
        stockCode = code;
        this.secuId = secuid;
        // searchEnabled is cleared before the code is written into codeEdit, and refreshQuote then
        // reloads data for the new code.
        searchEnabled = false;
        codeEdit.setText(stockCode);
        refreshQuote();
    }

    @Override
    public final void onMessageUpdate(String msg) {
        if (getActivity() == null || getActivity().isFinishing())
            return;
        loadingHelper.hideProgress();
        String message = getString(R.string.mergeCommitTip) + msg + "。";
        loadingHelper.showMessage(null, message, 2);
    }

    /**
     * Null is passed as the in-code to the activity's risk query in showConfirmDialog.
     */
    @Override
    public final String getInCode() {
        return null;
    }
}
