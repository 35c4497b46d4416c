package cn.com.ralvilix.softaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.com.ralvilix.RegisterActivity;
import cn.com.ralvilix.RegisterLauncher;
import cn.com.ralvilix.model.config.PhoneHolder;
import cn.com.ralvilix.model.config.UtidStore;
import gateway.AppHosts;
import gateway.Gateway;
import gateway.WebFunctions;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/**
 * Phone registration as RegisterLauncher opens it: code by "SMS" from the gateway stand-in, then
 * register, past a device id that the gateway refuses.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RegisterTest {

    @After
    public void stopGateway() {
        Gateway.stop();
    }

    /** The registration screen as RegisterLauncher opens it. */
    private static Activity open() throws Exception {
        AppHosts.connect(RuntimeEnvironment.getApplication());
        Activity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        RegisterLauncher.startRegisterForResult(host, 10);
        Intent started = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(RegisterActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(RegisterActivity.class, started).setup().get();
    }

    /** A code the gateway did not send is refused (1300/3), and the refusal shows (a toast); the screen stays. */
    @Test
    public void aWrongCodeIsRefusedWithItsMessage() throws Exception {
        Activity screen = open();
        ((EditText) screen.findViewById(R.id.phoneNum)).setText("13912340000");
        ((EditText) screen.findViewById(R.id.verifyNum)).setText("000000");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        screen.findViewById(R.id.registBtn).performClick();
        AppHosts.until(() -> ShadowToast.shownToastCount() == 1);
        TextView shown = ShadowToast.getLatestToast().getView().findViewById(R.id.titleLarge);
        assertEquals("验证码错误或已失效", shown.getText().toString());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void registersThePhoneWithTheSentCode() throws Exception {
        Activity screen = open();

        EditText phone = screen.findViewById(R.id.phoneNum);
        EditText code = screen.findViewById(R.id.verifyNum);
        Button getCode = screen.findViewById(R.id.verifyBtn);
        Button register = screen.findViewById(R.id.registBtn);
        phone.setText("13912345678");
        assertTrue(getCode.isEnabled());
        assertFalse(register.isEnabled());

        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        getCode.performClick();
        AppHosts.until(() -> !getCode.isEnabled());
        // The countdown keeps the button off while the code is valid.
        assertFalse(getCode.isEnabled());
        code.setText(WebFunctions.smsCode("13912345678"));
        assertTrue(register.isEnabled());
        // A device id the gateway does not know: it answers 1012, the app fetches a new pair
        // (registerGetUtid) and sends the registration again with it.
        UtidStore.storeUtid("1", "0");

        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        register.performClick();
        AppHosts.until(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("13912345678", PhoneHolder.getPhoneNum());
        assertNotEquals("1", UtidStore.getUtid());
    }
}
