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
		int i = buffer[3] & 0xFF;
		i <<= 8;
		i |= buffer[2] & 0xFF;
		i <<= 8;
		i |= buffer[1] & 0xFF;
		i <<= 8;
		// buffer[0] is the least significant byte, so {1, 0, 0, 0} gives 1.
		return  i  | (buffer[0] & 0xFF);
	}

	/**
	 * 按分隔串拆分字符串<br>
	 *
	 */
	public static String[] split(String fs, String substring)
	{
		List list = new ArrayList();
		int start = 0;
		int findstart = fs.indexOf(substring);
		while ((findstart < fs.length()) && (findstart != -1))
		{
			list.add(fs.substring(start, findstart));
			start = findstart + substring.length();
			findstart = fs.indexOf(substring, start);
		}
		list.add(fs.substring(start));
		return (String[]) list.toArray(new String[list.size()]);
	}
}
