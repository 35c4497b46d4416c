/*
 * Chart-type constants that callers compare with equals(). The same strings are also used as
 * endpoint names, for example as the path in the gb branch of OHLCRequestV2.
 */
package com.drateto.core.request;

public class OHLChartType {

    //1分線
    public static final String CHART_ONE = "m1";

    //5分線
    public static final String CHART_FIVE = "m5";

    //15分線
    public static final String CHART_FIFTEEN = "m15";

    //30分線
    public static final String CHART_THIRTY = "m30";

    //60分線
    public static final String CHART_SIXTY = "m60";

    //120分線
    public static final String CHART_ONEHUNDREDTWENTY = "m120";

    //日線
    public static final String CHART_DAY = "dayk";

    //週線
    public static final String CHART_WEEK = "weekk";

    //月線
    public static final String CHART_MONTH = "monthk";

    //年線
    public static final String CHART_YEAR = "yeark";
}
