/*
 * Shows a list of MetalInvoiceItem entries in a RecyclerView, with one inflated
 * metal_invoiceinfo_item row per entry holding an icon, a title and a description. RecyclerView
 * calls onCreateViewHolder to inflate a row and cache its three views in a ViewHolder, then calls
 * onBindViewHolder to fill them from items.
 */
package cn.com.ralvilix.supermarket.preciousmetal;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.supermarket.R;

import java.util.ArrayList;

public final class MetalInvoiceAdapter extends RecyclerView.Adapter {
    /**
     * Package-visible and assigned from outside; getItemCount counts a null list as empty.
     */
    ArrayList<MetalInvoiceItem> items;

    public static final class ViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView titleView;
        TextView descView;

        /**
         * Looks the child views up once per row, so each bind only sets values.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            titleView = itemView.findViewById(R.id.title);
            descView = itemView.findViewById(R.id.desc);
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder vh = (ViewHolder) holder;
        MetalInvoiceItem item = items.get(position);
        // A null entry is skipped, so the row keeps whatever the recycled view last showed.
        if (item != null) {
            vh.icon.setImageResource(item.iconId);
            vh.titleView.setText(item.title);
            vh.descView.setText(item.desc);
        }
    }

    @Override
    public final int getItemCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView adds the row itself; parent only supplies the
        // layout params.
        View itemView = inflater.inflate(R.layout.metal_invoiceinfo_item, parent, false);
        return new ViewHolder(itemView);
    }
}
