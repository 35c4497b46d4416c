package gateway;

import cn.com.ralvilix.model.config.UtidFetcher;
import com.talvirex.net.ErrorKind;

/** Test helper: the device's id (utid), as the app's start asks the gateway for it (1300/8). */
public final class Devices {
    private Devices() {
    }

    public static void utid() throws InterruptedException {
        final boolean[] done = new boolean[1];
        new UtidFetcher(new UtidFetcher.UtidFetchListener() {
            public void onUtidReceived(String utid, String checksum) { done[0] = true; }
            public void onNetError(ErrorKind errorKind) { }
            public void onFailure(String message) { }
        }).fetchUtid();
        AppHosts.await(() -> done[0]);
    }
}
