/*
 * Binds fund summaries to list rows in one of two forms, chosen for the whole list. setItems
 * replaces both the list and the signed flag and redraws every row. Signed rows show name, code, a
 * new badge and a star grade; unsigned rows show the product name and a sign-up label instead. Row
 * taps and taps on the unsigned label are passed to the ItemListener given at construction.
 */
package cn.com.ralvilix.talent.fund;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.talent.R;
import cn.com.ralvilix.talent.fund.data.FundHomeData.FundSummary;
import cn.com.ralvilix.util.TextViewKt;
import cn.com.ralvilix.widget.AutoResizeTextView;
import cn.com.ralvilix.widget.StarView;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.List;

public final class FundListAdapter extends RecyclerView.Adapter {
    private List<FundSummary> items;
    /**
     * Applies to every row at once; only setItems changes it.
     */
    private boolean isSigned;

    /**
     * May be null; each click handler checks it before calling.
     */
    ItemListener listener;

    public interface ItemListener {
        void onItemClick(FundSummary data);
        void onUnsignedClick();
    }

    public FundListAdapter(ItemListener listener) {
        this.listener = listener;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.talent_fund_home_view_list_item_view, parent, false);
        return new FundItemViewHolder(itemView);
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        FundItemViewHolder itemViewHolder = (FundItemViewHolder) holder;
        // A position past the end of the list, or no list at all, yields null, and then nothing in
        // the row is set.
        final FundSummary item = items != null && items.size() > position ? items.get(position) : null;

        if (item != null) {
            // item info
            TextViewKt.setSpannableText(itemViewHolder.increaseView, item.value);
            itemViewHolder.descView.setText(item.value1Titles);

            // Both branches set nameView and the visibility of both areas, so a recycled row shows
            // only the area for the current form.
            if (isSigned) {
                itemViewHolder.nameView.setText(item.name);
                itemViewHolder.signedLayout.setVisibility(View.VISIBLE);
                itemViewHolder.unsignedView.setVisibility(View.GONE);

                itemViewHolder.codeView.setText(item.code);
                itemViewHolder.newIcon.setVisibility(item.isNew ? View.VISIBLE : View.GONE);
                itemViewHolder.starView.setStar(item.year3Grade);
            } else {
                itemViewHolder.nameView.setText(item.productName);
                itemViewHolder.signedLayout.setVisibility(View.GONE);
                itemViewHolder.unsignedView.setVisibility(View.VISIBLE);
                itemViewHolder.unsignedView.setText(item.signRename);

                // The label's listener is set only in this form; in the signed form the label is
                // hidden.
                itemViewHolder.unsignedView.setOnClickListener(new ThrottledClickListener() {
                    @Override
                    public void dispatchClick(View v) {
                        if (listener != null) {
                            listener.onUnsignedClick();
                        }
                    }
                });
            }

            // The handler captures this row's item, so a tap reports the entry the row was bound
            // with.
            itemViewHolder.itemView.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void dispatchClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(item);
                    }
                }
            });
        }
    }

    @Override
    public final int getItemCount() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    public final void setItems(List<FundSummary> items, boolean isSigned) {
        this.items = items;
        this.isSigned = isSigned;
        // A full redraw, since both the rows and their form may change.
        notifyDataSetChanged();
    }

    /**
     * Holds each row's views, found once when the row is inflated; every row has both the signed
     * and the unsigned views.
     */
    public final class FundItemViewHolder extends RecyclerView.ViewHolder {
        AutoResizeTextView increaseView;
        TextView descView;

        TextView nameView;
        TextView codeView;
        ImageView newIcon;
        StarView starView;

        TextView unsignedView;
        LinearLayout signedLayout;

        public FundItemViewHolder(View itemView) {
            super(itemView);

            increaseView = itemView.findViewById(R.id.fundIncrease);
            descView = itemView.findViewById(R.id.fundDesc);

            nameView = itemView.findViewById(R.id.fundName);
            codeView = itemView.findViewById(R.id.fundCode);
            newIcon = itemView.findViewById(R.id.isNewIv);
            starView = itemView.findViewById(R.id.starView);

            unsignedView = itemView.findViewById(R.id.unSignedTv);
            signedLayout = itemView.findViewById(R.id.signedLL);
        }
    }
}
