/*
 * Turns a record- and field-delimited string into ConvertibleBoundItems. The first seven fields
 * are mapped by position. From the raw last and previous close prices it then derives an up/down
 * flag, a change and a percentage change rate, and only after that formats the prices for the
 * item's market and subtype. Empty content returns a response whose items list is null.
 */
package com.drateto.core.parser;

import android.text.TextUtils;

import com.drateto.core.bean.quote.ConvertibleBoundItem;
import com.drateto.core.disklrucache.L;
import com.drateto.core.response.ConvertibleBoundResponse;
import com.drateto.core.util.FormatUtility;

import java.util.ArrayList;

public class ConvertibleBoundParser {
    public ConvertibleBoundResponse parseConvertibleBound(String content) {
        ConvertibleBoundResponse response = new ConvertibleBoundResponse();
        if (TextUtils.isEmpty(content)){
            return response;
        }
        // Each non-empty record becomes one item. Fields beyond index 6 are ignored, and missing
        // trailing fields leave their members null.
        String[] values = content.split(Delimiters.RECORD_SEPARATOR);
        response.items = new ArrayList<>();
        for (String value : values) {
            if (!TextUtils.isEmpty(value)){
                String[] split = value.split(Delimiters.FIELD_SEPARATOR);
                ConvertibleBoundItem item = new ConvertibleBoundItem();
                for (int i = 0; i < split.length; i++) {
                    switch (i){
                        case 0:
                            item.code = split[i];
                            break;
                        case 1:
                            item.name = split[i];
                            break;
                        case 2:
                            item.market = split[i];
                            break;
                        case 3:
                            item.subtype = split[i];
                            break;
                        case 4:
                            item.lastPrice = split[i];
                            break;
                        case 5:
                            item.preClosePrice = split[i];
                            break;
                        case 6:
                            item.premium = split[i];
                            break;
                    }
                }

                //change rate

                if(AddValueParser.isBlankValue(item.lastPrice)){
                    // A blank last price marks the item "!" with no rate, and change stays unset.
                    item.upDownFlag = "!";
                    item.changeRate = null;
                }else if(!AddValueParser.isBlankValue(item.preClosePrice)){
                    // Prices are parsed as whole longs, so they must arrive as unscaled integer
                    // strings; any other text throws NumberFormatException out of the method.
                    long change = Long.parseLong(item.lastPrice) - Long.parseLong(item.preClosePrice);
                    if(change == 0){
                        item.upDownFlag = "=";
                    }else{
                        item.upDownFlag = change > 0 ? "+" : "-";
                    }
                    // The rate is change times 100 divided by the previous close, to two decimals.
                    // For example, last 1050 and previous close 1000 give change 50, then 5000 /
                    // 1000 = 5.00, before removeChangeFlag is applied.
                    String lastPrice = FormatUtility.multiply(String.valueOf(change), "100");
                    String rate = FormatUtility.divide(lastPrice, item.preClosePrice, 2);
                    item.changeRate = FormatUtility.removeChangeFlag(rate);
                    // change is assigned only in this branch, so in the other two branches
                    // item.change is still null when it is formatted below.
                    item.change = String.valueOf(change);
                    L.i("ConvertibleBoundParser", "\nlastPrice= " + item.lastPrice  + "\npreClosePrice "  + item.preClosePrice + "\nlastprice " + lastPrice + "\nrate " + rate + "\nchangeRate " + item.changeRate + "\nchange " + item.change);
                }else{
                    // A last price that is present with a blank previous close counts as unchanged
                    // "=", with no rate.
                    item.upDownFlag = "=";
                    item.changeRate = null;
                }

                // Formatting comes after the rate calculation, because the arithmetic above needs
                // the raw integer strings.
                item.change = FormatUtility.formatPrice(item.change,item.market,item.subtype);
                item.lastPrice = FormatUtility.formatPrice(item.lastPrice,item.market,item.subtype);
                item.preClosePrice = FormatUtility.formatPrice(item.preClosePrice,item.market,item.subtype);
                response.items.add(item);
            }
        }


        return response;
    }
}
