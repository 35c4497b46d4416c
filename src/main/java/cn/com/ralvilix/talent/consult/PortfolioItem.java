/*
 * Plain holder for one holding row as filled by PortfolioBasicRequest.parseHoldings. Every field
 * is a raw response string.
 */
package cn.com.ralvilix.talent.consult;

public final class PortfolioItem {
    public String name;
    public String id;
    public String profit;
    public String position;
    public String soldCount;
    public String userId;
    public String userName;
    public String photo;
}
