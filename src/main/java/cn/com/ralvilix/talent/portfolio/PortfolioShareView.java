/*
 * Contract for starting a portfolio share request.
 */
package cn.com.ralvilix.talent.portfolio;

public interface PortfolioShareView {
    void requestShare();
}
