/*
 * Receives a callback tag, a success flag and one string value.
 */
package cn.com.ralvilix.talent.callback;

/**
 * 返回字符串值的回调接口
 */
public interface ValueCallbackD {
    void onValue(String callbackTag, boolean result, String value);
}
