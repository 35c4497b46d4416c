/*
 * Survey whose subject fetch and submission use fixed function-code query strings. After
 * submission, a result table with rows is turned into sign-off tips instead of a result text.
 */
package cn.com.ralvilix.model.trade.survey;

import cn.com.ralvilix.model.trade.base.TradeTip;
import com.talvirex.table.RecordTable;

import java.util.ArrayList;

public final class RiskSurveyRequest extends SurveyQuestionsRequest {

    public RiskSurveyRequest(RiskSurveyListener listener) {
        super(listener, "tc_mfuncno=1400&tc_sfuncno=2160", "tc_mfuncno=1400&tc_sfuncno=2166");
    }

    @Override
    protected final void parseResult(RecordTable[] result) {
        if (result.length == 0) {
            listener.onAnswerError("结果解析错误");
        } else {
            RecordTable record = result[0];
            if (record.isError()) {
                listener.onAnswerError(record.getFirstString());
            } else {
                // An empty table means there is nothing to sign and is reported as
                // onAnswerResult(null), while rows go to onSignInfos. The cast holds because the
                // constructor only accepts a RiskSurveyListener.
                if (record.rowCount <= 0) {
                    listener.onAnswerResult(null);
                } else {
                    ((RiskSurveyListener) listener).onSignInfos(RiskTipHandler.parseSignInfos(record));
                }
            }
        }
    }

    public interface RiskSurveyListener extends SurveyListener {
        void onSignInfos(ArrayList<TradeTip> infos);
    }
}
