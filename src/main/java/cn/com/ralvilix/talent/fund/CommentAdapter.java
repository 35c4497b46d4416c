/*
 * Shows a list of fund comments, each row giving a date and a text. setData swaps in a new list
 * and redraws every row. Until then, or after a null list, the adapter reports zero rows. Each
 * bound row reads both fields from the entry at its position.
 */
package cn.com.ralvilix.talent.fund;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.talent.R;
import cn.com.ralvilix.talent.fund.data.FundDetailData;

import java.util.List;

final class CommentAdapter extends RecyclerView.Adapter {
    /**
     * Held by reference, not copied; null means no rows.
     */
    private List<FundDetailData.CommentItem> comments;

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View detailView = LayoutInflater.from(parent.getContext()).inflate(R.layout.talent_fund_detail_comment_item, parent, false);
        return new CommentViewHolder(detailView);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        CommentViewHolder commentHolder = (CommentViewHolder) holder;
        // Guards the bind when no list is set, though getItemCount already returns zero then.
        if (comments != null) {
            commentHolder.dateView.setText(comments.get(position).date);
            commentHolder.contentView.setText(comments.get(position).content);
        }
    }

    @Override
    public final int getItemCount() {
        if (comments == null) {
            return 0;
        }
        return comments.size();
    }

    public final void setData(List<FundDetailData.CommentItem> data) {
        this.comments = data;
        notifyDataSetChanged();
    }

    public final class CommentViewHolder extends RecyclerView.ViewHolder {

        /**
         * Both views are looked up once per inflated row, so binding does no searches.
         */
        final TextView contentView;
        final TextView dateView;

        public CommentViewHolder(View itemView) {
            super(itemView);
            contentView = itemView.findViewById(R.id.fund_detail_comment_content);
            dateView = itemView.findViewById(R.id.fund_detail_comment_data);
        }
    }
}
