package cn.com.ralvilix.hq.detail.news;

import cn.com.ralvilix.hq.detail.DetailPageType;
import cn.com.ralvilix.model.hq.Exchange;
import cn.com.ralvilix.model.hq.StockItem;

/** Which news and announcement lists a security's news tabs show. */
public final class NewsTypes {
    private NewsTypes() {
    }

    /** Market news for an index, the futures exchange's news for a future, else the security's own news. */
    public static DetailPageType getNewsType(StockItem stock) {
        if (stock.isIndex()) return DetailPageType.INDEX_NEWS;
        if (stock.isHongKong() || stock.isGgtExchange()) return DetailPageType.HK_NEWS;
        if (stock.isBondLike()) return DetailPageType.ZQ_NEWS;
        if (stock.exchangeId == Exchange.GZ.getId()) return DetailPageType.SB_NEWS;
        if (stock.exchangeId == Exchange.ZJS.getId()) return DetailPageType.QHGZ_NEWS;
        if (stock.exchangeId == Exchange.DLQH.getId()) return DetailPageType.QHNCP_NEWS;
        if (stock.exchangeId == Exchange.SHQH.getId()) return DetailPageType.QHJS_NEWS;
        if (stock.exchangeId == Exchange.ZZQH.getId()) return DetailPageType.QHNYHG_NEWS;
        return DetailPageType.NEWS;
    }

    /** Fund and bond announcements have their own lists; other securities show company announcements. */
    public static DetailPageType getAnnouncementType(StockItem stock) {
        if (stock.isFundLike()) return DetailPageType.JJ_GG;
        if (stock.isBondLike()) return DetailPageType.ZQ_GG;
        return DetailPageType.ANNOUNCEMENT;
    }
}
