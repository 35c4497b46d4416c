/*
 * Reads one field's value from a quote data map and shows it as text. The methods return "" or
 * leave the view unchanged when the map, view, field or value is null.
 */
package cn.com.ralvilix.util;

import android.graphics.Color;
import android.widget.TextView;

import java.util.Map;

import cn.com.ralvilix.model.hq.FieldInfo;

public final class HqValueText {
    public static String getValueText(Map<String, FieldInfo> data, String key) {
        if (data == null)
            return "";
        FieldInfo fieldInfo = data.get(key);
        if (fieldInfo == null || fieldInfo.value == null)
            return "";
        return fieldInfo.value.toString();
    }

    public static void bindValueText(Map<String, FieldInfo> data, TextView textView, String key) {
        if (data == null || textView == null)
            return;

        FieldInfo fieldInfo = data.get(key);
        // A missing field or null value leaves the TextView's current text as it was.
        if (fieldInfo != null && fieldInfo.value != null) {
            // Only a "c" spec changes the color, so "12.5#{cFF0000}" shows "12.5" in red. Any
            // other value, including a "t" spec, is shown whole with its marker, and the existing
            // text color is kept.
            ColoredText valueText = ColoredText.parse(fieldInfo.value.toString());
            if (valueText.isColor()) {
                textView.setText(valueText.text);
                // Black is used when the hex digits do not parse.
                textView.setTextColor(valueText.getColor(Color.BLACK));
            } else {
                textView.setText(fieldInfo.value.toString());
            }
        }
    }

    public static void bindPlainText(Map<String, FieldInfo> data, TextView textView, String key) {
        if (data == null || textView == null)
            return;

        FieldInfo fieldInfo = data.get(key);
        if (fieldInfo != null && fieldInfo.value != null) {
            textView.setText(fieldInfo.value.toString());
        }
    }
}
