package gateway;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.com.ralvilix.ServerConfig;
import cn.com.ralvilix.db.PrefStore;
import cn.com.ralvilix.interactive.MessageDialogFragment;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.Bulletin;
import cn.com.ralvilix.model.account.LoginManager;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.net.BaseNetSource;
import com.talvirex.net.ErrorKind;
import com.talvirex.net.ServerAddress;
import com.talvirex.net.android.EnoAndroidEnv;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowDialog;

/** Test helper: points the app's quote, trade and push host lists (slots 0, 1 and 2) at the stand-in on a port. */
public final class AppHosts {
    private AppHosts() {
    }

    public static void pointAt(int port) {
        for (int slot = 0; slot < 3; slot++) {
            EnoAndroidEnv.getActiveLink().getOrCreate(slot)
                .setHosts(new ServerAddress[] {ServerAddress.obtain("test", "127.0.0.1", port)});
        }
    }

    /** Starts the stand-in on a free port and sets the app's stores and network up against it, as the app's start does. */
    public static Gateway connect(Application app) throws java.io.IOException {
        PrefStore.init(app);
        EnoAndroidEnv.init(app, new BaseNetSource(new ServerConfig()));
        Gateway gateway = Gateway.start(0);
        pointAt(gateway.port());
        return gateway;
    }

    /** Runs the main looper until done holds (30 s at most: a loaded machine is slow): replies come in on the network threads. */
    public static void until(BooleanSupplier done) throws InterruptedException {
        // the clock moves as the passes go, so the main looper's layout passes run as on a phone
        for (int pass = 0; pass < 1500 && !done.getAsBoolean(); pass++) {
            Thread.sleep(20);
            org.robolectric.shadows.ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
    }

    /** until, failing with "no reply" when done still does not hold. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        until(done);
        assertTrue("no reply", done.getAsBoolean());
    }

    /** Runs a bridge call on a thread of its own, as a page's script calls it; what it threw fails the test. */
    public static void onBridgeThread(Runnable call) throws InterruptedException {
        Throwable[] thrown = new Throwable[1];
        Thread bridge = new Thread(() -> {
            try {
                call.run();
            } catch (Throwable t) {
                thrown[0] = t;
            }
        }, "JavaBridge");
        bridge.start();
        bridge.join();
        if (thrown[0] != null) throw new AssertionError(thrown[0]);
    }

    /** Calls the page's bridge (DSBridge's _dsbridge.call) on a thread of its own, as the page's script does. */
    public static void scriptCalls(android.webkit.WebView page, String name, String json) throws Exception {
        Object bridge = shadowOf(page).getJavascriptInterface("_dsbridge");
        java.lang.reflect.Method call = bridge.getClass().getMethod("call", String.class, String.class);
        call.setAccessible(true);
        onBridgeThread(() -> {
            try {
                call.invoke(bridge, name, json);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the message dialog shown, once one is (null when none comes); the dialog is closed. */
    public static String message(FragmentActivity host) throws InterruptedException {
        final String[] text = new String[1];
        until(() -> {
            for (Fragment f : host.getSupportFragmentManager().getFragments()) {
                if (f instanceof MessageDialogFragment) {
                    text[0] = f.getArguments().getString("TEXT");
                    host.getSupportFragmentManager().beginTransaction().remove(f).commitNow();
                }
            }
            return text[0] != null;
        });
        return text[0];
    }

    /**
     * Types text into a field of the app's own keyboard as a user does: the field emptied, a tap on it opens the panel,
     * then a tap on each key (a password field's keys go through its code table).
     */
    public static void keyIn(EditText field, String text) {
        field.setText("");
        field.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50)); // the panel's window is laid out
        KeyboardView keys = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            KeyboardView found = keys(d.getWindow().getDecorView());
            if (d.isShowing() && found != null) keys = found;
        }
        for (char c : text.toCharArray()) {
            for (Keyboard.Key k : keys.getKeyboard().getKeys()) {
                if (k.codes[0] != c) continue;
                float x = k.x + k.width / 2f + keys.getPaddingLeft(), y = k.y + k.height / 2f + keys.getPaddingTop();
                long t = SystemClock.uptimeMillis();
                keys.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
                keys.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }

    private static KeyboardView keys(View v) {
        if (v instanceof KeyboardView) return (KeyboardView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            KeyboardView found = keys(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** Logs in to trading through the app's LoginManager and returns the session; fails with the refusal if there is one. */
    public static AccountInfo tradeLogin(LoginType type, String account, String password) throws InterruptedException {
        final String[] got = new String[1];
        final boolean[] ok = new boolean[1];
        new LoginManager(new LoginManager.LoginListener() {
            public void onNetError(ErrorKind result) { got[0] = String.valueOf(result); }

            public void onErrorMessage(String msg) { got[0] = msg; }

            public void onPhoneInvalid(String msg) { got[0] = msg; }

            public void onLoginSuccess(ArrayList<Bulletin> bulletins, AccountInfo session) { ok[0] = true; }
        }).requestTradeLogin(type, "Z", "", account, password, "", "", false, "", true, "");
        await(() -> got[0] != null || ok[0]);
        assertTrue(got[0], ok[0]);
        return AccountManager.getPage(type);
    }
}
