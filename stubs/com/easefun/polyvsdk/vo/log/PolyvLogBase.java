// Stand-in for the Polyv video SDK's log record base (com.easefun.polyvsdk.vo.log.PolyvLogBase).
package com.easefun.polyvsdk.vo.log;

public class PolyvLogBase {
    protected String time;
    protected String event;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getEvent() {
        return event;
    }
}
