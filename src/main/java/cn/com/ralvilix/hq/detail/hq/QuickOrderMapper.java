/*
 * Builds a QuickOrderInfo from a StockItem's code, name, classId and exchangeId. When a snapshot
 * is given, it also copies precision, the formatted LIMUP and LIMDOWN fields, LOTSIZE, ZJCJ and
 * the BJ1/SJ1 prices. buildPriceFields turns BJ1 and SJ1 into strings and compares each with ZRSP,
 * and toQuickOrder stores the results as exchangeCode/sideFlag and orderNo/orderStatus.
 */
package cn.com.ralvilix.hq.detail.hq;

import cn.com.ralvilix.model.store.Amount;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.hq.StockItem;
import cn.com.ralvilix.trade.quickorder.QuickOrderInfo;
import cn.com.ralvilix.util.NumberParser;
import cn.com.ralvilix.util.QuoteFormatter;

import java.util.EnumMap;

/**
 * {@link StockItem} + 快照 → {@link QuickOrderInfo} 的映射器。
 * <p>
 * 本类只是一个纯转换工具，无业务逻辑。</p>
 */
public final class QuickOrderMapper {

    /**
     * 将 {@link StockItem} 与行情快照合并成 {@link QuickOrderInfo}。
     *
     * @param item 股票基础项（代码/名称/板块/市场）；不能为 null。
     * @param data 行情快照字段；允许为 {@code null}，
     *             此时只填充 {@code item} 中的基础字段。
     * @return 填充好的 {@link QuickOrderInfo}。
     */
    public static QuickOrderInfo toQuickOrder(StockItem item, EnumMap<QuoteField, Object> data) {
        QuickOrderInfo info = new QuickOrderInfo();
        info.stockCode = item.stockCode;
        info.stockName = item.stockName;
        info.marketType = item.classId;
        info.orderType = item.exchangeId;
        if (data != null) {
            Object precision = data.get(QuoteField.PRECISION);
            if (precision != null) {
                // PRECISION and LOTSIZE are cast to Integer, so any other boxed type there throws
                // ClassCastException.
                info.precision=(Integer)precision;
            }
            info.orderDate=QuoteFormatter.formatField(data,QuoteField.LIMUP);
            info.orderTime=QuoteFormatter.formatField(data,QuoteField.LIMDOWN);

            String tempPrices[]=buildPriceFields(data);
            // exchangeCode and sideFlag are set only when a BJ1 price was produced; sideFlag
            // parses the comparison result string back into an int.
            if (tempPrices[0]!=null) {
                info.exchangeCode=tempPrices[0];
                info.sideFlag=Integer.parseInt(tempPrices[1]);
            }
            if (tempPrices[2]!=null) {
                info.orderNo=tempPrices[2];
                info.orderStatus=Integer.parseInt(tempPrices[3]);
            }

            Object lotSize = data.get(QuoteField.LOTSIZE);
            if (lotSize!=null) {
                info.priceType=(Integer)lotSize;
            }

            Object accountCode = data.get(QuoteField.ZJCJ);
            if (accountCode != null) {
                info.accountCode=accountCode.toString();
            }
        }
        return info;
    }

    /**
     * 提取买 1 价与卖 1 价及其相对于昨收的比较结果。
     *
     * @return 长度 4 的数组：[0] = 买 1 价，[1] = 买 1 价与昨收的比较结果，
     *         [2] = 卖 1 价，[3] = 卖 1 价与昨收的比较结果；缺失时对应项为 {@code null}。
     */
    public static String[] buildPriceFields(EnumMap<QuoteField,Object> data) {
        String[] prices=new String[4];
        // A missing or non-Amount ZRSP becomes an Amount of 0 with 2 decimals, so the prices are
        // then compared against 0.
        Object objCost=data.get(QuoteField.ZRSP);
        Float zero=0.0F;
        Amount cost;
        if (objCost!=null && objCost instanceof Amount) {
            cost=(Amount)objCost;
        } else {
            cost=new Amount(0.0F,2);
        }

        Object priceBuy1 = data.get(QuoteField.BJ1);
        if (priceBuy1!=null) {
            if (priceBuy1 instanceof Amount) {
                Amount amount=(Amount)priceBuy1;
                // A zero Amount counts as no quote and leaves both slots null. A String price is
                // always used, parsed by NumberParser with 0 passed as the default. Any other type
                // also leaves the slots null.
                if (amount.floatValue()!=0.0F) {
                    prices[0]=priceBuy1.toString();
                    prices[1]=String.valueOf(amount.compareValue(cost));
                }
            } else if (priceBuy1 instanceof String) {
                prices[0]=priceBuy1.toString();
                // For example, BJ1 "10.5" against a ZRSP of 10.0 gives prices[0]="10.5" and, in
                // prices[1], the positive result of Float.compare.
                prices[1]=String.valueOf(Float.compare(NumberParser.parse(priceBuy1.toString(),zero).floatValue(),
                        cost.floatValue()));
            }
        }

        // SJ1 follows the same rules and fills slots 2 and 3.
        Object priceSale1 = data.get(QuoteField.SJ1);
        if (priceSale1!=null) {
            if (priceSale1 instanceof Amount) {
                Amount amount=(Amount)priceSale1;
                if (amount.floatValue()!=0.0F) {
                    prices[2]=priceSale1.toString();
                    prices[3]=String.valueOf(amount.compareValue(cost));
                }
            } else if (priceSale1 instanceof String) {
                prices[2]=priceSale1.toString();
                prices[3]=String.valueOf(Float.compare(NumberParser.parse(priceSale1.toString(),zero).floatValue(),
                        cost.floatValue()));
            }
        }
        return prices;
    }

}
