package cn.com.ralvilix.model.ipo;

import java.io.Serializable;

/**
 * 股票的客户额度
 */
public final class CustomerQuota implements Serializable {
    /** 股东账号 */
    public String secuId;
    /** 市场代码 */
    public String market;
    /** 对应字段 ~market */
    public String altMarket;
    /** 科创板申购额度 */
    public String kcCustQuota;
    /** 客户号 */
    public String custId;
    /** 新股申购额度 */
    public String custQuota;
    /** 备注 */
    public String remark;
}
