/*
 * Flattens a DetailBundle into one list. Each item with a non-empty title adds a title row, and
 * every item adds one row per field. getItemCount counts those rows, and getItem walks the same
 * layout to map a flat position back to a DetailItem or a DetailField. getItemViewType gives 2 for
 * titles; for fields it gives the number after "@" in the label, which picks one of three row
 * layouts. onBindViewHolder writes the title, or the label and value, and in lrMode shows only the
 * part of the label before "@".
 */
package cn.com.ralvilix.hq.detail.info;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.hq.detail.R;
import cn.com.ralvilix.model.hq.detail.DetailBundle;
import cn.com.ralvilix.model.hq.detail.DetailInfo;
import cn.com.ralvilix.util.ThemeUtils;

import java.util.ArrayList;

/**
 * 详情-F10-财务报告适配器
 */
public final class FinanceReportAdapter extends RecyclerView.Adapter {
    /**
     * Set from outside; null or empty gives no rows. Counts are recomputed on every call, so a new
     * bundle only needs notifyDataSetChanged.
     */
    DetailBundle reportData;

    private boolean lrMode;

    @Override
    public final int getItemCount() {
        if (null == reportData || reportData.getCount() == 0) {
            return 0;
        }
        int rowCount = 0;

        // Null items add nothing. For example, an item titled "A" with 3 fields plus an untitled
        // item with 2 fields give 1 + 3 + 2 = 6 rows.
        for (int i = 0; i < reportData.getCount(); ++i) {
            DetailBundle.DetailItem detailItem = reportData.getItem(i);
            if (null == detailItem) {
                continue;
            }

            if (null != detailItem.title && detailItem.title.length() > 0) {
                ++rowCount;
            }

            rowCount += detailItem.fields.size();
        }

        return rowCount;
    }

    /**
     * Subtracts each item's row count from position until position falls inside one item. With the
     * 6-row example, position 4 loses 1 for the title of the first item, leaving 3. That is not
     * below its 3 fields, so it drops to 0, and the untitled second item then returns its field 0.
     */
    private Object getItem(int position) {
        for (int i = 0; i < reportData.getCount(); ++i) {
            DetailBundle.DetailItem detailItem = reportData.getItem(i);
            if (null == detailItem) {
                continue;
            }

            // Position 0 on an untitled item does not stop here; it falls through and returns
            // field 0 of the same item.
            if (0 == position) {
                if (null != detailItem.title && detailItem.title.length() > 0) {
                    return detailItem;
                }
            } else {
                if (null != detailItem.title && detailItem.title.length() > 0) {
                    --position;
                }
            }

            if (position < detailItem.fields.size()) {
                // Only a negative position reaches the null return below.
                if (position >= 0 && position < detailItem.fields.size()) {
                    return detailItem.fields.get(position);
                }
                return null;
            }
            position -= detailItem.fields.size();
        }

        // A position past the last row returns null.
        return null;
    }

    @Override
    public final int getItemViewType(int position) {
        // A position that maps to nothing uses type 0, the default value layout.
        Object row = getItem(position);
        if (null == row) {
            return 0;
        }

        if (row instanceof DetailBundle.DetailItem) {
            return 2;
        }

        DetailBundle.DetailField dataItem = null;

        if (row instanceof DetailBundle.DetailField) {
            dataItem = (DetailBundle.DetailField) row;
        }

        if (null == dataItem) {
            return 0;
        }

        int type = 0;

        // A label whose part after "@" parses as an integer uses it as the type; for example, a
        // second part "1" selects type 1. A missing or non-numeric part keeps type 0.
        ArrayList<String> arrays = DetailInfo.split(dataItem.label, "@");
        if (arrays != null && arrays.size() > 1) {
            try {
                type = Integer.parseInt(arrays.get(1));
            } catch (NumberFormatException ignored) {
            }
        }

        return type;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View detailBundleView;

        // Types 0, 1 and 2 choose the value, lr-item and title layouts. All three build a
        // ValueViewHolder, so binding can cast any holder from here.
        switch (viewType) {
            case 0:
                detailBundleView = LayoutInflater.from(parent.getContext()).inflate(R.layout.stock_cwfxx_item, parent, false);
                return new ValueViewHolder(detailBundleView, viewType, lrMode);

            case 1:
                detailBundleView = LayoutInflater.from(parent.getContext()).inflate(R.layout.stock_lr_item, parent, false);
                return new ValueViewHolder(detailBundleView, viewType, lrMode);

            case 2:
                detailBundleView = LayoutInflater.from(parent.getContext()).inflate(R.layout.stock_cwzb_title_item, parent, false);
                return new ValueViewHolder(detailBundleView, viewType, lrMode);

            default:
                break;
        }

        return null;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because every holder created above is a ValueViewHolder, which extends
        // TitleViewHolder.
        TitleViewHolder holder = (TitleViewHolder) viewHolder;

        Object row = getItem(position);
        if (null == row) {
            return;
        }

        if (row instanceof DetailBundle.DetailItem) {
            DetailBundle.DetailItem detailItem = (DetailBundle.DetailItem) row;

            // A title row sets only the name view and skips the value logic below.
            holder.nameView.setText(detailItem.title);
            return;
        }

        if (!(holder instanceof ValueViewHolder)) {
            return;
        }
        if (!(row instanceof DetailBundle.DetailField)) {
            return;
        }

        ValueViewHolder valueViewHolder = (ValueViewHolder) holder;
        DetailBundle.DetailField dataItem = (DetailBundle.DetailField) row;

        TextView nameView = valueViewHolder.getNameView();
        TextView valueView = valueViewHolder.valueView;

        if (null == dataItem) {
            return;
        }

        // Label and value are each written only when both the view and the data are present, so a
        // missing one leaves the old text in place.
        if (null != nameView && null != dataItem.label) {
            nameView.setText(dataItem.label);
        }

        if (null != valueView && null != dataItem.value) {
            valueView.setText(dataItem.value.toString());
        }

        // The full label was written above and is replaced here by its first part; for example,
        // "Sales@1" is shown as "Sales".
        if (lrMode) {
            ArrayList<String> arrays = DetailInfo.split(dataItem.label, "@");
            if (arrays != null && arrays.size() > 1) {
                valueViewHolder.getNameView().setText(arrays.get(0));
            }
        }
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    public FinanceReportAdapter(boolean lrMode) {
        this.lrMode = lrMode;
    }

    public static class TitleViewHolder extends RecyclerView.ViewHolder {
        protected TextView nameView;
        protected int mType;

        public TitleViewHolder(View itemView, int type) {
            super(itemView);
            mType = type;
            nameView = itemView.findViewById(R.id.tvName);
        }
    }

    public final static class ValueViewHolder extends TitleViewHolder {
        TextView valueView;

        public final TextView getNameView() {
            return nameView;
        }

        public ValueViewHolder(View itemView, int type, boolean isLrMode) {
            super(itemView, type);
            valueView = itemView.findViewById(R.id.tvValue);
            // In lrMode, every layout except type 1 takes its name color from the theme attribute
            // for primary text.
            if (isLrMode && type != 1) {
                nameView.setTextColor(ThemeUtils.getAttrColor(nameView.getContext(),R.attr.global_text_color_primary));
            }
        }
    }
}
