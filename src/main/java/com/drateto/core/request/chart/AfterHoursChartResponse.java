package com.drateto.core.request.chart;

import com.drateto.core.OHLCItem;
import com.drateto.core.response.Response;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The after-hours part of a minute chart: its points, day, session count and ranges.
 */
public class AfterHoursChartResponse extends Response {
    public CopyOnWriteArrayList<OHLCItem> historyItems;
    public String mainTime;
    public String tradeTimes;
    public float maxVolume;
    public float maxPrice;
}
