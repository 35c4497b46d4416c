// The legacy record store's reader: reads back a record that DataWriter wrote.
package com.sytenia.stock.data;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Reads a record of {@link KeyValueDatabase} in the order {@link DataWriter} wrote it. A read
 * past the end throws an IOException.
 */
public class DataReader
{
	/** The key of the record that is read. */
	public final String key;
	private final DataInputStream in;

	public DataReader(String key, byte[] bytes)
	{
		this.key = key;
		in = new DataInputStream(new ByteArrayInputStream(bytes));
	}

	public final String readString() throws IOException
	{
		return in.readUTF();
	}

	public final int readInt() throws IOException
	{
		return in.readInt();
	}

	/** The number of bytes not read yet. */
	public final int available() throws IOException
	{
		return in.available();
	}

	public final void close() throws IOException
	{
		in.close();
	}
}
