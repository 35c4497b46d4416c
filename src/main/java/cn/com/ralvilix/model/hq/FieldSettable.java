/*
 * Data source whose requested quote fields callers can replace.
 */
package cn.com.ralvilix.model.hq;

/**
 * 支持行情字段设置的数据源
 */
public interface FieldSettable extends HqDataSource {
    void setFields(QuoteField[] fields);
}
