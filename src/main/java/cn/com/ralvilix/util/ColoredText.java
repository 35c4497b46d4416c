/*
 * Splits a value of the form text#{spec} into its display text and a color spec, then turns the
 * spec into a color int. A "c" spec carries hex color digits, a "t" spec names one of
 * QuoteFormatter's fixed colors, and anything else falls back to the caller's default.
 */
package cn.com.ralvilix.util;

import android.graphics.Color;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ColoredText {
    /**
     * Both groups are greedy, so the spec must end the string: "a#{b}#{c}" gives text "a#{b}" and
     * spec "c".
     */
    private static final Pattern COLOR_PATTERN = Pattern.compile("^(.*)#\\{(.*)\\}$");

    public final String text;
    private final String colorSpec;

    private ColoredText(String text, String colorSpec) {
        this.text = text;
        this.colorSpec = colorSpec;
    }

    public static ColoredText parse(String text) {
        if (text != null) {
            Matcher matcher = COLOR_PATTERN.matcher(text);
            if (matcher.find() && matcher.groupCount() == 2) {
                String display = matcher.group(1);
                String colorSpec = matcher.group(2);
                return new ColoredText(display, colorSpec);
            }
        }

        // Null or unmatched input keeps the whole text and gets no spec, so isColor is false and
        // getColor returns the default.
        return new ColoredText(text, null);
    }

    public boolean isColor() {
       // Only "c" specs count here, so a "t" spec is never treated as a color by callers that
       // check this first, such as HqValueText.
       return colorSpec != null && colorSpec.startsWith("c");
    }

    public int getColor(int defaultColor) {
        if (colorSpec == null)
            return defaultColor;

        // "t0", "t1" and "t2" return what getFixedZdColor gives for 0, 1 and -1. Other "t" specs
        // fall back to the default.
        boolean placeholder = colorSpec != null && colorSpec.startsWith("t");
        if (placeholder) {
            switch (colorSpec) {
                case "t0":
                    return QuoteFormatter.getFixedZdColor(0.0F);
                case "t1":
                    return QuoteFormatter.getFixedZdColor(1.0F);
                case "t2":
                    return QuoteFormatter.getFixedZdColor(-1.0F);
                default:
                    return defaultColor;
            }
        }

        // Example: "cFF0000" parses as "#FF0000". Digits that Color.parseColor rejects throw, the
        // exception is swallowed, and the default is returned.
        if (isColor()) {
            try {
                // only the leading "c" marks the hex color
                return Color.parseColor("#" + colorSpec.substring(1));
            } catch (Exception e) { }
        }

        return defaultColor;
    }
}
