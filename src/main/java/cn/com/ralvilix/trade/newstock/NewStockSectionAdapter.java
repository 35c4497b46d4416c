/*
 * Lays out sectioned data for a RecyclerView as one flat run of positions. Each section takes a
 * title row, then an extra row, then one row per item. sectionItems and sectionTitles are set
 * together by setData and are matched by index, so there must be a title for every section.
 * getItemCount, getItem, getItemViewType and onBindViewHolder each walk the sections in the same
 * way to map a position back to its row. Subclasses supply the holders for item rows and extra
 * rows.
 */
package cn.com.ralvilix.trade.newstock;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.trade.R;

import java.util.ArrayList;

public abstract class NewStockSectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected ArrayList<ArrayList> sectionItems; //Object是一个二维数据，第一维代表sectionItems的每个section，第二维代表section的item
    protected ArrayList<String> sectionTitles;

    protected static final int TITLE_VIEW = 0;
    protected static final int ITEM_VIEW = 1;
    protected static final int EXTRA_VIEW = 2;

    public final void setData(ArrayList<ArrayList> sectionItems, ArrayList<String> sectionTitles) {
        this.sectionItems = sectionItems;
        this.sectionTitles = sectionTitles;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Each section adds its two fixed rows plus its items, and a null section counts as empty.
        // For section sizes 2 and 3, the count is 2*2 + 5 = 9.
        if (sectionItems == null) return 0;
        int sectionCount = sectionItems.size();
        int count = sectionCount * 2;
        for (int i = 0; i < sectionCount; i++) {
            ArrayList section = sectionItems.get(i);
            if (section != null) {
                count += section.size();
            }
        }
        return count;
    }

    /**
     * Returns the element for an item row, and null for title rows, extra rows or a position past
     * the end. With section sizes 2 and 3, position 3 gives the first section's second item and
     * position 6 gives the second section's first item.
     */
    protected final Object getItem(int position) {
        int sectionCount = sectionItems.size();
        int index = -1;
        for (int i = 0; i < sectionCount; i++) {
            index++;
            if (index == position) {
                return null;
            }
            index++;
            if (index == position) {
                return null;
            }
            ArrayList section = sectionItems.get(i);
            if (section != null) {
                int itemCount = section.size();
                for (int j = 0; j < itemCount; j++) {
                    index++;
                    if (index == position) {
                        return section.get(j);
                    }
                }
            }
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        int sectionCount = sectionItems.size();
        int index = -1;
        for (int i = 0; i < sectionCount; i++) {
            index++;
            if (index == position) {
                return TITLE_VIEW;
            }
            index++;
            if (index == position) {
                return EXTRA_VIEW;
            }
            ArrayList section = sectionItems.get(i);
            if (section != null) {
                index += section.size();
            }
        }
        return ITEM_VIEW;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case TITLE_VIEW: {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.newstock_titlebar, parent, false);
                viewHolder = new SgDateViewHolder(itemView);
                break;
            }
            case ITEM_VIEW: {
                viewHolder = createItemHolder(parent);
                break;
            }
            case EXTRA_VIEW: {
                viewHolder = createExtraHolder(parent);
                break;
            }
        }

        return viewHolder;
    }

    protected abstract RecyclerView.ViewHolder createItemHolder(ViewGroup parent);

    protected abstract RecyclerView.ViewHolder createExtraHolder(ViewGroup parent);

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only title rows are bound here. The walk finds the section that starts at this position
        // and uses that section's title; a position that starts no section leaves the title null.
        if (holder instanceof SgDateViewHolder) {
            String title = null;
            int sectionCount = sectionItems.size();
            int index = -1;
            for (int i = 0; i < sectionCount; i++) {
                index++;
                if (index == position) {
                    title = sectionTitles.get(i);
                    break;
                }
                index++;
                ArrayList section = sectionItems.get(i);
                if (section != null) {
                    index += section.size();
                }
            }
            ((SgDateViewHolder) holder).sgDateView.setText(title);
        }
    }
}
