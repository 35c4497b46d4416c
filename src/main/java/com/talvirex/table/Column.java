/*
 * Mutable holder for one table column's type, byte size, row offset and labels.
 */
package com.talvirex.table;

public final class Column {
	public String text;
	public int type;
	public int size;
	/**
	 * Recomputed during parsing as the sum of all earlier column sizes.
	 */
	public int offset;
	public boolean isUnicode;
	public String fieldName;
}
