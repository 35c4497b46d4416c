/*
 * RecyclerView adapter that shows ColumnInfo entries as label and value rows. setItems takes a
 * '|'-separated list of field names to drop and filters them out. On binding, a value is masked if
 * its field is sensitive, formatted if it is a date field, and otherwise shown as it is. Fields
 * named in highlightFields get spannable styling. The value is then padded so it starts past the
 * measured label.
 */
package cn.com.ralvilix.trade.query;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.global.R;
import cn.com.ralvilix.model.trade.data.ColumnInfo;
import cn.com.ralvilix.util.DateFormatter;
import cn.com.ralvilix.util.TextViewKt;
import cn.com.ralvilix.util.TradeTextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public final class DualListAdapter extends RecyclerView.Adapter {
    public List<ColumnInfo> items;
    /**
     * Rebuilt by every setItems call from its hiddenItems argument.
     */
    private HashSet<String> hiddenFields = new HashSet<>();

    /**
     * Callers fill this with field names; it is read only during binding, so changes show after a
     * rebind.
     */
    public HashSet<String> highlightFields = new HashSet<>();

    public final static class DualListViewHolder extends RecyclerView.ViewHolder {
        TextView descView, valueView;

        public DualListViewHolder(View itemView) {
            super(itemView);
            descView = (TextView) itemView.findViewById(R.id.fieldDescTv);
            valueView = (TextView) itemView.findViewById(R.id.fieldValueTv);
        }
    }

    // hiddenItems holds field names separated by '|'
    public final void setItems(List<ColumnInfo> items, String hiddenItems) {
        // Cleared first so that names hidden by an earlier call do not carry over.
        hiddenFields.clear();
        if (hiddenItems != null && hiddenItems.length() > 0) {
            // split takes a regex, so the pipe is escaped; "a|b" gives {"a","b"}.
            String[] arr = hiddenItems.split("\\|");
            hiddenFields.addAll(Arrays.asList(arr));
        }

        // A filtered copy is made only when something is hidden and there are rows; otherwise the
        // caller's list is stored as given.
        if (hiddenFields.size() > 0 && items != null && items.size() > 0) {
            this.items = new ArrayList<>();
            for (ColumnInfo columnInfo: items) {
                if (!hiddenFields.contains(columnInfo.fieldName))
                    this.items.add(columnInfo);
            }
        } else {
            this.items = items;
        }
        notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.duallist_item, parent, false);
        return new DualListViewHolder(itemView);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DualListViewHolder h = (DualListViewHolder) holder;
        // A position outside the list yields null, and the row is left as it was.
        ColumnInfo columnInfo = (position >= 0 && position < getItemCount()) ? items.get(position) : null;
        if (columnInfo != null) {
            if (hiddenFields.contains(columnInfo.fieldName)) {
                h.itemView.setVisibility(View.GONE);
                return;
            }

            h.descView.setText(columnInfo.columnName);

            // The masking check comes before the date check, so a field that is both is masked and
            // not formatted as a date.
            if(TradeTextUtils.isSensitiveKey(columnInfo.fieldName)) {
                h.valueView.setText(TradeTextUtils.maskIfEnabled(columnInfo.columnValue));
            } else if (DateFormatter.isDateField(columnInfo.fieldName))
                h.valueView.setText(DateFormatter.formatDate(columnInfo.columnValue));
            else
                h.valueView.setText(columnInfo.columnValue);

            // Runs after the text above and passes the text already shown.
            if (highlightFields.contains(columnInfo.fieldName))
                TextViewKt.setSpannableText(h.valueView, h.valueView.getText().toString());

            // Shift the value past the description label
            h.descView.measure(0, 0);
            // The label has just been measured with unspecified size specs, so its natural width
            // is used; a 120px label with a 16px margin gives a left padding of 136px.
            int margin = h.itemView.getContext().getResources().getDimensionPixelSize(R.dimen.global_horizontal_margin);
            h.valueView.setPadding(h.descView.getMeasuredWidth() + margin, 0, 0, 0);
        }
    }
}
