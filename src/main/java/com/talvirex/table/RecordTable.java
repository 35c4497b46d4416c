package com.talvirex.table;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import javax.annotation.Nonnull;

public final class RecordTable {
	// CONST VARIABLES-----------------
	private static final String PROGRAM_ENCODING = "GBK";

    // -----------------------COLUMNS---------------------------------
    private ArrayList<Column> columns;
    // -----------------------ROWS, BLOBS---------------------------------
    public int rowCount;
	public int columnCount;
    private byte[] rows;
    private byte[] blobs;
	private int rowSize;
    private int cursor; // row cursor (start from 0, row no = cursor + 1)
    // -----------------------STATUS---------------------------------
    public String status = "";

    // =============================BASE PARSING FUNCTIONS
    private static int measureCString(byte[] data, int offset) {
    	int len = 0;

	    while (data[offset + len++] != 0) {
	    }

    	return len;
    }

	private static int readInt(byte[] data, int offset) {
	    int byte3 = data[offset + 3] & 0xFF;
	    int byte2 = data[offset + 2] & 0xFF;
	    int byte1 = data[offset + 1] & 0xFF;
		int byte0 = data[offset] & 0xFF;
	    return ((byte3 << 8 | byte2) << 8 | byte1) << 8 | byte0;
	}

    private static long readLong(byte[] data) {
	    long result = data[7] & 0xFF;
	    for (int i = 6; i >= 0; i--) {
		    result = (result << 8) | (data[i] & 0xFF);
	    }
	    return result;
	}

    private static String readAscii(byte[] data, int offset, int size) {
        char[] chars = new char[size];
        int i;
        for (i = 0; i < size; i++) {
	        chars[i] = (char)data[offset + i];
            if (chars[i] == 0) break;
        }
        return new String(chars, 0, i);
    }

    @Nonnull
	private static String readUtf8(byte[] data, int offset, int size) {
    	int length = measureCString(data, offset) - 1;

	    if (length > size) length = size;
	    try {
		    return new String(data, offset, length, "UTF-8");
	    } catch (UnsupportedEncodingException e) {
		    // theoretically this branch may never execute
		    return new String(data, offset, length);
	    }
    }

    // =============================INITIALIZATIONS
    private RecordTable() {
        init();
    }

    private void init() {
        columns = new ArrayList<>();
        status = "";
    }

    public RecordTable(byte[] data) {
        init();
        parse(data, 0);
    }

