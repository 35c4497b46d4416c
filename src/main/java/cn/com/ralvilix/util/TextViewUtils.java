/*
 * Sets text on a TextView with a fallback for missing values: a "--" placeholder, hiding the view,
 * or a capped unread count. All methods except showBadge return early on a null view.
 */
package cn.com.ralvilix.util;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

public final class TextViewUtils {
    public static void setTextOrDash(TextView view, String text) {
        if (view == null)
            return;

        if (text != null && text.length() != 0)
            view.setText(text);
        else
            view.setText("--");
    }

    public static void setTextWhenValid(TextView view, String validator, String text) {
        if (view == null)
            return;

        // The validator only chooses between text and "--"; when the validator is non-empty, text
        // is set even if it is null or empty.
        if (validator != null && validator.length() > 0)
            view.setText(text);
        else
            view.setText("--");
    }

    public static void setTextOrHide(TextView view, String text) {
        if (view == null)
            return;

        if (!TextUtils.isEmpty(text)) {
            view.setText(text);
            view.setVisibility(View.VISIBLE);
        } else {
            // Clearing the text as well as hiding it means nothing old shows if the view is made
            // visible again elsewhere.
            view.setText(null);
            view.setVisibility(View.GONE);
        }
    }

    /**
     * The unread badge: hidden at zero, otherwise the count, at most 99 (150 unread shows "99").
     */
    public static void showBadge(TextView badge, int count) {
        // Only zero hides the badge; a negative count is shown as its number, and the badge itself
        // must not be null.
        if (count == 0) {
            badge.setVisibility(View.GONE);
        } else {
            badge.setVisibility(View.VISIBLE);
            badge.setText(String.valueOf(count > 99 ? 99 : count));
        }
    }
}
