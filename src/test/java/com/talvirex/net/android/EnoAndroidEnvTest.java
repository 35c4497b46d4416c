/*
 * This test checks that a quote connection (gid 400) asks the market provider for host slot 0 and
 * a trade connection (gid -800) asks for slot 1. The provider records each index it is asked for
 * and returns an unreachable host, and the test waits up to 10 seconds for both slots to appear.
 */
package com.talvirex.net.android;

import static org.junit.Assert.assertEquals;

import cn.com.ralvilix.model.MarketInfoProvider;
import cn.com.ralvilix.net.BaseNetSource;
import com.talvirex.table.RecordTable;
import com.talvirex.net.ErrorKind;
import java.util.Set;
import java.util.TreeSet;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EnoAndroidEnvTest {

    /** Quote gids use host slot 0 and trade gids slot 1, the slots the login reply and settings fill. */
    @Test
    public void connectionsAskTheHostListOfTheirServerSlot() throws Exception {
        final Set<Integer> slots = new TreeSet<>();
        EnoAndroidEnv.init(RuntimeEnvironment.getApplication(), new BaseNetSource(new MarketInfoProvider() {
            public String getMarketNameAt(int index) {
                // The provider is called from the connections' own threads, not the test thread,
                // so additions to the shared set are synchronized.
                synchronized (slots) {
                    slots.add(index);
                }
                // Every slot resolves to port 1 on loopback, so no request gets an answer, and the
                // ignoring callback absorbs whatever results.
                return "none:127.0.0.1:1";
            }
            public String getMarketCode() { return "20"; }
            public String getMarketLabel() { return ""; }
            public String getMarketTitle() { return ""; }
        }));
        ResponseCallback ignore = new ResponseCallback() {
            public void onError(String tag, ErrorKind eno) {}
            public void onData(String tag, RecordTable[] tables) {}
        };
        EnoAndroidEnv.getConnectionById(400).sendRequestAsync("Quote", "tc_mfuncno=1100&tc_sfuncno=5", ignore);
        EnoAndroidEnv.getConnectionById(-800).sendRequestFlagged("Order", "tc_mfuncno=1400&tc_sfuncno=6", ignore, false);
        for (long end = System.currentTimeMillis() + 10000; slots.size() < 2 && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        // TreeSet keeps the indexes sorted, so the text is the same whichever connection asks
        // first.
        assertEquals("[0, 1]", slots.toString());
    }
}
