/*
 * Plain holder for the three strings that a time-sync reply carries.
 */
package cn.com.ralvilix.model.config;

public final class TimeSyncInfo {
    public String collectFlag;
    public String refreshTime;
    public String serverTime;
}
