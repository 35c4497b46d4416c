/*
 * Declares getters for a market's name by index, and for its code, label and title.
 */
package cn.com.ralvilix.model;

public interface MarketInfoProvider {
    String getMarketNameAt(int index);
    String getMarketCode();
    String getMarketLabel();
    String getMarketTitle();
}
