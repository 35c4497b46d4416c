/*
 * The one hook a page implements to run its login check.
 */
package cn.com.ralvilix.trade.base;

public interface LoginGate {

    void ensureLogin();
}
