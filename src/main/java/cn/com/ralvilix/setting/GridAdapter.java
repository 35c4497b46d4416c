/*
 * Flattens the setting groups into one list of rows and binds each row according to its kind.
 * rows() rebuilds that list from groups on every call, so getItemCount, getItemViewType and
 * onBindViewHolder agree on positions only while groups stays unchanged between them. Each row's
 * kind picks its holder class, and that holder class picks the click listener set at bind time.
 * groups is assigned from outside and may be null.
 */
package cn.com.ralvilix.setting;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The settings list: each SettingGroup shows as its title row (when it has a title) followed by
 * one row per item. Theme rows toggle the theme, the cache row waits for its size, the rows with
 * a description are switches, and every other row reports its item to itemSelectListener.
 */
public final class GridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View-type codes returned by getItemViewType; onCreateViewHolder maps each one to a layout
     * and a holder class.
     */
    private static final int TYPE_TITLE = 0;
    private static final int TYPE_VALUE = 1;
    private static final int TYPE_THEME = 2;
    private static final int TYPE_CACHE = 3;
    private static final int TYPE_SWITCH = 4;

    final ItemSelectListener itemSelectListener;
    /**
     * Package-visible and set from outside; null gives an empty list and a count of zero.
     */
    SettingGroup[] groups;

    public GridAdapter(ItemSelectListener itemSelectListener) {
        this.itemSelectListener = itemSelectListener;
    }

    /**
     * Example: group A titled "通用" with items a1 and a2, then group B with no title and item b1,
     * give ["通用", a1, a2, b1] at positions 0 to 3. Nothing is cached.
     */
    private List<Object> rows() {
        List<Object> rows = new ArrayList<>();
        if (groups != null) {
            for (SettingGroup group : groups) {
                if (group.title != null) rows.add(group.title);
                Collections.addAll(rows, group.items);
            }
        }
        return rows;
    }

    @Override
    public int getItemCount() {
        return rows().size();
    }

    @Override
    public int getItemViewType(int position) {
        Object row = rows().get(position);
        // The order matters: theme and cache rows are tested before desc, so they never become
        // switches even if they have a description. Every row that is not a String is cast to
        // SettingItem.
        if (row instanceof String) return TYPE_TITLE;
        if (row == SettingItem.THEME_DAY || row == SettingItem.THEME_NIGHT) return TYPE_THEME;
        if (row == SettingItem.CACHE_CLEAR) return TYPE_CACHE;
        if (((SettingItem) row).desc != null) return TYPE_SWITCH;
        return TYPE_VALUE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case TYPE_TITLE:
                // Title rows have no behaviour, so an anonymous subclass of the abstract
                // ViewHolder is enough.
                return new RecyclerView.ViewHolder(inflater.inflate(R.layout.setting_group_title, parent, false)) { };
            case TYPE_THEME:
                return new ThemeViewHolder(inflater.inflate(R.layout.setting_theme_item, parent, false));
            case TYPE_CACHE:
                // The cache row shares the value layout but uses its own holder, which the click
                // listener below needs.
                return new CacheSizeItem(inflater.inflate(R.layout.setting_value_item, parent, false));
            case TYPE_SWITCH:
                return new SwitchViewHolder(inflater.inflate(R.layout.setting_switch_item, parent, false));
            default:
                return new ValueItemViewHolder(inflater.inflate(R.layout.setting_value_item, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object row = rows().get(position);
        if (row instanceof String) {
            ((TextView) holder.itemView.findViewById(R.id.title)).setText((String) row);
            return;
        }
        // Every non-title holder built above extends SettingViewHolder, so this cast holds for all
        // of them.
        SettingViewHolder settingHolder = (SettingViewHolder) holder;
        settingHolder.bind((SettingItem) row);
        View.OnClickListener click;
        if (holder instanceof ThemeViewHolder) click = new ThemeRowClickListener(this, holder);
        else if (holder instanceof CacheSizeItem) click = new CacheRowClickListener(this, (CacheSizeItem) holder, settingHolder);
        else click = settingHolder.isClickable() ? new RowClickListener(this, settingHolder) : null;
        // Passing null for a row that is not clickable replaces any listener a recycled holder
        // kept from an earlier row.
        holder.itemView.setOnClickListener(click);
    }

    static final class RowClickListener implements View.OnClickListener {
        final GridAdapter outer;
        final SettingViewHolder holder;

        RowClickListener(GridAdapter outer, SettingViewHolder holder) {
            this.outer = outer;
            this.holder = holder;
        }

        @Override
        public final void onClick(View v) {
            // The item type is read from the holder at click time, so a rebound holder reports its
            // current item.
            outer.itemSelectListener.onItemSelected(holder.getItemType());
        }
    }

    static final class ThemeRowClickListener implements View.OnClickListener {
        final GridAdapter outer;
        final RecyclerView.ViewHolder holder;

        ThemeRowClickListener(GridAdapter outer, RecyclerView.ViewHolder holder) {
            this.outer = outer;
            this.holder = holder;
        }

        @Override
        public final void onClick(View v) {
            ((ThemeViewHolder) holder).switchTheme();
        }
    }

    static final class CacheRowClickListener implements View.OnClickListener {
        final GridAdapter outer;
        final CacheSizeItem cacheSizeItem;
        final SettingViewHolder holder;

        CacheRowClickListener(GridAdapter outer, CacheSizeItem cacheSizeItem, SettingViewHolder holder) {
            this.outer = outer;
            this.cacheSizeItem = cacheSizeItem;
            this.holder = holder;
        }

        @Override
        public final void onClick(View v) {
            // Taps do nothing until CacheSizeItem has set cacheCalculated.
            if (cacheSizeItem.cacheCalculated) {
                outer.itemSelectListener.onItemSelected(holder.getItemType());
            }
        }
    }
}
