/*
 * Declares a single-method callback that receives one result of type T.
 */
package cn.com.ralvilix.model;

public interface ValueCallback<T> {
    void onResult(T t);
}
