/*
 * Splits the questionnaire into two roles. The screen calls RiskTestSubmitter.submit to send
 * answers, and the submitting side reports loading and submission outcomes back through
 * RiskTestCallback.
 */
package cn.com.ralvilix.trade.risktest;

import cn.com.ralvilix.model.trade.survey.Question;

import com.talvirex.net.ErrorKind;

public interface RiskTestContract {
    interface RiskTestSubmitter {
        /**
         * 提交答案
         */
        boolean submit();
    }

    interface RiskTestCallback {
        /**
         * 提问列表查询失败
         */
        void showNetError(ErrorKind error);

        void showError(ErrorKind error);
        void showPrompt(String text);
        void showWarning(String text);
        void showMessage(String text);

        /**
         * 提问查询完成
         */
        void onQuestionsLoaded(Question[] questions);
    }
}
