/*
 * Turns a set of TextView column headers into sort toggles, of which at most one is active at a
 * time. Each bound header carries its sort key as a tag and a themed drawable in the right
 * compound slot, index 2. That drawable's level shows the state: 0 for none, 1 for descending, 2
 * for ascending. A click on the active header flips the direction. A click on another header
 * clears the old one's drawable and makes the new header active, starting descending. Both click
 * paths then report the key and direction to the listener; binding with an initial direction only
 * records state and reports nothing.
 */
package cn.com.ralvilix.hq.util;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import cn.com.ralvilix.hq.market.R;
import cn.com.ralvilix.model.hq.SortDirection;
import cn.com.ralvilix.util.ThemeUtils;

public final class SortHeaderController<T> {

    /**
     * Receives the active header's key and its new direction after each click.
     */
    public interface SortListener<T> {
        void onSortChanged(T tag, SortDirection sortOrder);
    }

    /**
     * The active header, its key and its direction, shared by every bound header; all are null
     * until a click, or a bind with a direction.
     */
    TextView sortView;
    T sortKey;
    SortDirection sortOrder;

    SortListener<T> listener;

    public SortHeaderController(SortListener<T> listener) {
        this.listener = listener;
    }

    /**
     * sortOrder sets this header's starting state: null binds it inactive, and a non-null value
     * makes it the active header.
     */
    public final void bindSortView(final TextView textView, T sortKey, SortDirection sortOrder) {
        // The key is stored on the view so the click handler can read it back; other code must not
        // overwrite this tag.
        textView.setTag(sortKey);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Identity check against the active header: a repeat click toggles the direction,
                // for example DESCEND to ASCEND and back; any state other than DESCEND becomes
                // DESCEND.
                if (textView == sortView) {
                    // 与上次点击项目相同，进行排序键换
                    if (SortHeaderController.this.sortOrder == SortDirection.DESCEND) {
                        SortHeaderController.this.sortOrder = SortDirection.ASCEND;
                    } else {
                        SortHeaderController.this.sortOrder = SortDirection.DESCEND;
                    }
                    // update sortView
                    Drawable drawable = textView.getCompoundDrawables()[2];
                    // The right drawable may have been removed since binding, so the level is set
                    // only when one is present.
                    if (drawable != null) {
                        drawable.setLevel(getSortLevel(SortHeaderController.this.sortOrder));
                    }

                    // The listener is optional; with none, clicks still update the state and the
                    // icons.
                    if (listener != null) {
                        listener.onSortChanged(SortHeaderController.this.sortKey, SortHeaderController.this.sortOrder);
                    }

                } else {
                    // 上次点击项目不同，更换点击项目
                    if (sortView != null) {
                        // 旧的项目 清空
                        Drawable drawable = sortView.getCompoundDrawables()[2];
                        if (drawable != null) {
                            drawable.setLevel(getSortLevel(null));
                        }
                    }
                    // The clicked header becomes the new active one, and the old header's icon was
                    // already reset to level 0 above.
                    sortView = textView;
                    // The key is taken from the tag set when this view was bound.
                    SortHeaderController.this.sortKey = (T) sortView.getTag();
                    // A newly chosen column always starts descending.
                    SortHeaderController.this.sortOrder = SortDirection.DESCEND;
                    Drawable drawable = sortView.getCompoundDrawables()[2];
                    if (drawable != null) {
                        drawable.setLevel(getSortLevel(SortHeaderController.this.sortOrder));
                    }

                    if (listener != null) {
                        listener.onSortChanged(SortHeaderController.this.sortKey, SortHeaderController.this.sortOrder);
                    }
                }
            }
        });

        // The drawable resource is looked up through the theme attribute hqSortOrderDrawable and
        // set as the right compound drawable at its intrinsic size.
        Drawable sortDrawable = AppCompatResources.getDrawable(textView.getContext(),
                ThemeUtils.getAttrResourceId(textView.getContext(), R.attr.hqSortOrderDrawable));
        textView.setCompoundDrawablesWithIntrinsicBounds(null, null, sortDrawable, null);

        // An initial direction takes over the active slot; any earlier active header is reset to
        // level 0 so that only one shows an arrow. No callback is made.
        if (sortOrder != null) {
            if (this.sortView != null) {
                Drawable oldDrawable = this.sortView.getCompoundDrawables()[2];
                if (oldDrawable != null) {
                    oldDrawable.setLevel(getSortLevel(null));
                }
            }
            this.sortView = textView;
            this.sortKey = sortKey;
            this.sortOrder = sortOrder;
            sortDrawable.setLevel(getSortLevel(this.sortOrder));
        }
    }

    /**
     * Maps a direction to a drawable level: DESCEND 1, ASCEND 2, and null or any other value 0.
     */
    static int getSortLevel(SortDirection direction) {
        if (direction == SortDirection.DESCEND) {
            return 1;
        } else if (direction == SortDirection.ASCEND) {
            return 2;
        }
        return 0;
    }

}
