/*
 * Receives a request tag, success flag and a next-level ValueCallbackE to invoke.
 */
package cn.com.ralvilix.talent.callback;

/**
 * 携带下一级回调的回调接口
 */
public interface NestedCallbackE {
    void onValue(String requestTag, boolean result, ValueCallbackE callback);
}
