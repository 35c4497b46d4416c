package cn.com.ralvilix.hq.zxg;

import cn.com.ralvilix.model.watchlist.ExchangeRateLoader;

import java.math.BigDecimal;

/**
 * Supplies the hgt and sgt rates from ExchangeRateLoader's static fields.
 */
public final class ZxgBalanceSource implements HoldingRecord.RateProvider, ExchangeRateLoader.RateListener {
    public ExchangeRateLoader balanceModel;
    public ZxgBalanceSource() {
        balanceModel = new ExchangeRateLoader(this);
    }
    @Override
    public final void onRateUpdated() {
    }
    @Override
    public final BigDecimal getHgtRate() {
        // Each read triggers a refresh, then returns whatever ExchangeRateLoader holds at that moment.
        balanceModel.refresh();
        return ExchangeRateLoader.rate;
    }

    @Override
    public final BigDecimal getSgtRate() {
        balanceModel.refresh();
        return ExchangeRateLoader.sgtRate;
    }
}
