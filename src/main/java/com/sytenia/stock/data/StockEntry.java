// An entry of the legacy screens' stock lists (the "ZXG" and "ZJ" records).
package com.sytenia.stock.data;

/** A stock of a saved list: its name, its code and its type. The record keeps name and type. */
public class StockEntry
{
	public final String name;
	public final String code;
	public final int type;

	public StockEntry(String name, String code, int type)
	{
		this.name = name;
		this.code = code;
		this.type = type;
	}
}
