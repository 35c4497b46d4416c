package cn.com.ralvilix.model.sync;

import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;

import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.watchlist.FavoriteStore;

/**
 * Takes in the stocks of a watch-list sync from another app: the reply to the stock query
 * (code, name, exchange) goes into the "default" watch list, then the callback hears the outcome.
 */
public final class LoginManager implements ResponseCallback {

    /** The last sync's result text. */
    public static String syncMessage;
    /** The codes of the sync under way; null or empty when none is. */
    public static String syncingCodes;

    public final SyncCallback callback;

    public LoginManager(SyncCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onError(String tag, ErrorKind eno) {
        syncingCodes = null;
        callback.onSyncNetError(eno);
    }

    @Override
    public void onData(String tag, RecordTable[] tables) {
        syncingCodes = null;
        if (tables == null || tables.length == 0) {
            callback.onSyncFailed("结果为空");
            return;
        }
        RecordTable table = tables[0];
        if (table.isError()) {
            callback.onSyncFailed(table.getFirstString());
            return;
        }
        // The list is added to once it is loaded (at once when it already is).
        FavoriteStore store = FavoriteStore.getInstance();
        store.load("default", stocks -> {
            for (table.moveFirst(); !table.isAfterLast(); table.moveNext()) {
                store.add("default", table.getString(QuoteField.CODE.lookupName), table.getString(QuoteField.NAME.lookupName),
                        table.getInt(QuoteField.EXCHID.lookupName));
            }
            callback.onSyncSuccess();
        });
    }

    public interface SyncCallback {
        void onSyncFailed(String info);

        void onSyncNetError(ErrorKind errInfo);

        void onSyncSuccess();
    }
}
