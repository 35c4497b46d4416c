/*
 * Describes a quote request for a fixed set of fields on the codes string set by its creator, and
 * marks itself for auto-refresh. reload, getCount and getRow are called on it through its
 * SortableStockList base.
 */
package cn.com.ralvilix.hq.hs.capital.request;

import cn.com.ralvilix.model.hq.HqDataUtil;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.hq.SortableStockList;

import java.util.EnumSet;

/**
 * 股票详情请求类，用于构建和管理获取股票详细数据的请求
 *
 * 该类继承自SortableStockList，实现了自动刷新功能，专门处理需要定期更新的股票数据请求
 * 通过静态EnumSet定义了请求的基本字段集合，实际的股票代码通过codes字段指定
 *
 */
public final class StockDetailRequest extends SortableStockList {
    /** 静态字段集合，定义了请求股票数据时需要获取的基本字段 */
    private static final EnumSet<QuoteField> requestFields = EnumSet.of(
            QuoteField.CODE,
            QuoteField.NAME,
            QuoteField.EXCHID,
            QuoteField.CLASSID,
            QuoteField.ZJCJ,
            QuoteField.PRECISION,
            QuoteField.ZDF, QuoteField.ZRSP,
            QuoteField.ZDSYMBOL);
    /** 用于存储请求的股票代码 */
    String codes;

    /**
     * 构建请求URL的方法，将股票代码和请求字段转换为请求参数
     *
     * @return 返回构建好的URL字符串，包含股票功能号、字段参数和股票代码
     */
    @Override
    public final String buildUrl() {
        // codes must be assigned before the URL is built; a null value yields the literal
        // "code=null". The result is function 1100, sub-function 1, then the field parameter, then
        // for example "&code=600000.1|000001.2|".
        return "tc_mfuncno=1100&tc_sfuncno=" + "1" +
                HqDataUtil.buildFieldParam(requestFields) +
                "&code=" + codes;
    }

    /**
     * 指示是否应该自动刷新的方法，该类中始终返回true，表示支持自动刷新功能
     *
     * @return 返回true，表示支持自动刷新
     */
    @Override
    public final boolean shouldAutoRefresh() {
        return true;
    }
}
