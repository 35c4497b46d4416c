/*
 * Holds an open and close moment as strings, each a date string followed by a four-digit
 * hour-minute part. The hour-minute setters zero-pad and store the time first. The date setters
 * then append whichever hour-minute value is stored at that moment, so call setOpenHhMm before
 * setOpenTime and setCloseHhMm before setCloseTime, or "0000" is appended.
 */
package com.drateto.core.bean.exchange;

import android.text.TextUtils;

public class TimeZone {

    public String openTime = "19700101";
    public String closeTime = "19700101";
    private String openHhMm = "0000";
    private String closeHhMm = "0000";

    // left-pads result with zeros up to four digits, based on the length of time
    private String padTime(String time, String result) {
        // Null or empty input gives "0000". Input of four or more characters comes back unchanged.
        // For example, "930" gets one zero and becomes "0930".
        if (TextUtils.isEmpty(time)) {
            result = "0000";
        } else {
            int numosOfZero = 4 - time.length();
            for (int i = 0; i < numosOfZero; i++) {
                result = "0" + result;
            }
        }
        return result;
    }

    public String getCloseHhMm() {
        return closeHhMm;
    }

    public String getCloseTime() {
        return closeTime;
    }

    public String getOpenHhMm() {
        return openHhMm;
    }

    public String getOpenTime() {
        return openTime;
    }

    public void setCloseHhMm(String closeHhMm) {
        this.closeHhMm = padTime(closeHhMm, closeHhMm);
    }

    public void setCloseTime(String closeTime) {
        this.closeTime = closeTime + this.closeHhMm;
    }

    public void setOpenHhMm(String openHhMm) {
        this.openHhMm = padTime(openHhMm, openHhMm);
    }

    public void setOpenTime(String openTime) {
        this.openTime = openTime + this.openHhMm;
    }

    @Override
    public String toString() {
        return "TimeZone{" +
                "openTime='" + openTime + '\'' +
                ", closeTime='" + closeTime + '\'' +
                ", openHhMm='" + openHhMm + '\'' +
                ", closeHhMm='" + closeHhMm + '\'' +
                '}';
    }

}
