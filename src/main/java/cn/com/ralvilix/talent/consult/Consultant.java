/*
 * One consultant row of a record table held as public fields. fromRecord fills it from the table's
 * current row, and the status checks sort it into offline ("0"), missing ("-1") or normal.
 */
package cn.com.ralvilix.talent.consult;

import com.talvirex.table.RecordTable;

import cn.com.ralvilix.model.paging.KeyValue;

/**
 * 投顾列表中的一位投顾
 */
public final class Consultant {
    public String consultantId;
    public String name;
    public String headUrl;
    public String org;
    public KeyValue value1;
    public KeyValue value2;
    public KeyValue value3;
    /**
     * 状态：0 已下线，-1 不存在，其余为正常
     */
    public String status;

    /**
     * Any other status counts as normal, null included, since both checks call equals on the
     * constant.
     */
    public boolean isStatusNormal() {
        return !isStatusZero() && !isStatusMinusOne();
    }

    public boolean isStatusZero() {
        return "0".equals(status);
    }

    public boolean isStatusMinusOne() {
        return "-1".equals(status);
    }

    /**
     * 读当前行：uid、ucname、photo、org、zstatus，value1~3 各取显示文本与原值。
     */
    public void fromRecord(RecordTable table) {
        consultantId = table.getString("uid");
        name = table.getString("ucname");
        headUrl = table.getString("photo");
        org = table.getString("org");
        status = table.getString("zstatus");
        value1 = readValue(table, "value1");
        value2 = readValue(table, "value2");
        value3 = readValue(table, "value3");
    }

    private static KeyValue readValue(RecordTable table, String column) {
        KeyValue value = new KeyValue();
        // desc gets the column's display text and value gets its raw string, so one column fills
        // both.
        value.desc = table.getText(column);
        value.value = table.getString(column);
        return value;
    }
}
