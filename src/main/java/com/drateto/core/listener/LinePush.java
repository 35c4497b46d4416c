package com.drateto.core.listener;

import com.drateto.core.response.ChartResponse;

/**
 * Receives pushed chart lines: the chart, its name (line) and the stock code.
 */
public interface LinePush extends BaseTcpIPush {
    void pushLine(ChartResponse item, String line, String code);
}
