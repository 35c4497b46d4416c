/*
 * RecyclerView adapter for one grid page of shortcut cells. Each cell shows a title with an
 * optional top icon and badge, and a click passes the title to a StringCallback. Its titles,
 * icons, badge flags and smallText fields are package-private and are filled in directly before
 * notifyDataSetChanged.
 */
package cn.com.ralvilix.widget;

import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.global.R;
import cn.com.ralvilix.util.ThemeUtils;

public final class ShortcutAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    int[] iconResIds;
    String[] titles;
    boolean[] badgeVisible;
    StringCallback listener;

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ShortcutViewHolder shortcutViewHolder = (ShortcutViewHolder) viewHolder;
        final String title = titles[position];
        if (title != null) {
            shortcutViewHolder.titleView.setText(title);
            if (iconResIds != null && iconResIds.length > position) {
                // Each entry is passed through ThemeUtils.getThemeDrawableId with the cell's
                // context to get the drawable resource, then shown above the title text.
                int resId = ThemeUtils.getThemeDrawableId(shortcutViewHolder.itemView.getContext(), iconResIds[position]);
                Drawable iconDrawable = shortcutViewHolder.itemView.getResources().getDrawable(resId);
                shortcutViewHolder.titleView.setCompoundDrawablesWithIntrinsicBounds(null, iconDrawable, null, null);
            }
            if (badgeVisible != null && badgeVisible.length > position) {
                shortcutViewHolder.badgeView.setVisibility(badgeVisible[position] ? View.VISIBLE : View.GONE);
            }
            // Set for grids with more than four columns; it shrinks the title to the small
            // shortcut dimension and sets the icon-to-text gap to 15 px.
            if (smallText) {
                final int textSize = shortcutViewHolder.titleView.getResources().getDimensionPixelSize(R.dimen.global_textsize_shortcut_small);
                shortcutViewHolder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                shortcutViewHolder.titleView.setCompoundDrawablePadding(15);
            }
            shortcutViewHolder.itemView.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void dispatchClick(View v) {
                    // The listener is checked at click time, so a null callback makes the cell
                    // inert rather than failing.
                    if (listener != null) {
                        listener.accept(title);
                    }
                }
            });
        }
    }

    boolean smallText;

    public ShortcutAdapter(StringCallback listener) {
        this.listener = listener;
    }

    @Override
    public final int getItemCount() {
        // Titles drive the item count; the icon and badge arrays do not.
        return titles == null ? 0 : titles.length;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.shortcut_item, viewGroup, false);
        return new ShortcutViewHolder(view);
    }

    public static final class ShortcutViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        ImageView badgeView;

        public ShortcutViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.shortcutTv);
            badgeView = itemView.findViewById(R.id.newIv);
        }
    }
}
