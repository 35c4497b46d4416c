/*
 * Footer bar of type "2" that sends a count request as soon as it is built and, when
 * TotalNumRequest calls back, puts that count into its number text; clicking loads the "zh" tip.
 */
package cn.com.ralvilix.talent.mine;

import android.content.Context;

import cn.com.ralvilix.model.hq.HqRequestSender;
import cn.com.ralvilix.talent.consult.TotalNumRequest;

public final class DiscoverPortfolioBar extends TalentFindBar implements TotalNumRequest.TotalNumCallback {
    private TotalNumRequest talentCountPresenter;
    public DiscoverPortfolioBar(Context context, OnBarActionListener callback) {
        super(context, callback);
        setTipText("去发现并关注组合");
        talentCountPresenter = new TotalNumRequest(this);
        // The request goes out from the constructor, so each new bar sends one; onTotalNum fills
        // the text later.
        HqRequestSender.send("talent_num", "tc_mfuncno=1100&tc_sfuncno=219&qrytype=tg", talentCountPresenter);
    }

    @Override
    protected final String getBarType() {
        return "2";
    }

    @Override protected final void onBarClick() {
        fetcher.loadTip("zh");
    }

    @Override public final void onTotalNum(String total) {
        setNumText("已有"+total+"位投顾创建了组合");
    }
}
