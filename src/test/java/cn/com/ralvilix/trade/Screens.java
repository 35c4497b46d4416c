package cn.com.ralvilix.trade;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.trade.base.TradeTip;
import cn.com.ralvilix.model.trade.survey.Question;
import cn.com.ralvilix.trade.risktest.RiskTestPresenter;
import cn.com.ralvilix.trade.risktest.RiskTestView;
import gateway.AppHosts;
import java.time.Duration;
import java.util.ArrayList;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSystemClock;

/** Test helper: a screen as the phone lays it out, its rows found by their words and tapped as a user taps them. */
public final class Screens {
    private Screens() {
    }

    /** A fresh stand-in, and the common account 10880001 logged in through the app's LoginManager. */
    public static void login() throws Exception {
        AppHosts.connect(org.robolectric.RuntimeEnvironment.getApplication());
        cn.com.ralvilix.model.config.PhoneHolder.setPhoneNum("13800000000");
        cn.com.ralvilix.model.account.AccountManager.clearAll();
        AppHosts.tradeLogin(LoginType.LOGIN_TYPE_COMMON, "10880001", "123456");
    }

    /** Starts the screen the intent names, as the app starts it. */
    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The row showing the word (its tappable row), once the screen laid it out with a height. */
    public static View row(Activity screen, String word) throws InterruptedException {
        View[] found = new View[1];
        AppHosts.until(() -> (found[0] = find(screen, word)) != null && found[0].getHeight() > 0);
        assertTrue("no row shows " + word + " in " + words(screen.getWindow().getDecorView()), found[0] != null && found[0].getHeight() > 0);
        View v = found[0];
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        return v;
    }

    /** Taps the row with the word; the screen the app starts then, or null. A row that is off can't be tapped. */
    public static Intent tap(Activity screen, String word) throws InterruptedException {
        View row = row(screen, word);
        assertTrue(word + " is off", row.isEnabled());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        row.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent next = shadowOf(screen).getNextStartedActivity();
        return next != null ? next : shadowOf(screen.getApplication()).getNextStartedActivity();
    }

    /** Taps the words one after another on the same screen (a button, then its confirmation's). */
    public static void taps(Activity screen, String... words) throws InterruptedException {
        for (String word : words) tap(screen, word);
    }

    /** The launcher's main screen on its 交易 tab, for the account type logged in last; screens it started on its own are left. */
    public static Activity tradeTab() throws InterruptedException {
        cn.com.ralvilix.LaunchApp.connectMobileNetwork();
        Activity main = open(cn.com.ralvilix.MainActivity.class, null);
        tap(main, "交易");
        AppHosts.until(() -> shows(main, "退出交易"));
        while (shadowOf(main).getNextStartedActivity() != null || shadowOf(main.getApplication()).getNextStartedActivity() != null) { }
        return main;
    }

    /** Taps the words one after another, each on the screen the one before started (or the same); the last screen. */
    @SuppressWarnings("unchecked")
    public static Activity go(Activity screen, String... words) throws Exception {
        for (String word : words) {
            Intent next = tap(screen, word);
            if (next != null) screen = open((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next);
        }
        return screen;
    }

    /** Whether the screen shows the word in a view laid out with a height. */
    public static boolean shows(Activity screen, String word) {
        View v = find(screen, word);
        return v != null && v.getHeight() > 0;
    }

    /** The view showing the word in a dialog the screen or one of its pages shows, or else in the screen itself. */
    private static View find(Activity screen, String word) {
        View v = screen instanceof FragmentActivity ? inDialogs(((FragmentActivity) screen).getSupportFragmentManager(), word) : null;
        if (v == null) v = find(screen.getWindow().getDecorView(), word);
        // Else a dialog that a page inside the screen shows (newest first).
        java.util.List<Dialog> shown = org.robolectric.shadows.ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; v == null && i >= 0; i--) {
            android.content.Context c = shown.get(i).getContext();
            while (c instanceof android.content.ContextWrapper && !(c instanceof Activity)) c = ((android.content.ContextWrapper) c).getBaseContext();
            if (c == screen && shown.get(i).isShowing()) v = find(shown.get(i).getWindow().getDecorView(), word);
        }
        return v;
    }

    private static View inDialogs(FragmentManager fragments, String word) {
        for (Fragment f : fragments.getFragments()) {
            Dialog d = f instanceof DialogFragment ? ((DialogFragment) f).getDialog() : null;
            View v = d != null && d.isShowing() ? find(d.getWindow().getDecorView(), word) : null;
            if (v == null && f.isAdded()) v = inDialogs(f.getChildFragmentManager(), word);
            if (v != null) return v;
        }
        return null;
    }

    /** The words the screen shows, with their heights, for a failure's message. */
    private static String words(View v) {
        if (v.getVisibility() != View.VISIBLE) return "";
        if (v instanceof TextView) return ((TextView) v).getText() + "(" + v.getHeight() + ") ";
        StringBuilder out = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) out.append(words(((ViewGroup) v).getChildAt(i)));
        return out.toString();
    }

    /** The view showing the word: a tappable one (a button) before a label. */
    private static View find(View v, String word) {
        View tappable = find(v, word, true);
        return tappable != null ? tappable : find(v, word, false);
    }

    private static View find(View v, String word, boolean tappable) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && word.contentEquals(((TextView) v).getText()) && (!tappable || v.isClickable())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), word, tappable);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** Takes the risk test as its screen does (RiskTestPresenter: 1400/2160, 2166): 3 + 2 + 2 points, 稳健型. */
    public static void rateRisk() throws InterruptedException {
        rateRisk(LoginType.LOGIN_TYPE_COMMON);
    }

    /** The risk test of the account the login type names (the credit account is rated on its own). */
    public static void rateRisk(LoginType type) throws InterruptedException {
        final Question[][] asked = new Question[1][];
        final boolean[] rated = new boolean[1];
        RiskTestPresenter test = new RiskTestPresenter(new RiskTestView.ResultListener() {
            public void showNetError(com.talvirex.net.ErrorKind error) { }
            public void showError(com.talvirex.net.ErrorKind error) { }
            public void showPrompt(String text) { }
            public void showWarning(String text) { }
            public void showMessage(String text) { }
            public void onQuestionsLoaded(Question[] q) { asked[0] = q; }
            public void onRiskTestFinished(ArrayList<TradeTip> tips) { rated[0] = true; }
        }, type);
        assertTrue(test.isTestRequired());
        AppHosts.await(() -> asked[0] != null);
        String[] answers = {"C", "B", "B"};
        for (int i = 0; i < answers.length; i++) asked[0][i].answer = answers[i];
        test.submit();
        AppHosts.await(() -> rated[0]);
    }
}
