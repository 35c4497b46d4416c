/*
 * Gathers the endpoint paths of the F10 data service as string constants. Request classes pass one
 * of them as the path argument of the inherited get or getImage call, next to the service name
 * "nf", so the constant chosen decides which endpoint a request reaches. Every value starts with a
 * slash and is a single path segment. The class holds no state and no methods, and two of its
 * names are aliases that hold the same path as another constant.
 */
package com.drateto.core.request;

/**
 * Each field is a static final String set from a literal or from another such field, so it is a
 * compile-time constant that javac copies into every class that uses it. After changing a value,
 * rebuild those classes too, or they keep sending the old path.
 */
public class F10Type {
    /** stockbulletinlist **/
    public static final String STOCKBULLETINLIST = "/stockbulletinlist";
    /** stockbulletin **/
    public static final String STOCKBULLETIN = "/stockbulletin";
    /** stocknewslist **/
    public static final String STOCKNEWSLIST = "/stocknewslist";
    /** stocknews **/
    public static final String STOCKNEWS = "/stocknews";
    /** stockreportlist **/
    public static final String STOCKREPORTLIST = "/stockreportlist";
    /** stockreport **/
    public static final String STOCKREPORT = "/stockreport";

    /**
     * This path and the two trading paths after it have no description, so their meaning has to be
     * read from the code that sends them; the value here is /newsinteractive.
     */
    public static final String NEWS_INTEARACTIVE = "/newsinteractive";

    /**
     * The two trading paths differ only in their last word (/tradingday and /tradingdetail), so
     * check the suffix when picking one.
     */
    public static final String TRADINGDAY = "/tradingday";
    public static final String TRADINGDETAIL = "/tradingdetail";

	/**
     * 公司清單
     */
	public static final String COMPANYMAIN = "/companymain";

    /** 新業務 大盤 新指數 **/
    public static final String NEWINDEX = "/newindex";
	
	/** 财务数据 **/
	public static final String FININFOLIST = "/fininfolist";
	/** 财务数据详情 **/
	public static final String FININFODETAIL = "/fininfodetail";
	/** 盈利预测图片 **/
	public static final String FININFOIMAGE = "/fininfoimage";
	
	/** 核心业务信息 **/
	public static final String COREBUSINESS = "/corebusiness";

	/** 利益分配 **/
	public static final String DIVIDEND = "/dividend";

	/**
	 * 产品型别(基金 指数 债券)
	 */
	public static final String SHNUMBER = "/shnumber";

	/**
	 * 基金类型 基金详细资料
	 */
	public static final String FNDBASICINFO = "/fndbasicinfo";
	/**
	 * 基金类型 年化收益率资料
	 */
	public static final String FNDFINANCE = "/fndfinance";
	/**
	 * 基金类型 子报酬资讯
	 */
	public static final String FNDCLASSSUBREDINFO = "/fndclasssubredinfo";
	/**
	 * 基金类型 股本结构
	 */
	public static final String FNDSHARESTRU = "/fndsharestru";
	/**
	 * 基金类型 分配金额
	 */
	public static final String FNDDIVIDEND = "/fnddividend";
	/**
	 * 基金类型 大盤類型的個股投資配置
	 */
	public static final String FNDSTKPORTFOLIO = "/fndstkportfolio";

    /** 基金類型\資產配置圖 */
    public static final String FNDASSETCONF = "/fndassetconf";
	/**
	 * 基金类型 产业别的投资配置比例
	 */
	public static final String FNDINDUSTRYPORTFOLIO = "/fndindustryportfolio";
	/**
	 * 基金类型 NAV每日净值
	 */
	public static final String FNDNAV = "/fndnav";
	/**
	 * 基金类型 绩效表现
	 */
	public static final String FNDNAVINDEX = "/fndnavindex";
	
	/**
	 * 基金类型 绩效表现 除权息日还原单位净值
	 */
	public static final String FNDCLASSCONVERTED = "/fndclassconverted";
	
	/**
	 * 基金类型 经理人绩效
	 */
	public static final String FNDCLASSMASTERRATE = "/fndclassmasterrate";
	
	/**
	 * 基金类型 单位数净值变化 EPF
	 */
	public static final String FNDCLASSINFO = "/fndclassinfo";
	
	/**
	 * 基金类型 单位数净值变化 ExpRate
	 */
	public static final String FNDCLASSFORCAST = "/fndclassforcast";
	
