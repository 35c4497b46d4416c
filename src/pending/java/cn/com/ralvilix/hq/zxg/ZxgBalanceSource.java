package cn.com.ralvilix.hq.zxg;

import cn.com.ralvilix.model.watchlist.BalanceModel;

import java.math.BigDecimal;

/**
 * Supplies the hgt and sgt rates from BalanceModel's static fields.
 */
public final class ZxgBalanceSource implements HoldingRecord.RateProvider, BalanceModel.BalanceListener {
    public BalanceModel balanceModel;
    public ZxgBalanceSource() {
        balanceModel = new BalanceModel(this);
    }
    @Override
    public final void onComplete() {
    }
    @Override
    public final BigDecimal getHgtRate() {
        // Each read triggers a refresh, then returns whatever BalanceModel holds at that moment.
        balanceModel.refresh();
        return BalanceModel.hgtRate;
    }

    @Override
    public final BigDecimal getSgtRate() {
        balanceModel.refresh();
        return BalanceModel.sgtRate;
    }
}
