/*
 * Fills label and value text views from a detail cell, stripping inline color tags from the value
 * text and applying the color they name.
 */
package cn.com.ralvilix.hq.detail;

import android.graphics.Color;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.com.ralvilix.model.hq.detail.DetailInfo;

public final class DetailTextHelper {

    /**
     * Does nothing for a null item, and a null view, label or value leaves that view untouched
     * rather than clearing it.
     */
    public static void bindTitleAndValue(final DetailInfo.DetailCell item,
                                                final TextView labelTextView,
                                                final TextView valueTextView) {
        if (null == item) {
            return;
        }
        if (null != labelTextView && null != item.label) {
            labelTextView.setText(item.label);
        }
        if (null != valueTextView && null != item.value) {
            setHighlightedText(item.value.toString(), valueTextView);
        }
    }

    public static void setHighlightedText(@Nullable String src, @Nullable TextView view) {
        if (null == view) {
            return;
        }
        if (null == src) {
            view.setText("");
            return;
        }

        // Each pass removes the first #{...} tag when its content is c plus six characters, so
        // "#{c112233}Up" sets color #ff112233, made opaque by the ff prefix, and leaves "Up". The
        // loop stops at any other tag, an unclosed one or an unparseable color, and that tag stays
        // in the text. setTextColor colors the whole view, so the last tag applied wins.
        while (true) {
            final int from = src.indexOf("#{");
            if (from < 0) {
                break;
            }
            final int to = src.indexOf("}", from);
            if (to < 0) {
                break;
            }
            final String matched = src.substring(from + 2, to);
            if (matched.startsWith("c") && matched.length() == 7) {
                final String colorStr = "#ff" + matched.substring(1);
                try {
                    view.setTextColor(Color.parseColor(colorStr));
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    break;
                }
                src = src.substring(0, from) + src.substring(to + 1);
            } else {
                break;
            }
        }
        view.setText(src);
    }
}
