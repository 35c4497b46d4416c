/*
 * Loads the talent main screen through a chain of callbacks. start shows today's trade message,
 * requests best-portfolio summaries and loads the portfolio status. A customer id leads to watched
 * pov ids, then to watched portfolio details and the followed uid list, and then to a tab load. No
 * customer leads straight to a tab load. tabIndex is -1 until a tab is chosen, and the first
 * default is 0 without a customer or 2 with one.
 */
package cn.com.ralvilix.talent;

import cn.com.ralvilix.model.hq.HqRequestSender;
import cn.com.ralvilix.model.bulletin.PortfolioMessages;
import cn.com.ralvilix.model.bulletin.TradeRecord;
import cn.com.ralvilix.model.paging.PagedListLoader;
import cn.com.ralvilix.model.notice.TradingTime;
import cn.com.ralvilix.talent.consult.ArticleData;
import cn.com.ralvilix.talent.consult.PortfolioCache;
import cn.com.ralvilix.talent.consult.SignedInfo;
import cn.com.ralvilix.talent.consult.TalentItem;
import cn.com.ralvilix.talent.consult.TalentSummaryLoader;
import cn.com.ralvilix.talent.consult.TalentViewList;
import cn.com.ralvilix.talent.consult.WatchedPovDetailList;
import cn.com.ralvilix.talent.consult.WatchedPovIdsRequest;
import cn.com.ralvilix.talent.consult.WatchedPortfolioDetailRequest;
import cn.com.ralvilix.talent.portfolio.BsFlagUtil;
import cn.com.ralvilix.talent.view.TalentViewType;
import cn.com.ralvilix.util.TimeFormatter;

import com.talvirex.net.ErrorKind;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class TalentMainPresenter implements PagedListLoader.PagedListListener<ArticleData>,
        PortfolioCache.PortfolioCacheCallback, WatchedPovIdsRequest.PovIdsCallback,
        WatchedPortfolioDetailRequest.PortfolioCallback, TalentSummaryLoader.SummaryListener,
        TalentContract.TalentPresenter {

    private int tabIndex = -1;
    private TalentContract.TalentView view;
    private String[] uidList;

    private WatchedPovIdsRequest portfolioLoader;
    private WatchedPortfolioDetailRequest uidListLoader;

    private TalentSummaryLoader bestPortfolioLoader;
    private TalentViewList praiseLoader;
    private TalentViewList newPovLoader;
    private WatchedPovDetailList followedLoader;


    public TalentMainPresenter(TalentContract.TalentView talentView, int index) {
        view = talentView;
        this.tabIndex = index;
        portfolioLoader = new WatchedPovIdsRequest(this);
        uidListLoader = new WatchedPortfolioDetailRequest(this);
        bestPortfolioLoader = new TalentSummaryLoader(this);
        followedLoader = new WatchedPovDetailList(this);
        // Each list loader fetches pages of 3 items.
        followedLoader.setPageSize(3);
        newPovLoader = new TalentViewList(TalentViewType.New, this);
        newPovLoader.setPageSize(3);
        praiseLoader = new TalentViewList(TalentViewType.PraiseMain, this);
        praiseLoader.setPageSize(3);
    }

    @Override
    public void start() {
        TradeRecord message = PortfolioMessages.INSTANCE.getCachedMessage();
        if (message != null) {
            Date date = TradingTime.getServerDate();
            String time = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
            // The message shows only when its date text starts with the server's date in
            // yyyy-MM-dd form; otherwise null clears it. Locale.US keeps the digits ASCII.
            if (message.date.startsWith(time)) {

                view.showMessage(
                        "消息：" + TimeFormatter.formatTime(message.date) + "“" + message.orderId + "”组合"
                                + BsFlagUtil.bsFlagText(message.status) + message.stockCode + message.stockName);
            } else {
                view.showMessage(null);
            }
        } else {
            view.showMessage(null);
        }

        // Summaries return through the loader's listener to onSummariesLoaded.
        HqRequestSender.send("BestPortfolio", "tc_mfuncno=1100&tc_sfuncno=204", bestPortfolioLoader);
        // A fresh PortfolioCache is used on each start, and its result arrives in onLoaded.
        new PortfolioCache().load(this);
    }

    @Override
    public boolean loadTab(int index) {
        // tabIndex is stored even for an index that matches no tab.
        tabIndex = index;
        switch (index) {
            case 0:
                // Clearing first makes the load start again from the first page.
                newPovLoader.clear();
                newPovLoader.loadNext(null);
                return true;
            case 1:
                praiseLoader.clear();
                praiseLoader.loadNext(null);
                return true;
            case 2:
                String[] idList = this.uidList;
                // Without followed uids, the list is cleared and false is returned.
                if (idList == null || idList.length <= 0) {
                    view.showPovs(null);
                    return false;
                }
                followedLoader.clear();
                // Each uid is followed by "|", so {"a","b"} gives "&uidlist=a|b|".
                StringBuilder builder = new StringBuilder("&uidlist=");
                for (String uid : idList) {
                    builder.append(uid);
                    builder.append("|");
                }
                followedLoader.loadNext(builder.toString());
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onLoaded(SignedInfo result) {
        // A non-null result must have a non-null custId; with a customer, the tab is loaded later
        // in onPovIds.
        if (result != null && result.custId.length() > 0) {
            portfolioLoader.requestPovIds(result.custId);
        } else {
            if (tabIndex == -1) {
                view.setLoadingState(0);
                tabIndex = 0;
            }
            loadTab(tabIndex);
        }
    }

    @Override
    public void onFailed() {
        // Treated as no watched items; with no tab chosen yet this picks tab 2, whose empty uid
        // list clears the pov list.
        onPovIds(null, null);
    }

    @Override
    public void onPovIds(String[] ids, String[] uids) {
        if (ids != null)
            uidListLoader.requestDetails(ids);
        else
            view.showPortfolios(null);

        // Replaced on every call, so a null list makes tab 2 show nothing.
        uidList = uids;
        if (tabIndex == -1) {
            view.setLoadingState(2);
            tabIndex = 2;
        }
        loadTab(tabIndex);
    }

    @Override
    public void onDetails(List<TalentItem> items) {
        view.showPortfolios(items);
    }

    @Override
    public void onError() {
        view.showPortfolios(null);
    }

    @Override
    public void onNetError() {
        // The no-argument error clears the portfolio section; the ErrorKind overload below reports
        // errors from the pov lists.
        view.showPortfolios(null);
    }

    @Override
    public void onSummariesLoaded(List<TalentSummaryLoader.SummaryItem> items) {
        view.showPortfolioSummaries(items);
    }

    @Override
    public void onData(ArrayList<ArticleData> items) {
        // Pages from all three list loaders land in the same pov list.
        view.showPovs(items);
    }

    @Override
    public void onFailure(String message) {
        view.showNotice(message);
    }

    @Override
    public void onNetError(ErrorKind kind) {
        view.showError(kind);
    }

    @Override
    public void onEnd() {
    }

}
