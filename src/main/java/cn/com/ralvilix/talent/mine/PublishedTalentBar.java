/*
 * Find bar that shows how many viewpoints consultants have published. Construction immediately
 * sends a count request, and onTotalNum writes the result into the number text. A click asks the
 * tip fetcher for the "gd" tip type, and TalentFindBar turns the answer into a bar action.
 */
package cn.com.ralvilix.talent.mine;

import android.content.Context;

import cn.com.ralvilix.model.hq.HqRequestSender;
import cn.com.ralvilix.talent.R;
import cn.com.ralvilix.talent.consult.TotalNumRequest;

public final class PublishedTalentBar extends TalentFindBar implements TotalNumRequest.TotalNumCallback {

    private TotalNumRequest talentNumLoader;

    public PublishedTalentBar(Context context, OnBarActionListener listener) {
        super(context, listener);
        setTipText(context.getString(R.string.watch));
        this.talentNumLoader = new TotalNumRequest(this);
        // The query string is fixed, so only the response decides the number shown.
        final String param = "tc_mfuncno=1100&tc_sfuncno=219" + "&qrytype=gd";
        HqRequestSender.send("talent_num", param, this.talentNumLoader);
    }

    @Override
    protected void onBarClick() {
        fetcher.loadTip("gd");
    }

    @Override
    public void onTotalNum(String num) {
        // num is inserted exactly as received, with no count formatting.
        setNumText("投顾已发表" + num + "条观点");
    }

    @Override
    protected String getBarType() {
        // This is the fallback action type that TalentFindBar sends when the tip lookup returns an
        // empty type, fails, or hits a network error.
        return "2";
    }
}
