/*
 * Interface used only as a namespace for two data classes; nested classes in an interface are
 * implicitly public and static, so they can be created without an outer instance.
 */
package cn.com.ralvilix.assets.profit;

import java.util.List;

/**
 * 头寸概览数据
 */

public interface PositionModels {
    final class PositionSummary {
        public List<PositionStock> recentPositions;     // 近期持仓个股
        public List<PositionStock> mostProfitStocks;   // 最赚钱的个股
        public List<PositionStock> frequentTradeStocks; // 高频交易个股
        public String paraphrase; // 解读
    }
    final class PositionStock {
        public String stockCode;
        public String stockName;
        public String market;       // 市场
    }
}
