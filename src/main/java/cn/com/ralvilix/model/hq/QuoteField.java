/*
 * Defines the set of quote data fields, each carrying a display description, a lookup key string
 * and a numeric field code, and resolves incoming keys or codes back to constants. A static
 * initializer fills two hash maps once at class load: one keyed by each non-empty lookup key, one
 * keyed by the decimal text of each non-zero code. The two find methods only read these maps. The
 * is* predicates sort constants into percent, amount, count, price and trade-price groups, and
 * these groups overlap, so one constant can belong to several. toString returns the lookup key
 * rather than the constant name.
 */
package cn.com.ralvilix.model.hq;

import java.util.HashMap;
import java.util.Map;

/**
 * 行情数据字段.

 */
public enum QuoteField {
    /** 
     * 交易市场.
     */
    EXCHID("交易市场", "exchid", 1),
    /** 
     * 类别.
     */
    CLASSID("类别", "classid", 2),
    /** 
     * 代码.
     */
    CODE("代码", "code", 3),
    /** 
     * 股票名称.
     */
    NAME("股票名称", "name", 4),
    /** 
     * 精度.
     */
    PRECISION("精度", "precision", 6),
    /** 
     * 每手数量.
     */
    LOTSIZE("每手数量", "lotsize", 8),
    /** 
     * 昨收价.
     */
    ZRSP("昨收价", "zrsp", 11),
    /** 
     * 今开价.
     */
    JRKP("今开价", "jrkp", 13),
    /** 
     * 最高价.
     */
    ZGCJ("最高价", "zgcj", 14),
    /** 
     * 最低价.
     */
    ZDCJ("最低价", "zdcj", 15),
    /** 
     * 最新价.
     */
    ZJCJ("最新价", "zjcj", 16),
    /** 
     * 成交数量.
     */
    CJSL("成交数量", "cjsl", 17),
    /** 
     * 成交金额.
     */
    CJJE("成交金额", "cjje", 18),
    /** 
     * 涨跌.
     */
    ZHD("涨跌", "zhd", 20),
    /** 
     * 涨跌幅.
     */
    ZDF("涨跌幅", "zdf", 21),
    /** 
     * 振幅.
     */
    ZHF("振幅", "zhf", 22),
    /** 
     * 涨停价.
     */
    LIMUP("涨停价", "zt", 24),
    /** 
     * 跌停价.
     */
    LIMDOWN("跌停价", "dt", 25),
    /** 
     * 市盈率.
     */
    SYL("市盈率", "syl", 26),
    /** 
     * 换手率.
     */
    HSL("换手率", "hsl", 27),
    /** 
     * 委比.
     */
    WB("委比", "wb", 29),
    /** 
     * 量比.
     */
    LB("量比", "lb", 30),
    /** 
     * 涨跌速.
     */
    M5ZDF("涨跌速", "m5zdf", 31),
    /** 
     * 成交均价.
     */
    CJJJ("成交均价", "cjjj", 32),
    /** 
     * 行情日期.
     */
    HQDATETIME("行情日期", "lastupd", 33),
    /** 
     * 内盘.
     */
    NP("内盘", "np", 35),
    /** 
     * 外盘.
     */
    WP("外盘", "wp", 36),
    /** 
     * 盘后成交量.
     */
    KCAH_CJSL("盘后成交量", "kccjsl", 44),
    /** 
     * 盘后成交额.
     */
    KCAH_CJJJ("盘后成交额", "kccjje", 45),
    /** 
     * 盘后买量.
     */
    KCAH_BL1("盘后买量", "kcbl1", 48),
    /** 
     * 盘后卖量.
     */
    KCAH_SL1("盘后卖量", "kcsl1", 49),
    /** 
     * 价格档位.
     */
    KC_JGDW("价格档位", "jgdw", 0),
    /** 
     * 现价最低数量.
     */
    KC_LOWQTY("现价最低数量", "lowqty", 0),
    /** 
     * 市价最低数量.
     */
    KC_SJ_LOWQTY("市价最低数量", "sjlowqty", 0),
    /** 
     * 行情状态.
     */
    STATUS("行情状态", "status", 0),
    /** 
     * 股转状态.
     */
    GZSTATUS("股转状态", "gzstatus", 0),
    /** 
     * 买一.
     */
    BJ1("买一", "bj1", 50),
    /** 
     * 买二.
     */
    BJ2("买二", "bj2", 52),
    /** 
     * 买三.
     */
    BJ3("买三", "bj3", 54),
    /** 
     * 买四.
     */
    BJ4("买四", "bj4", 56),
    /** 
     * 买五.
     */
    BJ5("买五", "bj5", 58),
    /** 
     * 买六.
     */
    BJ6("买六", "bj6", 0),
    /** 
     * 买七.
     */
    BJ7("买七", "bj7", 0),
    /** 
     * 买八.
     */
    BJ8("买八", "bj8", 0),
    /** 
     * 买九.
     */
    BJ9("买九", "bj9", 0),
    /** 
     * 买十.
     */
    BJ10("买十", "bj10", 0),
    /** 
     * 买一数量.
     */
    BL1("买一数量", "bl1", 51),
    /** 
     * 买二数量.
     */
    BL2("买二数量", "bl2", 53),
    /** 
     * 买三数量.
     */
    BL3("买三数量", "bl3", 55),
    /** 
     * 买四数量.
     */
    BL4("买四数量", "bl4", 57),
    /** 
     * 买五数量.
     */
    BL5("买五数量", "bl5", 59),
    /** 
     * 买六数量.
     */
    BL6("买六数量", "bl6", 0),
    /** 
     * 买七数量.
     */
    BL7("买七数量", "bl7", 0),
    /** 
     * 买八数量.
     */
    BL8("买八数量", "bl8", 0),
    /** 
     * 买九数量.
     */
    BL9("买九数量", "bl9", 0),
    /** 
     * 买十数量.
     */
    BL10("买十数量", "bl10", 0),
    /** 
     * 卖一.
     */
    SJ1("卖一", "sj1", 70),
    /** 
     * 卖二.
     */
    SJ2("卖二", "sj2", 72),
    /** 
     * 卖三.
     */
    SJ3("卖三", "sj3", 74),
    /** 
     * 卖四.
     */
    SJ4("卖四", "sj4", 76),
    /** 
     * 卖五.
     */
    SJ5("卖五", "sj5", 78),
    /** 
     * 卖六.
     */
    SJ6("卖六", "sj6", 0),
    /** 
     * 卖七.
     */
    SJ7("卖七", "sj7", 0),
    /** 
     * 卖八.
     */
    SJ8("卖八", "sj8", 0),
    /** 
     * 卖九.
     */
    SJ9("卖九", "sj9", 0),
    /** 
     * 卖十.
     */
    SJ10("卖十", "sj10", 0),
    /** 
     * 卖一数量.
     */
    SL1("卖一数量", "sl1", 71),
    /** 
     * 卖二数量.
     */
    SL2("卖二数量", "sl2", 73),
    /** 
     * 卖三数量.
     */
    SL3("卖三数量", "sl3", 75),
    /** 
     * 卖四数量.
     */
    SL4("卖四数量", "sl4", 77),
    /** 
     * 卖五数量.
     */
    SL5("卖五数量", "sl5", 79),
    /** 
     * 卖六数量.
     */
    SL6("卖六数量", "sl6", 0),
    /** 
     * 卖七数量.
     */
    SL7("卖七数量", "sl7", 0),
    /** 
     * 卖八数量.
     */
    SL8("卖八数量", "sl8", 0),
    /** 
     * 卖九数量.
     */
    SL9("卖九数量", "sl9", 0),
    /** 
     * 卖十数量.
     */
    SL10("卖十数量", "sl10", 0),
    /** 
     * 总股本.
     */
    ZGB("总股本", "zgb", 101),
    /** 
     * 流通股本.
     */
    LTGB("流通股本", "ltgb", 102),
    /** 
     * 市净率.
     */
    SJL("市净率", "sjl", 108),
    /** 
     * 市盈率 TTM.
     */
    SYL_TTM("市盈率", "sylttm", 109),
    /** 
     * 涨家数.
     */
    UPS("涨家数", "ups", 206),
    /** 
     * 平家数.
     */
    NORMALS("平家数", "normals", 207),
    /** 
     * 跌家数.
     */
    DOWNS("跌家数", "downs", 208),
    /** 
     * 成交额（亿）.
     */
    CJJE_IMPORT("成交额（亿）", "cjjezyzs", 2000),
    /** 
     * 领涨股.
     */
    BK_LZ_NAME("领涨股", "lzname", 0),
    /** 
     * 领涨最新价.
     */
    BK_LZ_ZJCJ("", "lzzjcj", 0),
    /** 
     * 领涨涨幅.
     */
    BK_LZ_ZDF("", "lzzdf", 0),
    /** 
     * 沪股通当日剩余额度.
     */
    HGTED_HGT("沪股通当日剩余额度", "ggt_init_ed", 0),
    /** 
     * 港股通当日剩余额度.
     */
    HGTED_GGT("港股通当日剩余额度", "ggt_left_ed", 0),
    /** 
     * 深股通初始额度.
     */
    SGT_INITED("深股通初始额度", "sgt_init_ed", 0),
    /** 
     * 深股通日中剩余额度.
     */
    SGT_LEFTED("深股通日中剩余额度", "sgt_left_ed", 0),
    /** 
     * 样本数量.
     */
    YBSL("样本数量", "ybsl", 0),
    /** 
     * 样本均价.
     */
    YBJJ("样本均价", "ybjj", 0),
    /** 
     * 平均股本(亿股).
     */
    PJGB("平均股本(亿股)", "pjgb", 0),
    /** 
     * 总市值(万亿).
     */
    ZSZ("总市值(万亿)", "zsz", 100),
    /** 
     * 占比率.
     */
    ZBL("占比率", "zbl", 0),
    /** 
     * 日期.
     */
    DATE("日期", "date", 0),

