/*
 * Builds legacy detail queries from a request key and a parameter map, sends them through
 * HqRequestSender with this object as the callback, and routes each result back. Transport errors
 * go to the listener's onResponse and successful bytes go to the subclass's onData. Subclasses
 * call request and implement onData, and they share the listener held here.
 */
package cn.com.ralvilix.model.hq.detail;

import cn.com.ralvilix.model.hq.HqRequestSender;
import com.talvirex.net.ErrorKind;
import com.talvirex.net.ResultCallback;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseDetailRequest implements ResultCallback {
    protected final RequestListener listener;

    public BaseDetailRequest(RequestListener listener) {
        this.listener = listener;
    }

    public interface RequestListener {
        void onDone();

        void onResponse(ErrorKind error);

        void onError(String msg);
    }

    private static String encodeParams(Map<String, Object> params) {
        String encPara = "";
        // Each entry becomes "&name=value", so a map holding count=20 gives "&count=20". Entry
        // order follows the map's iteration order, and every space in the joined text, in keys and
        // values alike, becomes an underscore.
        if (params != null && params.size() != 0) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                encPara += "&" + entry.getKey() + "=" + entry.getValue();
            }
            return encPara.replace(" ", "_");
        }
        return "";
    }

    // key为相应的请求标识
    public final void request(String key, Map<String, Object> params) {
        if (key == null) {
            return;
        }
        if (params == null) {
            params = new HashMap<>();
        }
        // The key also travels as a query parameter, and a map passed in by the caller is changed
        // in place.
        params.put("key", key);
        String encPara = encodeParams(params);
        String query = "tc_mfuncno=1500&tc_sfuncno=1" + encPara;
        HqRequestSender.sendLegacy(key, query, this);
    }

    @Override
    public final void onResult(String tag, byte[] bytes, ErrorKind errorKind) {
        // With no listener every result is dropped, errors included.
        if (listener == null) {
            return;
        }
        if (errorKind != null) {
            listener.onResponse(errorKind);
            return;
        }
        onData(tag, bytes);
    }

    public abstract void onData(String tag, byte[] bytes);
}
