/*
 * Receives login-button clicks forwarded by HotProductAdapter's row holders.
 */
package cn.com.ralvilix.supermarket;

public interface ProductClickListener {
    void onLoginClick();
}
