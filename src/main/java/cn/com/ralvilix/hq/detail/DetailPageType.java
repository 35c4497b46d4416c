/*
 * Lists the kinds of stock detail pages. Each constant carries a string tag, a page title, a
 * category label and a NewsType, which is null for pages without a news list. A static map, built
 * when the enum class initializes, turns a tag string back into its constant.
 */
package cn.com.ralvilix.hq.detail;

import cn.com.ralvilix.model.hq.detail.NewsType;

import java.util.HashMap;
import java.util.Map;

public enum DetailPageType {
    NEWS("news", "新闻正文", "新闻", NewsType.GGXWLIST),
    INDEX_NEWS("index_news", "新闻正文", "市场要闻", NewsType.ZSXWLIST),
    HK_NEWS("hk_news", "新闻正文", "新闻", NewsType.HKXW),
    ZQ_NEWS("bond_news", "新闻正文", "新闻", NewsType.ZQXW),
    SB_NEWS("bj_news", "新闻正文", "新闻", NewsType.SBXW),
    QHGZ_NEWS("future_news_zjs", "新闻正文", "新闻", NewsType.QHGZXW),
    QHNCP_NEWS("future_news_dl", "新闻正文", "新闻", NewsType.QHNCPXW),
    QHJS_NEWS("future_news_sh", "新闻正文", "新闻", NewsType.QHJSXW),
    QHNYHG_NEWS("future_news_zz", "新闻正文", "新闻", NewsType.QHNYHGXW),

    ANNOUNCEMENT("announcement","公告正文","公告", NewsType.GSGGLIST),
    JJ_GG("fund_announcement","公告正文","公告", NewsType.JJGG),
    ZQ_GG("bound_announcement","公告正文","公告", NewsType.ZQGG),

    RESEARCH("research", "研报正文", "研报", NewsType.GSYBLIST),
    TRANSACTION_DETAIL("transaction","成交明细","成交明细",null),
    NAV_HISTORY("nav_history","历史净值","历史净值",null),
    HISTORY_YIELD("history_yield","历史收益","历史收益",null),

    STOCK_RELATION("stock_relation","关联","关联",null),
    /**
     * CWZB is the only constant whose category is an empty string.
     */
    CWZB("cwzb","财务指标","",null),
    F10_NEWS("f10_news", "新闻", "新闻", null),
    F10_NOTICE("f10_notice", "公告", "公告", null),
    F10_NOTICE_DETAIL("f10_notice_detail", "公告正文", "公告正文", null),
    F10_NEWS_DETAIL("f10_news_detail", "新闻正文", "新闻正文", null);

    /**
     * Filled once by the static block below from values(). Every tag is distinct, so no entry
     * overwrites another.
     */
    private static final Map<String, DetailPageType> tagMap = new HashMap<>();

    static {
        for (DetailPageType v : DetailPageType.values()) {
            tagMap.put(v.tag, v);
        }
    }

    /**
     * Returns null for an unknown tag, and also for a null tag, because HashMap.get accepts null
     * and no constant has a null tag.
     */
    public static DetailPageType fromTag(final String tag) {
        return tagMap.get(tag);
    }

    public String title;
    public String category;
    public NewsType newsType;
    /**
     * Only the static tagMap reads tag; no getter exposes it.
     */
    private String tag;
    DetailPageType(final String tag, final String title, final String category, final NewsType newsType) {
        this.tag = tag;
        this.title = title;
        this.category = category;
        this.newsType = newsType;
    }
}
