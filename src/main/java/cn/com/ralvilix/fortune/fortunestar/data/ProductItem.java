package cn.com.ralvilix.fortune.fortunestar.data;

import java.io.Serializable;

/**
 * Serializable row of the product list, filled column by column from the server table by
 * ProductListQuery. Every field is a string exactly as the table returns it, including the sign
 * flag.
 */
public final class ProductItem implements Serializable {
    /**
     * 机构代码
     */
    public String orgId;
    /**
     * 机构名称
     */
    public String orgName;
    /**
     * 产品代码
     */
    public String productCode;
    /**
     * 产品名称
     */
    public String productName;
    /**
     * 近期调整提示
     */
    public String adjustTip;
    /**
     * 预期盈亏
     */
    public String expectancy;
    /**
     * 成功率
     */
    public String successRate;
    /**
     * 是否签约
     */
    public String signFlag;
}
