/*
 * Defines the field keys of a quote item as interface constants, which Java makes public, static
 * and final, in two separate sets. The String constants name fields in keyed quote data. Most are
 * decimal strings, such as "7" for the last price, and some are words, such as "PE" or "eps". The
 * int constants ending in _PSUH or _PUSH are a second numbering for pushed data that does not
 * follow the String values, so a field must be mapped through its own pair of constants and never
 * by parsing one numbering into the other.
 */
package com.drateto.core.keys;

import com.drateto.core.util.SseSerializable;

public interface KeysQuoteItem extends SseSerializable{
	/**
	 * Numbered string keys count up from "0" in declaration order, but word keys such as "PE",
	 * "eps" and "rpt" are mixed into the sequence, so a new number cannot be picked just by
	 * counting lines. The plain count reaches "38" (RECEIPTS), and the other numbers in use are
	 * "100" to "104", "111" and "400" to "402".
	 */
	String STATUS                        = "0";
	String ID                            = "1";
	String NAME                          = "2";
	String DATETIME                      = "3";
	String PINYIN                        = "4";
	String MARKET                        = "5";
	String SUBTYPE                       = "6";
	String LAST_PRICE                    = "7";
	String HIGH_PRICE                    = "8";
	String LOW_PRICE                     = "9";
	String OPEN_PRICE                    = "10";
	String PRE_CLOSE_PRICE               = "11";
	String CHANGE_RATE                   = "12";
	String VOLUME                        = "13";
	String NOW_VOLUME                    = "14";
	String TURNOVER_RATE                 = "15";
	String LIMIT_UP                      = "16";
	String LIMIT_DOWN                    = "17";
	String AVERAGE_VALUE                 = "18";
	String CHANGE                        = "19";
	String AMOUNT                        = "20";
	String VOLUME_RATIO                  = "21";
	String BUY_PRICE                     = "22";
	String SELL_PRICE                    = "23";
	String BUY_VOLUME                    = "24";
	String SELL_VOLUME                   = "25";
	String TOTAL_VALUE                   = "26";
	String FLOW_VALUE                    = "27";
	String NET_ASSET                     = "28";
	String STOCK_INFO                    = "29";//港股用来推送交易状态
	/**
	 * PE has a word key while its push code PE_PSUH is 29. The string "29" belongs to STOCK_INFO,
	 * whose push code is 70.
	 */
	String PE                            = "PE";
	String EARNINGS_PER_SHARE            = "eps";
	String EARNINGS_PER_SHARE_REPORTING_PEROID = "rpt";
	String ROE                           = "30";
	String CAPITALIZATION                = "31";
	String CIRCULATING_SHARES            = "32";
	String BUY_PRICES                    = "33";
	String BUY_VOLUMES                   = "34";
	/**
	 * SELL_PRICES "35" and SELL_VOLUMES "36" have no push codes of their own. The ints 35 and 36
	 * are AMPLITUDE_RATE_PSUH and RECEIPTS_PSUH, so the string "35" and the int 35 name different
	 * fields.
	 */
	String SELL_PRICES                   = "35";
	String SELL_VOLUMES                  = "36";

	String AMPLITUDE_RATE                = "37";
	String ANT                           = "ant";
	String DDQ                           = "ddq";
	String ATBQ                          = "atbq";
	String ATOQ                          = "atoq";
	String DUQ                           = "duq";
	String PREMIUM                       = "premium";
	String LEVERAGE                      = "leverage";
	String HK_PARAMSTATUS                = "hk_paramStatus";//港股参数状态
	String ORDER_RATIO                   = "wb";
	String OPEN_INTEREST                 = "openInterest";

	String PRE_INTEREST                  = "preInterest";
	String SOUND_ON                      = "soundOn";
	/**
	 * The key text is exactly "upDownnFlag", double n included, and string lookups match it
	 * character for character, so use the constant rather than retyping the key.
	 */
	String UP_DOWN_FLAG                  = "upDownnFlag";
	String REMAIN_DATE                   = "remainDate";
	String TRADE_PHASE                   = "tradePhase";
	String UP_COUNT                      = "upCount";
	String SAME_COUNT                    = "sameCount";
	String DOWN_COUNT                    = "downCount";
	String BUY_SINGLE_VOLUMES            = "buySingleVolumes";
	String SELL_SINGLE_VOLUMES           = "sellSingleVolumes";
	String RECEIPTS                      = "38";
	String TRADE_TICK                    = "tradeTick";

