package com.drateto.core.util;

import android.text.TextUtils;

import com.drateto.core.QuoteItem;

/**
 * Sorts quote items by where their numbers come from.
 */
public class StockCatagoryUtil {
    /**
     * Items whose server sends their own number of decimal places (QuoteItem.decimal) are
     * formatted with it instead of the market's settings.
     */
    public static boolean isDaZhiHui(QuoteItem quoteItem) {
        return quoteItem != null && !TextUtils.isEmpty(quoteItem.decimal);
    }
}
