/*
 * Runs the screen for subscribing to a fund, on top of the shared LOF order base: it binds the
 * subscribe layout, shows a fund risk tip and the risk panel, keeps a securities-account spinner
 * in step with account info, and builds the confirmation list. onAccountInfo fills the risk panel,
 * sets secuid and mMarket, and rebuilds the spinner from that market's holders until the spinner
 * has reported a selection. A newly chosen account makes onItemSelected ask the presenter to
 * re-check account info. onDataRefresh hides the risk panel and resets the spinner and its flag.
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
import cn.com.ralvilix.model.trade.fund.SpecialOrderTask;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.widget.FundAccountSelectLayout;
import cn.com.ralvilix.trade.widget.RiskSdxLayout;
import cn.com.ralvilix.widget.InfoTextViewWithKey;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;

public class LofSubscribeFragment extends LofOrderFragment implements AdapterView.OnItemSelectedListener {
    private RiskSdxLayout   riskLayout;
    private Spinner         secuidSpinner;
    /**
     * Securities account in use; onItemSelected compares it with the spinner's item to decide
     * whether a re-check is needed.
     */
    private String          secuid;

    private String      mMarket;
    /**
     * Set whenever the spinner reports a selection; while true, onAccountInfo leaves the spinner
     * alone.
     */
    private boolean     spinnerUserSelected;

    private TextView maxHintLabel;
    private TextView maxHintRightLabel;

    @Override
    protected final OrderRequest createPresenter() {
        return new SpecialOrderTask();
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.lof_subscribe_fragment;
    }

    @Override
    protected final void initViews(View view) {
        maxHintLabel = view.findViewById(R.id.maxHintL);
        maxHintRightLabel = view.findViewById(R.id.maxHintR);

        InfoTextViewWithKey tipText = view.findViewById(R.id.tipText);
        tipText.showKeyContent(TipType.COMMON_FUNDRISKTIP, getActivity());

        riskLayout = view.findViewById(R.id.riskSdxLL);
        // Hidden until onAccountInfo hands it a map, and hidden again by onDataRefresh.
        riskLayout.setVisibility(View.GONE);

        secuidSpinner = view.findViewById(R.id.secuidList);
        // Stays disabled until onAccountInfo finds at least one holder for the market.
        secuidSpinner.setEnabled(false);
        secuidSpinner.setOnItemSelectedListener(this);

        FundAccountSelectLayout selectLayout = view.findViewById(R.id.fundAccountLayout);
        // The presenter may not exist yet here; the account layout is then left unbound.
        if (presenter != null) {
            selectLayout.bindAccount(presenter.getLoginType(), getString(R.string.openfund_subscribeAccountTitle), null);
        }
    }

    @Override
    public final void onAccountInfo(EnumMap<TradeField, String> map) {
        super.onAccountInfo(map);
        riskLayout.showRiskMap(map);

        stockName = map.get(TradeField.STOCK_NAME);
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
                // With no holders the spinner stays empty and disabled. Example: holders A and B
                // with secuid B selects index 1; with secuid C, secuid becomes A and the spinner
                // stays on its first item.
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
        List<String> keyList = new ArrayList<>();
        keyList.add(context.getString(R.string.stockHolder));
        keyList.add(context.getString(R.string.fundCode));
        keyList.add(context.getString(R.string.fundName));
        keyList.add(context.getString(R.string.subscribeLot));
        // The extra subscribe-account row depends on isChecksDx in both lists, so keys and values
        // stay aligned: four rows without it, five with it.
        if (presenter.isChecksDx()){
            keyList.add("认购账户");
        }

        List<String> valueList = new ArrayList<>();
        valueList.add(subtitle);
        valueList.add(stockCode);
        valueList.add(stockName);
        valueList.add(quantityEdit.getText().toString());
        if (presenter.isChecksDx()) {
            valueList.add(presenter.getStockCode());
        }

        // The arrays are sized from the lists, so toArray fills them in place and keeps each key
        // at the same index as its value.
        String[] infoKeys = new String[keyList.size()];
        String[] infoValues = new String[valueList.size()];
        keyList.toArray(infoKeys);
        valueList.toArray(infoValues);

        String confirmTitle = context.getString(R.string.confirmSubscribe);
        String confirmActionName = context.getString(R.string.subscribeConfirm);
        loadingHelper.showListDialog(confirmTitle, infoKeys, infoValues, confirmActionName, 1);
    }

    @Override
    protected final void resetLimitHint() {
        // Puts back both bare labels, with no amounts.
        maxHintLabel.setText(getString(R.string.cashAvailable));
        maxHintRightLabel.setText(getString(R.string.subscribeLimit));
    }

    @Override
    protected final void updateHints(EnumMap<TradeField, String> fields) {
        String content = fields.get(TradeField.AVAILABLE_MONEY);
        // Each label is updated only for a non-empty value; otherwise it keeps its earlier text.
        if (!TextUtils.isEmpty(content)) {
            maxHintLabel.setText(getString(R.string.cashAvailable) + ' ' + content);
        }
        content = fields.get(TradeField.MAX_AMOUNT);
        if (!TextUtils.isEmpty(content)) {
            maxHintRightLabel.setText(getString(R.string.subscribeLimit) + ' ' + content);
        }
    }

    @Override
    public final void onMessageUpdate(String message) {
        // Ignores callbacks that arrive after the activity is gone or finishing.
        if (getActivity() == null || getActivity().isFinishing())
            return;

        loadingHelper.dismissLoading();

        // The alert text is the commit tip, then the server message, then a full-width full stop.
        loadingHelper.showAlert(null, getString(R.string.subscribeCommitTip)+message+"。", 2);
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        spinnerUserSelected = true;
        StockHolder stockHolder = (StockHolder)secuidSpinner.getSelectedItem();
        // Needs a non-null secuid; reselecting the current account sends no request.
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

        // Clears the risk panel before the next account info fills it again.
        riskLayout.hide();

        spinnerUserSelected = false;
        // An empty adapter removes the previous market's accounts until new account info arrives.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, new String[0]);
        secuidSpinner.setAdapter(adapter);
        secuidSpinner.setEnabled(false);
    }

    @Override
    public final String getInCode() {
        return "1";
    }
}
