package cn.com.ralvilix.hq.hs.capital.request;

import cn.com.ralvilix.model.hq.QuoteField;

import java.util.EnumMap;

/**
 * 资金列表项实体类
 *
 * 该类用于表示资金列表中的单个项目信息，包含持有数量、方向、交易日期以及证券相关数据
 *
 */
public final class CapitalListItem {
    /** 持有数量 */
    public String holdings;
    /** 方向 */
    public String direction;
    /** 交易日期 */
    public String tradeDate;
    /** 证券相关数据映射，键为证券字段，值为字段值 */
    public EnumMap<QuoteField,Object> values;
}
