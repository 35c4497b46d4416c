/*
 * Maps upper-case JSON field keys from financial and company data to the Chinese display labels
 * kept in the string constants below. The single static method, getKeyToChinese, matches the key
 * exactly in a switch and returns the constant for that case. Any key it does not list gets a
 * fixed one-character fallback instead. The class holds no instance state, since every field is a
 * static final String, so the lookup can be called from anywhere without creating an object.
 */
package com.drateto.core.model;

import com.drateto.core.util.SseSerializable;

/**
 * 转换对照,Json字段转中文
 *
 *
 */
public class F10KeyToChinese implements SseSerializable {
    /**
     * Lookup is an exact, case-sensitive match, so "epsbasic" or " EPSBASIC" falls through to the
     * fallback. For example, "RATING" hits its case and returns 评级, while "RATINGS" matches
     * nothing and reaches the final return. A null key throws NullPointerException, because a Java
     * switch on a String calls hashCode on it before any case is tried. The result is never null:
     * every case returns a non-null constant, and the default path returns a literal.
     */
    public static String getKeyToChinese(String key){
        // Keys ending in an underscore are separate entries from the same name without one, and
        // they carry different labels. COMPNAME gives 研究机构 while COMPNAME_ gives 公司名称, and
        // SHHOLDERNAME gives 股东名称 while SHHOLDERNAME_ gives 第一大股东. A caller that wants the second
        // label must pass the underscored key itself, because nothing here strips or adds the
        // suffix.
        switch(key) {
            case "EPSBASIC": return EPSBASIC;                 //每股收益
            case "NAPS": return NAPS;                         //每股净资产
            // NPCUT and PARENETP both resolve to 净利润, and OPERREVE and BIZINCO both resolve to
            // 营业收入. The mapping therefore cannot be reliably inverted, because one label can come
            // from more than one key.
            case "NPCUT": return NPCUT;                       //净利润
            case "TOTALSHARE": return TOTALSHARE;             //总股本
            case "CIRCSKAMT": return CIRCSKAMT;               //流通股本
            case "OPERREVE": return OPERREVE;                 //营业收入
            case "OPERINYOYB": return OPERINYOYB;             //营收同比
            case "NETPROFITYOYB": return NETPROFITYOYB;       //净利同比
            case "DISTRIBUTION": return DISTRIBUTION;         //分配预案
            case "EXRIGHT": return EXRIGHT;                   //最新除权
            case "CLASSNAME": return CLASSNAME;               //产品名称
            case "TCOREBIZINCOME": return TCOREBIZINCOME;     //收入
            case "BUYAMT": return BUYAMT;                     //买入额
            case "SALEAMT": return SALEAMT;                   //卖出额
            case "COMPNAME": return COMPNAME;                 //研究机构
            case "RATING": return RATING;                     //评级
            case "RADJUSTDIR": return RADJUSTDIR;             //方向
            case "DATE": return DATE;                         //日期
            case "PRICECAP": return PRICECAP;                 //目标价
            case "LISTDATE": return LISTDATE;                 //上市时间
            case "LISTOPRICE": return LISTOPRICE;             //首日开盘价
            case "FCLEVEL2NAME": return FCLEVEL2NAME;         //所属行业
            case "COMPNAME_": return COMPNAME_;               //公司名称
            case "CHAIRMAN": return CHAIRMAN;                 //董事长
            case "BSECRETARY": return BSECRETARY;             //董秘
            case "BSECRETARYMAIL": return BSECRETARYMAIL;     //董秘邮箱
            case "REGADDR": return REGADDR;                   //注册地址
            case "ISSPRICE": return ISSPRICE;                 //发行价
            case "DATETYPENAME": return DATETYPENAME;         //时间
            case "PRETAXCASHMAXDVCNY": return PRETAXCASHMAXDVCNY;  //方案
            case "EQURECORDDATE": return EQURECORDDATE;       //登记日
            case "XDRDATE": return XDRDATE;                   //除权息日
            case "CNAME": return CNAME;                       //姓名
            case "DUTY": return DUTY;                         //职位
            case "HOLDAFAMT": return HOLDAFAMT;               //持股
            case "REMBEFTAX": return REMBEFTAX;               //薪酬
            // EPSBASIC returns 每股收益 with no unit, while EPSBASIC_ returns the longer 基本每股收益（元）.
            // NAPS and NAPS_ differ in the same way: 每股净资产 against 每股净资产（元）.
            case "EPSBASIC_": return EPSBASIC_;               //基本每股收益（元）
            case "EPSDILUTED": return EPSDILUTED;             //摊薄每股收益（元）
            case "NAPS_": return NAPS_;                       //每股净资产（元）
            // From UPPS through OPNCFPS, each label ends in a full-width parenthesised unit,
            // either （元） or （%）, so callers should not append a unit of their own. CURRENTRT and
            // QUICKRT are the exceptions and carry none.
            case "UPPS": return UPPS;                         //每股未分配利润（元）
            case "CRPS": return CRPS;                         //每股公积金（元）
            case "SGPMARGIN": return SGPMARGIN;               //销售毛利率（%）
            case "OPPRORT": return OPPRORT;                   //营业利润率（%）
            case "SNPMARGIN": return SNPMARGIN;               //净利润率（%）
            case "ROEWEIGHTED": return ROEWEIGHTED;           //加权净资产收益率（%）
            case "ROEDILUTED": return ROEDILUTED;             //摊薄净资产收益率（%）
            case "CURRENTRT": return CURRENTRT;               //流动比率
            case "QUICKRT": return QUICKRT;                   //速冻比率
            case "OPNCFPS": return OPNCFPS;                   //每股经营现金流量（元）
            case "BIZINCO": return BIZINCO;                   //营业收入
            case "BIZCOST": return BIZCOST;                   //营业成本
            case "MANAEXPE": return MANAEXPE;                 //管理费用
            case "SALESEXPE": return SALESEXPE;               //营业费用
            case "FINEXPE": return FINEXPE;                   //财务费用
            case "PERPROFIT": return PERPROFIT;               //营业利润
            case "INVEINCO": return INVEINCO;                 //投资收益
            case "NONOPERINCOMEN": return NONOPERINCOMEN;     //营业外收支净额
            case "TOTPROFIT": return TOTPROFIT;               //利润总额
            case "PARENETP": return PARENETP;                 //净利润
            // TOTLIABSHAREQUI is the key whose label is 总资产. TOTLIAB, a separate key further down,
            // gives 总负债, so the two must not be swapped.
            case "TOTLIABSHAREQUI": return TOTLIABSHAREQUI;   //总资产
            case "TOTCURRASSET": return TOTCURRASSET;         //流动资产
            case "CURFDS": return CURFDS;                     //货币资金
            case "TRADFINASSET": return TRADFINASSET;         //交易性金融资产
            case "INVE": return INVE;                         //存货
            case "ACCORECE": return ACCORECE;                 //应收账款
            case "OTHERRECE": return OTHERRECE;               //其他应收款
            case "FIXEDASSENET": return FIXEDASSENET;         //固定资产净额
            case "AVAISELLASSE": return AVAISELLASSE;         //可供出售金额资产
            case "INTAASSET": return INTAASSET;               //无形资产
            case "SHORTTERMBORR": return SHORTTERMBORR;       //短期借款
            case "ADVAPAYM": return ADVAPAYM;                 //预收账款
            case "ACCOPAYA": return ACCOPAYA;                 //应付账款
            case "TOTALCURRLIAB": return TOTALCURRLIAB;       //流动负债
            case "SUNEVENNONCLIAB": return SUNEVENNONCLIAB;   //长期负债
            case "TOTLIAB": return TOTLIAB;                   //总负债
            case "PARESHARRIGH": return PARESHARRIGH;         //股东权益
            case "CAPISURP": return CAPISURP;                 //资产公积金
            case "BIZCASHINFL": return BIZCASHINFL;           //经营现金流入小计
            case "BIZCASHOUTF": return BIZCASHOUTF;           //经营现金流出小计
            case "MANANETR": return MANANETR;                 //经营现金流量净额
            case "INVCASHINFL": return INVCASHINFL;           //投资现金流入小计
            case "INVCASHOUTF": return INVCASHOUTF;           //投资现金流出小计
            case "INVNETCASHFLOW": return INVNETCASHFLOW;     //投资现金流量净额
            case "FINCASHINFL": return FINCASHINFL;           //筹资现金流入小计
            case "FINCASHOUTF": return FINCASHOUTF;           //筹资现金流出小计
            case "FINNETCFLOW": return FINNETCFLOW;           //筹资现金流量净额
            case "CASHNETR": return CASHNETR;                 //现金等的净额加额
            // HOLDERRTO and PCTOFFLOTSHARES return the same 占比 text. CURCHG and HOLDERSUMCHG both
            // return 增减, HOLDAFAMT and HOLDERAMT both return 持股, and ENDDATE and DATETYPENAME both
            // return 时间. A caller that needs to tell these apart must keep the original key, not
            // the label.
            case "HOLDERRTO": return HOLDERRTO;               //占比
            case "CURCHG": return CURCHG;                     //增减
            case "ENDDATE": return ENDDATE;                   //时间
            case "SHHOLDERNAME": return SHHOLDERNAME;         //股东名称
            case "HOLDERAMT": return HOLDERAMT;               //持股
            case "PCTOFFLOTSHARES": return PCTOFFLOTSHARES;   //占比
            case "HOLDERSUMCHG": return HOLDERSUMCHG;         //增减
            case "RELANAME": return RELANAME;                 //实际控制人
            case "SHHOLDERNAME_": return SHHOLDERNAME_;       //第一大股东
            case "HOLDERRTO_": return HOLDERRTO_;             //持股比例
            case "TOTALSHRTO": return TOTALSHRTO;             //较上期增长
            // TOTALSHAMT_ gives 股东人数 while TOTALSHAMT gives 股东户数. ENDDATE_ gives 变动日期 while
            // ENDDATE gives 时间. Each pair is two distinct lookups that differ only by the trailing
            // underscore.
            case "TOTALSHAMT_": return TOTALSHAMT_;           //股东人数
            case "ENDDATE_": return ENDDATE_;                 //变动日期
            case "TOTALSHAMT": return TOTALSHAMT;             //股东户数
            case "KAVGSH": return KAVGSH;                     //人均持股


        }
        // Reached by any non-null key that has no matching case. No listed key maps to "一", so a
        // caller can detect an unknown key by comparing the result with this literal. Returning
        // text rather than null also means an unrecognised field still gets a non-empty label.
        return "一";
    }

