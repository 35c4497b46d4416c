/*
 * Lists the entries of one fund group in one of two modes, chosen by hasTaCode. In multi mode,
 * every entry counts as selected and one extra row follows the entries. In single mode,
 * selectedIndex marks the one chosen entry. Click listeners built in onBindViewHolder change
 * selectedIndex or the entry list. buildQueryParam and getSelectedNames read the same state.
 */
package cn.com.ralvilix.supermarket.openfund;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.supermarket.R;
import cn.com.ralvilix.supermarket.fund.FundTabItem;
import cn.com.ralvilix.supermarket.fund.ProductItem2;

import java.util.ArrayList;

public final class OpenFundSelectAdapter extends BaseFundAdapter {
    public FundTabItem fundGroup;
    /**
     * -1 means no selection. This field is only read in single mode.
     */
    int selectedIndex = -1;

    protected OpenFundSelectAdapter(BaseFundAdapter.BaseFundAdapterCallback baseFundAdapterCallback) {
        super(baseFundAdapterCallback);
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.open_fund_select_item;
    }

    @Override
    public final int getItemCount() {
        if (this.fundGroup == null) {
            return 0;
        }
        // In multi mode there is one more row than there are entries. For example, 3 entries give
        // 4 rows.
        return this.fundGroup.hasTaCode() ? this.fundGroup.entries.size() + 1 : this.fundGroup.entries.size();
    }

    @Override
    public final int getItemViewType(int position) {
        // Type 0 is a single-mode entry, 1 is a multi-mode entry, and 2 is the row at position ==
        // entries.size().
        return position < this.fundGroup.entries.size() ? this.fundGroup.hasTaCode() ? 1 : 0 : 2;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        BaseFundAdapter.FundItemViewHolder fundItemViewHolder = (BaseFundAdapter.FundItemViewHolder) viewHolder;
        fundItemViewHolder.position = position;
        int itemViewType = getItemViewType(position);
        if (itemViewType == 0 || itemViewType == 1) {
            fundItemViewHolder.titleView.setText(this.fundGroup.entries.get(position).name);
        }
        if (itemViewType == 0) {
            // This is set on every bind so that a reused holder drops a stale highlight.
            fundItemViewHolder.titleView.setSelected(position == this.selectedIndex);
        }
        // New listeners capture this position. Any notifyDataSetChanged rebinds all rows, so the
        // captured positions are refreshed.
        fundItemViewHolder.itemView.setOnClickListener(new SelectItemClickListener(this, position));
        fundItemViewHolder.closeButton.setOnClickListener(new SelectRemoveClickListener(this, position));
    }

    public final boolean isMultiSelect() {
        return this.fundGroup != null && this.fundGroup.hasTaCode();
    }

    public final String buildQueryParam() {
        // Returns null when nothing is selected.
        if (!hasSelection()) {
            return null;
        }
        // For example, group code g in multi mode with entries a and b gives "&g=a,b". In single
        // mode with b chosen it gives "&g=b".
        String param = "&" + this.fundGroup.code + "=";
        if (this.fundGroup.hasTaCode()) {
            for (int i = 0; i < this.fundGroup.entries.size(); i++) {
                ProductItem2 entry = this.fundGroup.entries.get(i);
                if (i != 0) {
                    param = param + ",";
                }
                param = param + entry.code;
            }
        } else {
            param = param + this.fundGroup.entries.get(this.selectedIndex).code;
        }
        return param;
    }

    /**
     * fundGroup must be non-null here. In single mode, selectedIndex must be valid, so check
     * hasSelection first.
     */
    public final ArrayList<String> getSelectedNames() {
        ArrayList<String> names = new ArrayList<>();
        if (this.fundGroup.hasTaCode()) {
            for (ProductItem2 entry : this.fundGroup.entries) {
                names.add(entry.name);
            }
        } else {
            names.add(this.fundGroup.entries.get(this.selectedIndex).name);
        }
        return names;
    }

    public final boolean hasSelection() {
        if (this.fundGroup.hasTaCode()) {
            // In multi mode, any entry means there is a selection.
            return !this.fundGroup.entries.isEmpty();
        } else {
            return this.selectedIndex >= 0;
        }
    }
}
