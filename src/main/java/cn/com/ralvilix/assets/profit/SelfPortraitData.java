/*
 * Per-stock trade profile: overall payoff figures, the list of trading periods with their buy and
 * sell operations grouped by date, and the date span those periods cover.
 */
package cn.com.ralvilix.assets.profit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 单只股票的交易画像数据
 */

public final class SelfPortraitData {
    public String stockName;
    public String stockCode;
    public String tradeMarket; // 市场代码
    public String aggrPayoff; //累计收益
    public float aggrPayoffRate; //累计收益率
    public String tradePeriodCount; //波段数量

    /**
     * Stays null when the reply has no period array.
     */
    public ArrayList<TradeRecord> tradeRecords;
    public String beginDate;
    public String endDate;

    public String marketCode; // 大盘代码

    public static final class TradeRecord {
        public String startDate; //交易开始时间
        public String endDate; //交易终止时间
        public String holdDays; //持股天数
        public String profit; //平仓盈亏
        public float  payoffRate; //收益率
        public String trdFreq; //交易频率
        /**
         * Keyed by operation date; each list keeps the reply's order of the operations on that
         * day.
         */
        public HashMap<String, ArrayList<TradeOperation>> bsDetails;
        public List<KlinePoint> klines;
    }

    /**
     * 买卖操作
     */
    public static final class TradeOperation {
        public String date; // 日期
        public String oprType; // 1-买入，2-卖出
    }
}
