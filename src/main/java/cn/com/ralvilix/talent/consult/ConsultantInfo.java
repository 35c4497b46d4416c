package cn.com.ralvilix.talent.consult;

/**
 * 关注的投顾：头像、关注数、观点数、最新发布时间与状态
 */
public final class ConsultantInfo {
    public String uid;
    public String name;
    public String headUrl;
    public String focusCount;
    public String viewpointCount;
    /**
     * 最新发布时间
     */
    public String time;
    /**
     * 状态：0 已下线，-1 不存在，其余为正常
     */
    public String status;

    public boolean isStatusNormal() {
        return !isOffline() && !isNotExist();
    }

    public boolean isOffline() {
        return "0".equals(status);
    }

    public boolean isNotExist() {
        return "-1".equals(status);
    }
}