    //每股收益
    public static final String EPSBASIC = "每股收益";
    //每股净资产
    public static final String NAPS = "每股净资产";
    //每股公积金
    public static final String CRPS = "每股公积金（元）";
    //每股未分配利润
    public static final String UPPS = "每股未分配利润（元）";
    //现金等的净额加额
    public static final String CASHNETR = "现金等的净额加额";
    //经营现金流量净额
    public static final String MANANETR = "经营现金流量净额";
    //资产公积金
    public static final String CAPISURP = "资产公积金";
    //营业利润率
    public static final String OPPRORT = "营业利润率（%）";
    //基本每股收益（元）
    public static final String EPSBASIC_ = "基本每股收益（元）";
    //摊薄每股收益（元）
    public static final String EPSDILUTED = "摊薄每股收益（元）";
    //每股净资产（元）
    public static final String NAPS_ = "每股净资产（元）";
    //存货
    public static final String INVE = "存货";
    //固定资产净额
    public static final String FIXEDASSENET = "固定资产净额";
    //无形资产
    public static final String INTAASSET = "无形资产";
    //预收账款
    public static final String ADVAPAYM = "预收账款";
    /**
     * Label returned for the ACCOPAYA key. Like every field here it is a compile-time constant
     * String, so other classes that reference it inline its value. A change made here reaches
     * those classes only once they are recompiled.
     */
    public static final String ACCOPAYA = "应付账款";
    //短期借款
    public static final String SHORTTERMBORR = "短期借款";
    //交易性金融资产
    public static final String TRADFINASSET = "交易性金融资产";
    //销售毛利率
    public static final String SGPMARGIN = "销售毛利率（%）";
    //净利润率
    public static final String SNPMARGIN = "净利润率（%）";
    //投资现金流量净额
    public static final String INVNETCASHFLOW = "投资现金流量净额";
    //投资现金流出小计
    public static final String INVCASHOUTF = "投资现金流出小计";
    //筹资现金流出小计
    public static final String FINCASHOUTF = "筹资现金流出小计";
    //筹资现金流入小计
    public static final String FINCASHINFL = "筹资现金流入小计";
    //筹资现金流量净额
    public static final String FINNETCFLOW = "筹资现金流量净额";
    //投资现金流入小计
    public static final String INVCASHINFL = "投资现金流入小计";
    //经营现金流入小计
    public static final String BIZCASHINFL = "经营现金流入小计";
    //经营现金流出小计
    public static final String BIZCASHOUTF = "经营现金流出小计";
    //速冻比率
    public static final String QUICKRT = "速冻比率";
    //股东权益
    public static final String PARESHARRIGH = "股东权益";
    //增减
    public static final String HOLDERSUMCHG = "增减";
    //第一大股东
    public static final String SHHOLDERNAME_ = "第一大股东";
    //摊薄净资产收益率
    public static final String ROEDILUTED = "摊薄净资产收益率（%）";
    //加权净资产收益率
    public static final String ROEWEIGHTED = "加权净资产收益率（%）";
    //流动比率
    public static final String CURRENTRT = "流动比率";

