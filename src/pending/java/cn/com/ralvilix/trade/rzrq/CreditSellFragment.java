package cn.com.ralvilix.trade.rzrq;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import cn.com.ralvilix.model.notice.Notice;
import cn.com.ralvilix.model.notice.TipCache;
import cn.com.ralvilix.model.notice.TipType;
import cn.com.ralvilix.model.trade.TradeInfoKey;
import cn.com.ralvilix.model.trade.credit.CreditStockOrderA;
import cn.com.ralvilix.model.trade.stock.BaseStockTrade;
import cn.com.ralvilix.model.trade.stock.OrderType;
import cn.com.ralvilix.model.trade.stock.StandardOrderType;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.TradeOrderBs5Fragment;
import cn.com.ralvilix.trade.TradeOrderPresenter;

import java.util.EnumMap;
import java.util.Map;

/**
 * Credit sell order screen. Every code is offered only the SELL order type.
 */
public class CreditSellFragment extends TradeOrderBs5Fragment implements PositionCallbacks.Callback {
    private CallbackHolder sellPresenter;

    public CreditSellFragment() {
        super(1, true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built here so that it exists before onResume uses it.
        sellPresenter = new CallbackHolder(this);
    }

    @Override
    public final BaseStockTrade createTrade() {
        return new CreditStockOrderA(true);
    }

    @Override
    public final TradeOrderPresenter createPresenter() {
        // The order type is always "sell"
        return new TradeOrderPresenter(this, createTrade(), loginType, bsFlag, true) {
            @Override
            public final OrderType[] getTypesForCode(String code) {
                return new OrderType[]{StandardOrderType.SELL};
            }
        };
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Init some UI elements
        submitButton.setText(R.string.rqSell);
        clearButton.setText("融券标的");
    }

    @Override
    public void onResume() {
        super.onResume();
        Notice notice = TipCache.find(TipType.CREDIT_SELL);
        if (notice != null) {
            sellPresenter.callback.onDetail(notice);
        }
    }

    @Override
    public final void onAccountInfo(EnumMap<TradeInfoKey, String> data) {
        super.onAccountInfo(data);
        Context ctx = getContext();
        // getString() needs an attached fragment, so this check also guards the getString() calls
        // below.
        if (ctx != null) {
            nameView.setText("融券保证金比例 " + data.get(TradeInfoKey.MARGIN_RATE) + "\n可用数量 " + data.get(TradeInfoKey.STOCK_AVL));
            fundAvlView.setText(getString(R.string.creditAvl) + " " + data.get(TradeInfoKey.CREDIT_AVL));
            maxAmountView.setText(getString(R.string.maxCanSell) + " " + data.get(TradeInfoKey.MAX_AMOUNT));
        }
    }

    @Override
    public final void onMaxAmountLoaded(String amount) {
        super.onMaxAmountLoaded(amount);
        Context ctx = getContext();
        if (ctx != null) {
            maxAmountView.setText(getString(R.string.maxCanSell) + " " + amount);
        }
    }

    @Override
    public final void onMaxAmountCleared(String clearDate) {
        super.onMaxAmountCleared(clearDate);
        Context ctx = getContext();
        if (ctx != null) {
            // A cleared maximum always shows as 0; clearDate only goes to super.
            maxAmountView.setText(getString(R.string.maxCanSell) + " 0");
        }
    }

    @Override
    public final void onDetail(Notice detail) {
        noticeView.setVisibility(View.VISIBLE);
        noticeView.setText(detail.content);
    }

    @Override
    public final Map<String, String> buildExtraParams(String code) {
        // The map returned by super is changed in place, so it must be mutable.
        Map<String, String> confirmExtraParams = super.buildExtraParams(code);
        String debtDate = ((TradeOrderPresenter) presenter).accountData.get(TradeInfoKey.CREDIT_DEBTDATE);
        // The debt date goes into the confirmation under the creditDebtDate label, and only when
        // it is non-empty.
        if (debtDate != null && debtDate.length() > 0) {
            confirmExtraParams.put(getString(R.string.creditDebtDate), debtDate);
        }
        String debtTips = ((TradeOrderPresenter) presenter).accountData.get(TradeInfoKey.CREDIT_DEBTTIPS);
        if (debtTips != null && debtTips.length() > 0) {
            // The tip text itself is the key, with an empty value.
            confirmExtraParams.put(debtTips, "");
        }
        return confirmExtraParams;
    }

    @Override
    public final int getTitleRes() {
        return R.string.rqSell;
    }
}