	String CONTRACT_ID                   = "contractID";
	String OBJECT_ID                     = "objectID";
	String STOCK_SYMBLE                  = "stockSymble";
	String STOCK_TYPE                    = "stockType";
	String STOCK_UNIT                    = "stockUnit";
	String EXE_PRICE                     = "exePrice";
	String START_DATE                    = "startDate";
	String END_DATE                      = "endDate";
	String EXE_DATE                      = "exeDate";
	String DEL_DATE                      = "delDate";
	String EXP_DATE                      = "expDate";
	String VERSION                       = "version";
	String PRESET_PRICE                  = "presetPrice";
	String SET_PRICE                     = "setPrice";
	String STOCK_CLOSE                   = "stockClose";
	String STOCK_LAST                    = "stockLast";
	String IS_LIMIT                      = "isLimit";

	String MARGIN_UNIT                   = "marginUnit";//浮动保证金（大）
	String ROUND_LOT                     = "roundLot";//原保证金（小）
	String IN_VAL                        = "inVal";
	String TIME_VAL                      = "timeVal";
	String EXERCISE_WAY                  = "exerciseWay";

	/**
	 * The three opening-average keys are declared in reverse numeric order: AO_AVG_PRICE is "100",
	 * AO_AVG_PB "101" and AO_AVG_CLOSE "102". Their push codes 71, 72 and 73 follow the same
	 * price, PB, close order.
	 */
	String AO_AVG_CLOSE = "102";
	String AO_AVG_PB = "101";
	String AO_AVG_PRICE = "100";

	String PE2_UNIT								= "103";

	/**
	 * The string key "104" pairs with push code 75 (HK_VOLUME_FOR_EVERY_HAND_PSUH), not with 104.
	 */
	String HK_VOLUME_FOR_EVERY_HAND				= "104";

	/**
	 * Keys "400" to "402" have no push codes in this interface, so these three fields exist only
	 * under their string keys.
	 */
	String PRICE_POSITION = "400";
	String Quantity_Unit = "401";
	String HK_Price_Difference_Category = "402";

	//电推的key
	int STATUS_PSUH                        = 0;
	/**
	 * Push codes 0 to 28 and 30 to 34 equal the numeric string keys of the same fields, so ID_PSUH
	 * 1 matches ID "1" and BUY_VOLUMES_PSUH 34 matches BUY_VOLUMES "34". At 29 and from 35 onward
	 * the two numberings part.
	 */
	int ID_PSUH                            = 1;
	int NAME_PSUH                          = 2;
	int DATETIME_PSUH                      = 3;
	int PINYIN_PSUH                        = 4;
	int MARKET_PSUH                        = 5;
	int SUBTYPE_PSUH                       = 6;
	int LAST_PRICE_PSUH                    = 7;
	int HIGH_PRICE_PSUH                    = 8;
	int LOW_PRICE_PSUH                     = 9;
	int OPEN_PRICE_PSUH                    = 10;
	int PRE_CLOSE_PRICE_PSUH               = 11;
	int CHANGE_RATE_PSUH                   = 12;
	int VOLUME_PSUH                        = 13;
	int NOW_VOLUME_PSUH                    = 14;
	int TURNOVER_RATE_PSUH                 = 15;
	int LIMIT_UP_PSUH                      = 16;
	int LIMIT_DOWN_PSUH                    = 17;
	int AVERAGE_VALUE_PSUH                 = 18;
	int CHANGE_PSUH                        = 19;
	int AMOUNT_PSUH                        = 20;
	int VOLUME_RATIO_PSUH                  = 21;
	int BUY_PRICE_PSUH                     = 22;
	int SELL_PRICE_PSUH                    = 23;
	int BUY_VOLUME_PSUH                    = 24;
	int SELL_VOLUME_PSUH                   = 25;
	int TOTAL_VALUE_PSUH                   = 26;
	int FLOW_VALUE_PSUH                    = 27;
	int NET_ASSET_PSUH                     = 28;
	int PE_PSUH                            = 29;
	int ROE_PSUH                           = 30;
	int CAPITALIZATION_PSUH                = 31;
	int CIRCULATING_SHARES_PSUH            = 32;
	int BUY_PRICES_PSUH                    = 33;
	int BUY_VOLUMES_PSUH                   = 34;
	
