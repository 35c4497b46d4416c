/*
 * Turns delimited quote strings into response objects. parseAHQuote reads one record whose fields
 * are split by Delimiters.FIELD_SEPARATOR, formats its two prices by the market suffix of the
 * code, and derives an up/down flag and a change rate. parseAHQuoteList splits a payload on
 * Delimiters.RECORD_SEPARATOR and maps each record's fields by position into AHQuoteItem objects.
 * For null or empty input both methods return an empty response, and any field whose position is
 * absent stays unset.
 */
package com.drateto.core.parser;

import android.text.TextUtils;

import com.drateto.core.bean.AHQuoteItem;
import com.drateto.core.response.AHQuoteListResponse;
import com.drateto.core.response.AHQuoteResponse;
import com.drateto.core.util.FormatUtility;

import java.util.ArrayList;

public class AHQuoteParser {
	
	public AHQuoteResponse parseAHQuote(String response) {
		AHQuoteResponse resultResponse = new AHQuoteResponse();
		if (!TextUtils.isEmpty(response)) {
			int ii;

			String ahQuoteString = response;
			String[] ahQuote = ahQuoteString.split(Delimiters.FIELD_SEPARATOR);
			String lastPriceValue = null;
			// Fields are handled in index order, so case 1 can read the code stored by case 0 and
			// case 3 can read the raw last price kept by case 1; fields past index 3 are ignored.
			for (ii = 0; ii < ahQuote.length; ii++) {
				switch (ii) {
				case 0:// 股票代码(含市场后缀)
					resultResponse.code = (ahQuote[ii]);
					break;
				case 1:
					resultResponse.lastPrice = (ahQuote[ii]);
    				// The unformatted value is kept because case 3 computes the flag and change
    				// rate from raw strings, not from the formatted price.
    				lastPriceValue = (ahQuote[ii]);
    				//格式化股票全类型價格
					if (!TextUtils.isEmpty(resultResponse.code)) {
						// The market is the text after the first dot in the code, so a code ending
						// in .hk gives hk; a code without a dot leaves the price unformatted.
						String[] marketType = resultResponse.code
								.split("\\.");
						if (marketType != null && marketType.length > 1) {
							String market = marketType[1];
							resultResponse.lastPrice = FormatUtility.formatPrice(resultResponse.lastPrice,
									market, "");
							
						}
					}
					break;
				case 2:
					resultResponse.premium = (ahQuote[ii]);
					break;
				case 3: {
					resultResponse.preClosePrice = (ahQuote[ii]);
    				//格式化股票全类型價格
    				if (!TextUtils.isEmpty(resultResponse.code)) {
						String[] marketType = resultResponse.code
								.split("\\.");
						if (marketType != null && marketType.length > 1) {
							String market = marketType[1];
							resultResponse.preClosePrice = FormatUtility.formatPrice(resultResponse.preClosePrice,
									market, "");
						}
					}
					// A zero raw last price gives !, a zero formatted previous close gives =, and
					// otherwise the flag is the sign of last minus previous close. Example: last
					// 12 and previous close 10 give a difference of 2, flag +, and a changeRate
					// from FormatUtility.divide("200", "10", 2).
					if (!FormatUtility.isZero(lastPriceValue)) {
                        if (FormatUtility.isZero(resultResponse.preClosePrice)) {
                            resultResponse.upDownFlag = "=";
                        } else {
                            long difference = FormatUtility.formatStringToLong(lastPriceValue) - FormatUtility.formatStringToLong(ahQuote[ii]);
                            if (difference == 0) {
                            	resultResponse.upDownFlag = "=";
                            } else {
                            	resultResponse.upDownFlag = difference > 0 ? "+" : "-";
                            }
                            resultResponse.changeRate = FormatUtility.divide((difference * 100) + "", ahQuote[ii], 2);
                        }
                    } else {
                        resultResponse.upDownFlag = "!";
                    }
                    
					break;
				}
				}
			}
		}
		return resultResponse;

	}

	public AHQuoteListResponse parseAHQuoteList(String response) {
		AHQuoteListResponse resultResponse = new AHQuoteListResponse();
		if (!TextUtils.isEmpty(response)) {
			int ii;

			String ahQuoteListString = response;
			String[] ahQuotegeList = ahQuoteListString
					.split(Delimiters.RECORD_SEPARATOR);
			// The list is created only for non-empty input; otherwise this method does not assign
			// mAHQuoteItems.
			resultResponse.mAHQuoteItems = new ArrayList<AHQuoteItem>();
			for(String item:ahQuotegeList){
				// Empty records, such as those left between two consecutive separators, are
				// skipped.
				if (!TextUtils.isEmpty(item)) {
					String[] ahQuoteFields = item.split(Delimiters.FIELD_SEPARATOR);
					if (ahQuoteFields != null) {
						AHQuoteItem ahQuoteItem = new AHQuoteItem();
						// Positions 0 to 4 hold the A-share name, code, prices and time, positions
						// 5 to 8 the H-share code, prices and time, and position 9 the premium;
						// extra fields are ignored.
						for (ii = 0; ii < ahQuoteFields.length; ii++) {
							switch (ii) {
							case 0:// 股票A 名子
								ahQuoteItem.name = (ahQuoteFields[ii]);
								break;
							case 1:
								ahQuoteItem.codeA = (ahQuoteFields[ii]);
								break;
							case 2:
								ahQuoteItem.lastPriceA = (ahQuoteFields[ii]);
								break;
							case 3:
								ahQuoteItem.preClosePriceA = (ahQuoteFields[ii]);
								break;
							case 4:
								ahQuoteItem.datetimeA = (ahQuoteFields[ii]);
								break;
							case 5:
								ahQuoteItem.codeH = (ahQuoteFields[ii]);
								break;
							case 6:
								ahQuoteItem.lastPriceH = (ahQuoteFields[ii]);
								break;
							case 7:
								ahQuoteItem.preClosePriceH = (ahQuoteFields[ii]);
								break;
							case 8:
								ahQuoteItem.datetimeH = (ahQuoteFields[ii]);
								break;
							case 9:
								ahQuoteItem.premiumAH = (ahQuoteFields[ii]);
								break;
							}
						}
						// Runs once per item after the field loop, so it sees every field the
						// record supplied and any left unset.
						ahQuoteItem.initChangeRate();
						resultResponse.mAHQuoteItems.add(ahQuoteItem);
					}
				}
			}
			
		}
		return resultResponse;
	}
	
	
	
}
