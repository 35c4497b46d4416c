/*
 * Extends the sign status query with a tips step: it supplies a fixed parameter string and passes
 * any non-empty tips column of the reply to showTips.
 */
package cn.com.ralvilix.model.trade.impl;

import cn.com.ralvilix.model.trade.base.SignStatusQuery;
import com.talvirex.table.RecordTable;

public final class TipsQuery extends SignStatusQuery {
    public interface TipsListener extends SignStatusListener {
        void showTips(String tips);
    }

    public TipsQuery(TipsListener listener) {
        super(listener);
    }

    @Override
    public final String buildParams() {
        return "tc_mfuncno=1400&tc_sfuncno=1716";
    }

    @Override
    public final void parseExtra(RecordTable table) {
        // The cast to TipsListener relies on the constructor accepting only a TipsListener, and
        // null or empty tips skip the call.
        String tips = table.getString("tips");
        if (tips != null && !tips.isEmpty()) {
            ((TipsListener)listener).showTips(tips);
        }
    }
}
