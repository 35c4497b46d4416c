/*
 * Indicator kinds, each with a display name, a request parameter prefix, a function name for
 * labels, label texts and series names. buildCode writes the request code into mCode and, for
 * every kind except VMA, rewrites the first label. Both values live on the shared enum constant,
 * so the last call wins for every user of that kind.
 */
package cn.com.ralvilix.model.hq.detail;

public enum IndicatorType {
    VMA("成交量", "AVOLMA", "", new String[]{"成交量", "VOL"}, null),
    MACD("MACD", "USEMACD", "MACD", new String[]{"", "D", "D", "M"}, new String[]{"DIFF1", "DIFF2", "DEA"}),
    KDJ("KDJ", "USEKDJ", "KDJ", new String[]{"", "K", "D", "J"}, new String[]{"D1", "D2", "D3"}),
    RSI("RSI", "USERSI", "RSI", new String[]{"", "R1", "R2", "R3"}, new String[]{"RSI1", "RSI2", "RSI3"}),
    WR("WR", "USEWR", "WR", new String[]{"", "W1", "W2"}, new String[]{"WR1", "WR2"}),
    BOLL("BOLL", "USEBOLL", "BOLL", new String[]{"", "B", "U", "L"}, new String[]{"BOLL"}),
    DMA("DMA", "USEDMA", "DMA", new String[]{"", "D", "A"}, new String[]{"EMA1", "EMA2", "DEA"}),
    AROON("AROON", "USEAROON", "AROON", new String[]{"", "U", "D"}, new String[]{"D"}),
    CCI("CCI", "USECCI", "CCI", new String[]{"CCI", "C"}, new String[]{"CCI"}),
    SAR("SAR", "USESAR", "SAR", new String[]{"", "S"}, new String[]{"AF1", "AF2"});

    final String useParam;
    /**
     * Null until buildCode runs. The quote cache puts this value in its keys, so buildCode must
     * run before quotes are stored or read.
     */
    String mCode;
    public final String mName;
    public final String[] labels;
    private final String funcName;
    public final String[] seriesNames;

    private IndicatorType(String name, String param, String funcName, String[] labels, String[] seriesNames) {
        this.mName = name;
        this.useParam = param;
        this.funcName = funcName;
        this.labels = labels;
        this.seriesNames = seriesNames;
    }

    public final boolean isIndicator() {
        return this != VMA;
    }

    /**
     * Null or empty params leave mCode as the bare prefix and leave the labels untouched.
     */
    public final void buildCode(int[] params) {
        this.mCode = this.useParam;
        int index;
        int len;
        if (this == VMA) {
            if (params == null || params.length <= 0) {
                return;
            }

            // VMA writes the count plus one and a leading 1 before the values: params {5, 10} give
            // "AVOLMA|3|1|5|10".
            this.mCode += "|" + (params.length + 1);
            this.mCode += "|1";
            index = params.length;

            for(len = 0; len < index; ++len) {
                int p = params[len];
                this.mCode += "|" + p;
            }

        } else {
            if (params == null || params.length <= 0) {
                return;
            }

            // Other kinds write the count and then each value: MACD with {12, 26, 9} gives
            // "USEMACD|3|12|26|9".
            this.mCode += "|" + params.length;
            index = params.length;

            for(len = 0; len < index; ++len) {
                this.mCode += "|" + params[len];
            }

            // the first label shows the function with its parameters, e.g. "MACD(12,26,9)"
            if (this.labels != null && this.labels.length > 0) {
                this.labels[0] = this.funcName;
                this.labels[0] += "(";
                index = params.length;

                for(len = 0; len < index; ++len) {
                    this.labels[0] += params[len];
                    if (len < index - 1) {
                        this.labels[0] += ",";
                    }
                }

                this.labels[0] += ")";
            }

        }
    }
}