	/**
	 * From here the push numbering runs two behind the strings: AMPLITUDE_RATE is "37" but pushes
	 * as 35, and RECEIPTS is "38" but pushes as 36.
	 */
	int AMPLITUDE_RATE_PSUH                = 35;
	int RECEIPTS_PSUH                      = 36;

	/**
	 * From 37 the push codes go on for fields whose string keys are words, such as TRADE_TICK
	 * "tradeTick" at 37 and CONTRACT_ID "contractID" at 41.
	 */
	int TRADE_TICK_PSUH                    = 37;
	int UP_COUNT_PSUH                      = 38;
	int SAME_COUNT_PSUH                    = 39;
	int DOWN_COUNT_PSUH                    = 40;
	int CONTRACT_ID_PSUH                   = 41;
	int OBJECT_ID_PSUH                     = 42;
	int STOCK_SYMBLE_PSUH                  = 43;
	int STOCK_TYPE_PSUH                    = 44;
	int STOCK_UNIT_PSUH                    = 45;
	int EXE_PRICE_PSUH                     = 46;
	int START_DATE_PSUH                    = 47;
	int END_DATE_PSUH                      = 48;
	int EXE_DATE_PSUH                      = 49;
	int DEL_DATE_PSUH                      = 50;
	int EXP_DATE_PSUH                      = 51;
	int VERSION_PSUH                       = 52;
	int PRESET_PRICE_PSUH                  = 53;
	int SET_PRICE_PSUH                     = 54;
	int STOCK_CLOSE_PSUH                   = 55;
	int STOCK_LAST_PSUH                    = 56;
	int IS_LIMIT_PSUH                      = 57;
	int MARGIN_UNIT_PSUH                   = 58;
	int ROUND_LOT_PSUH                     = 59;
	int IN_VAL_PSUH                        = 60;
	int TIME_VAL_PSUH                      = 61;
	int PRE_INTEREST_PSUH                  = 62;
	int OPEN_INTEREST_PSUH                 = 63;
	int TRADE_PHASE_PSUH                   = 64;
	int REMAIN_DATE_PSUH                   = 65;
	int LEVERAGE_PSUH                      = 66;//杠杆比率
	int PREMIUM_PSUH                       = 67;
	int ORDER_RATIO_PSUH                   = 68;
	int ENTRUST_DIFF_PSUH                  = 68;//委比差
	int HK_PARAMSTATUS_PSUH                = 69;
	
	String ENTRUST_DIFF                  = "wc";

	String ADD_VALUE = "add_value";
	/**
	 * ADD_VALUE_STR holds an int, push code 76, one above HK_VOLUME_FOR_EVERY_HAND_PSUH 75, and is
	 * declared beside the string key ADD_VALUE.
	 */
	int ADD_VALUE_STR = 76;

	int STOCK_INFO_PSUH                    = 70;

	int AO_AVG_PRICE_PSUH	= 71;//开盘平均价

	int AO_AVG_PB_PSUH	= 72;//开盘平均涨跌幅

	int AO_AVG_CLOSE_PSUH	= 73;//昨收盘

	int PE2_UNIT_PSUH		= 74;

