/*
 * Holds the string codes for boards and markets that ranking and sorting requests send as their
 * Symbol value, plus the two ranking API paths. Because they are interface fields, all of them are
 * implicitly public, static and final.
 */
package com.drateto.core.request;

/**
 * 涨跌幅类服务器接口的行情类型
 */

public interface CateRankingType
{

	public static final String STARTUP = "Startup";//创业板：创业板
	public static final String ALL = "SHSZ1001";//上市：上市板块
	public static final String MIDDLE_SMALL = "MiddleNSmall";//中小企业板：中小企业板
	
	public static final String SHEA = "SHEA";//全部A股：深市
	public static final String SHEB = "SHEB";//深市B股：
	public static final String SHE_INDEX = "SHEIndex";//深市指数：
	
	public static final String HK_TONE = "HKTone";//港股：主板
	public static final String HK_STARTUP = "HKStartup";//港股：创业板
	
	public static final String SHAA = "SHAA";//上市：
	public static final String SHAB = "SHAB";//B股：
	public static final String SHA_INDEX = "SHAIndex";//沪市指数：
	/**
	 * These three values have no label; like the rest, they are passed through unchanged as
	 * Symbol, so their spelling and case must stay as written.
	 */
	public static final String SHA_OPTION = "SHAOption";
	public static final String SH_TONE = "SHTone";
	
	public static final String ALL_STOCKS = "allstocks";//全部A股+B股：上市板块
	public static final String HK_NATION_COM_INDEX = "HKNationComIndex";//国企指数：
	public static final String HK_NATION_COM = "HKNationCom";//国企股：国企股板块
	public static final String HK_RED_INDEX = "HKRedIndex";//红筹指数：
	public static final String HK_RED = "HKRed";//红筹股：红筹股板块
	public static final String HK_WARRENT = "HKWarrant";//港股：港股权证
	public static final String HK_BLUE = "HKBlue";//蓝筹股：蓝筹股板块
	public static final String HKAH = "HKAH";//AH定价：
	public static final String SHASHEA = "SHASHEA";

    /**
     * These two are endpoint paths, not board codes; pass them as the api argument of
     * CateRankingRequest.send.
     */
    public static final String REVCATE_RANKING = "/revcateranking";//跌幅排行
    public static final String RISE_RANKING = "/cateranking";//涨幅排行

}
