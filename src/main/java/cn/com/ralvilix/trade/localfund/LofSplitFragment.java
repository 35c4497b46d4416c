/*
 * Runs the screen for splitting a fund holding, on top of the shared LOF order base: it binds the
 * split layout, fills the code field and a securities-account spinner when account info arrives,
 * shows the two component stocks, their ratio and a split limit as hints, and builds the
 * confirmation list. onAccountInfo sets secuid and mMarket and rebuilds the spinner from that
 * market's holders until the spinner has reported a selection. After that, onItemSelected asks the
 * presenter to re-check account info for a newly chosen account. onDataRefresh empties and
 * disables the spinner and clears the flag, so the next account info rebuilds it.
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
import cn.com.ralvilix.model.trade.TradeField;
import cn.com.ralvilix.model.trade.fund.LocalFundRetryTask;
import cn.com.ralvilix.model.trade.fund.OrderRequest;
import cn.com.ralvilix.trade.R;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;

public class LofSplitFragment extends LofOrderFragment implements AdapterView.OnItemSelectedListener, StockSelectListener {
    private Spinner secuidSpinner;
    /**
     * Securities account in use; onItemSelected compares it with the spinner's item to decide
     * whether a re-check is needed.
     */
    private String secuid;

    private String      mMarket;
    /**
     * Set whenever the spinner reports a selection; while true, onAccountInfo leaves the spinner's
     * adapter and selection alone.
     */
    private boolean     spinnerUserSelected;

    private View    stockLayout;
    private View    rateLayout;
    private TextView stock1Label;
    private TextView stock2Label;
    private TextView rateLabel;
    private TextView maxHintLabel;

    @Override
    protected final OrderRequest createPresenter() {
        return new LocalFundRetryTask(this);
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.lof_split_fragment;
    }

    @Override
    protected final void initViews(View view) {
        clearButton = view.findViewById(R.id.stocksLink);
        maxHintLabel = view.findViewById(R.id.maxHintL);
        stockLayout = view.findViewById(R.id.stockLL);
        rateLayout = view.findViewById(R.id.rateLL);
        // Both hint rows start hidden and are shown only by updateHints once it has data for them.
        stockLayout.setVisibility(View.GONE);
        rateLayout.setVisibility(View.GONE);
        stock1Label = view.findViewById(R.id.stock1Tv);
        stock2Label = view.findViewById(R.id.stock2Tv);
        rateLabel = view.findViewById(R.id.rateTv);

        secuidSpinner = view.findViewById(R.id.secuidList);
        // Stays disabled until onAccountInfo finds at least one holder for the market.
        secuidSpinner.setEnabled(false);
        secuidSpinner.setOnItemSelectedListener(this);
    }

    @Override
    public final void onAccountInfo(EnumMap<TradeField, String> map) {
        super.onAccountInfo(map);

        stockName = map.get(TradeField.STOCK_NAME);
        String code = map.get(TradeField.STOCK_CODE);
        // The code is replaced only by a non-empty value, so a map without STOCK_CODE keeps the
        // code already entered or selected.
        if (code != null && code.length() > 0 && !code.equals(stockCode))
            stockCode = code;
        if (!codeEdit.hasFocus() && stockCode != null && stockName != null) //如果输入框没聚焦，则默认填充
            codeEdit.setText(stockName + " " + stockCode);

        quantityEdit.requestFocus();

        secuid = map.get(TradeField.SECUID);
        mMarket = map.get(TradeField.MARKET);

        // 从账户信息中取证券账号
        String _secuid = secuid;
        // Fallback when the map carries no SECUID: use whatever holder findSecurity returns for
        // mMarket from the login account, if any.
        if (_secuid ==null || _secuid.length() == 0) {
            AccountInfo accountInfo = presenter.getLoginType();
            if (accountInfo != null) {
                StockHolder stockHolder = accountInfo.findSecurity(mMarket);
                if (stockHolder != null)
                    secuid = stockHolder.secuid;
            }
        }
        if (!spinnerUserSelected) {
            AccountInfo accountInfo = presenter.getLoginType();
            if (accountInfo != null) {
                List<StockHolder> holders = accountInfo.getSecuritiesByMarket(mMarket);
                // With no holders the spinner keeps its empty adapter and stays disabled. Example:
                // holders A and B with secuid B selects index 1; with secuid C, secuid becomes A
                // and the spinner stays on its first item.
                if (holders.size() > 0) {
                    ArrayAdapter<StockHolder> adapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, holders);
                    adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
                    secuidSpinner.setAdapter(adapter);

                    List<String> secuidList = new ArrayList<>();
                    for (StockHolder holder : holders) {
                        secuidList.add(holder.secuid);
                    }
                    if (secuidList.contains(secuid)) {
                        secuidSpinner.setSelection(secuidList.indexOf(secuid));
                    } else {
                        secuid = secuidList.get(0);
                    }
                    secuidSpinner.setEnabled(true);
                }
            }
        }
    }

    @Override
    public final void onSubtitleUpdate(String subtitle) {
        super.onSubtitleUpdate(subtitle);

        Context context = getContext();
        // Keys and values are parallel arrays, so each label must sit at the same index as its
        // value; the subtitle is shown as the stock holder value.
        String[] infoKeys = new String[]{context.getString(R.string.stockHolder),context.getString(R.string.fundCode), context.getString(R.string.fundName), context.getString(R.string.splitLot)};
        String[] infoValues = new String[]{subtitle, stockCode, stockName, quantityEdit.getText().toString()};
        String confirmTitle = context.getString(R.string.confirmSplit);
        String confirmActionName = context.getString(R.string.splitConfirm);
        loadingHelper.showListDialog(confirmTitle, infoKeys, infoValues, confirmActionName, 1);
    }

    @Override
    protected final void resetLimitHint() {
        stockLayout.setVisibility(View.GONE);
        rateLayout.setVisibility(View.GONE);
        // Puts back the bare limit label, with no amount.
        maxHintLabel.setText(getString(R.string.splitLimit));
    }

    @Override
    protected final void updateHints(EnumMap<TradeField, String> fields) {
        // content is reused below for MAX_AMOUNT.
        String content = fields.get(TradeField.STOCK_CODE_1);
        String name1 = fields.get(TradeField.STOCK_NAME_1);
        // Each row is shown only when both of its parts are non-empty; otherwise the earlier text
        // and visibility stay as they were.
        if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(name1)) {
            stockLayout.setVisibility(View.VISIBLE);
            stock1Label.setText(content + " " + name1);
        }
        String code2 = fields.get(TradeField.STOCK_CODE_2);
        String name2 = fields.get(TradeField.STOCK_NAME_2);
        if (!TextUtils.isEmpty(code2) && !TextUtils.isEmpty(name2)) {
            stockLayout.setVisibility(View.VISIBLE);
            stock2Label.setText(code2 + " " + name2);
        }
        String ratio1 = fields.get(TradeField.RATIO_1);
        String ratio2 = fields.get(TradeField.RATIO_2);
        // Example: RATIO_1 "1" and RATIO_2 "2" give the rate label followed by "1 : 2".
        if (!TextUtils.isEmpty(ratio1) && !TextUtils.isEmpty(ratio2)) {
            rateLayout.setVisibility(View.VISIBLE);
            rateLabel.setText(getString(R.string.rate) + " " + ratio1 + " : " + ratio2);
        }
        content = fields.get(TradeField.MAX_AMOUNT);
        if (content != null && content.length() > 0) {
            maxHintLabel.setText(getString(R.string.splitLimit) + ' ' + content);
        }
    }

    @Override
    public final void onStockSelected(String code, String type) {
        // Ignores callbacks that arrive after the activity is gone or finishing.
        if (getActivity() == null || getActivity().isFinishing())
            return;

        loadingHelper.dismissLoading();

        stockCode = code;
        secuId = type;
        searchEnabled = false;
        codeEdit.setText(stockCode);

        // Re-queries with the newly chosen code.
        refreshQuote();
    }

    @Override
    public final void onMessageUpdate(String message) {
        if (getActivity() == null || getActivity().isFinishing())
            return;

        loadingHelper.dismissLoading();

        // The alert text is the commit tip, then the server message, then a full-width full stop.
        loadingHelper.showAlert(null, getString(R.string.splitCommitTip)+message+"。", 2);
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        spinnerUserSelected = true;
        StockHolder stockHolder = (StockHolder)secuidSpinner.getSelectedItem();
        // Needs a non-null secuid; reselecting the current account, or a selection that already
        // matches secuid, sends no request.
        if (secuid != null && stockHolder != null && !secuid.equals(stockHolder.secuid)) {
            secuid = stockHolder.secuid;
            presenter.checkAccountInfo(stockCode, exchangeId, mMarket, stockHolder.secuid);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {}

    @Override
    public final void onDataRefresh() {
        super.onDataRefresh();
        spinnerUserSelected = false;
        // An empty adapter removes the previous market's accounts until new account info arrives.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, new String[0]);
        secuidSpinner.setAdapter(adapter);
        secuidSpinner.setEnabled(false);
    }

    @Override
    public final String getInCode() {
        return null;
    }
}
