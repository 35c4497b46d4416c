// A server of the legacy server list (AppConfig.serverList).
package com.sytenia.stock.data;

/**
 * A server: its name, host address and port code; as text "name:address:code", the form of an
 * entry of the address lists ("北京移动:host:8002").
 */
public class StockGroup
{
	private final String name;
	private final String address;
	private final String code;

	public StockGroup(String name, String address, String code)
	{
		this.name = name;
		this.address = address;
		this.code = code;
	}

	public final String getName()
	{
		return name;
	}

	public final String getAddress()
	{
		return address;
	}

	public final String getCode()
	{
		return code;
	}

	@Override
	public String toString()
	{
		return name + ":" + address + ":" + code;
	}
}
