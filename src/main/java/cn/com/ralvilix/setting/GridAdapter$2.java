package cn.com.ralvilix.setting;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Click handler for theme rows. Tapping the row toggles the theme just as tapping its check box
 * does. The holder must be a ThemeViewHolder.
 */
final class GridAdapter$2 implements View.OnClickListener {
    final GridAdapter outer;
    final RecyclerView.ViewHolder holder;

    GridAdapter$2(GridAdapter outer, RecyclerView.ViewHolder holder) {
        this.outer = outer;
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        ((ThemeViewHolder) holder).switchTheme();
    }
}