	/**
	 * 基金类型 绩效表现 + 年化收益率 
	 */
	public static final String FNDCLASSMERGESPLIT = "/fndclassmergesplit";
	/**
	 * 基金类型 绩效表现 + 单位数净值变化
	 */
	public static final String FNDCLASSSTOCKPRE = "/fndclassstockpre";
	/**
	 *  个股类型 公司简介
	 */
	public static final String D_COMPANYINFO = "/companyinfo";
	/**
	 *  个股类型 经营理念
	 */
	public static final String D_BUSINESSINFO = "/businessinfo";
	/**
	 *  个股类型 公司治理
	 */
	public static final String D_COMPANYMANAGER = "/companymanager";
	/**
	 *  个股类型 股东结构
	 */
	public static final String D_SHAREHOLDERNUM = "/shareholdernum";
	/**
	 *  个股类型 经营者分析
	 */
	public static final String D_IMPORTANTINDEX = "/importantindex";
	/**
	 *  个股类型 产业獲利能力
	 */
	public static final String D_PROFINMAININDEX = "/profinmainindex";
	/**
	 *  个股类型 盈利预测摘要
	 */
	public static final String D_EXPTSKSTATN = "/exptskstatn";

	/**
	 *  个股类型 投资评等及殖利率区间
	 */
	public static final String D_EXPTSKINVRATING = "/exptskinvrating";

	/**
	 *  个股类型 资产负债表
	 */
	public static final String D_PROBALSHEETNEW = "/probalsheetnew";
	/**
	 *  个股类型 损益表
	 */
	public static final String D_PROINCSTATEMENTNEW = "/proincstatementnew";
	/**
	 *  个股类型 现金流量表
	 */
	public static final String D_PROCFSTATEMENTNEW = "/procfstatementnew";
	
	/**
	 *  个股类型 短线买盘
	 */
	public static final String D_CHARTS5BUYS = "/charts5buys";
	/**
	 *  个股类型 短线卖盘
	 */
	public static final String D_CHARTS5SELLS = "/charts5sells";
	/**
	 *  个股类型 股东持股明细
	 */
	public static final String D_OTSHOLDER10 = "/otsholder10";
	/**
	 *  个股类型 公司核心事件
	 */
	public static final String D_SHAREINFO = "/shareinfo";
	
	/**
	 *  个股类型 盈余分配
	 */
	public static final String D_SHAREBONUS = "/sharebonus";
	/**
	 *  基金類型 報酬與淸償金額
	 */
	public static final String BNDBASICINFO = "/bndbasicinfo";
	/**
	 *  基金類型 過去5年配息資訊
	 */
	public static final String BNDINTERESTPAY = "/bndinterestpay";
	/**
	 *  基金類型 過去5年配息對應價格
	 */
	public static final String BNDBUYBACKS = "/bndbuybacks";

    /**
     * The notice paths are separate endpoints: this one is /importantnotice, while the two further
     * down start with /importnotice.
     */
    public static final String IMPORTANTNOTICE = "/importantnotice";
    /* 新股資訊：公開承銷公告總覽	*/
    public static final String SHAREIPODETAIL = "/shareipodetail";
    
    /**
     * This field is written with final before static. Java ignores modifier order, so it behaves
     * exactly like the public static final fields around it.
     */
    public final static String IMPORT_NOTICE_DATA = "/importnoticedate";
    public final static String IMPORT_NOTICE_TITLE = "/importnoticetitle";

    //新股日程：老商之新股-首頁
    public final static String NEWSHARESCAL = "/newsharescal";
    //新股日程：老商之新股-公開承銷公告
    public final static String NEWSHARECHANGE = "/newsharechange";
    /**
     * No comment describes this path; its value is /fundshareholding.
     */
    public final static String FUNDSHAREHOLDING ="/fundshareholding";
	//公司持股資訊：所有異動個股裡排序大於 1 的公司代碼及當日資訊
	public final static String IINVHOLDCHG ="/iinvholdchg";
	/**
	 *  個股族群地位排名
	 */
	public static final String LEADERPOSITION = "/leaderposition";
    /**
     *  個股即時大單機構匯駐統計
     */
	public static final String HOLDASHAREUR10 = "/holdashareur10";
    /**
     *  個股即時大單機構匯駐統計
     */
	public static final String HOLDASHAREURNEW10= "/holdashareurnew10";

    /**
     *  个股类型 股东配置比例
     */
    public static final String D_SHAREHOLDER10 = "/shareholder10";

    /**
     *  個股主要財務指標
     */
    public static final String MAINFINADATANAS = "/mainfinadatanas";
    /**
     *  個股單位營收財務指標
     */
    public static final String MAINFINAINDEXNAS = "/mainfinaindexnas";

    /**
     * This is an alias of MAINFINADATANAS. It is assigned that field, so both names hold the same
     * /mainfinadatanas string and reach the same endpoint. Because it is built from a constant, it
     * is inlined at compile time as well.
     */
    public static final String MAIN_FINA_DATA_NAS = MAINFINADATANAS;

    /**
     * This is an alias of MAINFINAINDEXNAS in the same way, holding /mainfinaindexnas.
     */
    public static final String MAIN_FINA_INDEX_NAS = MAINFINAINDEXNAS;
}