    /** 
     * 退市日期.
     */
    QUIT_DATE("退市日期", "quitdate", 0),

    /** 
     * A股.
     */
    AH_A("A股", "", 0),
    /** 
     * H股.
     */
    AH_H("H股", "", 0),
    /** 
     * 溢价(H/A).
     */
    AH_DIFF("溢价(H/A)", "ahdiff", 0),
    /** 
     * 行情日期.
     */
    HQDATE("行情日期", "hqda", 0),
    /** 
     * 行情时间.
     */
    HQTIME("行情时间", "", 0),
    /** 
     * 单位净值.
     */
    DWJZ("单位净值", "dwjz", 0),
    /** 
     * 累计净值.
     */
    LJJZ("累计净值", "ljjz", 0),
    /** 
     * 前一净值.
     */
    QYJZ("前一净值", "qyjz", 0),
    /** 
     * 最新规模.
     */
    ZXGM("最新规模", "zxgm", 0),
    /** 
     * 基金类型.
     */
    JJLX("基金类型", "jjlx", 0),
    /** 
     * 近一周.
     */
    WEEK1("近一周", "1week", 0),
    /** 
     * 近一月.
     */
    MONTH1("近一月", "1month", 0),
    /** 
     * 近三月.
     */
    MONTH3("近三月", "3months", 0),
    /** 
     * 近一年.
     */
    YEAR1("近一年", "1year", 0),
    /** 
     * 今年以来.
     */
    THISYEAR("今年以来", "thisyear", 0),
    /** 
     * 成立以来.
     */
    ESTABLISHED("成立以来", "established", 0),
    /** 
     * 万份收益.
     */
    WFSY("万份收益", "wfsy", 0),
    /** 
     * 七日年化.
     */
    QRNHSYL("七日年化", "nhsyl", 0),
    /** 
     * 做市商数量.
     */
    ZSSSL("做市商数量", "zsssl", 0),
    /** 
     * 公布日期.
     */
    PUBLISH_DATE("公布日期", "publishdate", 0),

