/*
 * Rejects an insertion that would leave more than decimalDigits characters after the first '.' or
 * ',' already in the field. Edits that end at or before that separator always pass.
 */
package cn.com.ralvilix.text;

import android.text.InputFilter;
import android.text.Spanned;

public final class DecimalDigitsFilter implements InputFilter {
    private final int decimalDigits;

    public DecimalDigitsFilter(int decimalDigits) {
        this.decimalDigits = decimalDigits;
    }

    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // 已经输入的小数点的位置
        int dotPosition = -1;
        int len = dest.length();
        for (int i = 0; i < len; ++i) {
            char c = dest.charAt(i);
            if (c == '.' || c == ',') {
                dotPosition = i;
                break;
            }
        }
        // The limit applies only when a separator sits past index 0; a field with no separator is
        // never limited.
        if (dotPosition > 0) {
            // 在小数点之前编辑时不做限制
            if (dend <= dotPosition) {
                return null;
            }
            // 输入的小数位数->超过了最大小数位数
            int digits = len - dotPosition - 1 - (dend - dstart) + (end - start);
            if (dstart <= dotPosition) {
                // The separator itself is replaced: the decimals follow the inserted text's own
                // separator, if it has one.
                digits = 0;
                for (int i = start; i < end; ++i) {
                    char c = source.charAt(i);
                    if (c == '.' || c == ',') {
                        // Counts the characters after the inserted separator plus the dest
                        // characters after the replaced range.
                        digits = end - i - 1 + len - dend;
                        break;
                    }
                }
            }
            if (digits > decimalDigits) {
                // An empty result drops the whole insertion, while null keeps the source text as
                // typed.
                return "";
            }
        }
        return null;
    }
}
