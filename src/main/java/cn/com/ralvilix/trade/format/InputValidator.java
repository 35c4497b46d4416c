package cn.com.ralvilix.trade.format;

/**
 * 输入数据的验证工具
 */
public final class InputValidator {
    /**
     * 数字输入格式验证, 必须大于0. 默认条件是大于0, 为空也视为小于0
     * @param value 要验证的数据
     * @return true表示通过
     */
    public static boolean isPositiveFloat(String value) {
        if (value == null || value.length() == 0) {
            return false;
        } else {
            try {
                // parseFloat trims whitespace and accepts exponent forms, so " 1e2 " passes. "NaN"
                // fails because NaN > 0 is false.
                float number = Float.parseFloat(value);
                return number > 0;
            } catch (Exception ignore) {
            }
            return false;
        }
    }

    /**
     * 整数输入格式验证, 必须大于0. 默认条件是大于0, 为空也视为小于0
     * @param value 要验证的数据
     * @return true表示通过
     */
    public static boolean isPositiveLong(String value) {
        if (value == null || value.length() == 0) {
            return false;
        } else {
            try {
                // Decimals, whitespace and values outside the long range throw and return false.
                // For example, "1.0" is rejected.
                long number = Long.parseLong(value);
                return number > 0;
            } catch (Exception ignore) {
            }
            return false;
        }
    }
}
