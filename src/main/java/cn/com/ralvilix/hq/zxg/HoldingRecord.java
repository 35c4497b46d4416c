/*
 * Wraps one trade position together with the quote fields fetched for it, and derives display
 * values from both: a summary item with name and class, a latest price with a fallback, and market
 * value and profit figures as two-decimal BigDecimals. Price-based results go through
 * getAdjustedPrice, which rounds the float quote to the quote's precision and multiplies it by the
 * injected rate for HGT or SGT board types. When quoteValues is null or lacks an entry, each
 * derived value falls back to zero or to position fields, so callers may read them before quotes
 * arrive. PortfolioSummary sums getDailyProfit and getMarketValue over its holdings.
 */
package cn.com.ralvilix.hq.zxg;

import cn.com.ralvilix.model.StockMarketType;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.hq.StockItem;
import cn.com.ralvilix.model.trade.StockPosition;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.EnumMap;

/**
 * 单条持仓记录的视图模型。
 * 持有原始 {@link StockPosition}，并通过注入的 {@link RateProvider} 在
 * 沪/深港通标的上进行汇率折算。
 */
public final class HoldingRecord {

    /**
     * 沪港通/深港通的汇率来源。
     */
    public interface RateProvider {
        BigDecimal getHgtRate();
        BigDecimal getSgtRate();
    }

    /**
     * Only toStockInfo checks this for null; the value and profit methods read its fields
     * directly.
     */
    public StockPosition position;
    /** 已查询的行情数据（详见 {@link QuoteField}）。 */
    public EnumMap<QuoteField, Object> quoteValues;

    /**
     * Consulted only inside getAdjustedPrice, and only for HGT or SGT board types.
     */
    RateProvider rates;

    public HoldingRecord(StockPosition position, RateProvider rates) {
        this.position = position;
        this.rates = rates;
    }

    /**
     * 将持仓转换为简化的 {@link StockItem}。
     */
    public final StockItem toStockInfo() {
        if (position == null) {
            return null;
        } else {
            StockItem stockItem = new StockItem();
            stockItem.stockCode = position.stockCode;
            // The name stays an empty string rather than null when quotes or the NAME entry are
            // missing.
            stockItem.stockName = (quoteValues == null || quoteValues.get(QuoteField.NAME) == null ? "" : quoteValues.get(QuoteField.NAME).toString());
            stockItem.exchangeId = position.holdFlag;
            // A missing CLASSID entry makes toString throw, and non-numeric text makes parseInt
            // throw; both are swallowed, and classId keeps its initial value.
            try {
                stockItem.classId = (quoteValues == null ? 0 :
                        Integer.parseInt(quoteValues.get(QuoteField.CLASSID).toString()));
            } catch (Exception e) {
                // Ignore
            }
            stockItem.extraInfo = position.secuid;
            return stockItem;
        }
    }

    /**
     * 返回行情中的 ZJCJ 价格；缺失或为 0 时返回 ZRSP 价格；都没有时返回 0。
     */
    public final float getLatestPrice() {
        if (quoteValues != null) {
            Object latestPriceObj = quoteValues.get(QuoteField.ZJCJ);

            // instanceof also rejects null, so a missing ZJCJ falls through to ZRSP, and a zero is
            // treated the same way as a missing value.
            if (latestPriceObj instanceof Number) {
                float latestPrice = ((Number) latestPriceObj).floatValue();
                if (latestPrice != 0.f) {
                    return latestPrice;
                }
            }

            latestPriceObj = quoteValues.get(QuoteField.ZRSP);
            if (latestPriceObj instanceof Number) {
                float latestPrice = ((Number) latestPriceObj).floatValue();
                if (latestPrice != 0.f) {
                    return latestPrice;
                }
            }
        }

        return 0.f;
    }

    /**
     * Reads DWJZ as either a Number or a numeric string; anything else, including unparseable text
     * or absent quotes, yields 0.
     */
    private float getNetValue() {
        if (quoteValues != null) {
            Object value = quoteValues.get(QuoteField.DWJZ);
            if (value == null) { // 缺失时返回 0
                return 0f;
            }
            if (value instanceof Number) {
                return ((Number) value).floatValue(); // 处理 Float、Double 等数值
            } else if (value instanceof String) {
                try {
                    return Float.parseFloat(value.toString()); // 处理 "1.234" 这样的字符串
                } catch (NumberFormatException e) {
                    return 0f;
                }
            }
        }
        return 0.f; // 其他情况返回 0
    }

