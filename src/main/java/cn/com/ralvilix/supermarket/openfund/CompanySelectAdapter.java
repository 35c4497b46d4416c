/*
 * Shows groups of fund index items as one flat, selectable list, with each group header row
 * followed by its item rows; tapping an item row toggles it in the shared selected list.
 * getEntryAt maps an adapter position to a header or an item, and view typing, binding and clicks
 * all use it. getItemCount counts the same headers plus items, so both agree on the positions.
 * Selection is matched by item code, and every toggle redraws the whole list.
 */
package cn.com.ralvilix.supermarket.openfund;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.supermarket.R;
import cn.com.ralvilix.supermarket.fund.FundIndexQuery;
import cn.com.ralvilix.util.ThemeUtils;

import java.util.ArrayList;
import java.util.List;

public final class CompanySelectAdapter extends RecyclerView.Adapter<CompanySelectAdapter.CompanyViewHolder> {

    /**
     * Every position lookup reads this; when it is null or empty the list shows no rows.
     */
    List<FundIndexQuery.IndexGroup> groups;
    /**
     * Clicks toggle entries in place, so a list passed to the constructor is changed directly. If
     * it was null, the first click creates a new list, and callers must read this field to get it.
     */
    public ArrayList<FundIndexQuery.FundIndexItem> selected;

    public CompanySelectAdapter(ArrayList<FundIndexQuery.FundIndexItem> selected) {
        this.selected = selected;
    }

    // Flattened list: each group header is followed by its items
    final Object getEntryAt(int position) {
        if (groups == null || groups.size() == 0) {
            return null;
        }
        for(FundIndexQuery.IndexGroup group: groups) {
            if (position == 0) {
                return group;
            }
            position -= 1;
            if (position < group.items.size()) {
                return group.items.get(position);
            }
            position -= group.items.size();
        }
        return null;
    }

    @Override
    public final int getItemViewType(int position) {
        final Object entry = getEntryAt(position);
        if (entry == null) {
            return -1;
        }
        if (entry instanceof FundIndexQuery.IndexGroup) {
            return 1;
        }
        if (entry instanceof FundIndexQuery.FundIndexItem) {
            return 0;
        }
        return -1;
    }

    @Override
    public final int getItemCount() {
        if (groups == null) {
            return 0;
        }
        int result = groups.size();
        for(FundIndexQuery.IndexGroup group: groups) {
            result += group.items.size();
        }
        return result;
    }

    @Override
    public final CompanyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater li = LayoutInflater.from(parent.getContext());
        final View v = li.inflate(R.layout.open_fund_company_select_item, parent, false);
        final CompanyViewHolder holder = new CompanyViewHolder(v);

        // Item rows get a color state list built from the theme and primary text colors. Header
        // rows get plain primary text on the background color. Any other type keeps the layout's
        // default styling.
        switch (viewType) {
            case 0: {
                final int[] attrs = {R.attr.global_text_color_theme,
                        R.attr.global_text_color_primary};
                final int[] colors = ThemeUtils.getAttrColors(parent.getContext(), attrs);
                holder.nameView.setTextColor(ThemeUtils.createColorStateList(colors[1], colors[0], colors[0], colors[1]));
                break;
            }
            case 1: {
                holder.nameView.setTextColor(ThemeUtils.getAttrColor(parent.getContext(), R.attr.global_text_color_primary));
                holder.itemView.setBackgroundColor(ThemeUtils.getAttrColor(parent.getContext(), R.attr.global_background_bg));
                break;
            }
        }
        return holder;
    }

    @Override
    public final void onBindViewHolder(final CompanyViewHolder holder, int position) {
        final Object object = getEntryAt(position);
        if (object != null) {
            // Stored so onClick can look up the entry this holder shows now.
            holder.position = position;
            if (object instanceof FundIndexQuery.FundIndexItem) {
                final FundIndexQuery.FundIndexItem item = (FundIndexQuery.FundIndexItem) object;
                holder.nameView.setText(item.name);

                // Membership is decided by equal code, not by object identity, so a separately
                // built item with the same code counts as selected. Each stored code must be
                // non-null for equals to be called on it.
                boolean isSelected = false;
                if (selected != null) {
                    for(FundIndexQuery.FundIndexItem sel: selected) {
                        if (sel.code.equals(item.code)) {
                            isSelected = true;
                            break;
                        }
                    }
                }
                // Both branches set the selected state and the mark visibility explicitly, because
                // recycled holders may still carry the previous row's state.
                if (isSelected) {
                    holder.nameView.setSelected(true);
                    holder.selectMark.setVisibility(View.VISIBLE);
                } else {
                    holder.nameView.setSelected(false);
                    holder.selectMark.setVisibility(View.GONE);
                }
            } else if (object instanceof FundIndexQuery.IndexGroup) {
                final FundIndexQuery.IndexGroup group = (FundIndexQuery.IndexGroup) object;
                holder.nameView.setText(group.py);
            }
        }
    }

    public final class CompanyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        int position;
        TextView nameView;
        View selectMark;

        public CompanyViewHolder(View v) {
            super(v);
            v.setOnClickListener(this);
            nameView = (TextView) v.findViewById(R.id.name);
            selectMark = v.findViewById(R.id.select);
        }

        @Override
        public final void onClick(View v) {
            // Header rows fall through without effect; only item rows toggle.
            Object object = getEntryAt(position);
            if (object instanceof FundIndexQuery.FundIndexItem) {
                final FundIndexQuery.FundIndexItem item = (FundIndexQuery.FundIndexItem) object;
                if (selected == null) {
                    selected = new ArrayList<>();
                }
                boolean found = false;
                // The loop breaks right after the removal, so the iterator is never advanced after
                // the list has changed.
                for(FundIndexQuery.FundIndexItem sel: selected) {
                    if (sel.code.equals(item.code)) {
                        found = true;
                        selected.remove(sel);
                        break;
                    }
                }
                if (!found) {
                    selected.add(item);
                }
                // Redraws every row, because any row's mark may depend on the changed selection.
                CompanySelectAdapter.this.notifyDataSetChanged();
            }
        }
    }
}
