// Stand-in for DSBridge's WebView (wendu.dsbridge.DWebView), a two-way bridge between the page and
// the app. The page calls `_dsbridge.call(name, json)`, json being {"data": {...}, "callback": "fn"};
// the object given to setJavascriptInterface answers through its @JavascriptInterface method
// `name(JSONObject)` (the returned string) or `name(JSONObject, CompletionHandler)` (fn(result) is
// then called in the page).
// The app calls a page function with callHandler(name, args, onReturn).
package wendu.dsbridge;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Method;

public class DWebView extends WebView {
    private Object javascriptInterface;

    public DWebView(Context context) {
        this(context, null);
    }

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new Bridge(), "_dsbridge");
    }

    public void setJavascriptInterface(Object object) {
        javascriptInterface = object;
    }

    /** Calls the page's function name(args...); onReturn, if given, gets what it returned as JSON. */
    public void callHandler(String method, Object[] args, OnReturnValue onReturn) {
        JSONArray list = new JSONArray();
        if (args != null) {
            for (Object arg : args) list.put(arg == null ? JSONObject.NULL : arg);
        }
        String script = "(function(){var f=window[" + JSONObject.quote(method) + "];"
                + "return typeof f==='function'?f.apply(window," + list + "):null;})()";
        post(() -> evaluateJavascript(script, onReturn == null ? null : onReturn::onValue));
    }

    private Method find(String name, int parameters) {
        for (Class<?> c = javascriptInterface.getClass(); c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                Class<?>[] types = m.getParameterTypes();
                if (m.getName().equals(name) && m.isAnnotationPresent(JavascriptInterface.class)
                        && types.length == parameters && types[0] == JSONObject.class
                        && (parameters == 1 || types[1] == CompletionHandler.class)) {
                    m.setAccessible(true);
                    return m;
                }
            }
        }
        return null;
    }

    private final class Bridge {
        @JavascriptInterface
        public String call(String name, String json) {
            if (javascriptInterface == null) return null;
            try {
                JSONObject request = json == null || json.isEmpty() ? new JSONObject() : new JSONObject(json);
                JSONObject data = request.optJSONObject("data");
                if (data == null) data = new JSONObject();
                String callback = request.optString("callback", "");
                Method async = find(name, 2);
                if (async != null) {
                    CompletionHandler handler = value -> post(() -> evaluateJavascript(
                            "window[" + JSONObject.quote(callback) + "]&&window[" + JSONObject.quote(callback)
                                    + "](" + (value == null ? "null" : JSONObject.quote(value)) + ")", null));
                    final JSONObject arg = data;
                    post(() -> invoke(async, arg, handler));
                    return null;
                }
                Method sync = find(name, 1);
                if (sync == null) {
                    Log.w("DWebView", "no native method " + name);
                    return null;
                }
                Object ret = sync.invoke(javascriptInterface, data);
                return ret == null ? null : ret.toString();
            } catch (Exception e) {
                Log.w("DWebView", "call " + name + " failed", e);
                return null;
            }
        }

        private void invoke(Method method, JSONObject arg, CompletionHandler handler) {
            try {
                method.invoke(javascriptInterface, arg, handler);
            } catch (Exception e) {
                Log.w("DWebView", "call " + method.getName() + " failed", e);
            }
        }
    }
}
