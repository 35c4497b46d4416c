/*
 * Lists tip kinds, each pairing a group string with a key string. In every constant the key prefix
 * follows the group: "1" goes with rzrq_, "2" with sys_, "3" with ptjy_, "4" with dkb_ and "5"
 * with zx_. No two constants share a key.
 */
package cn.com.ralvilix.model.notice;

/**
    * 各界面tip种类
 */
public enum TipType {

	//融资融券界面
    RZRQ_SSWCDBBL("1","rzrq_sswcdbbl"),//实时维持担保比例
    RZRQ_WCDBBL("1","rzrq_wcdbbl"),//维持担保比例
    CREDIT_BUY("1","rzrq_rzmr"),//融资买入
    CREDIT_SELL("1","rzrq_rqmc"),//融券卖出
    RZRQ_ZQSQ("1","rzrq_zqsq"),
    RZRQ_ZHZZC("1","rzrq_zhzzc"),//账户总资产
    RZRQ_ZZC("1","rzrq_zzc"),//资产总值（融资融券）
    COLLATERAL_TRANSFER_OUT("1","rzrq_dbphc"),//担保品划出
    COLLATERAL_SELL("1","rzrq_dbpmc"),//担保品卖出
    RZRQ_ZQZYH("1","rzrq_yzzz_zqzyh"),
    RZRQ_EDTZ("1","rzrq_edtz"),// 额度调整
    RZRQ_XGMM("1","rzrq_xgmm"),// 融资融券密码修改
    REPAY_MONEY_RULE("1","rzrq_hkgz"),//还款规则
    REPAY_STOCK_RULE("1","rzrq_hqgz"),//还券规则


    //持仓界面
    SYS_CCGTBGZ("2","sys_ccgtbgz"),
    SYS_CCGSM("2","sys_ccgsm"),//持仓说明

    //普通交易
    PTJY_XGMM("3","ptjy_xgmm"),//修改密码
    COMMON_FUNDRISKTIP("3","ptjy_cnjj_fxts"),//基金风险提示

	DKB_MZSM("4","dkb_mzsm"),
	DKB_STKLIST_TIPS("4","dkb_stklist_tips"),

	//场外基金交易
	OTC_BUY_TIP("3","ptjy_otc_gmts"),//购买提示
	OPENFUND_FIXEDINVESTMENT_TIP("3","ptjy_kfsjj_dtxys"),//定投信息提示

	//天天利基金交易
	TTL_AVAILABLE_TIP("3","ptjy_ttl_kyedtsxx"),//转出可用余额提示信息页
	TTL_AUTOBUY_TIP("3","ptjy_ttl_zdxztsxx"),//自动续购提示信息页
	TTL_OPENRIGHT("3","ptjy_ttl_ktqxtsxx"),//开通权限提示信息

	//现金理财基金交易
	JZL_AVAILABLE_TIP("3","ptjy_jzl_kyedtsxx"),//转出可用余额提示信息页
	JZL_ADJUSTNUM("3","ptjy_jzl_tzxztsxx"),

	ZX_YG_YGGD("5","zx_yg_yggd"),
	ZX_YG_YGZH("5","zx_yg_ygzh"),
	ZX_YG_YGTG("5","zx_yg_ygtg"),
	ZX_YG_GZMZSM("5","zx_yg_gdmzsm"),
	ZX_YG_PUSHTIPS("5","zx_yg_pushtips"),
	ZX_YG_PUBLISHEXPIRE("5","zx_yg_gdexpire"),
	ZX_YG_LOCALEXPIRE("5","zx_yg_operexpire"),
	ZX_YG_ZHFXTS("5","zx_yg_zhfxts"),//综合风险提示

	CONORDER_KBLB("3","ptjy_tjd_kblb");//可报列表

	/**
	 * Both strings are stored exactly as given, with no check.
	 */
	private TipType(String mType, String key) {
		this.mType = mType;
		this.key = key;
	}

	/**
	 * Package-private and final, so these fields are fixed per constant and can be read only
	 * within this package.
	 */
	final String mType;
	final String key;
}
