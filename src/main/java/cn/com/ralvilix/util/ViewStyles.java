package cn.com.ralvilix.util;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import cn.com.ralvilix.R;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.hq.SortDirection;

/**
 * Column headers of the quote tables: one line each, and for a sortable column the theme's sort
 * drawable (hqSortOrderDrawable) on the right, at level 1 for descending, 2 for ascending and 0
 * for no order, as SortHeaderController draws it.
 */
public final class ViewStyles {
    private ViewStyles() {
    }

    public static void styleTitle(TextView header) {
        header.setSingleLine(true);
        header.setEllipsize(TextUtils.TruncateAt.END);
    }

    public static void applyDefaultStyle(TextView header) { styleTitle(header); }

    public static void applyStyle(TextView header) { styleTitle(header); }

    /** Shows order on header (the column of field); a null order shows the column unsorted. */
    public static void setSortState(TextView header, QuoteField field, SortDirection order) {
        Drawable drawable = header.getCompoundDrawables()[2];
        if (drawable == null) {
            drawable = AppCompatResources.getDrawable(header.getContext(),
                    ThemeUtils.getAttrResourceId(header.getContext(), R.attr.hqSortOrderDrawable));
            header.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        }
        if (drawable != null) {
            drawable.setLevel(order == SortDirection.DESCEND ? 1 : order == SortDirection.ASCEND ? 2 : 0);
        }
    }

    public static void applySortStyle(TextView header, QuoteField field, SortDirection order) {
        setSortState(header, field, order);
    }
}
