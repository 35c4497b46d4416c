/*
 * Turns a list of ColumnInfo name/value records into maps keyed by field name and binds those
 * values into TextViews. buildColumnMap keeps only the requested keys, while toColumnMap keeps
 * every field. The bind helpers then look values up by key and show "--" where data is absent.
 * They also format date keys, mask sensitive keys, parse colour-coded text, or join a date with a
 * suffix field.
 */
package cn.com.ralvilix.trade.format;

import android.graphics.Color;
import android.widget.TextView;

import cn.com.ralvilix.model.trade.data.ColumnInfo;
import cn.com.ralvilix.model.trade.data.TradeField;
import cn.com.ralvilix.util.ColoredText;
import cn.com.ralvilix.util.DateFormatter;
import cn.com.ralvilix.util.TradeTextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 字段列数据(ColumnInfo)的公共处理
 */
public final class ContractDataUtil {

    /**
     * 依据keys的集合生成一个columnMap
     * @param columnData 原始数据列表, key是接口提供的字段名
     * @param keys 如果是null则返回空map; 否则会对keys挨个处理, 对于没有查询到值的字段会返回空项
     * @return 返回的map, key是keys
     */
    public static Map<String, ColumnInfo> buildColumnMap(List<ColumnInfo> columnData, String[] keys) {
        Map<String, ColumnInfo> result = new HashMap<>();

        if (keys != null) {
            for (String key: keys) {
                // Seeding the map with null marks the requested keys, so the loop below can tell
                // wanted fields apart, and requested keys with no data stay present as null. For
                // example, keys {A, B} with data for A and C gives {A→column A, B→null}.
                result.put(key, null);
            }
        }

        if (columnData != null) {
            for(ColumnInfo field : columnData) {
                // If a field name appears twice in columnData, the later entry wins.
                if (result.containsKey(field.fieldName)) {
                    result.put(field.fieldName, field);
                }
            }
        }

        return result;
    }

    /**
     * 转成kvs的map
     * @param columnData 字段列表
     * @return 这个map以fieldName为key, 直接生成并且不会为null
     */
    public static HashMap<String, ColumnInfo> toColumnMap(List<ColumnInfo> columnData) {
        HashMap<String, ColumnInfo> result = new HashMap<>();
        if (columnData != null) {
            for (ColumnInfo columnInfo : columnData) {
                // Duplicate field names keep the last entry in the list.
                result.put(columnInfo.fieldName, columnInfo);
            }
        }
        return result;
    }

    /**
     * 绑定文本字段值
     */
    public static void bindColumn(TextView view, Map<String, ColumnInfo> columnMap, TradeField key) {
        bindColumnText(view, columnMap, key.key);
    }

    /**
     * 绑定文本字段值, 时间格式会转换, 敏感字段会隐藏掉. 否则显示原值
     */
    public static void bindColumnText(TextView view, Map<String, ColumnInfo> columnMap, String key) {
        if (view == null) {
            return;
        }

        if (columnMap != null) {
            ColumnInfo column = columnMap.get(key);
            // A missing column becomes an empty string, so formatting and masking still run before
            // the "--" check.
            String value = column == null ? "" : column.columnValue;
            // Date keys are checked before sensitive keys, so a key that is both is formatted, not
            // masked.
            if (DateFormatter.isDateKey(key)) {
                value = DateFormatter.formatDate(value);
            } else if (TradeTextUtils.isSensitiveKey(key)) {
                value = TradeTextUtils.maskIfEnabled(value);
            }
            // A null or empty result after formatting or masking shows "--".
            view.setText(value == null || value.length() <= 0 ? "--" : value);
        } else {
            view.setText("--");
        }
    }

    /**
     * 绑定颜色不同的字段
     * @param view 要绑定的字段对象
     * @param columnMap 数据. 如果null或者没有所需要的字段key，显示--
     * @param key 所需要的字段
     */
    public static void bindColoredColumn(TextView view, Map<String, ColumnInfo> columnMap, String key) {
        if (view == null) {
            return;
        }

        if (columnMap == null) {
            view.setText("--");
            return;
        }

        String value = getColumnValue(columnMap, key);

        // Only a missing column shows "--". A column that is present but empty is passed to
        // ColoredText.parse.
        if (value == null) {
            view.setText("--");
        } else {
            ColoredText colored = ColoredText.parse(value);
            view.setText(colored.text);
            view.setTextColor(colored.getColor(Color.BLACK));
        }
    }

    /**
     * 如果不存在会返回null
     */
    public static String getColumnValue(Map<String, ColumnInfo> columnMap, String key) {
        if (columnMap == null) {
            return null;
        }

        ColumnInfo column = columnMap.get(key);
        if (column == null) {
            return null;
        }

        return column.columnValue;
    }

    /**
     * 根据key名从TradeField中查找字段值读取
     */
    public static String getColumnValue(Map<String, ColumnInfo> columnMap, TradeField key) {
        // A null TradeField gives null rather than throwing.
        if (key == null) {
            return null;
        }
        return getColumnValue(columnMap, key.key);
    }

    /**
     * 合并两个字段显示. 日期格式化后的原字段值会放在前面，后面拼空格拼上后一个字段
     */
    public static void bindColumnsWithSuffix(TextView view, Map<String, ColumnInfo> columnMap, String key, String suffixKey) {
        ColumnInfo column;
        ColumnInfo suffixColumn;
        if (columnMap == null) {
            view.setText("--");
        } else {
            Object columnObj = columnMap.get(key);
            Object suffixObj = columnMap.get(suffixKey);
            column = columnObj == null ? null : (ColumnInfo) columnObj;
            suffixColumn = suffixObj == null ? null : (ColumnInfo) suffixObj;

            try {
                // Follows the same flow as AccountFieldBinder.bindWithSuffix. A missing column
                // formats an empty string, a null formatDate result leaves the view unchanged, and
                // an exception clears it. The view must not be null.
                String columnValue = DateFormatter.formatDate(column == null ? "" : column.columnValue);
                if (columnValue != null) {
                    if (suffixColumn == null) {
                        view.setText(columnValue);
                    } else {
                        view.setText(columnValue + " " + suffixColumn.columnValue);
                    }
                }
            } catch (Exception ignore) {
                view.setText("");
            }

        }
    }
}
