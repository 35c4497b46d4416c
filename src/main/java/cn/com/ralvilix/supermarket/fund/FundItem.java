/*
 * Holds one fund row from a table response, copied field by field in the constructor.
 */
package cn.com.ralvilix.supermarket.fund;

import com.talvirex.table.RecordTable;

public final class FundItem {
    public String code;
    public String name;
    public String dispClass;
    public String value1;
    public String value1Title;
    public String value2;
    public String value2Title;
    public String addrAdd;
    public String tag;

    /**
     * Reads whichever row the table's cursor is on, so the caller must move the cursor first. Code
     * and name come from the jjdm and jjmc columns.
     */
    public FundItem(RecordTable table) {
        this.code = table.getString("jjdm");
        this.name = table.getString("jjmc");
        this.dispClass = table.getString("dispclass");
        this.value1 = table.getString("value1");
        this.value1Title = table.getString("value1title");
        this.value2 = table.getString("value2");
        this.value2Title = table.getString("value2title");
        this.addrAdd = table.getString("addradd");
        this.tag = table.getString("cpbq");
    }
}
