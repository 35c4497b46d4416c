package cn.com.ralvilix.model.ipo;

import java.io.Serializable;

/**
 * 当日发行股票列表中的股票信息
 */
public final class NewStockItem implements Serializable {
    /** 股票代码 */
    public String stockCode;
    /** 股票简称 */
    public String stockName;
    /** 行使日期 */
    public String subscribeDate;
    /** 发行价格 */
    public String price;
    /** 上市日期 */
    public String listingDate;
    /** 市场代码 */
    public String market;
    /** 申购日期 */
    public String dateKey;
    /** 申购代码 */
    public String subscribeCode;
}
