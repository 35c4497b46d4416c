/*
 * Data holders for trade-match detail. MatchDetail describes one security over a date range with
 * an ordered list of MatchRecord fills, as built by BsDetailRequest. Classes nested in an
 * interface are implicitly public and static.
 */
package cn.com.ralvilix.assets.profit;

import java.util.List;

public interface TradeMatchModels {
    final class MatchDetail {
        public String stkCode;

        public String stkName;

        /**
         * 开始日期
         */
        public String trdBeginDate;

        /**
         * 结束日期
         */
        public String endDate;

        /**
         * 明细记录
         */
        public List<MatchRecord> items;
    }

    final class MatchRecord{
        /**
         * 时间
         */
        public String time;

        /**
         * 操作类型(买卖)
         */
        public String oprType;

        /**
         * 成交价
         */
        public String price;

        /**
         * 数量
         */
        public String matchQty;
    }

}
