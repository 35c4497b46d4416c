/*
 * Plain holder for one fund account row, which FundAccountTask fills from a query result table.
 * Every field is kept as the raw string from its column.
 */
package cn.com.ralvilix.model.trade.fund2;

public final class FundAccountItem {
    public String ofCode;
    public String ofName;
    public String taCode;
    public String taName;
    public String taAcc;
    public String transAcc;
    public String otherDbtId;
    public String otherDbtIdName;
    public String ofAvl;
    public String inParam;
}
