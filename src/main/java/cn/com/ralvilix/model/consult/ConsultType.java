/*
 * Pairs each user action, read or praise, with its string code, "1" or "2".
 */
package cn.com.ralvilix.model.consult;

/**
 *  用户点赞/阅读枚举
 */
public enum ConsultType {

    //用户阅读
    CONSULT_VIEWREAD("1"),

    //用户点赞
    CONSULT_VIEWPRAISE("2");

    public String mCode;

    ConsultType(String type) {
        this.mCode = type;
    }
}
