/*
 * Writes values from an EnumMap keyed by TradeField into TextViews, using "--" where the map or
 * the value is absent. Plain values follow one shared rule: account keys go through
 * TradeTextUtils.maskIfEnabled, date keys are reformatted, and anything else is shown via
 * toString. Other helpers parse colour-coded text, join a formatted date with a second field, fall
 * back to another key for the date, or put a margin-type icon beside an entity number.
 */
package cn.com.ralvilix.trade.format;

import android.graphics.Color;
import android.widget.TextView;

import cn.com.ralvilix.model.trade.data.TradeField;
import cn.com.ralvilix.util.ColoredText;
import cn.com.ralvilix.util.DateFormatter;
import cn.com.ralvilix.util.TradeTextUtils;

import java.util.EnumMap;

public final class AccountFieldBinder {

    /**
     * Returns the display string instead of setting it, for callers that build their own text.
     * Null data or a missing key gives "--".
     */
    public static String displayValue(EnumMap<TradeField, Object> data, TradeField key) {
        if (data == null) {
            return "--";
        } else {
            Object objValue = data.get(key);
            if (objValue == null) {
                return "--";
            }

            // The account check comes first, so a key that is both an account key and a date key
            // is masked, not formatted.
            if (key.isAccountKey()) {
                return TradeTextUtils.maskIfEnabled(objValue.toString());
            }
            if (DateFormatter.isDateKey(key.key)) {
                return DateFormatter.formatDate(objValue.toString());
            } else {
                return objValue.toString();
            }
        }
    }

    /**
     * Uses the same rules as displayValue but writes into the view, and does nothing for a null
     * view.
     */
    public static void bind(TextView view, EnumMap<TradeField, Object> data, TradeField key) {
        if (view == null) {
            return;
        }
        if (data == null) {
            view.setText("--");
        } else {
            Object objValue = data.get(key);
            if (objValue == null) {
                view.setText("--");
            } else {
                if (key.isAccountKey()) {
                    view.setText(TradeTextUtils.maskIfEnabled(objValue.toString()));
                } else if (DateFormatter.isDateKey(key.key)) {
                    view.setText(DateFormatter.formatDate(objValue.toString()));
                } else {
                    view.setText(objValue.toString());
                }
            }
        }
    }

    public static void bindColored(TextView view, EnumMap<TradeField, Object> data, TradeField key) {
        if (data == null) {
            view.setText("--");
            return;
        }
        Object objValue = data.get(key);
        if (objValue == null) {
            view.setText("--");
            return;
        }
        // The parsed text is shown and its colour applied, with black passed as the default
        // colour.
        ColoredText colored = ColoredText.parse(objValue.toString());
        view.setText(colored.text);
        view.setTextColor(colored.getColor(Color.BLACK));
    }

    /**
     * 合并两个字段显示. 日期格式化后的原字段值会放在前面，后面拼空格拼上后一个字段
     */
    public static void bindWithSuffix(TextView view, EnumMap<TradeField, Object> data, TradeField key, TradeField suffixKey) {
        if (view == null) {
            return;
        }
        if (data == null) {
            view.setText("--");
        } else {
            Object dateObj = data.get(key);
            Object suffixObj = data.get(suffixKey);

            try {
                // A missing date is formatted from an empty string. If formatDate returns null,
                // the view is left as it was, and any exception clears it. For example, a date
                // with a suffix value "A" shows as the formatted date, a space and "A".
                String dateValue = DateFormatter.formatDate(dateObj == null ? "" : dateObj.toString());
                if (dateValue != null) {
                    if (suffixObj == null) {
                        view.setText(dateValue);
                    } else {
                        view.setText(dateValue + " " + suffixObj.toString());
                    }
                }
            } catch (Exception ignore) {
                view.setText("");
            }

        }
    }

    /**
     * 合并显示. 如果第一个key的值为空，会使用fallbackKey
     */
    public static void bindWithFallbackSuffix(TextView view, EnumMap<TradeField, Object> data, TradeField key, TradeField fallbackKey, TradeField suffixKey) {
        if (data == null) {
            view.setText("--");
        } else {
            Object dateObj = data.get(key);
            Object suffixObj = data.get(suffixKey);

            try {
                String value = dateObj == null ? "" : dateObj.toString();
                // An empty or missing primary value is replaced by the fallback key's value. If
                // that is missing too, toString throws and the catch clears the view.
                if (value.length() == 0) {
                    value = data.get(fallbackKey).toString();
                }
                String dateValue = DateFormatter.formatDate(value);
                if (dateValue != null) {
                    if (suffixObj == null) {
                        view.setText(dateValue);
                    } else {
                        view.setText(dateValue + " " + suffixObj.toString());
                    }
                }
            } catch (Exception ignore) {
                view.setText("");
            }

        }
    }

    /**
     * 信用类型的icon标注. 在view的左边标注, 文本框起始空格哪里显示
     */
    public static void bindMarginIcon(TextView view, EnumMap<TradeField, Object> data, TradeField entityNoKey, TradeField containedKey) {
        if (view == null) {
            return;
        }
        // The data must not be null here, since it is read without the null check the other
        // binders make.
        Object entityNoObj = data.get(entityNoKey);
        if (entityNoObj == null || entityNoObj.toString().length() == 0) {
            view.setText("--");
            // Clearing all four drawables removes any icon set by an earlier bind of this view.
            view.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            // The two leading spaces sit beside the left drawable. A missing contained-business
            // value reaches fromCode as an empty string and so maps to Other.
            view.setText("  " + entityNoObj.toString());
            Object containedObj = data.get(containedKey);
            String containedValue = containedObj == null ? "" : containedObj.toString();
            MarginType type = MarginType.fromCode(containedValue);
            view.setCompoundDrawablesWithIntrinsicBounds(type.iconRes, 0, 0, 0);
        }
    }
}
