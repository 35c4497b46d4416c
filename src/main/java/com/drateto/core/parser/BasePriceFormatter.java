/*
 * Protected helpers, each forwarding to a single FormatUtility call. Subclasses such as OHLCParser
 * use them to format prices and volumes by exchange and subtype, or to round numeric strings to
 * zero, one or two decimals, without calling FormatUtility themselves.
 */
package com.drateto.core.parser;

import com.drateto.core.util.FormatUtility;

/**
 * 价格处理的基类
 */
class BasePriceFormatter {

    /**
     * 格式化为整数
     */
    protected String formatToInteger(String number) {
        return FormatUtility.convertToSpecificDecimal(number, 0);
    }

    /**
     * 按市场信息格式化价格
     */
    protected String formatCffPrice(String price, String exchange, String spf) {
        return FormatUtility.formatCffPriceByMarketInfo(price, exchange, spf);
    }

    /**
     * 格式化到一位小数
     */
    protected String formatToOneDecimal(String numberStr) {
        return FormatUtility.convertToSpecificDecimal(numberStr, 1);
    }

    /**
     * 格式化成交量
     */
    protected String formatCffVolume(String volumn, String exchange, String spf) {
        return FormatUtility.formatCffVolume(volumn, exchange, spf);
    }

    /**
     * 格式化到两位小数
     */
    protected String formatToTwoDecimal(String numberStr) {
        return FormatUtility.convertToSpecificDecimal(numberStr, 2);
    }
}
