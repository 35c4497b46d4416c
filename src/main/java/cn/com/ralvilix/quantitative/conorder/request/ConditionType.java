/*
 * Condition-order list types, each carrying a numeric string code.
 */
package cn.com.ralvilix.quantitative.conorder.request;

public enum ConditionType {
    ZXZ("1"),
    YZX("2"),
    YSX("3");
    
    public String code;

    private ConditionType(String code) {
        this.code = code;
    }
}
