/*
 * Recommendation kinds, each carrying the code sent as recomtype.
 */
package cn.com.ralvilix.trade.fund.recommend;

/**
 * 推荐的类型
 */
public enum RecommendType {
    JJTJ("0"),
    JCTJ("1"),
    All("2");

    String code;

    RecommendType(String code) {
        this.code = code;
    }
}