    /** 
     * 涨跌标志.
     */
    ZDSYMBOL("涨跌标志"),
    /** 
     * 股本市值标志.
     */
    ZGB_VALID("股本市值标志"),
    /**
     * 总市值.
     */
    ZMV("总市值"),
    /**
     * LEVEL2 and the other constants built with the one-argument constructor get an empty lookup
     * key and code 0. Neither find method can return them, so they are reachable only as constants
     * or through name-based enum methods such as valueOf.
     */
    LEVEL2("Level2"),
    LTMV("流通市值"),
    //竞价转让专用字段
    JJZR_CKCJJ("参考成交价"),
    JJZR_PPZ("匹配值"),
    JJZR_WPPZ("未匹配值"),
    /**
     * LIMFLAG uses the three-argument constructor, so both the key "limflag" and the code text
     * "215" resolve to it.
     */
    LIMFLAG("涨跌停标志", "limflag", 215),
    /** 
     * 显示盈亏.
     */
    DISPLAY("是否显示盈亏", "display", 0);

    /**
     * Keyed by toString(), which is the lookup key, so "zt" maps to LIMUP while "LIMUP" is not a
     * key.
     */
    private static final Map<String, QuoteField> byLookupName = new HashMap<String, QuoteField>();
    /**
     * Keys are decimal strings of the codes, not Integer values.
     */
    private static final Map<String, QuoteField> byNumericCode = new HashMap<String, QuoteField>();

