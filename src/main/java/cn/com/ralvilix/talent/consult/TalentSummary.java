package cn.com.ralvilix.talent.consult;

/**
 * 专家汇总详情封装类
 */
public final class TalentSummary {
    /**
     * 昵称
     */
    public String nickname;
    /**
     * 联系方式
     */
    public String contact;
    /**
     * 关注量
     */
    public String focusCount;
    /**
     * 名称
     */
    public String expertName;
    /**
     * 标签
     */
    public String tag;
    /**
     * 描述
     */
    public String description;
    /**
     * 用户编号
     */
    public String uid;
    /**
     * 用户头像
     */
    public String photo;
}
