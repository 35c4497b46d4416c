package cn.com.ralvilix.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import cn.com.ralvilix.AppForbiddenActivity;
import cn.com.ralvilix.ServerConfig;
import cn.com.ralvilix.db.PrefStore;
import cn.com.ralvilix.model.config.LoginConfig;
import cn.com.ralvilix.net.BaseNetSource;
import com.talvirex.net.android.EnoAndroidEnv;
import gateway.Gateway;
import gateway.AppHosts;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The start screen's checks as StartFragment runs them: the start-up login and the signature check; and the first
 * launch through StartActivity, which shows the guide once the checks pass.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StartChecksTest {

    @After
    public void stopGateway() {
        Gateway.stop();
    }

    private static Application connect(int port) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PrefStore.init(app);
        EnoAndroidEnv.init(app, new BaseNetSource(new ServerConfig()));
        AppHosts.pointAt(port);
        return app;
    }

    private static StartController controller(Context context) {
        return new StartController(new StartView() {
            public Context getHostContext() { return context; }
            public void refreshView() { }
            public void onStartEvent(LoginConfig loginInfo) { }
        });
    }

    /** With no gateway listening, the start-up login ends in the retry message the retry button shows with. */
    @Test
    public void failedStartUpLoginAsksForRetry() throws Exception {
        Application app = connect(Gateway.start(0).port());
        Gateway.stop();
        StartController start = controller(app);
        start.loadStartData(app);
        // retryMessage is internal to the app's module: Java reaches it under the module-suffixed name.
        AppHosts.until(() -> start.getRetryMessage$ralvilix().getValue() != null);
        assertFalse(start.getRetryMessage$ralvilix().getValue().isEmpty());
    }

    /** A signature the gateway does not accept, once the root warning is past, opens AppForbiddenActivity. */
    @Test
    public void refusedSignatureEndsOnTheForbiddenScreen() throws Exception {
        Path data = Files.createTempDirectory("gateway");
        for (File f : new File("stubs/gateway").listFiles()) {
            if (!f.getName().endsWith(".java")) Files.copy(f.toPath(), data.resolve(f.getName()));
        }
        String props = new String(Files.readAllBytes(data.resolve("gateway.properties")), StandardCharsets.UTF_8);
        Files.write(data.resolve("gateway.properties"),
            props.replaceAll("(?m)^app\\.sig=.*$", "app.sig=another-signature").getBytes(StandardCharsets.UTF_8));
        Application app = connect(Gateway.start(0, data).port());

        StartGuard.INSTANCE.markRootWarningShown();
        StartGuard.INSTANCE.checkSignature(app);
        AppHosts.until(() -> !StartGuard.INSTANCE.isValid());

        assertFalse(StartGuard.INSTANCE.isValid());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(AppForbiddenActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("Prompt").contains("签名"));
    }

    /** On the first launch, once the login and checks pass, StartActivity shows the guide pages and marks them seen. */
    @Test
    public void firstLaunchShowsTheGuide() throws Exception {
        connect(Gateway.start(0).port());
        cn.com.ralvilix.StartActivity start = org.robolectric.Robolectric.buildActivity(cn.com.ralvilix.StartActivity.class).setup().get();
        AppHosts.until(() -> start.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof GuildFragment);

        assertTrue(start.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof GuildFragment);
        assertEquals("1", PrefStore.getString(cn.com.ralvilix.db.PrefKey.GUIDE_VERSION));
    }
}
