/*
 * Parses search records split on Delimiters.RECORD_SEPARATOR and then Delimiters.FIELD_SEPARATOR,
 * mapping fields by position through applyField to the names in FIELD_NAMES. Records whose st
 * value is among the optional filters are dropped, as are records whose stockID has no dot; each
 * remaining item takes its market from the stockID.
 */
package com.drateto.core.parser;

import android.text.TextUtils;

import com.drateto.core.SearchResultItem;
import com.drateto.core.disklrucache.L;
import com.drateto.core.response.SearchResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchResultParser {
	private static final String TAG = "ac";
	private static final String[] FIELD_NAMES = {"stockID", "name", "pinyin", "subtype", "hktype", "st"};

	public static SearchResponse parseSearchResults(String s, String[] filters) {
		SearchResponse response = new SearchResponse();
		response.results = new ArrayList<>();

		// Null or empty input returns a response with an empty, non-null results list.
		if(s == null || s.length() == 0) return response;

		String[] records = s.split(Delimiters.RECORD_SEPARATOR);
		if (records.length > 0) {

			List<String> excludeSt = null;
			// A null or empty filters array disables filtering.
			if(filters != null && filters.length > 0){
				excludeSt = Arrays.asList(filters);
			}

			for (String record : records) {

				SearchResultItem item = new SearchResultItem();
				String[] fields = record.split(Delimiters.FIELD_SEPARATOR);
				for (int j = 0; j < fields.length; j++) {

					// Fields beyond the six known names are ignored.
					if (j >= FIELD_NAMES.length)
						break;

					// A field that throws is logged and skipped, so the rest of the record is
					// still parsed.
					try{
						applyField(FIELD_NAMES[j], item, fields[j]);
					}catch (Exception e){
						L.printStackTrace(e);
					}

				}

				// With filters, an item is kept when it has no st or its st is not among them.
				if(excludeSt != null){
					if(item.st == null || !excludeSt.contains(item.st)){
						// Requires a stockID containing ".". market is reset to the segment after
						// it, replacing the value set in applyField. Records without it are skipped.
						String[] codeMarket = item.stockID.split("\\.");
						if (codeMarket.length < 2) continue;
						item.market = codeMarket[1];
						response.results.add(item);
					}
					
				}else{
					String[] codeMarket = item.stockID.split("\\.");
					if (codeMarket.length < 2) continue;
					item.market = codeMarket[1];
					response.results.add(item);
				}
				
			}
		}
		return response;
	}
	
	private static void applyField(String key, SearchResultItem item, String value) {
		switch (key) {
		case "stockID":
			item.stockID = value;
			if (!TextUtils.isEmpty(value)) {
				// With no dot, indexOf gives -1, so the whole value becomes the market.
				String stocktype = value.substring(value.indexOf(".") + 1, value.length());
				item.market = stocktype;
				switch (stocktype) {
				case "hk":
					item.stockType = stocktype;
					item.hkType = "0";
					break;
				default:
					item.stockType = stocktype;
					break;
				}
			}
			break;
		case "name":
			item.name = value;
			break;
		case "pinyin":
			item.pinyin = value;
			break;
		case "subtype":
			item.subtype = value;
			break;
		case "hktype":
			// This runs after stockID, so it overrides the hkType 0 set for hk codes. With two
			// comma parts, 1,0 gives 1, 0,1 gives 2 and 1,1 gives 3; a single part HH or HZ sets
			// stockType hh or hz with hkType 1 or 2, and other values change nothing.
			String[] hktypes = value.split(",");
			if (hktypes.length > 1) {
				if ("1".equals(hktypes[0])) {
					item.hkType = "1";
				}
				if ("1".equals(hktypes[1])) {
					if ("1".equals(item.hkType)) {
						item.hkType = "3";
					} else {
						item.hkType = "2";
					}
				}
			} else {
				if ("HH".equals(hktypes[0])) {
					item.stockType = "hh";
					item.hkType = "1";
				} else if ("HZ".equals(hktypes[0])) {
					item.stockType = "hz";
					item.hkType = "2";
				}
			}
			break;
		case "st":
			item.st = value;
			break;
		}
		
	}
}
