package gateway;

import com.talvirex.net.ServerAddress;
import com.talvirex.net.android.EnoAndroidEnv;

/** Test helper: points the app's quote and trade host lists (slots 0 and 1) at the stand-in on a port. */
public final class AppHosts {
    private AppHosts() {
    }

    public static void pointAt(int port) {
        for (int slot = 0; slot < 2; slot++) {
            EnoAndroidEnv.getActiveLink().getOrCreate(slot)
                .setHosts(new ServerAddress[] {ServerAddress.obtain("test", "127.0.0.1", port)});
        }
    }
}
