package com.ralvilix.softkeyboard.input;

import java.security.SecureRandom;

/**
 * 提供编码表的解析、生成等功能
 *
 */
public class CodeTableUtil {

	static {
		// All three native methods depend on this library; if loading fails, class initialization
		// fails and no method in this class can be used.
		System.loadLibrary("softKeyboard");
	}

	/**
	 * 根据编码表转换字符
	 * 
	 * @param text
	 *            需要转换的字符
	 * @param codeTable
	 *            编码表，可由 {@link #generateCodeTable(String)} 得到
	 * @return 转换后的字符
	 */
	public static char parseCode(char text, String codeTable) {
		return nativeParseCode(text, codeTable);
	}

	/**
	 * 生成编码表的种子
	 */
	public static String generateSeed() {
		// 随机数取值范围 [0, 2^30)
		int m = new SecureRandom().nextInt(1 << 30);
		return nativeGenCodeTableSeed(m);
	}

	/**
	 * 生成编码表
	 * 
	 * @param seed
	 *            种子
	 * @return 编码表，供 {@link #parseCode(char, String)} 使用
	 */
	public static String generateCodeTable(String seed) {
		return nativeGenCodeTable(seed);
	}

	private static native char nativeParseCode(char text, String codeTable);

	private static native String nativeGenCodeTable(String seed);

	private static native String nativeGenCodeTableSeed(int seed);
}