    //每股经营现金流量（元）
    public static final String OPNCFPS = "每股经营现金流量（元）";

    //股东名称
    public static final String SHHOLDERNAME = "股东名称";
    //持股
    public static final String HOLDERAMT = "持股";
    //占比
    public static final String PCTOFFLOTSHARES = "占比";

    //实际控制人
    public static final String RELANAME = "实际控制人";
    //持股比例
    public static final String HOLDERRTO_ = "持股比例";
    //股东人数
    public static final String TOTALSHAMT_ = "股东人数";
    //股东户数
    public static final String TOTALSHAMT = "股东户数";
    //人均持股
    public static final String KAVGSH = "人均持股";
    //较上期增长
    public static final String TOTALSHRTO = "较上期增长";
    //变动日期
    public static final String ENDDATE_ = "变动日期";


    //时间
    public static final String ENDDATE = "时间";
    //增减
    public static final String  CURCHG = "增减";
    //占比
    public static final String HOLDERRTO = "占比";
    //总股本
    public static final String TOTALSHARE = "总股本";
    //流通股本
    public static final String CIRCSKAMT = "流通股本";
    //时间
    public static final String DATETYPENAME = "时间";
    //方案
    public static final String PRETAXCASHMAXDVCNY = "方案";
    //登记日
    public static final String EQURECORDDATE = "登记日";
    //除权息日
    public static final String XDRDATE = "除权息日";
    //研究机构
    public static final String COMPNAME = "研究机构";
    //目标价
    public static final String PRICECAP = "目标价";
    //评级
    public static final String RATING = "评级";
    //方向
    public static final String RADJUSTDIR = "方向";
    //日期
    public static final String DATE = "日期";
    //持股
    public static final String HOLDAFAMT = "持股";
    //薪酬
    public static final String REMBEFTAX = "薪酬";
    //姓名
    public static final String CNAME = "姓名";
    //职位
    public static final String DUTY = "职位";

