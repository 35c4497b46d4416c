package cn.com.ralvilix.talent.consult;

import java.io.Serializable;

/**
 * 投顾主页的投顾详情 (1100/208, table "tgbasic"); also the summary that the home page hands on.
 */
public final class ConsultantInfo2 implements Serializable {
    public String uid;
    public String name;
    public String headUrl;
    public String orgName;
    /** 观点数 */
    public String viewpointCount;
    /** 关注数 */
    public String focusCount;
    /** 关注数与所投产品关注数之和 */
    public String totalCount;
    /** 简介 */
    public String desc;
    /** 执业证书编号 */
    public String contactNo;
    /** 擅长领域 */
    public String specialty;
    /** 从业经历 */
    public String vocationIntro;
    /** 研究方向 */
    public String subjectIntro;
    /** 经纪人联系方式 */
    public String jjContact;
}
