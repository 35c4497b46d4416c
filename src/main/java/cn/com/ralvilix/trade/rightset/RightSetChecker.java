/*
 * Drives a survey for one login type and passes its outcomes to a RiskTestCallback. The
 * constructor picks the request type from the mode string. A null or unmatched mode leaves no
 * request, and isTestRequired then returns false. Questions arrive either through the constructor
 * or through onSubjectsLoaded, and submit later sends that stored array for the current account.
 * Loading failures go to showNetError and showMessage, and answer outcomes go to showError,
 * showPrompt and showWarning.
 */
package cn.com.ralvilix.trade.rightset;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.trade.survey.AnswerStringSurveyRequest;
import cn.com.ralvilix.model.trade.survey.Question;
import cn.com.ralvilix.model.trade.survey.SurveyQuestionsRequest;
import cn.com.ralvilix.model.trade.survey.SurveyRequest;
import cn.com.ralvilix.model.trade.survey.TopicTypeSurveyRequest;
import cn.com.ralvilix.trade.risktest.RiskTestContract;

import com.talvirex.net.ErrorKind;

public final class RightSetChecker implements SurveyRequest.SurveyListener, RiskTestContract.RiskTestSubmitter {
    private final RiskTestContract.RiskTestCallback callback;
    private final SurveyRequest strategy;
    private final LoginType loginInfo;
    /**
     * Set once a non-empty question array is held. After that, isTestRequired stops requesting
     * subjects.
     */
    private boolean questionsGiven;
    private Question[] questions;

    public RightSetChecker(RiskTestContract.RiskTestCallback callback,
                           LoginType loginInfo,
                           String mode,
                           String verNo,
                           Question[] questions,
                           String regPrompt) {
        this.callback = callback;
        this.loginInfo = loginInfo;
        // An empty array is treated like null, so questions will still be fetched.
        if (questions != null && questions.length > 0) {
            questionsGiven = true;
            this.questions = questions;
        }
        SurveyRequest sr = null;
        // A switch on a null String throws, hence the check. Modes matching no case leave sr null.
        if (mode != null) {
            switch (mode) {
                case "ansxyy":
                    sr = new AnswerStringSurveyRequest(this, verNo, regPrompt);
                    break;

                case "answer":
                    sr = new SurveyQuestionsRequest(this, verNo, regPrompt);
                    break;

                case "Q2":
                    sr = new TopicTypeSurveyRequest(this, verNo, regPrompt);
                    break;
            }
        }
        strategy = sr;
    }

    /**
     * Returns false without a request when questions are already held. Otherwise it returns what
     * requestSubject reports for the current account.
     */
    public final boolean isTestRequired() {
        if (questionsGiven) {
            return false;
        }
        final AccountInfo logMgr = AccountManager.getLegacyPage(loginInfo);
        return strategy != null && strategy.requestSubject(logMgr);
    }

    @Override
    public final boolean submit() {
        // The account is looked up again on each call, so the current login for loginInfo is used.
        final AccountInfo logMgr = AccountManager.getLegacyPage(loginInfo);
        return strategy.submitAnswers(logMgr, questions);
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
        // The flag is set before the callback, so an isTestRequired call made from inside
        // onQuestionsLoaded returns false.
        questionsGiven = true;
        questions = quests;

        callback.onQuestionsLoaded(questions);
    }

    /**
     * Answer-phase failures go to showError, not showNetError, so the screen can treat a failed
     * submit differently from a failed load.
     */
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
}
