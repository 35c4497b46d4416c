package com.talvirex.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import org.junit.Test;

public class RecordTableTest {

    private static byte[] le(int v) {
        return ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(v).array();
    }

    /** One table: a GBK text column "code" (8 bytes) and a UTF-8 blob column "name", two rows. */
    static byte[] table(String status, String[][] rows) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayOutputStream blobs = new ByteArrayOutputStream();
        out.write(le(2));
        out.write(le(0)); out.write(le(8)); out.write(le(0));
        out.write(le(0x65)); out.write(le(8)); out.write(le(8));
        out.write(le(rows.length));
        for (String[] row : rows) {
            byte[] code = new byte[8];
            byte[] c = row[0].getBytes("GBK");
            System.arraycopy(c, 0, code, 0, c.length);
            out.write(code);
            byte[] name = (row[1] + "\0").getBytes(StandardCharsets.UTF_8);
            out.write(le(blobs.size())); out.write(le(name.length));
            blobs.write(name);
        }
        byte[] tail = ("0" + status + "\0\0code|0code\0\0name|1名称\0\0").getBytes(StandardCharsets.UTF_8);
        out.write(le(tail.length)); out.write(tail);
        out.write(le(blobs.size())); out.write(blobs.toByteArray());
        return out.toByteArray();
    }

    @Test
    public void readsColumnsRowsAndStatusFromBytes() throws Exception {
        RecordTable t = new RecordTable(table("ok", new String[][] {{"600000", "浦发银行"}, {"000001", "平安银行"}}));
        assertEquals("ok", t.getStatus());
        assertFalse(t.isError());
        assertEquals(2, t.getColumnCount());
        assertEquals(2, t.getRowCount());
        assertEquals("name", t.getFieldName(1));
        assertEquals("名称", t.getText("name"));
        assertEquals("600000", t.getString("code"));
        assertEquals("浦发银行", t.getString("name"));
        assertTrue(t.moveNext());
        assertEquals("000001", t.getString("code"));
        assertEquals("平安银行", t.getString(1));
        assertFalse(t.moveNext());
    }
}
