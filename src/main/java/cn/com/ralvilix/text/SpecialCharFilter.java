/*
 * Rejects the whole inserted text if it contains any listed punctuation character, a space or a
 * newline.
 */
package cn.com.ralvilix.text;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

public final class SpecialCharFilter implements InputFilter {
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // The pattern is compiled on every call and is matched against the whole source, not just
        // start to end.
        if (Pattern.compile("[#%&+='.:;,\\\\/? \n]").matcher(source.toString()).find()) {
            return "";
        } else {
            return null;
        }
    }
}
