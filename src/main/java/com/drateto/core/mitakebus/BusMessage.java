package com.drateto.core.mitakebus;

import com.drateto.core.bean.log.ErrorInfo;

/**
 * A step of the registration (3 auth, 4 echo, 5 server list, 0 ping): whether it succeeded, its
 * data, the error of a failure and the object that sent it.
 */
public class BusMessage {
    public int type;
    public boolean success;
    public Object data;
    public ErrorInfo errorInfo;
    public Object sender;

    public BusMessage(int type, boolean success) {
        this(type, success, null);
    }

    public BusMessage(int type, boolean success, Object data) {
        this.type = type;
        this.success = success;
        this.data = data;
    }
}
