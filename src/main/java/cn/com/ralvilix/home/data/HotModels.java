/*
 * Groups the hot-investment data types. An InvestmentItem holds a title, description, action and
 * its list of HotStock entries, and each HotStock can be turned into the shared StockItem model.
 */
package cn.com.ralvilix.home.data;

import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.util.NumberParser;

import java.util.EnumMap;
import java.util.List;

public interface HotModels {
    final class InvestmentItem {
        public String id;
        public String title;
        public String desc;
        public List<HotStock> stocks;
        public String action;
    }

    final class HotStock {
        public String name;
        public String code;
        public EnumMap<QuoteField, Object> extras;
        public String classId;
        public String exchangeId;

        /**
         * exchangeId and classId arrive as strings. Each is converted with
         * NumberParser.parseOrDefault, with 0 passed as the default, and then unboxed to an int.
         */
        public final cn.com.ralvilix.model.hq.StockItem toStock() {
            cn.com.ralvilix.model.hq.StockItem stockItem = new cn.com.ralvilix.model.hq.StockItem();
            stockItem.stockName = name;
            stockItem.stockCode = code;
            Integer zero = 0;
            stockItem.exchangeId = NumberParser.parseOrDefault(exchangeId, zero).intValue();
            stockItem.classId = NumberParser.parseOrDefault(classId, zero).intValue();
            return stockItem;
        }
    }
}