    // parses one table starting at ixData, returns the offset behind it or 1 on error
    private int parse(byte[] data, int ixData) {
    	int count, size;

        int length = data.length - ixData;
    	if (length < 4) return 1 /*ERROR_IN_PARSING*/;

    	columnCount = readInt(data, ixData);
    	ixData += 4;
    	length -= 4;
    	// -----------columns info
    	size = columnCount * 12;
    	if (columnCount <= 0 || columnCount > length / 12) return 1 /*ERROR_IN_PARSING*/;
        if (columnCount > 0) {
            int ixColumn = ixData;
            try {
                for (count = 0; count < columnCount; count++) {
                    Column column = new Column();
                    column.fieldName = "";
                    int type = readInt(data, ixColumn);
	                ixColumn += 4;
                    column.type = type;

                    int columnSize = readInt(data, ixColumn);
	                ixColumn += 4;
                    column.size = columnSize;

                    int columnOffset = readInt(data, ixColumn);
	                ixColumn += 4;
                    column.offset = columnOffset;

                    column.text = "";
                    columns.add(column);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            ixData += size;
            length -= size;
        }
        if (columnCount > 0) {
            long totalSize = 0;
            for (int i = 0; i < columnCount; i++) {
                // column offsets are recomputed as the running row size
                int columnSize = columns.get(i).size;
                if (columnSize < 0) return 1 /*ERROR_IN_PARSING*/;
                columns.get(i).offset = (int) totalSize;
                totalSize += columnSize;
                if (totalSize > Integer.MAX_VALUE) return 1 /*ERROR_IN_PARSING*/;
            }
            rowSize = (int) totalSize;
        } else if (columnCount > 0) {
            rowSize = columns.get(columnCount - 1).offset + columns.get(columnCount - 1).size;
        } else {
            rowSize = 0;
        }

        // -----------rows data
        if (length < 4) return 1 /*ERROR_IN_PARSING*/;
    	rowCount = readInt(data, ixData);
    	ixData += 4;
    	length -= 4;
    	if (rowCount < 0) return 1 /*ERROR_IN_PARSING*/;
    	long rowsSize = (long) rowCount * rowSize;  // add row size
        if (rowsSize > length) return 1 /*ERROR_IN_PARSING*/;
    	size = (int) rowsSize;
    	if (size > 0) {
    		rows = new byte[size];
    		System.arraycopy(data, ixData, rows, 0, size);
    		ixData += size;
    		length -= size;
    	}
        // -----------string tail (status, column texts and field names)
        if (length < 4) return 1 /*ERROR_IN_PARSING*/;
    	int strTailSize = readInt(data, ixData);
    	ixData += 4; length -= 4;
        if (strTailSize < 0 || length < strTailSize) return 1 /*ERROR_IN_PARSING*/;
        if (strTailSize > 0) {
            count = ixData;
			int columnIndex = -1;
            while (true) {
                int strEnd = ixData + strTailSize;
                if (count >= strEnd) break;
                // get next string piece
	            if (columnIndex >= 0) {
                    // field name ends at '|' or at a double NUL
                    int nameEnd;
                    for (nameEnd = count; nameEnd < strEnd && data[nameEnd] != (byte)'|'
                            && (data[nameEnd] != 0 || data[nameEnd + 1] != 0); nameEnd++) {
                    }
                    Column column = getColumn(columnIndex);
                    if (column == null) return 1 /*ERROR_IN_PARSING*/;
                    int nameLen = nameEnd - count;
                    if (nameLen >= 64) nameLen = 64 - 1;
                    if (nameLen > 0) {
	                    try {
		                    column.fieldName = new String(data, count, nameLen, "UTF-8");
	                    } catch (UnsupportedEncodingException e) {
		                    column.fieldName = new String(data, count, nameLen);
	                    }
                    }
                    if (nameEnd >= strEnd) break;
                    if (data[nameEnd] != (byte)'|') {
                        // field name without a following text
                        column.isUnicode = false;
	                    columnIndex += 1;
						count = nameEnd + 2;
                        continue;
                    }
                    count = nameEnd + 1;
                }
				int unicodeFlag;
                if (data[count] != (byte)'0' && data[count] != (byte)'\u0000') unicodeFlag = 1;
				else unicodeFlag = 0;
                count += 1;
                // string piece ends at a double NUL followed by a non-NUL byte
                int pieceEnd;
                for (pieceEnd = count; pieceEnd < strEnd
                        && (data[pieceEnd] != 0 || data[pieceEnd + 1] != 0 || data[pieceEnd + 2] == 0); pieceEnd++) {
                }
                int pieceLen = pieceEnd - count;
                if (columnIndex >= 0) {
                    Column column = columns.get(columnIndex);
                    if (column == null) {
                        return 1 /*ERROR_IN_PARSING*/;
                    }
					columnIndex += 1;
					column.isUnicode = unicodeFlag != 0;
                    if (pieceLen >= 128) pieceLen = 127 - unicodeFlag;
                    if (pieceLen > 0) {
	                    if (!column.isUnicode) {
		                    column.text = readAscii(data, count, pieceLen);
	                    } else {
		                    column.text = readUtf8(data, count, pieceLen);
	                    }
                    }
                } else {
                    if (pieceLen >= 128) pieceLen = 127 - unicodeFlag;
                    if (pieceLen > 0) {
                        if (unicodeFlag == 0) {
		                    status = readAscii(data, count, pieceLen);
	                    } else {
		                    status = readUtf8(data, count, pieceLen);
	                    }
                    }
	                columnIndex = 0;
                }
				count = pieceEnd + 2;
            }
        }
    	ixData += strTailSize;
        length -= strTailSize;
        // -----------blob data
        if (length < 4) return 1 /*ERROR_IN_PARSING*/;
    	size = readInt(data, ixData);
    	ixData += 4;
    	length -= 4;
        if (size < 0 || length < size) return 1 /*ERROR_IN_PARSING*/;
        if (size > 0) {
	        blobs = new byte[size];
	        System.arraycopy(data, ixData, blobs, 0, size);
	        ixData += size;
        }
        return ixData;
    }

    public static RecordTable[] parseTables(byte[] data) {
        ArrayList<RecordTable> list = new ArrayList<>();
        int length = data.length;
        int offset = 0;
        while (offset < length) {
            RecordTable table = new RecordTable();
            offset = table.parse(data, offset);
            if (offset == 1 /*ERROR_IN_PARSING*/) break;
            list.add(table);
        }
        RecordTable[] tables = new RecordTable[list.size()];
        for (int i = 0; i < list.size(); i++) {
            tables[i] = list.get(i);
        }
        return tables;
    }

    // =============================BASE POSITION CHECK
    public final String getStatus() {
        return status;
    }

    public final boolean isError() {
        return "error".equals(status);
    }

    /** The message of an error table: its first column, as the callers of isError() read it. */
    public final String getErrMsg() {
        return getFirstString();
    }

    public final int getColumnCount() {
        return columnCount;
    }

    public final int getRowCount() {
        return rowCount;
    }
    // =============================BASE NAVIGATION
    public final boolean moveNext() {
        if (!isAfterLast()) {
            cursor += 1;
            if (!isAfterLast()) return true;
        }
        return false;
    }

    public final boolean movePrevious() {
        if (!isBeforeFirst()) {
            cursor -= 1;
            if (!isBeforeFirst()) return true;
        }
        return false;
    }

    public final boolean seek(int pos) {
        if (rowCount == 0) {
            cursor = -1;
            return false;
        }
        cursor = pos;
        if (cursor >= rowCount) {
            cursor = rowCount;
            return false;
        } else if (cursor < 0) {
            cursor = -1;
            return false;
        }
        return true;
    }

	public final void moveFirst() {
        if (rowCount > 0) cursor = 0;
    }

    public final void moveLast() {
        if (rowCount > 0) cursor = rowCount - 1;
    }

    public final boolean isBeforeFirst() {
        return cursor == -1 || rowCount == 0;
    }

    public final boolean isAfterLast() {
        return cursor == rowCount || rowCount == 0;
    }

    // ===============================ACCESS COLUMN INFO
    public final Column getColumn(int pos) {
        return (pos < 0 || pos >= columnCount) ? null : columns.get(pos);
    }

    public final Column getColumn(String field) {
        int pos = getColumnIndex(field);
        return (pos >= 0) ? columns.get(pos) : null;
    }

	public final String getFieldName(int pos) {
		Column column = getColumn(pos);
		return (column == null) ? "" : column.fieldName;
	}

    public final String getText(String field) {
        Column column = getColumn(field);
        return (column == null) ? "" : column.text;
    }

	public final String getText(int pos) {
		Column column = getColumn(pos);
		return (column == null) ? "" : column.text;
	}

	private int getType(int pos) {
		return getColumn(pos).type;
	}

    public final int getColumnIndex(String field) {
        if (field == null) return -1;
        for (int i = 0; i < columnCount; ++i) {
            if (field.equals(columns.get(i).fieldName)) return i;
        }
        return -1;
    }

    // ===============================GET STORED BYTES
    public final byte[] getBytes(int pos) {
    	if (isBeforeFirst() || isAfterLast()) return null;
    	Column column = getColumn(pos);
        if (column == null) return null;
    	byte[] data;
    	int ixData = cursor * rowSize + column.offset;
    	if (column.type == 0x09 || column.type == 0x65 || column.type == 0x0E) {
    		if (rows == null || ixData < 0 || ixData > rows.length - 8) return null;
    		int blobOffset = readInt(rows, ixData);
    		int blobLength = readInt(rows, ixData + 4);
    		if (blobLength <= 0) return null;
    		if (blobs == null || blobOffset < 0 || blobOffset > blobs.length - blobLength) return null;
    		data = new byte[blobLength];
    		System.arraycopy(this.blobs, blobOffset, data, 0, blobLength);
        } else {
    		data = new byte[column.size];
    		System.arraycopy(this.rows, ixData, data, 0, column.size);
    	}
    	return data;
    }

    // ===============================TEXT ACCESS FUNCTIONS
    public final String getFirstString() {
        moveFirst();
        return getString(0);
    }

    @Nonnull
    public final String getString(int pos) {
        byte[] data = getBytes(pos);
        if (data == null) return "";
        if (getColumn(pos).type == 0x65) {
	        return readUtf8(data, 0, data.length);
        } else {
            int len = 0;
            while (len < data.length && data[len] != 0) len++;
            try {
                return new String(data, 0, len, PROGRAM_ENCODING);
            } catch (UnsupportedEncodingException e) {
                return new String(data, 0, len);
            }
        }
    }

    public final String getString(String field) {
        int pos = getColumnIndex(field);
        return (pos != -1) ? getString(pos) : "";
    }

    // =============================NUMERIC ACCESS FUNCTIONS
    private byte getByte(int pos) {
    	byte[] bytes = getBytes(pos);
    	return (bytes != null && bytes.length > 0) ? bytes[0] : 0;
	}

    private int getShort(int pos) {
    	byte[] bytes = getBytes(pos);
    	return (bytes != null) ? (short)((bytes[1] & 0xFF) << 8 | (bytes[0] & 0xFF)) : 0;
    }

    public final int getShort(String name) {
    	int pos = getColumnIndex(name);
    	if (pos != -1) return getShort(pos);
    	return -1;
    }

    private int getInt(int pos) {
	    byte[] bytes = getBytes(pos);
	    return (bytes != null) ? readInt(bytes, 0) : 0;
    }

	public final int getInt(String name) {
    	int pos = getColumnIndex(name);
    	if (pos != -1) return getInt(pos);
    	return -1;
    }

	public final long getLong(int pos) {
        return readLong(getBytes(pos));
	}

    public final long getLong(String name) {
        int pos = getColumnIndex(name);
        if (pos != -1) return readLong(getBytes(pos));
        return 0;
    }

	private float getFloat(int pos) {
		byte[] bytes = getBytes(pos);
		if (bytes == null) return 0;
		int bits = readInt(bytes, 0);
	    return Float.intBitsToFloat(bits);
	}

    public final float getFloat(String name) {
    	int pos = getColumnIndex(name);
    	if (pos != -1) return getFloat(pos);
    	return 0;
    }

    private double getDouble(int pos) {
    	long bits = readLong(getBytes(pos));
		return Double.longBitsToDouble(bits);
	}

    public final double getDouble(String name) {
        int pos = getColumnIndex(name);
        if (pos == -1) return 0;
        long bits = readLong(getBytes(pos));
    	return Double.longBitsToDouble(bits);
    }

    public final ScaledDecimal getBlob(String name) {
        int pos = getColumnIndex(name);
        return getBlob(pos);
    }

    public final ScaledDecimal getBlob(int pos) {
        Column column = getColumn(pos);
        if (column == null) return null;
    	byte[] bytes = getBytes(pos);
        if (bytes == null) return null;
    	int packed = readInt(bytes, 0);
        return new ScaledDecimal(packed);
    }

    private ChineseScaledDecimal getMoney(int pos) {
        int fieldType = getType(pos);
        switch (fieldType) {
            case 103: // money
                return new ChineseScaledDecimal(getInt(pos));
            case 5: // long
                return toMoney(getLong(pos));
	        case 4: // integer
		        return toMoney(getInt(pos));
	        case 3: // short
		        return toMoney(getShort(pos));
            default: {
		        throw new IllegalArgumentException("cannot convert field type " + fieldType + " to EnoMoney");
            }
        }
    }

    private static ChineseScaledDecimal toMoney(long money) {
        if (money < 100000) {
            return new ChineseScaledDecimal((int) money, 0);
        } else if (money < 1000000) {
            money = (money / 100 + 5) / 10;
            return new ChineseScaledDecimal((int) money, 1);
        } else if (money < 100000000) {
            money = (money / 100 + 5) / 10;
            return new ChineseScaledDecimal((int) money, 1);
        } else {
            money = (money / 100000 + 5) / 10;
            return new ChineseScaledDecimal((int) money, 2);
        }
    }

	public final Object getObject(int pos) {
        int fieldType = getType(pos);
        switch (fieldType) {
            case 1: // char
                return getByte(pos);
	        case 9:
	        case 101: // strings
		        return getString(pos);
            // numeric types
            case 4:
                return getInt(pos);
            case 103:
                return getMoney(pos);
            case 5:
                return getLong(pos);
            case 3:
                return getShort(pos);
            case 6:
                return getFloat(pos);
            case 7:
                return getDouble(pos);
	        case 102:
		        return getBlob(pos);
            default: {
		        return "Field Type " + String.valueOf(fieldType);
            }
        }
    }

    public final Object getValue(String name) {
        int pos = getColumnIndex(name);
        if (pos < 0) return null;
        return getObject(pos);
    }

    @Override
    public final String toString() {
        int savedCursor = cursor;
        StringBuilder sb = new StringBuilder();
	    moveFirst();
	    sb.append("RecordInfo:").append(status)
			    .append(" cols:").append(this.columnCount)
			    .append(" rows:").append(this.rowCount)
					.append("\n");
	    for (int i = 0; i < this.columnCount; i++) {
			    sb.append(getText(i)).append("(")
					    .append(getFieldName(i)).append(")(")
					    .append(getType(i)).append(") \t");
	    }
        sb.append("\n");
		while (!isAfterLast()) {
            for (int i = 0; i < this.columnCount; i++) {
	            sb.append(getObject(i).toString()).append(" \t");
            }
            sb.append("\n");
            moveNext();
        }
        seek(savedCursor);
        return sb.toString();
    }
}
