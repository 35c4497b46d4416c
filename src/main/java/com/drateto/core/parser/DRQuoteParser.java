/*
 * Parses delimited quote strings into DR quote items. parseDRLinkQuote reads one field-separated
 * record into a single DRLinkQuoteitem. parseDRQuoteList reads record-separated lines into
 * DRQuoteItems that also carry the base security's fields. In both, fields are assigned by
 * position and each item then calls initChangeRate; empty input leaves the response's item or list
 * null.
 */
package com.drateto.core.parser;

import android.text.TextUtils;

import com.drateto.core.bean.DRLinkQuoteitem;
import com.drateto.core.bean.DRQuoteItem;
import com.drateto.core.response.DRLinkQuoteResponse;
import com.drateto.core.response.DRQuoteListResponse;

import java.util.ArrayList;

public class DRQuoteParser {

	public DRQuoteParser(){

	}


	public DRLinkQuoteResponse parseDRLinkQuote(String content) {
		DRLinkQuoteResponse response = new DRLinkQuoteResponse();
		if (!TextUtils.isEmpty(content)){
			// Positions 0 to 7 are used; extra fields are ignored and missing ones leave their
			// members null.
			String[] split = content.split(Delimiters.FIELD_SEPARATOR);
			DRLinkQuoteitem item = new DRLinkQuoteitem();
			for (int i = 0; i < split.length; i++) {
				String s = split[i];
				switch (i){
					case 0:
						item.code= s;
						break;
					case 1:
						item.name= s;
						break;
					case 2:
						item.subType= s;
						break;
					case 3:
						item.lastPrice= s;
						break;
					case 4:
						item.preClosePrice= s;
						break;
					case 5:
						item.changeRate= s;
						break;
					case 6:
						item.dateTime= s;
						break;
					case 7:
						item.premium= s;
						break;
				}
			}
			// Runs only after every field is set, since it works from the stored strings.
			item.initChangeRate();
			response.drLinkQuoteitem = item;
		}
		return response;

	}

	public DRQuoteListResponse parseDRQuoteList(String content) {
		DRQuoteListResponse response = new DRQuoteListResponse();
		if (!TextUtils.isEmpty(content)){
			String[] values = content.split(Delimiters.RECORD_SEPARATOR);
			response.mDRQuoteItems = new ArrayList<>();
			for (String value : values) {
				// Empty records, such as the one after a trailing separator, are skipped rather
				// than producing blank items.
				if (TextUtils.isEmpty(value)){
					continue;
				}
				String[] split = value.split(Delimiters.FIELD_SEPARATOR);
				if (split == null){
					continue;
				}
				DRQuoteItem item = new DRQuoteItem();
				// Positions 0 to 6 describe the DR itself, 7 to 13 its base security and 14 the
				// premium. A record with only eight fields sets baseCode but no other base field.
				for (int i = 0; i < split.length; i++) {
					String s = split[i];
				    switch (i){
						case 0:
							item.code= s;
							break;
						case 1:
							item.name= s;
							break;
						case 2:
							item.subType= s;
							break;
						case 3:
							item.lastPrice= s;
							break;
						case 4:
							item.preClosePrice= s;
							break;
						case 5:
							item.changeRate= s;
							break;
						case 6:
							item.dateTime= s;
							break;
						case 7:
							item.baseCode= s;
							break;
						case 8:
							item.baseName= s;
							break;
						case 9:
							item.baseSubtype= s;
							break;
						case 10:
							item.baseLastPrice= s;
							break;
						case 11:
							item.basePreClosePrice= s;
							break;
						case 12:
							item.baseChangeRate= s;
							break;
						case 13:
							item.baseDateTime= s;
							break;
						case 14:
							item.premium= s;
							break;
					}
				}
				item.initChangeRate();
				response.mDRQuoteItems.add(item);
			}
		}
		return response;
	}
}