	int HK_VOLUME_FOR_EVERY_HAND_PSUH = 75;
	/**
	 * The int codes used here are 0 to 76 and then 105 to 113, so 77 to 104 are unused as push
	 * codes. Each of 105 to 110 sits beside a word key declared below it, as its trailing comment
	 * shows.
	 */
	int BUY_CANCEL_ORDER_STROKE_COUNT_PUSH = 105;//撤买委托笔数  wbn
	int BUY_CANCEL_ORDER_NUM_PUSH = 106;//撤买委托总数 wba
	int BUY_CANCEL_ORDER_AMOUNT_PUSH = 107;//撤买金额总数 wbm
	int SELL_CANCEL_ORDER_STROKE_COUNT_PUSH = 108;//撤卖委托笔数  wsn
	int SELL_CANCEL_ORDER_NUM_PUSH = 109;//撤卖委托总数 wsa
	int SELL_CANCEL_ORDER_AMOUNT_PUSH = 110;//撤卖金额总数 wsm

	String BUY_CANCEL_ORDER_STROKE_COUNT = "wbn";
	String BUY_CANCEL_ORDER_NUM = "wba";
	String BUY_CANCEL_ORDER_AMOUNT = "wbm";
	String SELL_CANCEL_ORDER_STROKE_COUNT = "wsn";
	String SELL_CANCEL_ORDER_NUM = "wsa";
	String SELL_CANCEL_ORDER_AMOUNT = "wsm";

	/**
	 * These four keys, like AVO, AVA and the cdr_ keys further down, have no push codes in this
	 * interface.
	 */
	String AWBN = "awbn";//两边都买量 波段交易 数据，此KEY只针对港股
	String AWBA = "awba";//两边都买量 波段交易 均价，此KEY只针对港股
	String AWSN = "awsn";//两边都卖量 波段交易 数据，此KEY只针对港股
	String AWSA = "awsa";//两边都卖量 波段交易 均价，此KEY只针对港股

	/**
	 * Among these three, only KEY_CR has a string, "111", that is the decimal form of its push
	 * code. The IOPV pair use the word keys "ic" and "ir" for 112 and 113.
	 */
	int KEY_CR_PUSH = 111; //盘后量价
	int KEY_IOPV_PUSH = 112; //IOPV（实时）
	int KEY_PREIOPV_PUSH = 113; //IOPV（昨日）
	String	KEY_CR = "111";//盘后量价
	String	KEY_IOPV = "ic";//IOPV（实时）
	String	KEY_PREIOPV = "ir";//IOPV（昨日）

	String	AVO = "avo";//均卖量
	String AVA = "ava";//均卖价

	/**
	 * All cdr_ keys share one prefix and have no int push codes here, so they are addressed only
	 * by their strings.
	 */
	String DR_SUBJECT_CLOSING_REFERENCE_PRICE = "cdr_scrp";//主体证券前收拟合参考价格
	String DR_SECURITIES_CONVERSION_BASE = "cdr_dscb";//存托凭证与基础证券转换比例
	String DR_STOCKCODE = "cdr_dsc";//存托凭证证券代码
	String DR_STOCK_NAME = "cdr_dsn";//存托凭证中文证券名称
	String DR = "cdr_dr";//差异化表决权特别规定标记
	String DR_PREVIOUS_CLOSING_SHARE = "cdr_pcs";//上一收盘日存量
	String DR_CURRENT_SHARE = "cdr_cs";//当前时间存量
	String DR_FLOW_START_DATE = "cdr_dfsd";//存量更新开始日期
	String DR_FLOW_END_DATE = "cdr_dfed";//存量更新结束日期
	String DR_CONVERSION_BASE = "cdr_cb";//表决权差异CDR与普通股转换比例
	String DR_DEPOSITORY_INSTITUTION_CODE = "cdr_dic";//存托凭证存管机构代码
	String DR_DEPOSITORY_INSTITUTION_NAME = "cdr_din";//存托凭证存管机构名称
	String CURRENT_REFERENCE_PRICE = "cdr_crp";//实时参考价
	String DR_FIRSTDAY_REFERENCE_PRICE = "cdr_ddrp";//首个交易日涨跌幅参考价格
	String DR_LISTING_DATE = "cdr_dld";//新质产业CDR存续期至确定期限时改为新质产业CDR实际到期交易日

}
