/*
 * Builds the credit sell order screen on the shared order fragment. It supplies a presenter whose
 * order types are fixed for every code. It fills the header with the margin rate and available
 * quantity, sets credit-available and maximum-sellable hints, and shows a cached CREDIT_SELL tip
 * on resume. It adds the debt date and debt tips from the presenter's account data to the
 * confirmation fields.
 */
package cn.com.ralvilix.trade.rzrq;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import cn.com.ralvilix.model.notice.Notice;
import cn.com.ralvilix.model.notice.TipCache;
import cn.com.ralvilix.model.notice.TipType;
import cn.com.ralvilix.model.trade.TradeField;
import cn.com.ralvilix.model.trade.credit.CreditStockOrderA;
import cn.com.ralvilix.model.trade.stock.BaseStockTrade;
import cn.com.ralvilix.model.trade.stock.OrderType;
import cn.com.ralvilix.model.trade.stock.StandardOrderType;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.TradeOrderBs5Fragment;
import cn.com.ralvilix.trade.TradeOrderPresenter;

import java.util.EnumMap;
import java.util.Map;

public class CreditSellFragment extends TradeOrderBs5Fragment implements PositionCallbacks.Callback {
    /**
     * Wraps this fragment; onResume delivers a cached tip through its callback field.
     */
    private CallbackHolder sellPresenter;

    public CreditSellFragment() {
        super(1, true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sellPresenter = new CallbackHolder(this);
    }

    @Override
    public final BaseStockTrade createStockTrade() {
        return new CreditStockOrderA(true);
    }

    /**
     * The presenter gets a fresh order model from createStockTrade, plus the inherited loginType
     * and bsFlag.
     */
    @Override
    public final TradeOrderPresenter createPresenter() {
        // The order type is always "sell"
        return new TradeOrderPresenter(this, createStockTrade(), loginType, bsFlag, true) {
            @Override
            public final OrderType[] getTypesForCode(String code) {
                // The code argument is ignored and a new one-element array is returned on each
                // call.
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
    public final void onAccountInfo(EnumMap<TradeField, String> data) {
        // The context check also guards the Fragment.getString calls below, which need the
        // fragment to be attached.
        super.onAccountInfo(data);
        Context ctx = getContext();
        if (ctx != null) {
            // Margin rate and available quantity share nameView on two lines split by the newline.
            nameView.setText("融券保证金比例 " + data.get(TradeField.MARGIN_RATE) + "\n可用数量 " + data.get(TradeField.STOCK_AVL));
            maxHintLeft.setText(getString(R.string.creditAvl) + " " + data.get(TradeField.CREDIT_AVL));
            maxHintRight.setText(getString(R.string.maxCanSell) + " " + data.get(TradeField.MAX_AMOUNT));
        }
    }

    @Override
    public final void showMaxAmount(String amount) {
        // Keeps the right-hand hint in step with the maximum the base class received.
        super.showMaxAmount(amount);
        Context ctx = getContext();
        if (ctx != null) {
            maxHintRight.setText(getString(R.string.maxCanSell) + " " + amount);
        }
    }

    @Override
    public final void showOrderError(String clearDate) {
        // After an order error the right-hand hint reads a maximum of 0.
        super.showOrderError(clearDate);
        Context ctx = getContext();
        if (ctx != null) {
            maxHintRight.setText(getString(R.string.maxCanSell) + " 0");
        }
    }

    @Override
    public final void onDetail(Notice detail) {
        tipsView.setVisibility(View.VISIBLE);
        tipsView.setText(detail.content);
    }

    /**
     * Extends the base confirmation map in place, so that map must accept put.
     */
    @Override
    public final Map<String, String> buildConfirmFields(String code) {
        Map<String, String> confirmExtraParams = super.buildConfirmFields(code);
        // A null or empty debt date adds nothing; otherwise it is stored under the creditDebtDate
        // label.
        String debtDate = ((TradeOrderPresenter) presenter).accountData.get(TradeField.CREDIT_DEBTDATE);
        if (debtDate != null && debtDate.length() > 0) {
            confirmExtraParams.put(getString(R.string.creditDebtDate), debtDate);
        }
        // Non-empty debt tips go in as a key with an empty value rather than under a label.
        String debtTips = ((TradeOrderPresenter) presenter).accountData.get(TradeField.CREDIT_DEBTTIPS);
        if (debtTips != null && debtTips.length() > 0) {
            confirmExtraParams.put(debtTips, "");
        }
        return confirmExtraParams;
    }

    @Override
    public final int getTitleResId() {
        // Same string resource as the submit button text set in onViewCreated.
        return R.string.rqSell;
    }
}
