/*
 * One series point: its key, update stamp, up and down values, optional rates and a parse flag.
 */
package cn.com.ralvilix.hq.hs.marketdata.indicator;

public final class RatioItem {
    public String postStr;
    public String lastUpdate;
    public boolean valid = false;
    public Float upValue;
    public Float downValue;
    public Float upRate;
    public Float downRate;
}
