/*
 * Single callback for anything that can reload its content on request.
 */
package cn.com.ralvilix.supermarket.openfund;

public interface Refreshable {
    void refresh();
}
