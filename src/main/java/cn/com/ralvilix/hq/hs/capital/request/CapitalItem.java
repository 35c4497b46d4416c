package cn.com.ralvilix.hq.hs.capital.request;

import cn.com.ralvilix.model.hq.QuoteField;

import java.util.EnumMap;
import java.util.HashMap;

/**
 * 资金持股项目实体类
 *
 * 该类用于表示资金持股信息，包括股票代码、市场代码和附加数据
 *
 */
public final class CapitalItem {
    /** 股票代码 */
    public String stockCode;
    /** 市场代码 */
    public String market;
    /** 附加数据映射，存储与股票相关的其他信息 */
    public HashMap<String, Object> extras;
    /** 行情字段数据 */
    public EnumMap<QuoteField, Object> values;
}
