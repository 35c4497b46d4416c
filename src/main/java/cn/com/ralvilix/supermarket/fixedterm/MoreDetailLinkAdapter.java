/*
 * Lists a title row followed by one clickable row per link and forwards clicks to a
 * MoreDetailLinkListener. setData replaces both the title and the links and refreshes the whole
 * list. Position 0 is always the title, and each later position p shows links.get(p - 1).
 * getItemViewType, onCreateViewHolder and onBindViewHolder all rely on that layout.
 */
package cn.com.ralvilix.supermarket.fixedterm;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.infoview.TitleTextLink;
import cn.com.ralvilix.supermarket.R;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.ArrayList;

public final class MoreDetailLinkAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    MoreDetailLinkListener listener;
    private String title;
    private ArrayList<TitleTextLink> links;

    public MoreDetailLinkAdapter(MoreDetailLinkListener listener) {
        this.listener = listener;
    }

    public final void setData(String title, ArrayList<TitleTextLink> links) {
        this.title = title;
        this.links = links;
        // Every row is refreshed, since both the title and the link count may change.
        notifyDataSetChanged();
    }

    /**
     * With no links the title row is hidden too; three links give four rows.
     */
    @Override
    public final int getItemCount() {
        // One title row followed by the links
        if (null == links || links.size() <= 0)
            return 0;
        else
            return (links.size() + 1);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType produces only types 0 and 1, so both switch cases cover every type this
        // adapter creates.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case 0: {
                holder = new TitleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.moredetail_link_title, parent, false));
            }
            break;

            case 1: {
                holder = new LinkViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.moredetail_link_item, parent, false));
            }
            break;
        }

        return holder;
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TitleViewHolder)
            ((TitleViewHolder) holder).titleView.setText(title);
        else if (holder instanceof LinkViewHolder) {
            // The index is shifted by one for the title row, so position 3 reads links.get(2).
            final TitleTextLink link = links.get(position - 1);
            ((LinkViewHolder) holder).titleView.setText(link.title);

            // The listener is set again on every bind, so a recycled row reports the link it
            // currently shows.
            holder.itemView.setOnClickListener(new ThrottledClickListener() {
                @Override
                public final void dispatchClick(View v) {
                    // A null listener turns clicks into no-ops.
                    if (null != listener)
                        listener.onLinkClicked(link);
                }
            });
        }
    }

    @Override
    public final int getItemViewType(int position) {
        if (position == 0)
            return 0;
        else
            return 1;
    }

    public interface MoreDetailLinkListener {
        void onLinkClicked(TitleTextLink link);
    }

    public static final class TitleViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;

        public TitleViewHolder(View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.titleTv);
        }
    }

    public static final class LinkViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;

        public LinkViewHolder(View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.linkTitleTv);
        }
    }
}
