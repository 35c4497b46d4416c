package com.drateto.core.response;

import com.drateto.core.OHLCItem;
import com.drateto.core.bean.exchange.TimeZone;
import com.drateto.core.request.chart.AfterHoursChartResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A minute chart (one or five days): its points, the previous close and settlement, the price and
 * volume range, the trading sessions per day, the reference prices per day and the after-hours
 * part.
 */
public class ChartResponse extends Response {
    public CopyOnWriteArrayList<OHLCItem> historyItems;
    public float preCloceFloat;
    public String preSettlement;
    public float maxClosePrice;
    public float minClosePrice;
    public float maxVolume;
    public HashMap<String, List<TimeZone>> tradingTime;
    public int totalTimes;
    public ConcurrentHashMap<String, String> referencePrice;
    public ConcurrentHashMap<String, String> referenceIOPVPrice;
    public ArrayList<String> dayList;
    public String pointNumber;
    public String mainTime;
    public AfterHoursChartResponse afterHoursChartResponse;
}
