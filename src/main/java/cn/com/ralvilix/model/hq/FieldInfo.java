/*
 * Plain holder for a quote field's key, description and value.
 */
package cn.com.ralvilix.model.hq;

/**
 * 行情字段信息（key-desc-value 三元组）
 */
public final class FieldInfo {
    public String key;
    public String desc;
    public Object value;
}
