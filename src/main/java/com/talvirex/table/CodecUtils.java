/*
 * Holds two small helpers: decoding a little-endian 32-bit int from bytes and splitting text on a
 * literal separator.
 */
package com.talvirex.table;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public final class CodecUtils
{
	static final private Charset UTF8=Charset.forName("UTF-8");

	/**
	 * 读取4个字节的小端整数<br>
	 *
	 */

	public static int readLittleEndianInt(byte [] buffer)
	{
		// buffer[0] is the lowest byte, so {1, 0, 0, 0} gives 1; the array needs at least four
		// bytes.
		int value = buffer[3] & 0xFF;
		value <<= 8;
		value |= buffer[2] & 0xFF;
		value <<= 8;
		value |= buffer[1] & 0xFF;
		value <<= 8;
		return  value  | (buffer[0] & 0xFF);
	}

	/**
	 * 按分隔串拆分字符串<br>
	 *
	 */
	public static String[] split(String text, String separator)
	{
		// Matches the separator literally and keeps empty pieces: "a,,b" split on "," gives a,
		// empty, b.
		List<String> list = new ArrayList<String>();
		int start = 0;
		int index = text.indexOf(separator);
		while ((index < text.length()) && (index != -1))
		{
			list.add(text.substring(start, index));
			start = index + separator.length();
			index = text.indexOf(separator, start);
		}
		list.add(text.substring(start));
		return list.toArray(new String[list.size()]);
	}
}
