/*
 * Stores and searches one SQLite table of securities through the static StockDbHelper. saveBatch
 * turns each SearchResultItem into a row, derives a numeric sort key from market and subtype, and
 * hands all rows to insertBatch; deleteByStockTypes and countRows do simple deletes and counts.
 * The three search methods build raw SQL WHERE text in two passes. The first pass finds rows whose
 * code, name or pinyin starts with the word. The second uses what is left of the limit to find
 * rows that only contain the word, leaving out the first pass's matches. Every database method
 * opens the helper and closes it in a finally block, and all of them except countRows are
 * synchronized on this object.
 */
package com.drateto.core.sqlite;

import android.content.ContentValues;
import android.text.TextUtils;

import com.drateto.core.SearchResultItem;
import com.drateto.core.disklrucache.L;
import com.drateto.core.keys.MarketCodes;
import com.drateto.core.network.Network;
import com.drateto.core.util.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 *用于统一的搜索表，包含公司和sql代码合一
 */
public class CompanyTable {
	/**
	 * Used by the DDL and every query. The subqueries in the search methods spell the table as
	 * Company literally, so renaming this field alone would leave them reading the old table.
	 */
	static String tableName = "Company";
	/**
	 * Log tag used by deleteByStockTypes, searchByKeyword and saveBatch.
	 */
	private final String tag = CompanyTable.class.getSimpleName();
	public CompanyTable(){
		// Every construction calls StockDbHelper.init. The other methods only call open or
		// openForRead on the same static helper and never init it themselves.
		StockDbHelper.init();
	}
	public static String createTableSql(){
		// Only stockType, hkType and st may be null; saveBatch must supply every other column.
		// SortOrder is stored as TEXT, and the queries cast it with SortOrder+0 so that it sorts
		// as a number. IF NOT EXISTS makes the statement do nothing when the table already exists,
		// so a column added here would not reach an existing table.
		return "CREATE TABLE IF NOT EXISTS " + tableName
				+ " ("
				+"StockID TEXT NOT NULL, " //組合碼 ex. 6245.sh
				+"StockName TEXT NOT NULL, "
				+"StockID2 TEXT NOT NULL," // 不含 .xx 的代碼
				+"StockName2 TEXT NOT NULL, "
				+"PinYin TEXT NOT NULL, "
				+"SubType TEXT NOT NULL, "
				+"market TEXT NOT NULL, " //主表個股market
				+"SortOrder TEXT NOT NULL, "
				+"stockType TEXT, "
         		+"hkType TEXT, "
         		+"st TEXT"
				+");";
	}
	/**
	 * 參數 number 大於 0 時回傳其字串，否則回傳 null
	 */
	private String toLimitString(int number){
		// Callers pass the result to StockDbHelper.query as the limit and also test it with
		// TextUtils.isEmpty, which is true for null. So a searchLimit of 0 or below gives null
		// here, and the follow-up query in each search still runs.
		String s = number > 0 ? String.valueOf(number) : null;
		return s;
	}
	// 將字串中的單引號轉為 SQL 字串常值格式
	private static String escapeLiteral(String value){
		// Doubling each single quote lets the value sit inside a '...' literal: O'Neil becomes
		// O''Neil. Null passes through as null, and the LIKE wildcards % and _ are left unchanged.
		return value == null ? null : value.replace("'", "''");
	}
	private static List<String> escapeLiterals(List<String> values){
		// Returns a new list of the same size and order, and the caller's list is not modified.
		// The search methods reassign their parameter to this copy before splicing entries into
		// SQL.
		List<String> escaped = new ArrayList<>(values.size());
		for(String value : values){
			escaped.add(escapeLiteral(value));
		}
		return escaped;
	}
	// 排序碼前綴，依 market 與 subType 決定
	private static String sortPrefix(String market, String subType){
		// The first matching test wins. So subType 3002 gets 3 whatever the market, and hk is
		// checked before the mainland markets. Unlisted markets get 8 when their code ends in gi
		// or fe, and 9 otherwise. A null subType or market throws NullPointerException, which
		// saveBatch catches for each item.
		String ret = null;
		if(subType.equals("3002")){
			ret = "3";
		}else if(market.equals("hk")){
			ret = "4";
		}else if(market.equals("sh") || market.equals("sz")){
			ret = "1";
		}else if(market.equals("bj")){
			ret = "2";
		} else if(market.equals("cff")){
			ret = "5";
		}	else if(market.equals("zce")){
			ret = "6";
		}	else if(market.equals("dce")){
			ret = "7";
		}	else if(!market.endsWith("gi") && !market.endsWith("fe")){
			ret = "9";
		}else{
			ret = "8";
		}
		return ret;
	}
	/**
	 *
	 * @param filterSTKeywordArray 用於濾除ST類股的關鍵字眼
	 */
	private String buildStExclusion(String[] filterSTKeywordArray){
		// Returns either an empty string or a clause beginning with and(, so it can be appended
		// after another condition. The clause requires st to contain none of the filter keywords,
		// or to contain some MarketCodes.codes entry that is not itself a filter keyword. With
		// codes X, Y, Z and filter {X} it yields ' and( st not like '%X%'  or st like '%Y%'  or st
		// like '%Z%' )'.
		StringBuilder stExclusionBuilder = new StringBuilder();
		stExclusionBuilder.append(" and(");
		int length;
		List<String> filterList = null;
		if(filterSTKeywordArray != null && filterSTKeywordArray.length != 0){
			length = filterSTKeywordArray.length;
			for(String filterST:filterSTKeywordArray){
				// length counts down the keywords still to be written, so and goes only between
				// terms and never after the last one.
				length--;
				stExclusionBuilder.append(" st not like '%").append(escapeLiteral(filterST)).append("%' ");
				if(length>0){
					stExclusionBuilder.append("and");
				}
			}
			filterList = new ArrayList<>(Arrays.asList(filterSTKeywordArray));
		}
		List<String> allKeywordList = new ArrayList<>(Arrays.asList(MarketCodes.codes));
		// With no filter the code list is emptied. No or-terms are added, and the builder then
		// holds only ' and()'.
		if(filterList==null){
			allKeywordList.clear();
		}else{
			// removeAll compares with equals, so a filter keyword removes a code only when the two
			// match exactly, case included.
			allKeywordList.removeAll(filterList);
		}
		String[] allKeywordMinusFilters = allKeywordList.toArray(new String[allKeywordList.size()]);//要加入的st codes
		for(String stKeyword:allKeywordMinusFilters){
			stExclusionBuilder.append(" or st like '%").append(escapeLiteral(stKeyword)).append("%' ");
		}
		stExclusionBuilder.append(")");
		String stExclusionStr = stExclusionBuilder.toString();
		// A clause is returned only when it contains at least one not like term. The bare ' and()'
		// left by a null or empty filter becomes an empty string, because appended to a WHERE
		// clause it would not be valid SQL.
		return stExclusionStr.contains("not")?stExclusionStr:"";
	}
	// 排序碼後綴，依 market 與 subType 決定
	private static String sortSuffix(String market, String subType){
		// Checks market-specific pairs for sh, sz and bj first, then subtype-only codes, and gives
		// 12 to anything unmatched. Combined with sortPrefix, market sz with subType 1002 gives 1
		// + 05 = 105. Market hk with subType 3002 gives 3 + 02 = 302, so under SortOrder+0 the
		// first sorts ahead of the second.
		String ret = null;
		if(market.equals("sh") && subType.equals("1001")){
			ret = "02";
		}else if(market.equals("sh") && subType.equals("1002")){
			ret = "04";
		}else if(market.equals("sz") && (subType.equals("1001") || subType.equals("1003") ||subType.equals("1004"))){
			ret = "03";
		}else if(market.equals("sz") && subType.equals("1002")){
			ret = "05";
		}else if(market.equals("bj") && subType.equals("1001")){
			ret = "02";
		}else if(market.equals("bj") && subType.equals("1002")){
			ret = "03";
		}else if(market.equals("bj") && subType.equals("1003")){
			ret = "04";
		}else if(market.equals("bj") && subType.equals("1004")){
			ret = "05";
		}else if(market.equals("bj") && subType.equals("1005")){
			ret = "06";
		}else if(market.equals("bj") && subType.equals("1006")){
			ret = "07";
		}else if(subType.equals("1400")){
			ret = "01";
		}else if(subType.equals("1100") || subType.equals("1131") || subType.equals("1132") || subType.equals("1120") || subType.equals("1110") || subType.equals("1140")){
			ret = "06";
		}else if(subType.equals("1300")){
			ret = "07";
		}else{
			if(subType.equals("3002") || subType.equals("1010")){
				ret = "02";
			}else if(subType.equals("1500")){
				ret = "08";
			}else if(subType.equals("1501")){
				ret = "09";
			}else if(subType.equals("1502")){
				ret = "10";
			}else if(subType.equals("1503")){
				ret = "11";
			}else{
				ret = "12";
			}
		}
		return ret;
	}
	/**
	 * 依輸入的參數刪除本地端股票資料庫中對應的 market
	 * 防例外: 執行SQL指令時，若有錯誤發生則結束此函式並回傳 0
	 * @param stockTypeList 不同類型的 marketArray 集合
	 */
	public synchronized int deleteByStockTypes(List<String> stockTypeList){
		// A null or empty list returns before the try, so the helper is neither opened nor closed
		// on this path.
		if(stockTypeList == null || stockTypeList.isEmpty()) return 0 ;
		try{
			StockDbHelper.open();
			// The delete is built and run only when the table holds at least one row.
			int dbCount = StockDbHelper.queryCount( "select count(*) from " + tableName);
			if(dbCount > 0){
				int size = stockTypeList.size();
				int lastIndex = size-1 ;
				StringBuilder deleteSqlBuilder = new StringBuilder("delete from ")
						.append(tableName)
						.append(" where ");
				String n;
				// Terms are joined with or, so rows matching any listed stockType are deleted. For
				// [a, b] the SQL reads delete from Company where  stockType = 'a' or  stockType =
				// 'b'.
				for(int i = 0; i < size ; i++){
					n = stockTypeList.get(i);
					deleteSqlBuilder.append(" stockType = '").append(escapeLiteral(n))
							.append( lastIndex == i ? "'" : "' or ");
				}
				String delSQL = deleteSqlBuilder.toString();
				L.i(tag, "CompanyTable:deleteCompanyByMarket: [markets]=" + delSQL);
				StockDbHelper.execSql(delSQL);
			}
		}catch(Exception e){
			// A failure while counting or deleting is logged and answered with 0; the finally
			// still closes the helper.
			L.printStackTrace(e);
			return 0;
		}finally{
			StockDbHelper.close();
		}
		return 0;
	}
	/**
	 * @param searchWord
	 *            搜尋條件
	 * @param searchLimit
	 *            搜尋數量上限 0為不設限
	 * @param filterSTKeywordArray
	 *            用於濾除 st 欄位包含此關鍵字的資料
	 * @return 搜尋結果
	 */
	public synchronized ArrayList<SearchResultItem> searchByKeyword(String searchWord, int searchLimit, String[] filterSTKeywordArray) {
		// Normalises the word the same way saveBatch builds StockName2: StringUtil.ToDBC, spaces
		// removed, upper case. That keeps comparisons on that column consistent. Quotes are
		// doubled last, only for the SQL literal. The results come from two passes, each ordered
		// by numeric SortOrder and then StockID.
		String limitStr = toLimitString(searchLimit);
		searchWord = StringUtil.ToDBC(searchWord)
				.replace(" ", "")
				.toUpperCase()
				.replace("'", "''");

		ArrayList<SearchResultItem> result = new ArrayList<>();
		try {
			// openForRead is paired with closeAfterRead in the finally, while the write paths pair
			// open with close.
			StockDbHelper.openForRead(Network.context);
			String whereNoSt = buildStExclusion(filterSTKeywordArray);
			ArrayList<Hashtable<String, String>> queryResult = new ArrayList<>();
			ArrayList<Hashtable<String, String>> queryResultBeginSrt;
			String whereClause;
			// An all-digit word is treated as a code and matched only against StockID2 in the
			// first pass. An empty word also lands here, because [0-9]* matches zero characters.
			if (searchWord.matches("[0-9]*")) {
				//1.搜尋sql代碼
				whereClause = "(StockID2 Like '" + searchWord + "%' escape '\3') " + whereNoSt;
				// SortOrder+0 forces numeric order on the TEXT column, and StockID breaks ties
				// between equal keys.
				queryResultBeginSrt = StockDbHelper.query(tableName, whereClause, null, null, null, " SortOrder+0 ASC,StockID ASC", limitStr);
				// Shrinks the second pass's limit to what the first pass left. With searchLimit 20
				// and 8 rows found, limitStr becomes 12. With 20 rows found it becomes 0 and the
				// second pass is skipped. With searchLimit 0, limitStr stays null.
				if (searchLimit > 0) {
					if (queryResultBeginSrt != null && queryResultBeginSrt.size() <= searchLimit) {
						limitStr = String.valueOf(searchLimit - queryResultBeginSrt.size());
					}
				}
				//2.sql代碼+name+pinyin  的like 不是以輸入的文字 開始，然後再把資料庫已有的result或是input重複的result排除後在 顯示在result後面
				if (TextUtils.isEmpty(limitStr) || Integer.parseInt(limitStr) > 0) {    //內部查詢無限制  或  剩餘資料查詢
					// The leading _% requires at least one character before the word. StockID2 is
					// the part of StockID before the first dot, so an all-digit prefix of one is a
					// prefix of the other. The not in subquery therefore removes the rows the
					// first pass could match.
					whereClause =
							"( StockID Like '_%" + searchWord + "%' escape '\3' Or " +
									"StockName2 Like '%" + searchWord + "%' escape '\3' Or " +
									"PinYin Like '%" + searchWord + "%' escape '\3' )" +
									whereNoSt + " And " +
									"StockID not in ( SELECT StockID FROM Company WHERE " +
									"StockID Like '" + searchWord + "%' escape '\3' ) "+whereNoSt;
					queryResult = StockDbHelper.query(tableName, whereClause, null, null, null, " SortOrder+0 ASC,StockID ASC", limitStr);
				}

			} else {
				//搜尋name or pinyin or sql代碼
				whereClause = "(StockName2 Like '" + searchWord + "%' escape '\3' Or " +
						"StockID Like '" + searchWord + "%' escape '\3' Or " +
						"PinYin Like '" + searchWord + "%' escape '\3') " + whereNoSt;
				// For any other word, the first pass tests prefixes of StockName2, StockID and
				// PinYin together; word AB matches a name, code or pinyin starting with AB.
				queryResultBeginSrt = StockDbHelper.query(tableName, whereClause, null, null, null, " SortOrder+0 ASC,StockID ASC", limitStr);
				if (searchLimit > 0) {
					if (queryResultBeginSrt != null && queryResultBeginSrt.size() <= searchLimit) {
						limitStr = String.valueOf(searchLimit - queryResultBeginSrt.size());
					}
				}
				// 3.name+pinyin+sql代碼 的like 不是以輸入的文字 開始，然後再把資料庫已有的result或是input重複的result排除後在 顯示在result後面
				if (TextUtils.isEmpty(limitStr) || Integer.parseInt(limitStr) > 0) {
					// Contains-only matches on the same three columns. The not in subquery drops
					// every row whose StockName2 equals that of a prefix match. So if two rows
					// share a StockName2 and either matches by prefix, both are left out of this
					// pass.
					whereClause =
							"( StockName2 Like '_%" + searchWord + "%' escape '\3' Or " +
									"PinYin Like '_%" + searchWord + "%' escape '\3' Or " +
									"StockID Like '_%" + searchWord + "%' escape '\3' )" +
									whereNoSt + " And " +
									"StockName2 not in ( SELECT StockName2 FROM Company WHERE " +
									"(StockName2 Like '" + searchWord + "%' escape '\3' Or " +
									"StockID Like '" + searchWord + "%' escape '\3' Or " +
									"PinYin Like '" + searchWord + "%' escape '\3')"+whereNoSt+" ) ";
					queryResult = StockDbHelper.query(tableName, whereClause, null, null, null, " SortOrder+0 ASC,StockID ASC", limitStr);
				}
			}
			// First-pass rows are appended before second-pass rows to keep prefix matches on top.
			// A column missing from a row's Hashtable reads as null on the item.
			if(queryResultBeginSrt != null){
				for(int i=0;i<queryResultBeginSrt.size();i++){
					Hashtable<String,String> h = queryResultBeginSrt.get(i);
					SearchResultItem item = new SearchResultItem();
					item.stockID = h.get("StockID");
					item.name = h.get("StockName");
					item.pinyin = h.get("PinYin");
					item.subtype = h.get("SubType");
					item.stockType = h.get("stockType");
					item.hkType = h.get("hkType");
					item.st = h.get("st");
					item.market = h.get("market");
					result.add(item);
				}
			}
			if(queryResult != null){
				for(int i=0;i<queryResult.size();i++){
					Hashtable<String,String> h = queryResult.get(i);
					SearchResultItem item = new SearchResultItem();
					item.stockID = h.get("StockID");
					item.name = h.get("StockName");
					item.pinyin = h.get("PinYin");
					item.subtype = h.get("SubType");
					item.stockType = h.get("stockType");
					item.hkType = h.get("hkType");
					item.st = h.get("st");
					item.market = h.get("market");
					result.add(item);
				}
			}

			L.e(tag, "CompanyTable:likeData: [11111111]=");
		} catch (Exception e) {
			// Any failure is logged and the rows collected so far are returned, which may be an
			// empty list.
			L.d("CompanyTable error:" + e);
		} finally {
			StockDbHelper.closeAfterRead();
		}

		return result;
	}
	/**
	 *
	 * @param searchWord
	 *            搜尋條件
	 * @param subtypeList
	 *            指定特定的subtype
	 * @param searchLimit
	 *            搜尋數量上限 0為不設限
	 * @param filterSTKeywordArray
	 *            用於濾除 st 欄位包含此關鍵字的資料
	 * @return 搜尋結果
	 */
	public synchronized ArrayList<SearchResultItem> searchByKeywordAndTypes(String searchWord, List<String> subtypeList, int searchLimit, String[] filterSTKeywordArray) {
		// The first entry of subtypeList chooses the column. If it is all digits, every entry is
		// compared with SubType; otherwise every entry is lower-cased and compared with market. An
		// empty subtypeList or a null searchWord throws inside the try, so the method logs it and
		// returns an empty list.
		String limitStr = toLimitString(searchLimit);
		ArrayList<SearchResultItem> result = new ArrayList<>();
		try {
			StockDbHelper.openForRead(Network.context);
			ArrayList<Hashtable<String, String>> queryResultWithKeywordFilter = new ArrayList<>();
			ArrayList<Hashtable<String, String>> queryResult = new ArrayList<>();
			String whereStrClause;
			String whereFrontNoMatch;
			String whereNoSt;
			int stCount;
			// Entries are quote-escaped before being spliced into the SubType or market literals.
			subtypeList = escapeLiterals(subtypeList);
			String subType = subtypeList.get(0);
			whereNoSt = buildStExclusion(filterSTKeywordArray);
			if (searchWord != null) {
				searchWord = searchWord.replace("'", "''");
			}
			if(subType.matches("[0-9]*")){
				// There is no % in the SubType pattern, so each term matches the whole SubType
				// value rather than a prefix.
				if(searchWord.matches("[0-9]*")){
					//1.sql代碼
					whereStrClause = "StockID2 Like '" + searchWord + "%' escape '\3' And (" +
							" SubType Like '"+subtypeList.get(0)+"' escape '\3";
					// Second-pass pattern: the word anywhere in StockID2, StockName2 or PinYin,
					// within the same subtypes, minus rows whose StockID starts with the word.
					whereFrontNoMatch = "( ( StockID2 Like '%"+searchWord+"%' escape '\3' Or StockName2 Like '%"+searchWord+"%' escape '\3' Or " +
							"PinYin Like '%"+searchWord+"%' escape '\3' )  And  ( SubType Like '"+subtypeList.get(0)+"' escape '\3" ;
					for(int i=1;i<subtypeList.size();i++){
						whereStrClause +="' Or SubType Like '"+subtypeList.get(i)+"' escape '\3" ;
						whereFrontNoMatch +="' Or SubType Like '"+subtypeList.get(i)+"' escape '\3" ;
					}
					whereStrClause +="')"+whereNoSt;
					whereFrontNoMatch +="') )"+whereNoSt+
							" And StockID not in ( SELECT StockID FROM Company WHERE " +
							"(StockID Like '" + searchWord + "%' escape '\3') "+whereNoSt+") ";
					queryResultWithKeywordFilter = StockDbHelper.query(tableName,whereStrClause,null,null, null, " SortOrder+0 ASC,StockID ASC", limitStr);
					// Same budget arithmetic as searchByKeyword: the second pass may return only
					// searchLimit minus the rows already found.
					if(searchLimit >0){
						if(queryResultWithKeywordFilter != null && queryResultWithKeywordFilter.size() <= searchLimit){
							stCount = searchLimit - queryResultWithKeywordFilter.size();
							limitStr = String.valueOf(stCount);
						}
					}
					//2.sql代碼+name+pinyin  的like 不是以輸入的文字 開始，然後再把資料庫已有的result或是input重複的result排除後在 顯示在result後面
					if(TextUtils.isEmpty(limitStr) || Integer.parseInt(limitStr)>0){// 內部查詢無限制  或  剩餘資料查詢
						queryResult= StockDbHelper.query(tableName,whereFrontNoMatch,null,null, null, " SortOrder+0 ASC,StockID ASC", limitStr);
					}
				}else{
					//name
					whereStrClause = "( StockName2 Like '" + searchWord + "%' escape '\3' Or PinYin Like '" + searchWord + "%' escape '\3' ) And " +
							" ( SubType Like '" + subtypeList.get(0) + "' escape '\3";
					whereFrontNoMatch = "( ( StockName2 Like '_%" + searchWord + "%' escape '\3' Or PinYin Like '_%" + searchWord + "%' escape '\3' ) And " +
							" ( SubType Like '" + subtypeList.get(0) + "' escape '\3";
					for (int i = 1; i < subtypeList.size(); i++) {
						whereStrClause += "' Or SubType Like '" + subtypeList.get(i) + "' escape '\3";
						whereFrontNoMatch += "' Or SubType Like '" + subtypeList.get(i) + "' escape '\3";
					}
					whereStrClause += "')" +whereNoSt;
					whereFrontNoMatch += "')  ) "+whereNoSt+
							"And StockName2 not in ( SELECT StockName2 FROM Company WHERE " +
							"(StockName2 Like '" + searchWord + "%' escape '\3' Or " +
							"PinYin Like '" + searchWord + "%' escape '\3')"+whereNoSt+" ) ";
					queryResultWithKeywordFilter = StockDbHelper.query(tableName, whereStrClause, null, null, null, " SortOrder+0 ASC,StockID ASC", limitStr);
					if (searchLimit > 0) {
						if (queryResultWithKeywordFilter != null && queryResultWithKeywordFilter.size() <= searchLimit) {
							stCount = searchLimit - queryResultWithKeywordFilter.size();
							limitStr = String.valueOf(stCount);
						}
					}
					if (TextUtils.isEmpty(limitStr) || Integer.parseInt(limitStr) > 0) {
						queryResult = StockDbHelper.query(tableName, whereFrontNoMatch, null, null, null, " SortOrder+0 ASC,StockID ASC", limitStr);
					}
				}
			} else if(!searchWord.matches("[0-9]*")){
				whereStrClause = "StockID2 Like '" + searchWord + "%' escape '\3' And " +
						"( market Like '"+subtypeList.get(0).toLowerCase()+"' escape '\3";
				whereFrontNoMatch = "( ( StockID2 Like '%"+searchWord+"%' escape '\3' Or StockName2 Like '%"+searchWord+"%' escape '\3' Or " +
						"PinYin Like '%"+searchWord+"%' escape '\3' )  And ( market Like '"+subtypeList.get(0).toLowerCase()+"' escape '\3";
				for(int i=1;i<subtypeList.size();i++){
					whereStrClause +="' Or market Like '"+subtypeList.get(i).toLowerCase()+"' escape '\3";
					whereFrontNoMatch +="' Or market Like '"+subtypeList.get(i).toLowerCase()+"' escape '\3";
				}
				whereStrClause +="')"+whereNoSt;
				whereFrontNoMatch +="')  )"+whereNoSt+
						" And StockID not in ( SELECT StockID FROM Company WHERE " +
						"(StockID Like '" + searchWord + "%' escape '\3')"+whereNoSt+" ) ";
				queryResultWithKeywordFilter = StockDbHelper.query(tableName,whereStrClause,null,null, null, " SortOrder+0 ASC,StockID ASC", limitStr);
				// A null or empty first pass falls through to the name search. That branch
				// rebuilds both clauses and reruns the first query with the original limitStr,
				// which has not been changed yet at this point.
				if(queryResultWithKeywordFilter != null && queryResultWithKeywordFilter.size() >  0) {
					if (searchLimit > 0) {
						if (queryResultWithKeywordFilter != null && queryResultWithKeywordFilter.size() <= searchLimit) {
							stCount = searchLimit - queryResultWithKeywordFilter.size();
							limitStr = String.valueOf(stCount);
						}
					}
					if (TextUtils.isEmpty(limitStr) || Integer.parseInt(limitStr) > 0) {
						queryResult = StockDbHelper.query(tableName, whereFrontNoMatch, null, null, null, " SortOrder+0 ASC,StockID ASC", limitStr);
					}
				}else{
					//2.name
					whereStrClause = "( StockName2 Like '" + searchWord + "%' escape '\3' Or PinYin Like '" + searchWord + "%' escape '\3' ) And " +
							"( market Like '" + subtypeList.get(0).toLowerCase() + "' escape '\3";
					whereFrontNoMatch = "( ( StockName2 Like '_%" + searchWord + "%' escape '\3' Or PinYin Like '_%" + searchWord + "%' escape '\3' ) And " +
							"( market Like '" + subtypeList.get(0).toLowerCase() + "' escape '\3";
					for (int i = 1; i < subtypeList.size(); i++) {
						whereStrClause += "' Or market Like '" + subtypeList.get(i).toLowerCase() + "' escape '\3";
						whereFrontNoMatch += "' Or market Like '" + subtypeList.get(i).toLowerCase() + "' escape '\3";
					}
					whereStrClause += "')" +whereNoSt;
					whereFrontNoMatch += "')  )"+whereNoSt+
							" And StockName2 not in ( SELECT StockName2 FROM Company WHERE " +
							"(StockName2 Like '" + searchWord + "%' escape '\3' Or " +
							"PinYin Like '" + searchWord + "%' escape '\3')"+whereNoSt+" ) ";
					queryResultWithKeywordFilter = StockDbHelper.query(tableName, whereStrClause, null, null, null, " SortOrder+0 ASC,StockID ASC", limitStr);
					if (searchLimit > 0) {
						if (queryResultWithKeywordFilter != null && queryResultWithKeywordFilter.size() <= searchLimit) {
							stCount = searchLimit - queryResultWithKeywordFilter.size();
							limitStr = String.valueOf(stCount);
						}
					}
					if (TextUtils.isEmpty(limitStr) || Integer.parseInt(limitStr) > 0) {
						queryResult = StockDbHelper.query(tableName, whereFrontNoMatch, null, null, null, " SortOrder+0 ASC,StockID ASC", limitStr);
					}
				}
			} else {
				// An all-digit word with market entries: a StockID2 prefix first, then code, name
				// or pinyin containing the word, with no name fallback.
				whereStrClause = "StockID2 Like '" + searchWord + "%' escape '\3' And ( market Like '"+subtypeList.get(0).toLowerCase()+"' escape '\3";
				whereFrontNoMatch = "( ( StockID2 Like '%"+searchWord+"%' escape '\3' Or StockName2 Like '%"+searchWord+"%' escape '\3' Or " +
						"PinYin Like '%"+searchWord+"%' escape '\3' )  And ( market Like '"+subtypeList.get(0).toLowerCase()+"' escape '\3" ;
				for(int i=1;i<subtypeList.size();i++){
					whereStrClause +="' Or market Like '"+subtypeList.get(i).toLowerCase()+"' escape '\3" ;
					whereFrontNoMatch +="' Or market Like '"+subtypeList.get(i).toLowerCase()+"' escape '\3" ;
				}
				whereStrClause +="')"+whereNoSt;
				whereFrontNoMatch +="')  )"+whereNoSt+
						" And StockID not in ( SELECT StockID FROM Company WHERE " +
						"(StockID Like '" + searchWord + "%' escape '\3')"+whereNoSt+" ) ";
				queryResultWithKeywordFilter= StockDbHelper.query(tableName,whereStrClause,null,null, null, " SortOrder+0 ASC,StockID ASC", limitStr);
				if(searchLimit > 0){
					if(queryResultWithKeywordFilter != null && queryResultWithKeywordFilter.size() <= searchLimit){
						stCount = searchLimit - queryResultWithKeywordFilter.size();
						limitStr = String.valueOf(stCount);
					}
				}
				if(TextUtils.isEmpty(limitStr) || Integer.parseInt(limitStr) > 0){
					queryResult= StockDbHelper.query(tableName,whereFrontNoMatch,null,null, null, " SortOrder+0 ASC,StockID ASC", limitStr);
				}
			}
			// Same mapping and order as searchByKeyword: first-pass rows, then second-pass rows.
			if(queryResultWithKeywordFilter != null){
				for(int i=0;i<queryResultWithKeywordFilter.size();i++){
					Hashtable<String,String> h = queryResultWithKeywordFilter.get(i);
					SearchResultItem item = new SearchResultItem();
					item.stockID = h.get("StockID");
					item.name = h.get("StockName");
					item.pinyin = h.get("PinYin");
					item.subtype = h.get("SubType");
					item.stockType = h.get("stockType");
					item.hkType = h.get("hkType");
					item.st = h.get("st");
					item.market = h.get("market");
					result.add(item);
				}
			}
			if(queryResult != null){
				for(int i=0;i<queryResult.size();i++){
					Hashtable<String,String> h = queryResult.get(i);
					SearchResultItem item = new SearchResultItem();
					item.stockID = h.get("StockID");
					item.name = h.get("StockName");
					item.pinyin = h.get("PinYin");
					item.subtype = h.get("SubType");
					item.stockType = h.get("stockType");
					item.hkType = h.get("hkType");
					item.st = h.get("st");
					item.market = h.get("market");
					result.add(item);
				}
			}

		} catch (Exception e) {

			// Failures are logged, and the list built so far is returned.
			L.d("CompanyTable error:" + e);
		} finally {
			StockDbHelper.closeAfterRead();
		}
		return result;
	}
	/**
	 *
	 * @param searchWord
	 *            搜尋條件
	 * @param subtypeList
	 *            指定特定的subtype
	 * @param marketList
	 *            指定特定的market
	 * @param searchLimit
	 *            搜尋數量上限 0為不設限
	 * @param filterSTKeywordArray
	 *            用於濾除 st 欄位包含此關鍵字的資料
	 * @return 搜尋結果
	 */
	public synchronized ArrayList<SearchResultItem> searchByKeywordTypesAndMarkets(
			String searchWord, List<String> subtypeList, List<String> marketList, int searchLimit,
			final String[] filterSTKeywordArray) {
		// subtypeList and marketList are read as pairs by index, and the pairs are ORed together.
		// An empty market gives a SubType-only term, an empty subtype gives a market-only term,
		// and both present give SubType And market. The loop runs over subtypeList's size and
		// reads marketList at the same index, so marketList needs at least that many entries. An
		// all-digit word searches codes; any other word searches names and pinyin.
		String limitStr =  toLimitString(searchLimit);
		ArrayList<SearchResultItem> result = new ArrayList<SearchResultItem>();
		try {
			StockDbHelper.openForRead(Network.context);
			ArrayList<Hashtable<String, String>> queryResultWithKeywordFilter = new ArrayList<>();
			ArrayList<Hashtable<String, String>> queryResult = new ArrayList<>();
			String whereStrClause;
			String whereFrontNoMatch;
			String whereNoSt;
			int stCount;
			subtypeList = escapeLiterals(subtypeList);
			marketList = escapeLiterals(marketList);
			whereNoSt = buildStExclusion(filterSTKeywordArray);
			if (searchWord != null) {
				searchWord = searchWord.replace("'", "''");
			}
			if(searchWord.matches("[0-9]*")){
				// For subtypes [1001, ''] and markets ['', hk], the filter is (SubType Like '1001'
				// ... Or market Like 'hk' ...). When both entries of a pair are empty, the market
				// test comes first, so the term becomes SubType Like '', which matches only an
				// empty SubType.
				if(TextUtils.isEmpty(marketList.get(0))){
					whereStrClause = "StockID2 Like '" + searchWord + "%' escape '\3' And " +
							"(  SubType Like '"+subtypeList.get(0)+"' escape '\3";
					whereFrontNoMatch = "( ( StockID2 Like '%"+searchWord+"%' escape '\3' Or StockName2 Like '%"+searchWord+"%' escape '\3' Or " +
							"PinYin Like '%"+searchWord+"%' escape '\3' ) And ( SubType Like '"+subtypeList.get(0)+"' escape '\3";
				}else if(TextUtils.isEmpty(subtypeList.get(0))){
					whereStrClause = "StockID2 Like '" + searchWord + "%' escape '\3' And ( market Like '"+marketList.get(0).toLowerCase()+"' escape '\3";
					whereFrontNoMatch = "( ( StockID2 Like '%"+searchWord+"%' escape '\3' Or StockName2 Like '%"+searchWord+"%' escape '\3' Or " +
							"PinYin Like '%"+searchWord+"%' escape '\3')  And  ( market Like '"+marketList.get(0).toLowerCase()+"' escape '\3" ;
				}else{
					// And binds tighter than Or in SQL, so each full pair stays one alternative,
					// (SubType And market) Or ..., without extra parentheses.
					whereStrClause = "StockID2 Like '" + searchWord + "%' escape '\3' And (  SubType Like '"+subtypeList.get(0)+"' escape '\3'"+
							" And market Like '"+marketList.get(0).toLowerCase()+"' escape '\3";
					whereFrontNoMatch = "( ( StockID2 Like '%"+searchWord+"%' escape '\3' Or StockName2 Like '%"+searchWord+"%' escape '\3' Or " +
							"PinYin Like '%"+searchWord+"%' escape '\3' ) And ( SubType Like '"+subtypeList.get(0)+"' escape '\3'" +
							" And market Like '"+marketList.get(0).toLowerCase()+"' escape '\3";
				}
				for(int i=1;i<subtypeList.size();i++){
					if(TextUtils.isEmpty(marketList.get(i))){
						whereStrClause += "' Or  SubType Like '"+subtypeList.get(i)+"' escape '\3";
						whereFrontNoMatch += "' Or  SubType Like '"+subtypeList.get(i)+"' escape '\3";
					}else if(TextUtils.isEmpty(subtypeList.get(i))){
						whereStrClause += "' Or market Like '"+marketList.get(i).toLowerCase()+"' escape '\3";
						whereFrontNoMatch += "' Or market Like '"+marketList.get(i).toLowerCase()+"' escape '\3";
					}else{
						whereStrClause += "' Or  SubType Like '"+subtypeList.get(i)+"' escape '\3'"+
								" And market Like '"+marketList.get(i).toLowerCase()+"' escape '\3";
						whereFrontNoMatch += "' Or  SubType Like '"+subtypeList.get(i)+"' escape '\3'"+
								" And market Like '"+marketList.get(i).toLowerCase()+"' escape '\3";
					}
				}
				whereStrClause += "' )"+whereNoSt;
				whereFrontNoMatch += "') )"+whereNoSt+
						" And StockID not in ( SELECT StockID FROM Company WHERE " +
						"(StockID Like '" + searchWord + "%' escape '\3')"+whereNoSt+" ) ";
				// The two passes and the limit arithmetic follow searchByKeyword. With searchLimit
				// 10 and 4 first-pass rows, the second pass is limited to 6.
				queryResultWithKeywordFilter = StockDbHelper.query(tableName, whereStrClause, null, null, null, " SortOrder+0 ASC,StockID ASC", limitStr);
				if(searchLimit >0){
					if(queryResultWithKeywordFilter != null && queryResultWithKeywordFilter.size() <= searchLimit){
						stCount = searchLimit - queryResultWithKeywordFilter.size();
						limitStr = String.valueOf(stCount);
					}
				}
				if(TextUtils.isEmpty(limitStr) || Integer.parseInt(limitStr)>0){// 內部查詢無限制  或  剩餘資料查詢
					queryResult= StockDbHelper.query(tableName,whereFrontNoMatch,null,null, null, " SortOrder+0 ASC,StockID ASC", limitStr);
				}
			}else {
				// Words that are not all digits match StockName2 or PinYin. The pair logic is the
				// same as in the code branch above.
				if(TextUtils.isEmpty(marketList.get(0))){
					whereStrClause = "( StockName2 Like '" + searchWord + "%' escape '\3' Or PinYin Like '" + searchWord + "%' escape '\3' ) And " +
							" ( SubType Like '" + subtypeList.get(0) + "' escape '\3";
					whereFrontNoMatch = "( ( StockName2 Like '_%" + searchWord + "%' escape '\3' Or PinYin Like '_%" + searchWord + "%' escape '\3' ) And " +
							" ( SubType Like '" + subtypeList.get(0) + "' escape '\3";
				}else if(TextUtils.isEmpty(subtypeList.get(0))){
					whereStrClause = "( StockName2 Like '" + searchWord + "%' escape '\3' Or PinYin Like '" + searchWord + "%' escape '\3')  And ( market Like '" + marketList.get(0).toLowerCase() + "' escape '\3";
					whereFrontNoMatch = "( ( StockName2 Like '_%" + searchWord + "%' escape '\3' Or PinYin Like '_%" + searchWord + "%' escape '\3' ) And " +
							" ( market Like '" + marketList.get(0).toLowerCase() + "' escape '\3";
				}else{
					whereStrClause = "( StockName2 Like '" + searchWord + "%' escape '\3' Or PinYin Like '" + searchWord + "%' escape '\3' ) And " +
							" ( SubType Like '" + subtypeList.get(0) + "' escape '\3'" +
							" And market Like '" + marketList.get(0).toLowerCase() + "' escape '\3";
					whereFrontNoMatch = "( ( StockName2 Like '_%" + searchWord + "%' escape '\3' Or PinYin Like '_%" + searchWord + "%' escape '\3' ) And " +
							" ( SubType Like '" + subtypeList.get(0) + "' escape '\3'" +
							" And market Like '" + marketList.get(0).toLowerCase() + "' escape '\3";
				}
				for (int i = 1; i < subtypeList.size(); i++) {
					if(TextUtils.isEmpty(marketList.get(i))){
						whereStrClause += "' Or  SubType Like '"+subtypeList.get(i)+"' escape '\3";
						whereFrontNoMatch += "' Or  SubType Like '"+subtypeList.get(i)+"' escape '\3";
					}else if(TextUtils.isEmpty(subtypeList.get(i))){
						whereStrClause += "' Or market Like '"+marketList.get(i).toLowerCase()+"' escape '\3";
						whereFrontNoMatch += "' Or market Like '"+marketList.get(i).toLowerCase()+"' escape '\3";
					}else{
						whereStrClause += "' Or  SubType Like '"+subtypeList.get(i)+"' escape '\3'"+
								" And market Like '"+marketList.get(i).toLowerCase()+"' escape '\3";
						whereFrontNoMatch += "' Or  SubType Like '"+subtypeList.get(i)+"' escape '\3'"+
								" And market Like '"+marketList.get(i).toLowerCase()+"' escape '\3";
					}
				}
				whereStrClause += "' ) " +whereNoSt;
				// This second pass excludes by StockName2 rather than StockID, dropping names that
				// the first pass's prefix test would match.
				whereFrontNoMatch += "')  )" +whereNoSt +
						" And StockName2 not in ( SELECT StockName2 FROM Company WHERE " +
						"(StockName2 Like '" + searchWord + "%' escape '\3' Or " +
						"PinYin Like '" + searchWord + "%' escape '\3')"+whereNoSt+" ) ";
				queryResultWithKeywordFilter = StockDbHelper.query(tableName, whereStrClause, null, null, null, " SortOrder+0 ASC,StockID ASC", limitStr);
				if(searchLimit >0){
					if(queryResultWithKeywordFilter != null && queryResultWithKeywordFilter.size() <= searchLimit){
						stCount = searchLimit - queryResultWithKeywordFilter.size();
						limitStr = String.valueOf(stCount);
					}
				}
				if(TextUtils.isEmpty(limitStr) || Integer.parseInt(limitStr)>0){// 內部查詢無限制  或  剩餘資料查詢
					queryResult= StockDbHelper.query(tableName,whereFrontNoMatch,null,null, null, " SortOrder+0 ASC,StockID ASC", limitStr);
				}
			}
			// First-pass rows come before second-pass rows, and absent columns read as null.
			if(queryResultWithKeywordFilter != null){
				for(int i=0;i<queryResultWithKeywordFilter.size();i++){
					Hashtable<String,String> h = queryResultWithKeywordFilter.get(i);
					SearchResultItem item = new SearchResultItem();
					item.stockID = h.get("StockID");
					item.name = h.get("StockName");
					item.pinyin = h.get("PinYin");
					item.subtype = h.get("SubType");
					item.market = h.get("market");
					item.stockType = h.get("stockType");
					item.hkType = h.get("hkType");
					item.st = h.get("st");
					result.add(item);
				}
			}
			if(queryResult != null){
				for(int i=0;i<queryResult.size();i++){
					Hashtable<String,String> h = queryResult.get(i);
					SearchResultItem item = new SearchResultItem();
					item.stockID = h.get("StockID");
					item.name = h.get("StockName");
					item.pinyin = h.get("PinYin");
					item.subtype = h.get("SubType");
					item.market = h.get("market");
					item.stockType = h.get("stockType");
					item.hkType = h.get("hkType");
					item.st = h.get("st");
					result.add(item);
				}
			}

		} catch (Exception e) {
			// Errors such as an empty list, a marketList shorter than subtypeList or a null word
			// are logged, and the list built so far is returned.
			L.d("CompanyTable error:" + e);
		} finally {
			StockDbHelper.closeAfterRead();
		}
		return result;
	}
	/**
	 * Builds one ContentValues per item, then opens the helper once and passes the whole array
	 * with deleteSql to StockDbHelper.insertBatch. Returns true only when insertBatch reports more
	 * than zero rows. Items are changed in place: a StockID without a dot gets .cff appended, and
	 * the caller's list sees the new code.
	 */
	public synchronized boolean saveBatch(ArrayList<SearchResultItem> items, ConcurrentHashMap<String, String> deleteSql) {
		// One slot per item. A slot stays null when building its values throws, for example on a
		// null stockID, subtype or market.
		ContentValues[] cvsArr = new ContentValues[items.size()];
		long count = 0;
		try {
			L.e(tag, "CompanyTable:saveBatchData: [111111]=");
			for(int i=0;i<cvsArr.length;i++){
				SearchResultItem item = items.get(i);
				try {
					if(!item.stockID.contains(".")){
						item.stockID = item.stockID + ".cff";
					}
					String newName = "";
					if(item.name!=null && !item.name.equals("")){
						// Normalised the same way searchByKeyword treats the search word, so
						// prefix tests on StockName2 line up. A null or empty name stores an empty
						// StockName2, which still satisfies NOT NULL.
						newName = StringUtil.ToDBC(item.name).replace(" ", "").toUpperCase();
					}
					cvsArr[i] = new ContentValues();
					cvsArr[i].put("StockID",item.stockID);
					// Keeps the part before the first dot: 600000.sh gives 600000, the value that
					// all-digit searches match by prefix.
					cvsArr[i].put("StockID2", item.stockID.split("\\.")[0]);
					cvsArr[i].put("StockName",item.name);
					cvsArr[i].put("StockName2",newName);
					cvsArr[i].put("PinYin",item.pinyin);
					cvsArr[i].put("SubType",item.subtype);
					cvsArr[i].put("market", item.market);
					// Prefix and suffix join into a digit string the queries order numerically,
					// for example 1 + 05 = 105 for market sz with subtype 1002.
					cvsArr[i].put("SortOrder", sortPrefix(item.market, item.subtype)+sortSuffix(item.market, item.subtype));
					cvsArr[i].put("stockType", item.stockType);
					cvsArr[i].put("hkType", item.hkType);
					cvsArr[i].put("st", item.st);
				}catch (Exception e){
					L.printStackTrace(e);
				}
			}
			// The database is opened only after all values are built, and the inner finally closes
			// it even if insertBatch throws.
			StockDbHelper.open();
			try {
				count = StockDbHelper.insertBatch(tableName,null,cvsArr,deleteSql);
			} finally {
				StockDbHelper.close();
			}
		} catch (Exception e) {
			// Failures are logged and count stays 0, so the method returns false.
			L.printStackTrace(e);
		} finally{
			L.e(tag, "CompanyTable:saveBatchData: [222222]=");

		}
		return count>0;
	}

	/**
	 * Returns the table's row count, or 0 after logging if opening or counting fails. Unlike the
	 * other database methods here, it is not synchronized.
	 */
	public int countRows(){
		try {
			StockDbHelper.open();
			return StockDbHelper.queryCount("select count(*) from "+tableName);
		}catch (Exception e){
			L.printStackTrace(e);
		} finally {
			StockDbHelper.close();
		}
		return 0;
	}
}
