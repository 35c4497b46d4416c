/*
 * Mutable row for one fund list entry, filled by FundListRequest; value1Titles stays null when the
 * response has no title array.
 */
package cn.com.ralvilix.talent.fund.data;

public final class FundItem {

    public String code;
    public String name;
    public String signTitle;
    public String symbolRename;
    public String value;
    public String[] value1Titles;
    public int year3Grade;

    public boolean sgButton;

    public boolean isNew;
}
