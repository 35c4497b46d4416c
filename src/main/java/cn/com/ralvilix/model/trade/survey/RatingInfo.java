/*
 * Plain holder for one risk rating as strings, filled by RatingHandler.
 */
package cn.com.ralvilix.model.trade.survey;

public final class RatingInfo {
    public String date;
    // 评估等级
    public String ratingLevel;
    // 评估等级名称
    public String ratingLevelName;
    //得分
    public String surveyScore;
}