    static {
        for (QuoteField qf : values()) {
            // Empty keys are skipped, which excludes AH_A, AH_H, HQTIME and every one-argument
            // constant. If two constants shared a key, put would leave the later one in
            // declaration order.
            if (qf.lookupName.length() > 0) {
                // The key comes from toString(), so any change to toString would change every
                // lookup key.
                byLookupName.put(qf.toString(), qf);
            }
        }
        // 编号为0的字段不参与按编号查找
        for (QuoteField qf : values()) {
            // Code 0 marks fields without a numeric code, so many constants with code 0 never
            // collide on the key "0".
            if (qf.numericCode != 0) {
                // String.valueOf turns 16 into "16", and callers must pass exactly that text;
                // "016" or " 16" will not match.
                byNumericCode.put(String.valueOf(qf.numericCode), qf);
            }
        }
    }

    /** 
     * 根据 quoteField的名字查询 QuoteField.
     * @param name 名字
     * @return qf
     */
    public static QuoteField findByLookupName(String name) {
        // Returns null for an unknown or empty name, since no empty or null key is ever stored.
        return byLookupName.get(name);
    }

    /**
     * 根据字段编号查询 QuoteField.
     */
    public static QuoteField findByNumericCode(String name) {
        // The parameter holds the code as text. For example, findByNumericCode("16") returns ZJCJ,
        // while "0" returns null because zero codes are never stored.
        return byNumericCode.get(name);
    }

    /**
     * Key used by findByLookupName and returned by toString; it is empty for one-argument
     * constants.
     */
    public final String lookupName;
    public final String desc;
    /**
     * Zero means the constant has no entry in the numeric-code map.
     */
    public final int numericCode;

    /**
     * Used for display-only constants: the empty key and the zero code keep them out of both
     * lookup maps.
     */
    QuoteField(String desc) {
        this.desc = desc;
        this.lookupName = "";
        this.numericCode = 0;
    }

