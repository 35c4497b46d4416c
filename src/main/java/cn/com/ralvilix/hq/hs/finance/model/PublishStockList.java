package cn.com.ralvilix.hq.hs.finance.model;

import java.util.ArrayList;

/**
 * 年报公布日程返回数据
 */
public final class PublishStockList {
    /**
     * 数量
     */
    public int stockCount;
    /**
     * 股票列表
     */
    public ArrayList<PublishStock> stocks;


    /**
     * 股票
     */
    public static final class PublishStock {
        /**
         * 股票代码
         */
        public String stockCode;
        /**
         * 股票名称
         */
        public String stockName;
    }

}
