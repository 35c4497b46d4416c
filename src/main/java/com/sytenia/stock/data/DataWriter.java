// The legacy record store's writer: builds a record's bytes from strings and numbers.
package com.sytenia.stock.data;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Writes a record for {@link KeyValueDatabase}: strings as modified UTF-8 with their length (a
 * null string as an empty one), ints as four bytes, high byte first. {@link DataReader} reads them
 * back in the same order. The record's bytes are {@link #stream}'s.
 */
public class DataWriter
{
	/** The bytes written so far. */
	public final ByteArrayOutputStream stream = new ByteArrayOutputStream();
	private final DataOutputStream out = new DataOutputStream(stream);

	public final void write(String value) throws IOException
	{
		out.writeUTF(value != null ? value : "");
	}

	public final void write(int value) throws IOException
	{
		out.writeInt(value);
	}

	/** Writes the bytes as they are, with no length before them. */
	public final void write(byte[] bytes) throws IOException
	{
		out.write(bytes);
	}

	/** A copy of the bytes written so far. */
	public final byte[] getBytes()
	{
		return stream.toByteArray();
	}

	public final void close() throws IOException
	{
		out.close();
	}
}
