/*
 * Binds a flat list of FundDetailItem to rows drawn as a timeline, with connector lines above and
 * below each entry. setData swaps in a new list and redraws every row; with no list, the count is
 * zero. The first row hides its upper line and the last row hides its lower line, so the line only
 * joins entries.
 */
package cn.com.ralvilix.trade.openfund;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.model.trade.fund2.FundProductInfo;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.util.TextViewUtils;
import cn.com.ralvilix.util.ThemeUtils;

import java.util.List;

public final class FixedInvestmentDetailAdapter extends RecyclerView.Adapter {
    /**
     * Kept by reference from setData, so changes made to it elsewhere reach the screen only on a
     * later refresh.
     */
    private List<FundProductInfo.FundDetailItem> items;

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        FixedInvestmentDetailHolder holder = ((FixedInvestmentDetailHolder) viewHolder);
        FundProductInfo.FundDetailItem item = null;
        // Guards against a position past the end of the list, which leaves the row unbound.
        if (items != null && position < items.size()) {
            item = items.get(position);
        }
        if (item != null) {
            if (position == 0) {
                // INVISIBLE rather than GONE keeps the line's space in the layout.
                holder.upperLineView.setVisibility(View.INVISIBLE);
            } else {
                holder.upperLineView.setVisibility(View.VISIBLE);
            }
            // With a single item, both lines are hidden, because position 0 is also the last
            // index.
            if (items != null && position == items.size() - 1) {
                holder.lowerLineView.setVisibility(View.INVISIBLE);
            } else {
                holder.lowerLineView.setVisibility(View.VISIBLE);
            }
            holder.dateView.setText(item.code);
            // The name field fills the amount view, with a 元 suffix.
            TextViewUtils.setTextWhenValid(holder.moneyView, item.name, item.name + "元");
            // Exactly "1" gives green status text; any other value, null included, gives the
            // warning color.
            if (!"1".equals(item.value)) {
                holder.statusView.setTextColor(ThemeUtils.getAttrColor(holder.itemView.getContext(), R.attr.global_text_color_warn));
            } else {
                holder.statusView.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.green_small));
            }
            holder.statusView.setText(item.detailRemark);
        }
    }

    public final class FixedInvestmentDetailHolder extends RecyclerView.ViewHolder {
        TextView dateView;
        TextView moneyView;
        TextView statusView;
        View upperLineView;
        View lowerLineView;

        public FixedInvestmentDetailHolder(View v) {
            super(v);
            dateView = v.findViewById(R.id.date);
            moneyView = v.findViewById(R.id.money);
            statusView = v.findViewById(R.id.status);
            upperLineView = v.findViewById(R.id.viewLineUpper);
            lowerLineView = v.findViewById(R.id.viewLineLower);
        }
    }

    public final void setData(List<FundProductInfo.FundDetailItem> data) {
        this.items = data;
        notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // One layout serves every row, so viewType is not read.
        View holderView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.fixedinvestment_detail_item, viewGroup, false);
        return new FixedInvestmentDetailAdapter.FixedInvestmentDetailHolder(holderView);
    }
}
