package com.drateto.core.parser;

public class Delimiters {

    public static final String SEGMENT_SEPARATOR = "\u0001";// Segment(段)分隔字符
	
	public static final String FIELD_SEPARATOR = "\u0002";
	
	public static final String RECORD_SEPARATOR = "\u0003";
	
	public static final String VALUE_SEPARATOR = "\u0004";
	
}