    /**
     * @return 有行情价格时返回 数量 × 折算后的价格；否则按持仓中的价格字段计算。
     */
    public final BigDecimal getMarketValue() {
        // A positive quote price implies quoteValues is non-null, which getAdjustedPrice relies
        // on; for example, an adjusted 9.4500 × quantity 100 gives 945.00.
        if (getLatestPrice() > 0.f) {
            return getAdjustedPrice()
                    .multiply(new BigDecimal(position.quantity))
                    .setScale(2, RoundingMode.HALF_UP);
        } else {
            // Without a quote price, position.marketValue times quantity is used; a value that
            // fails BigDecimal parsing gives 0.00.
            try {
                return new BigDecimal(position.marketValue)
                        .multiply(new BigDecimal(position.quantity))
                        .setScale(2, RoundingMode.HALF_UP);
            } catch (NumberFormatException e) {
                return new BigDecimal("0.00");
            }
        }
    }

    /**
     * 基于行情价格的盈亏。
     * 不需显示或未查询到行情（无 zjcj 和 zrsp）时返回 0。
     */
    public final BigDecimal getDailyProfit() {
        if (!isDisplayed()) {
            return new BigDecimal("0.00");
        }

        // The per-unit difference between the adjusted price and position.marketValue is
        // multiplied by quantity: 12.500 − 12.000 = 0.500, × 200 → 100.00.
        if (getLatestPrice() > 0.f) {
            return getAdjustedPrice()
                    .subtract(new BigDecimal(position.marketValue))
                    .multiply(new BigDecimal(position.quantity))
                    .setScale(2, RoundingMode.HALF_UP);
        } else {
            // 没有行情数据，因此盈亏为 0
            return new BigDecimal("0.00");
        }
    }

    /** 基于单位净值的盈亏。 */
    public final BigDecimal getNetValueProfit() {
        float liveNetValue = getNetValue();
        // getNetValue returns above 0 only when quoteValues is non-null, so the PRECISION lookup
        // below cannot hit a null map.
        if (liveNetValue > 0.f) {
            int precision = 3;
            Object precObj = quoteValues.get(QuoteField.PRECISION);
            if (null != precObj) {
                try {
                    precision = Integer.parseInt(precObj.toString());
                } catch (Exception ex) {
                    // Ignore
                }
            }
            // The float is rounded to the quote precision (default 3) first, so its binary
            // expansion does not leak into the difference.
            return new BigDecimal(liveNetValue)
                    .setScale(precision, RoundingMode.HALF_UP)
                    .subtract(new BigDecimal(position.marketValue))
                    .multiply(new BigDecimal(position.quantity))
                    .setScale(2, RoundingMode.HALF_UP);
        } else {
            // 没有实时净值，因此盈亏为 0
            return new BigDecimal("0.00");
        }
    }

    /**
     * 按行情精度取最新价格；对于沪/深港通标的做汇率折算。
     */
    private BigDecimal getAdjustedPrice() {
        // 行情返回的精度，缺失或无法解析时为 3
        int precision;
        Object precObj = quoteValues.get(QuoteField.PRECISION);
        if (null != precObj) {
            try {
                precision = Integer.parseInt(precObj.toString());
            } catch (Exception ex) {
                precision = 3;
            }
        } else {
            precision = 3;
        }

        // new BigDecimal(float) carries the exact binary value, and setScale trims it: 10.5f at
        // precision 3 becomes 10.500.
        BigDecimal adjPrice = new BigDecimal(getLatestPrice()).setScale(precision, RoundingMode.HALF_UP);

        if (StockMarketType.HGT.code.equals(position.boardType)) {
            BigDecimal hgtRate = rates.getHgtRate();
            // A zero or negative rate leaves the price unconverted; with a rate of 0.9, 10.500
            // becomes 9.4500 (scale 3 + 1).
            if (hgtRate.signum() > 0) {
                adjPrice = adjPrice.multiply(hgtRate);
            }
        } else if (StockMarketType.SGT.code.equals(position.boardType)) {
            BigDecimal sgtRate = rates.getSgtRate();
            if (sgtRate.signum() > 0) {
                adjPrice = adjPrice.multiply(sgtRate);
            }
        }
        return adjPrice;
    }

    /** true 表示持仓需要显示。 */
    public final boolean isDisplayed() {
        Object statusObj = (quoteValues != null ? quoteValues.get(QuoteField.DISPLAY) : null);
        String status = (statusObj != null ? statusObj.toString() : null);
        // Only a DISPLAY value whose text is exactly "0" hides the holding; absent quotes or an
        // absent entry mean it is displayed.
        return status == null || !(status.equals("0"));
    }
}
