/*
 * Inflates bulletin_listitem rows and shows each PushNotice's title and content. Taps go back
 * through the ItemListener given at construction. dataList is a public field that the caller
 * fills, and getItemCount reads it directly. After replacing or changing the list, the caller must
 * notify the adapter for the rows to change.
 */
package com.ralvilix.tradestatus.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.model.bulletin.PushNotice;

import com.ralvilix.tradestatus.R;

import java.util.ArrayList;

/**
 * The bulletins of BulletinDialogFragment: a tap on a row selects it, a tap on its title opens it.
 */
public final class BulletinAdapter extends RecyclerView.Adapter<BulletinAdapter.Holder> {

    public interface ItemListener {
        void onItemClick(PushNotice item);

        void onItemSelect(PushNotice item);
    }

    /**
     * Null until the caller sets it; while null, the adapter shows no rows.
     */
    public ArrayList<PushNotice> dataList;
    private final ItemListener listener;

    public BulletinAdapter(ItemListener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.bulletin_listitem, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // The item is captured as final so each binding's listeners point at the bulletin bound
        // now. A recycled holder gets new listeners on every bind, so a tap never reaches a
        // bulletin that the row showed earlier.
        final PushNotice item = dataList.get(position);
        holder.titleTv.setText(item.title);
        holder.contentTv.setText(item.content);
        // The title has its own click listener, which takes taps on the title. A tap there
        // therefore opens the bulletin without also selecting the row.
        holder.titleTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(item);
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemSelect(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    static final class Holder extends RecyclerView.ViewHolder {
        final TextView titleTv;
        final TextView contentTv;

        Holder(View itemView) {
            super(itemView);
            titleTv = itemView.findViewById(R.id.titleTv);
            contentTv = itemView.findViewById(R.id.contentTv);
        }
    }
}
