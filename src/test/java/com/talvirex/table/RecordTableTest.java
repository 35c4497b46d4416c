/*
 * Builds tables byte by byte in the layout RecordTable reads, then checks that parsing returns the
 * columns, rows, row cursor and status. It covers one table, and several tables joined and passed
 * through the gateway's length-prefixed zlib compression and SecureCodec.inflate.
 */
package com.talvirex.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.zip.Deflater;
import org.junit.Test;

import com.talvirex.net.SecureCodec;

public class RecordTableTest {

    /**
     * Four little-endian bytes, so le(13) is {13, 0, 0, 0}; every count, offset and length in the
     * table is written this way.
     */
    public static byte[] le(int v) {
        return ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(v).array();
    }

    public static byte[] table(String status, String[][] rows) throws Exception {
        return table(status, "code", "name", rows);
    }

    /** One table: a GBK text column (8 bytes) and a UTF-8 blob column, one row per entry. */
    public static byte[] table(String status, String text, String utf8, String[][] rows) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayOutputStream blobs = new ByteArrayOutputStream();
        out.write(le(2));
        out.write(le(0)); out.write(le(8)); out.write(le(0));
        out.write(le(0x65)); out.write(le(8)); out.write(le(8));
        out.write(le(rows.length));
        for (String[] row : rows) {
            // The code field is a fixed 8 bytes, zero-padded: "600000" is 6 GBK bytes plus 2
            // zeros; a code over 8 bytes makes arraycopy throw.
            byte[] code = new byte[8];
            byte[] c = row[0].getBytes("GBK");
            System.arraycopy(c, 0, code, 0, c.length);
            out.write(code);
            // Names go to the blob area with a trailing NUL and the row keeps offset and length,
            // so 浦发银行 (12 UTF-8 bytes plus NUL) sits at offset 0 with length 13, and the next name
            // at 13.
            byte[] name = (row[1] + "\0").getBytes(StandardCharsets.UTF_8);
            out.write(le(blobs.size())); out.write(le(name.length));
            blobs.write(name);
        }
        // Status and column texts travel in one length-prefixed UTF-8 string after the rows; the
        // test expects getFieldName(1) to be "name" and getText("name") to be "名称" from it.
        byte[] tail = ("0" + status + "\0\0" + text + "|0" + text + "\0\0" + utf8 + "|1名称\0\0").getBytes(StandardCharsets.UTF_8);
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

    /** A reply body as the gateway compresses it: LE raw length, then a zlib stream. */
    public static byte[] compress(byte[] raw) {
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        // Deflate is called once, so the whole zlib stream must fit in raw.length + 64 bytes.
        byte[] buf = new byte[raw.length + 64];
        int n = deflater.deflate(buf);
        deflater.end();
        ByteBuffer out = ByteBuffer.allocate(4 + n).order(ByteOrder.LITTLE_ENDIAN).putInt(raw.length);
        return out.put(buf, 0, n).array();
    }

    @Test
    public void readsSeveralTablesFromCompressedReply() throws Exception {
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        reply.write(table("hq.zx", new String[][] {{"600000", "浦发银行"}}));
        reply.write(table("error", new String[][] {{"1012", "请重新获取"}}));
        // The two tables are written back to back with no separator, and parseTables is expected
        // to find both.
        RecordTable[] tables = RecordTable.parseTables(SecureCodec.inflate(compress(reply.toByteArray()), (byte) 1));
        assertEquals(2, tables.length);
        assertEquals("浦发银行", tables[0].getString("name"));
        assertTrue(tables[1].isError());
        assertEquals("1012", tables[1].getFirstString());
        // A length prefix of 9 followed by two bytes that are not a zlib stream is expected to
        // give null rather than an exception.
        assertEquals(null, SecureCodec.inflate(new byte[] {9, 0, 0, 0, 1, 2}, (byte) 1));
    }
}
