/*
 * Binds a list of PledgeHolderItem records to RecyclerView rank rows, one row per item, each
 * showing the holder name, pledged share count, pledge ratio and ratio of total shares. Items are
 * read from the package-private list field at bind time, so whoever assigns that field must also
 * notify the adapter. Each row is inflated in onCreateViewHolder and wrapped in a RankViewHolder
 * that looks up its four text views once.
 */
package cn.com.ralvilix.hq.pledge.detail;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.hq.market.R;
import cn.com.ralvilix.hq.pledge.data.PledgeHolderItem;
import cn.com.ralvilix.widget.AutoResizeTextView;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.List;

final class PledgeHolderRankAdapter extends RecyclerView.Adapter {
    List<PledgeHolderItem> list;
    private OnRankItemClickListener listener;

    public PledgeHolderRankAdapter(OnRankItemClickListener onRankItemClickListener) {
        this.listener = onRankItemClickListener;
    }

    @Override
    public final int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before any data is assigned.
        if (this.list == null) {
            return 0;
        }
        return this.list.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RankViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.pledge_importent_holder_rank_item, parent, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        RankViewHolder rankViewHolder = (RankViewHolder) viewHolder;
        // RecyclerView only binds positions below getItemCount(), so list is non-null whenever
        // this runs.
        final PledgeHolderItem pledgeHolderItem = this.list.get(position);
        if (pledgeHolderItem != null) {
            // Each field is shown as it arrives, except that an empty value is passed as null,
            // which TextView shows as blank.
            rankViewHolder.nameView.setText(TextUtils.isEmpty(pledgeHolderItem.holderName) ? null : pledgeHolderItem.holderName);
            rankViewHolder.numView.setText(TextUtils.isEmpty(pledgeHolderItem.shares) ? null : pledgeHolderItem.shares);
            rankViewHolder.ratioView.setText(TextUtils.isEmpty(pledgeHolderItem.shrRatio) ? null : pledgeHolderItem.shrRatio);
            rankViewHolder.marketRatioView.setText(TextUtils.isEmpty(pledgeHolderItem.totalShrRatio) ? null : pledgeHolderItem.totalShrRatio);
            rankViewHolder.itemView.setOnClickListener(new ThrottledClickListener() {
                @Override
                public final void dispatchClick(View view) {
                    super.dispatchClick(view);
                }
            });
        }
    }

    interface OnRankItemClickListener {
    }

    public final class RankViewHolder extends RecyclerView.ViewHolder {
        final TextView nameView;
        final AutoResizeTextView ratioView;
        final AutoResizeTextView numView;
        final AutoResizeTextView marketRatioView;

        /**
         * Lookups happen once per inflated row; binding then only calls setText on these cached
         * views.
         */
        public RankViewHolder(View view) {
            super(view);
            this.nameView = (TextView) view.findViewById(R.id.share_holder_name);
            this.ratioView = (AutoResizeTextView) view.findViewById(R.id.pledge_ratio);
            this.numView = (AutoResizeTextView) view.findViewById(R.id.pledge_num);
            this.marketRatioView = (AutoResizeTextView) view.findViewById(R.id.pledge_market_ratio);
        }
    }
}
