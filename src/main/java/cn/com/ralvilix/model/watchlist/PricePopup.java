/*
 * Sends flagged requests through the network adapter fetched once for connection id 401;
 * SortedWatchlist sends its sorted-quote requests here.
 */
package cn.com.ralvilix.model.watchlist;

import com.talvirex.net.ResultCallback;
import com.talvirex.net.android.EnoAndroidEnv;
import com.talvirex.net.android.NoDataConvAdapter;

public final class PricePopup {

    private static int connectionId = 401;
    private static final NoDataConvAdapter adapter = EnoAndroidEnv.getConnectionById(connectionId);

    public static void send(String token, String url, ResultCallback callback) {
        adapter.sendRequestFlagged(token, url, callback, true);
    }
}
