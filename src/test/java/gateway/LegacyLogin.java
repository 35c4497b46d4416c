package gateway;

import static gateway.AppHosts.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TabHost;
import cn.com.ralvilix.ServerConfig;
import cn.com.ralvilix.db.PrefStore;
import cn.com.ralvilix.net.BaseNetSource;
import cn.com.ralvilix.trade.login.LoginActivity;
import cn.galvizo.trade.common.AcntTypeUtil;
import com.sytenia.stock.R;
import com.talvirex.net.android.EnoAndroidEnv;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * The older trade login as a user goes through it, for the legacy trade screens' tests; their classes name
 * {@link RealTabHost} and {@link RealTabSpec} in their shadows.
 */
public final class LegacyLogin {
    private LegacyLogin() {
    }

    /** Robolectric's TabHost shadow puts the tab indicators in the host, not in its TabWidget: the login's tabs run as on a device. */
    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    /**
     * Starts the older login pointed at the stand-in (with the Intent asked, or none), picks the margin tab when asked,
     * types a fund account of the first branch with its password and the verify picture's code, and taps the login button.
     */
    public static LoginActivity type(Gateway gateway, Intent asked, boolean margin, String account, String password) throws Exception {
        PrefStore.init(RuntimeEnvironment.getApplication());
        EnoAndroidEnv.init(RuntimeEnvironment.getApplication(), new BaseNetSource(new ServerConfig()));
        AppHosts.pointAt(gateway.port());
        LoginActivity.clearLoginState();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, asked).setup().get();
        if (margin) {
            ((TabHost) login.findViewById(android.R.id.tabhost)).getTabWidget().getChildAt(1).performClick();
        }
        ((Spinner) login.findViewById(R.id.AcntTypeSpinner)).setSelection(AcntTypeUtil.indexOf("Z"));
        Spinner branches = login.findViewById(R.id.BranchSpinner);
        LinearLayout picture = login.findViewById(R.id.LLVerifyCode);
        await(() -> branches.getAdapter() != null && picture.getChildAt(0).getBackground() != null);
        assertEquals("营业部0101", branches.getSelectedItem());
        ((EditText) login.findViewById(R.id.AcntEdit)).setText(account);
        ((EditText) login.findViewById(R.id.PasswdEdit)).setText(password);
        ((EditText) login.findViewById(R.id.VerifyCodeEdit)).setText(gateway.pictureCode());
        // the finger on 登录 reaches the screen first: each touch starts the trade lock's minutes again
        login.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0));
        login.findViewById(R.id.LonginBT).performClick();
        return login;
    }

    /** The Intent of the screen the login starts once logged in, which must be {@code screen}. */
    public static Intent next(LoginActivity login, Class<? extends Activity> screen) throws Exception {
        Intent[] next = new Intent[1];
        await(() -> next[0] != null || (next[0] = shadowOf(login).getNextStartedActivity()) != null);
        assertEquals(screen.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /** Logs in as {@link #type} does and opens the screen the login starts, which must be {@code screen}. */
    public static <T extends Activity> T open(Gateway gateway, boolean margin, String account, String password, Class<T> screen)
            throws Exception {
        return Robolectric.buildActivity(screen, next(type(gateway, null, margin, account, password), screen)).setup().get();
    }
}
