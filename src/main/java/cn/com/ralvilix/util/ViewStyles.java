package cn.com.ralvilix.util;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import cn.com.ralvilix.R;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.hq.SortDirection;

/**
 * Looks of the column titles of the quote lists: a single-line title, and on sortable (price)
 * columns the theme's sort indicator at its right, at level 1 descending, 2 ascending, 0 unsorted.
 */
public final class ViewStyles {

    private ViewStyles() {
    }

    public static void styleTitle(TextView title) {
        title.setSingleLine(true);
        title.setEllipsize(TextUtils.TruncateAt.END);
        title.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
    }

    public static void setSortState(TextView title, QuoteField field, SortDirection direction) {
        if (field == null || !field.isPriceField()) {
            return;
        }
        Drawable drawable = title.getCompoundDrawables()[2];
        if (drawable == null) {
            int id = ThemeUtils.getAttrResourceId(title.getContext(), R.attr.hqSortOrderDrawable);
            drawable = id == 0 ? null : AppCompatResources.getDrawable(title.getContext(), id);
            if (drawable == null) {
                return;
            }
            // Each title gets its own drawable, so one title's level does not move another's.
            drawable = drawable.mutate();
            title.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        }
        drawable.setLevel(direction == SortDirection.DESCEND ? 1 : direction == SortDirection.ASCEND ? 2 : 0);
    }
}
