/*
 * Footer bar that shows a fixed tip text, reports bar type "1", and on click asks the inherited
 * fetcher to load the "tg" tip.
 */
package cn.com.ralvilix.talent.mine;

import android.content.Context;

public final class AddConsultBar extends TalentFindBar {
    public AddConsultBar(Context context, OnBarActionListener callback) {
        super(context, callback);
        setTipText("去添加投顾");
    }

    @Override
    protected final void onBarClick() {
        fetcher.loadTip("tg");
    }

    @Override
    protected final String getBarType() {
        return "1";
    }
}
