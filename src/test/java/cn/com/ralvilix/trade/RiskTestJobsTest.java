/*
 * Checks that the risk questionnaire run through RiskTestPresenter refuses an incomplete set of
 * answers and, once all three questions are answered, leaves a rating that the rating request then
 * reports. Each step waits with await on flags or fields that listener callbacks fill in. The
 * Screen listener records what the presenter reports. The gateway connection is opened once and
 * shared by every test. Each test clears the accounts first, so it has to log in again before the
 * presenter or rating() can find the account's page.
 */
package cn.com.ralvilix.trade;

import static gateway.AppHosts.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.Bulletin;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.account.LoginManager;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.config.PhoneHolder;
import cn.com.ralvilix.model.trade.base.TradeTip;
import cn.com.ralvilix.model.trade.survey.Question;
import cn.com.ralvilix.model.trade.survey.RatingHandler;
import cn.com.ralvilix.model.trade.survey.RatingInfo;
import cn.com.ralvilix.trade.risktest.RiskTestPresenter;
import cn.com.ralvilix.trade.risktest.RiskTestView;
import com.talvirex.net.ErrorKind;
import gateway.AppHosts;
import gateway.Gateway;
import java.util.ArrayList;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The risk questionnaire (1400/2160, 2166) and the rating it leaves (1400/2163), against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, instrumentedPackages = "gateway")
public class RiskTestJobsTest {
    private static Gateway gateway;

    /** What the questionnaire screen hears from its presenter. */
    static class Screen implements RiskTestView.ResultListener {
        Question[] questions;
        /**
         * warning gathers showError, showPrompt and showWarning, while message gathers
         * showNetError and showMessage, so a wait on one field ends on any of its sources.
         */
        String warning, message;
        ArrayList<TradeTip> signs;

        public void showNetError(ErrorKind error) { message = String.valueOf(error); }
        public void showError(ErrorKind error) { warning = String.valueOf(error); }
        public void showPrompt(String text) { warning = String.valueOf(text); }
        public void showWarning(String text) { warning = text; }
        public void showMessage(String text) { message = text; }
        public void onQuestionsLoaded(Question[] q) { questions = q; }
        public void onRiskTestFinished(ArrayList<TradeTip> signinfos) { signs = signinfos; }
    }

    @Before
    public void connect() throws Exception {
        if (gateway == null) gateway = AppHosts.connect(RuntimeEnvironment.getApplication());
        PhoneHolder.setPhoneNum("13800000000");
        // Runs before every test, so no login carries over from an earlier test.
        AccountManager.clearAll();
    }

    @AfterClass
    public static void stop() {
        Gateway.stop();
    }


    private static void login() throws InterruptedException {
        // A one-element array lets the anonymous listener set a flag that await's lambda reads.
        // Any of the four callbacks ends the wait, including failures, so success is checked
        // afterwards by the assertion on the legacy page.
        final boolean[] done = new boolean[1];
        new LoginManager(new LoginManager.LoginListener() {
            public void onNetError(ErrorKind result) { done[0] = true; }
            public void onErrorMessage(String msg) { done[0] = true; }
            public void onPhoneInvalid(String msg) { done[0] = true; }
            public void onLoginSuccess(ArrayList<Bulletin> bulletins, AccountInfo account) { done[0] = true; }
        }).requestTradeLogin(LoginType.LOGIN_TYPE_COMMON, "Z", "", "10880001", "123456", "", "", false, "", true, "");
        await(() -> done[0]);
        // The legacy page exists only after a successful login, and rating() reads its comUrl.
        assertTrue(AccountManager.getLegacyPage(LoginType.LOGIN_TYPE_COMMON) != null);
    }

    /** The account's rating as the result page asks for it. */
    private static String[] rating() throws InterruptedException {
        // got[0] receives "level/score" on success, and got[1] receives a net error or an error
        // message. The wait ends as soon as either is set.
        final String[] got = new String[2];
        RatingHandler handler = new RatingHandler(new RatingHandler.RatingListener() {
            public void onRatingNetError(ErrorKind err) { got[1] = String.valueOf(err); }
            public void onRatingLoaded(RatingInfo info) { got[0] = info.ratingLevelName + "/" + info.surveyScore; }
            public void onRatingError(String msg) { got[1] = msg; }
        });
        // The query joins the function numbers with the logged-in account's comUrl, so this call
        // needs login() to have succeeded first.
        EnoRequests.requestUncached("riskresult", "tc_mfuncno=1400&tc_sfuncno=2163&"
                + AccountManager.getLegacyPage(LoginType.LOGIN_TYPE_COMMON).comUrl, handler);
        await(() -> got[0] != null || got[1] != null);
        return got;
    }

    @Test
    public void questionnaireScoresTheAnswersIntoTheRating() throws Exception {
        login();
        // With no questionnaire taken yet, the rating request fails, and its error text is what
        // gets compared.
        assertEquals("您尚未进行风险测评", rating()[1]);

        Screen screen = new Screen();
        RiskTestPresenter presenter = new RiskTestPresenter(screen, LoginType.LOGIN_TYPE_COMMON);
        assertTrue(presenter.isTestRequired());
        await(() -> screen.questions != null);
        // The three questions are loaded asynchronously after construction; their answers are set
        // directly on the Question objects.
        assertEquals(3, screen.questions.length);

        // An unanswered question is refused and nothing is rated.
        screen.questions[0].answer = "C";
        screen.questions[1].answer = "B";
        // submit() returns true even though the answers are then refused. The refusal reaches
        // warning and names the third question as unanswered.
        assertTrue(presenter.submit());
        await(() -> screen.warning != null);
        assertEquals("第3题未作答", screen.warning);
        assertNull(screen.signs);

        // 3 + 2 + 2 points: 稳健型, with the result notice to confirm.
        screen.questions[2].answer = "B";
        assertTrue(presenter.submit());
        await(() -> screen.signs != null);
        assertEquals(1, screen.signs.size());
        assertTrue(screen.signs.get(0).content.contains("稳健型"));
        // Answers C, B, B score 3 + 2 + 2 = 7, which the rating reports as 稳健型/7.
        assertEquals("稳健型/7", rating()[0]);
    }
}
