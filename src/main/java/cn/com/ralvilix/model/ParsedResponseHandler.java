/*
 * Checks a reply before handing it to a subclass. Network failures go to the listener's onData
 * chain. An empty array, a null first table, or a first table flagged as an error goes to the
 * error-text chain. Anything else reaches handleResult with the full array. Static helpers find a
 * table by status and parse its jsonvalue string, returning null when a value is missing or fails
 * to parse.
 */
package cn.com.ralvilix.model;

import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ParsedResponseHandler implements ResponseCallback {
    public ParsedResponseListener listener;

    public interface ParsedResponseListener {
        /** The error text of a reply. Listeners override this or onError4/onErrorMessage, its other names. */
        default void onError(String message) {
            onError4(message);
        }

        default void onError4(String message) {
            onErrorMessage(message);
        }

        /**
         * This ends the chain: if none of the three methods is overridden, the error text is
         * ignored.
         */
        default void onErrorMessage(String message) {
        }

        /** A failed request. Listeners override this or onNetError/onNetworkError, its other names. */
        default void onData(ErrorKind error) {
            onNetError(error);
        }

        default void onNetError(ErrorKind error) {
            onNetworkError(error);
        }

        /**
         * If none of the three methods is overridden, network failures are ignored.
         */
        default void onNetworkError(ErrorKind error) {
        }
    }

    public ParsedResponseHandler(ParsedResponseListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onError(String tag, ErrorKind error) {
        if (this.listener != null) {
            this.listener.onData(error);
        }
    }

    @Override
    public void onData(String tag, RecordTable[] results) {
        if (this.listener == null) return;
        // Checking results[0] for null before calling isError avoids a NullPointerException when
        // the first table is missing.
        if (results.length == 0 || results[0] == null) {
            this.listener.onError("结果解析错误");
            return;
        }
        if (results[0].isError()) {
            this.listener.onError(results[0].getFirstString());
            return;
        }
        handleResult(tag, results);
    }

    protected abstract void handleResult(String tag, RecordTable[] results);

    protected static RecordTable findResult(RecordTable[] results, String status) {
        for (RecordTable result : results) {
            // Returns the first match in array order, or null when no table matches.
            if (result.status.equals(status)) return result;
        }
        return null;
    }

    protected static JSONObject parseJsonObject(RecordTable result) {
        if (result == null) return null;
        // Both parsers read the same jsonvalue column, so an object-form string passed to
        // parseJsonArray fails to parse and yields null.
        String jsonStr = result.getString("jsonvalue");
        if (jsonStr == null) return null;
        try {
            return new JSONObject(jsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    protected static JSONArray parseJsonArray(RecordTable result) {
        if (result == null) return null;
        String jsonStr = result.getString("jsonvalue");
        if (jsonStr == null) return null;
        try {
            return new JSONArray(jsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
