/*
 * Collateral sell order screen built on the shared five-level order fragment, using a credit stock
 * order with sell title and button text. On every resume it looks up a cached collateral-sell tip.
 * If one exists, it is passed through a callback holder to onDetail, which shows the tips view
 * with the notice text. Account info fills the left hint with the maximum sellable amount.
 */
package cn.com.ralvilix.trade.rzrq;

import android.os.Bundle;
import android.view.View;

import cn.com.ralvilix.model.notice.Notice;
import cn.com.ralvilix.model.notice.TipCache;
import cn.com.ralvilix.model.notice.TipType;
import cn.com.ralvilix.model.trade.TradeField;
import cn.com.ralvilix.model.trade.credit.CreditStockOrder;
import cn.com.ralvilix.model.trade.stock.BaseStockTrade;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.TradeOrderBs5Fragment;

import java.util.EnumMap;

public class CollateralSellFragment
        extends TradeOrderBs5Fragment implements PositionCallbacks.Callback {
    /**
     * Created in onCreate, which runs before onResume, so it exists when the tip lookup needs it.
     */
    private CallbackHolder noticeHelper;

    public CollateralSellFragment() {
        super(1, false);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        noticeHelper = new CallbackHolder(this);
    }

    @Override
    public final BaseStockTrade createStockTrade() {
        return new CreditStockOrder(true);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        submitButton.setText(R.string.dbpSell);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // With no cached tip, the tips view is not touched.
        final Notice notice = TipCache.getTip(TipType.COLLATERAL_SELL);
        if (notice != null) {
            noticeHelper.callback.onDetail(notice);
        }
    }

    @Override
    public final void onAccountInfo(final EnumMap<TradeField, String> result) {
        super.onAccountInfo(result);

        // Skipped when detached, since getString needs a context.
        if (getContext() == null) {
            return ;
        }

        maxHintLeft.setText(getContext().getString(R.string.maxCanSell) + " " + result.get(TradeField.MAX_AMOUNT));
    }

    @Override
    public final int getTitleResId() {
        return R.string.dbpSell;
    }

    @Override
    public final void onDetail(final Notice notice) {
        // Visibility and text are both set here, so one call is enough to show a tip whatever
        // state the view was in before.
        tipsView.setVisibility(View.VISIBLE);
        tipsView.setText(notice.content);
    }
}