    /**
     * Three-argument constants with a non-empty key and a non-zero code appear in both maps. For
     * example, ZJCJ is found by "zjcj" and by "16".
     */
    QuoteField(String desc, String lookupName, int numericCode) {
        this.desc = desc;
        this.lookupName = lookupName;
        this.numericCode = numericCode;
    }

    public final String getLookupName() {
        return this.lookupName;
    }

    public final int getNumericCode() {
        return this.numericCode;
    }

    /**
     * Returns the lookup key, so string concatenation and logging show "zjcj" for ZJCJ and an
     * empty string for one-argument constants. Use name() to get the constant identifier.
     */
    @Override
    public final String toString() {
        return this.lookupName;
    }

    public final String getDesc() {
        return this.desc;
    }

    /**
     * Percent-formatted fields. BK_LZ_ZDF, AH_DIFF, QRNHSYL and ZBL have code 0 and cannot be
     * found by code, only by key.
     */
    public final boolean isPercentField() {
        switch (this) {
        case ZDF:
        case ZHF:
        case HSL:
        case WB:
        case M5ZDF:
        case BK_LZ_ZDF:
        case AH_DIFF:
        case QRNHSYL:
        case ZBL:
            return true;
        default:
            return false;
        }
    }

    /**
     * CJJE is in this group and also in isPriceField, so a caller checking both predicates gets
     * true from each.
     */
    public final boolean isAmountField() {
        switch (this) {
        case CJJE:
        case ZGB:
        case LTGB:
        case ZMV:
        case LTMV:
        case KCAH_CJJJ:
            return true;
        default:
            return false;
        }
    }

    /**
     * Count-style fields, including JJZR_PPZ and JJZR_WPPZ, which have neither a key nor a code.
     */
    public final boolean isCountField() {
        switch (this) {
        case CJSL:
        case NP:
        case WP:
        case JJZR_PPZ:
        case JJZR_WPPZ:
        case KCAH_CJSL:
        case KCAH_BL1:
        case KCAH_SL1:
            return true;
        default:
            return false;
        }
    }

    /**
     * This group overlaps isPercentField (ZDF, ZHF, HSL, WB, M5ZDF) and isAmountField (CJJE). The
     * result for those constants depends on which predicate a caller tests first.
     */
    public final boolean isPriceField() {
        switch (this) {
        case ZDF:
        case ZHF:
        case HSL:
        case WB:
        case M5ZDF:
        case CJJE:
        case ZJCJ:
        case ZHD:
        case SYL:
        case LB:
        case ZGCJ:
        case ZDCJ:
        case JRKP:
        case ZRSP:
        case LIMUP:
        case LIMDOWN:
            return true;
        default:
            return false;
        }
    }

    /**
     * Only the first five quote levels count here: BJ6–BJ10 and SJ6–SJ10 return false. The volume
     * levels BL* and SL* are absent as well.
     */
    public final boolean isTradePriceField() {
        switch (this) {
        case JRKP:
        case ZDCJ:
        case ZGCJ:
        case ZJCJ:
        case ZHD:
        case ZRSP:
        case LIMUP:
        case LIMDOWN:
        case CJJJ:
        case BK_LZ_ZJCJ:
        case BJ1:
        case BJ2:
        case BJ3:
        case BJ4:
        case BJ5:
        case SJ1:
        case SJ2:
        case SJ3:
        case SJ4:
        case SJ5:
        case JJZR_CKCJJ:
            return true;
        default:
            return false;
        }
    }

    /**
     * Broader than isPercentField: it adds HGTED_HGT, HGTED_GGT and LB. LB is therefore both price
     * and percent-like.
     */
    public final boolean isPercentLike() {
        switch (this) {
        case HGTED_HGT:
        case HGTED_GGT:
        case LB:
            return true;
        default:
            // Delegating the default case means any constant added to isPercentField automatically
            // becomes percent-like too.
            return this.isPercentField();
        }
    }
}
