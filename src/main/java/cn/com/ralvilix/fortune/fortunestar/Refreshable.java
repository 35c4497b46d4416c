/*
 * Contract for anything that can reload its data on request.
 */
package cn.com.ralvilix.fortune.fortunestar;

public interface Refreshable {
    void refresh();
}
