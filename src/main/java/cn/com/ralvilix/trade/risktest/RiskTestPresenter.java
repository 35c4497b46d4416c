/*
 * Presenter for the risk test. It loads questions through a RiskSurveyRequest and submits answers
 * through it for the account tied to loginInfo. Each survey event is forwarded to the matching
 * ResultListener method. Questions received in onSubjectsLoaded are kept and later sent by submit,
 * and once they are held isTestRequired makes no further requests. onSignInfos passes the sign
 * tips on as onRiskTestFinished.
 */
package cn.com.ralvilix.trade.risktest;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.trade.base.TradeTip;
import cn.com.ralvilix.model.trade.survey.Question;
import cn.com.ralvilix.model.trade.survey.RiskSurveyRequest;

import com.talvirex.net.ErrorKind;

import java.util.ArrayList;

public final class RiskTestPresenter implements RiskSurveyRequest.RiskSurveyListener, RiskTestContract.RiskTestSubmitter {
    private final RiskTestView.ResultListener callback;
    private final LoginType loginInfo;
    /**
     * Created in the constructor with this presenter as its listener, so all survey replies come
     * back here.
     */
    private RiskSurveyRequest scorer;
    private Question[] questions;
    /**
     * Set when a load completes. It stops isTestRequired from repeating the subject request.
     */
    private boolean questionsGiven;

    public RiskTestPresenter(RiskTestView.ResultListener callback, LoginType loginInfo) {
        this.callback = callback;
        this.loginInfo = loginInfo;
        scorer = new RiskSurveyRequest(this);
    }

    public final boolean isTestRequired() {
        if (questionsGiven) {
            return false;
        }
        final AccountInfo accountInfo = AccountManager.getLegacyPage(loginInfo);
        // Returns what requestSubject reports for the current account. RiskTestFragment shows its
        // loading overlay only when this is true.
        return scorer != null && scorer.requestSubject(accountInfo);
    }

    @Override
    public final boolean submit() {
        final AccountInfo accountInfo = AccountManager.getLegacyPage(loginInfo);
        // Sends the array received in onSubjectsLoaded. The screen's OK button calls this only
        // after checking every answer is non-empty.
        return scorer.submitAnswers(accountInfo, questions);
    }

    @Override
    public final void onSubjectNetError(ErrorKind error) {
        callback.showNetError(error);
    }

    @Override
    public final void onSubjectError(String promptText) {
        callback.showMessage(promptText);
    }

    @Override
    public final void onSubjectsLoaded(Question[] quests) {
        // The flag is set before the callback, so a check made inside onQuestionsLoaded sees that
        // questions are held.
        questionsGiven = true;
        questions = quests;

        callback.onQuestionsLoaded(questions);
    }

    @Override
    public final void onAnswerNetError(ErrorKind error) {
        callback.showError(error);
    }

    @Override
    public final void onAnswerResult(String title) {
        callback.showPrompt(title);
    }

    @Override
    public final void onAnswerError(String warningText) {
        callback.showWarning(warningText);
    }

    @Override
    public final void onSignInfos(ArrayList<TradeTip> signinfos) {
        callback.onRiskTestFinished(signinfos);
    }

}
