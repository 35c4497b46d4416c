// Stand-in for the Polyv video SDK's utilities (com.easefun.polyvsdk.PolyvSDKUtil).
package com.easefun.polyvsdk;

import java.io.PrintWriter;
import java.io.StringWriter;

public final class PolyvSDKUtil {

    private PolyvSDKUtil() {
    }

    /** The exception's full stack trace with its causes. */
    public static String getExceptionFullMessage(Throwable e) {
        return getExceptionFullMessage(e, -1);
    }

    /** The same, cut to its first maxLines lines when maxLines is positive. */
    public static String getExceptionFullMessage(Throwable e, int maxLines) {
        StringWriter out = new StringWriter();
        e.printStackTrace(new PrintWriter(out));
        String text = out.toString();
        if (maxLines <= 0) return text;
        String[] lines = text.split("\n");
        return lines.length <= maxLines ? text : String.join("\n", java.util.Arrays.copyOf(lines, maxLines));
    }
}
