/*
 * Shows NoticeGroupItem entries in a RecyclerView, one inflated atlas row per entry, with each
 * row's name and post-name text taken from the item. The owner assigns the items field directly
 * and passes an AtlasListener at construction. Every row click goes to that one listener, which is
 * not told which row was tapped.
 */
package cn.com.ralvilix.ics;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import cn.com.ralvilix.ics.notice.NoticeBundle;
import cn.com.ralvilix.widget.ThrottledClickListener;

final class AtlasAdapter extends RecyclerView.Adapter {
    /**
     * Set directly by the owner, and null counts as an empty list. getItemCount reads the field on
     * each call, so after replacing it the owner has to notify the adapter.
     */
    ArrayList<NoticeBundle.NoticeGroupItem> items;
    AtlasListener listener;

    public interface AtlasListener {
        void onAtlasClick();
    }

    public AtlasAdapter(AtlasListener listener) {
        this.listener = listener;
    }

    @Override
    public final int getItemCount() {
        return items == null? 0 :items.size();
    }

    @Override
    public final androidx.recyclerview.widget.RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ics_investmentgraph_atlas_item, parent, false);

        return new AtlasViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(androidx.recyclerview.widget.RecyclerView.ViewHolder holder, int position) {
        final AtlasViewHolder vh = (AtlasViewHolder)holder;

        // Guards against a null list or a position past the end. On a miss the method returns
        // early, so a recycled holder keeps the text it showed before.
        NoticeBundle.NoticeGroupItem item = items != null && items.size() > position ? items.get(position) : null;
        if (item == null) {
            return;
        }

        vh.nameView.setText(item.name);
        // When security is null the post-name view is cleared.
        if (item.security != null) {
            vh.postNameView.setText(item.security.postNames);
        } else {
            vh.postNameView.setText(null);
        }

        // A new listener replaces the old one on every bind. The listener field is read at click
        // time, not at bind time, so a null listener makes the click do nothing beyond the super
        // call.
        vh.itemView.setOnClickListener(new ThrottledClickListener() {
            @Override
            public final void dispatchClick(View view) {
                super.dispatchClick(view);
                if (listener != null) {
                    listener.onAtlasClick();
                }
            }
        });
    }

    public final class AtlasViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
        final TextView nameView;
        final TextView postNameView;

        public AtlasViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.name);
            postNameView = (TextView) itemView.findViewById(R.id.postName);
        }
    }
}
