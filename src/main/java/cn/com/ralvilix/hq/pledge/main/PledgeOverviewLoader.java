/*
 * Loads pledge overview items for one query type and publishes them through postData from
 * BaseViewModel. start reposts a cached non-empty list, or else sends a request whose answer
 * arrives in onOverview through the PledgeOverviewHandler built with this object as listener.
 * refresh drops the cache, so start sends a request again.
 */
package cn.com.ralvilix.hq.pledge.main;

import android.text.TextUtils;

import cn.com.ralvilix.BaseViewModel;
import cn.com.ralvilix.hq.hs.HsRequester;
import cn.com.ralvilix.hq.pledge.data.PledgeOverViewItem;
import cn.com.ralvilix.hq.pledge.data.PledgeOverviewHandler;

import java.util.List;

public final class PledgeOverviewLoader extends BaseViewModel<List<PledgeOverViewItem>> implements PledgeOverviewHandler.PledgeOverviewListener{
    List<PledgeOverViewItem> rankItems;
    String rankType;
    private PledgeOverviewHandler requester;

    public PledgeOverviewLoader(String rankType){
        this.rankType = rankType;
        requester = new PledgeOverviewHandler(this);
    }

    @Override
    public final void start() {
        // An empty rankType makes start a no-op, so no request is sent and nothing is posted.
        if (!TextUtils.isEmpty(rankType)) {
            if (rankItems != null && rankItems.size() > 0) {
                postData(rankItems);
            } else {
                String params = "tc_mfuncno=1200&tc_sfuncno=50&qrytype=" + rankType;
                HsRequester.send(requester.tagger.withSequence("pledge_over_view")
                        , params, requester);
            }
        }
    }

    @Override
    public final void refresh() {
        rankItems = null;
        start();
    }

    @Override
    public final void onOverview(List<PledgeOverViewItem> items) {
        rankItems = items;
        postData(rankItems);
    }
}
