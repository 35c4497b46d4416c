/*
 * Plain holder for one fund row. The RecordTable constructor reads the current row's columns into
 * the fields and pairs value1 with value1title and value2 with value2title as two KeyValue
 * objects.
 */
package cn.com.ralvilix.supermarket.fund;

import com.talvirex.table.RecordTable;
import cn.com.ralvilix.model.paging.KeyValue;

public final class FundInfo {
    public String fundCode;      //jjdm
    public String fundName;  //jjmc
    public String dispClass;    //dispclass
    public String fundType;        //jjlx
    public String fundTypeDesc;    //jjlxdesc
    public KeyValue rateOne;
    public KeyValue rateTwo;

    public FundInfo() {}
    /**
     * Reads whichever row the table cursor is on, so the caller must position it first, as the
     * loop in FundListLoader does.
     */
    public FundInfo(final RecordTable rt) {
        fundCode = rt.getString("jjdm");
        fundName = rt.getString("jjmc");
        dispClass = rt.getString("dispclass");
        fundType = rt.getString("jjlx");
        fundTypeDesc = rt.getString("jjlxdesc");
        KeyValue kv = new KeyValue();
        kv.value = rt.getString("value1");
        kv.desc = rt.getString("value1title");
        rateOne = kv;

        kv = new KeyValue();
        kv.value = rt.getString("value2");
        kv.desc = rt.getString("value2title");
        rateTwo = kv;
    }
}
