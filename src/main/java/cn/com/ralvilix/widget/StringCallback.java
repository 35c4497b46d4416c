/*
 * Single-method callback that receives one string value.
 */
package cn.com.ralvilix.widget;

public interface StringCallback {
    void accept(String data);
}
