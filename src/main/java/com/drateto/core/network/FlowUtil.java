package com.drateto.core.network;

import com.drateto.core.model.XmlModel;

/**
 * Adds the bytes of each HTTP reply to the stored HTTP traffic count.
 */
public class FlowUtil {
    private static final FlowUtil instance = new FlowUtil();

    public static FlowUtil getInstance() {
        return instance;
    }

    public synchronized void addFlow(String bytes) {
        XmlModel model = XmlModel.getInstance();
        model.putHttpFlow(String.valueOf(Long.parseLong(model.getHttpFlow()) + Long.parseLong(bytes)));
    }
}