    //公司名称
    public static final String COMPNAME_ = "公司名称";
    //所属行业
    public static final String FCLEVEL2NAME = "所属行业";
    //董事长
    public static final String CHAIRMAN = "董事长";
    //董秘
    public static final String BSECRETARY = "董秘";
    //董秘邮箱
    public static final String BSECRETARYMAIL = "董秘邮箱";
    //注册地址
    public static final String REGADDR = "注册地址";
    //上市时间
    public static final String LISTDATE = "上市时间";
    //首日开盘价
    public static final String LISTOPRICE = "首日开盘价";
    //发行价
    public static final String ISSPRICE = "发行价";
    //总资产
    public static final String TOTLIABSHAREQUI = "总资产";
    //流动资产
    public static final String TOTCURRASSET = "流动资产";
    //货币资金
    public static final String CURFDS = "货币资金";
    //应收账款
    public static final String ACCORECE = "应收账款";
    //其他应收款
    public static final String OTHERRECE = "其他应收款";
    //可供出售金额资产
    public static final String AVAISELLASSE = "可供出售金额资产";
    //收入
    public static final String TCOREBIZINCOME = "收入";
    //总负债
    public static final String TOTLIAB = "总负债";
    //流动负债
    public static final String TOTALCURRLIAB = "流动负债";
    //长期负债
    public static final String SUNEVENNONCLIAB = "长期负债";
    //营业收入
    public static final String BIZINCO = "营业收入";
    //营业成本
    public static final String BIZCOST = "营业成本";
    //管理费用
    public static final String MANAEXPE = "管理费用";
    //营业费用
    public static final String SALESEXPE = "营业费用";
    //财务费用
    public static final String FINEXPE = "财务费用";
    //营业利润
    public static final String PERPROFIT = "营业利润";
    //投资收益
    public static final String INVEINCO = "投资收益";
    //营业外收支净额
    public static final String NONOPERINCOMEN = "营业外收支净额";
    //利润总额
    public static final String TOTPROFIT = "利润总额";
    //净利润
    public static final String PARENETP = "净利润";
    //营业收入
    public static final String OPERREVE = "营业收入";
    //营收同比
    public static final String OPERINYOYB = "营收同比";
    //净利同比
    public static final String NETPROFITYOYB = "净利同比";
    //分配预案
    public static final String DISTRIBUTION = "分配预案";
    //最新除权
    public static final String EXRIGHT = "最新除权";
    //产品名称
    public static final String CLASSNAME = "产品名称";
    //买入额
    public static final String BUYAMT = "买入额";
    //卖出额
    public static final String SALEAMT = "卖出额";
    //净利润
    public static final String NPCUT = "净利润";
}
