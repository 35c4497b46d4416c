/*
 * Builds and starts an Intent from a JSON object that follows a fixed 13-character prefix in the
 * input. The JSON can name the target activity class, list flag values to OR together and give an
 * object of extras. When its tradetype value matches a LoginType, that LoginType is added as an
 * extra, and keys suffixed with the type's id override the plain classname, tag and param keys.
 */
package cn.com.ralvilix.navigation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.com.ralvilix.model.account.LoginType;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 解析并启动Intent
 */
public final class IntentLauncher {

    /**
     * 启动Intent（前13个字符之后为JSON配置）
     * @param context 父上下文
     * @param uriString Intent字符串
     * @throws Exception JSON解析错误等
     */
    public static void launch(Context context, String uriString) throws Exception {
        Intent intent = new Intent();
        // Input shorter than 13 characters throws StringIndexOutOfBoundsException, and malformed
        // JSON throws JSONException.
        String jsConfig = uriString.substring(13);

        JSONObject config = new JSONObject(jsConfig);
        // optString returns an empty string for an absent key, which the length checks below treat
        // as not set.
        String tradeType = config.optString("tradetype");
        String tradeTypeParam = config.optString("tradetypeparam");
        String className = "classname";
        String ctxTag = "tag";
        String ctxParam = "param";

        // Example: if tradetype matches a LoginType whose id is "2", a config containing
        // classname2 is read in place of classname, and tag2 and param2 replace tag and param the
        // same way. An unknown tradetype changes nothing.
        if (tradeType != null && tradeType.length() > 0) {
            LoginType loginType = LoginType.fromId(tradeType);
            if (loginType != null) {
                if (tradeTypeParam == null || tradeTypeParam.length() == 0) {
                    // Without tradetypeparam, the LoginType is stored under the extra key
                    // loginType.
                    tradeTypeParam = "loginType";
                }
                intent.putExtra(tradeTypeParam, loginType);
                String key = className + loginType.id;
                if (config.has(key)) {
                    className = key;
                }
                key = ctxTag + loginType.id;
                if (config.has(key)) {
                    ctxTag = key;
                }
                key = ctxParam + loginType.id;
                if (config.has(key)) {
                    ctxParam = key;
                }
            }
        }
        // Each part is optional; an absent key just leaves that part of the Intent unset.
        if (config.has(className)) {
            intent.setClassName(context, config.getString(className));
        }
        if (config.has(ctxTag)) {
            applyFlags(intent, config, ctxTag);
        }
        if (config.has(ctxParam)) {
            putExtras(intent, config, ctxParam);
        }
        context.startActivity(intent);
    }

    /**
     * ORs every integer in the array into one value and replaces the Intent's flags with it; an
     * empty array leaves the flags unchanged. Example: [268435456, 67108864] gives 335544320.
     * Entries that are not numbers throw JSONException.
     */
    private static void applyFlags(Intent intent, JSONObject config, String name) 
            throws Exception {
        JSONArray flagArray = config.getJSONArray(name);
        int count = flagArray.length();
        if (count > 0) {
            int flags = flagArray.getInt(0);
            for (int i = 1; i < count; i++) {
                flags |= flagArray.getInt(i);
            }
            intent.setFlags(flags);
        }
    }

    /**
     * Top-level values become extras by type. A nested object becomes a Bundle one level deep,
     * Integer and Boolean keep their type, and any other value, such as a long, double or array,
     * is stored as its string. The same rule applies inside the Bundle, where a deeper object
     * becomes its string form. Example: {"a":1,"b":{"c":true}} gives an int extra a and a Bundle b
     * holding boolean c.
     */
    private static void putExtras(Intent intent, JSONObject config, String name) 
            throws Exception {
        JSONObject extras = config.getJSONObject(name);
        Iterator<String> it = extras.keys();
        while (it.hasNext()) {
            String key = it.next();
            Object value = extras.get(key);
            if (value instanceof JSONObject) {
                Bundle bundle = new Bundle();
                JSONObject jobjSub = (JSONObject) value;
                Iterator<String> itSub = jobjSub.keys();
                while (itSub.hasNext()) {
                    String keySub = itSub.next();
                    Object valueSub = jobjSub.get(keySub);
                    if (valueSub instanceof Integer) {
                        bundle.putInt(keySub, ((Integer) valueSub).intValue());
                    } else if (valueSub instanceof Boolean) {
                        bundle.putBoolean(keySub, ((Boolean) valueSub).booleanValue());
                    } else {
                        bundle.putString(keySub, valueSub.toString());
                    }
                }
                intent.putExtra(key, bundle);
            } else if (value instanceof Integer) {
                intent.putExtra(key, ((Integer)value).intValue());
            } else if (value instanceof Boolean) {
                intent.putExtra(key, ((Boolean) value).booleanValue());
            } else {
                intent.putExtra(key, value.toString());
            }
        }
    }
}
