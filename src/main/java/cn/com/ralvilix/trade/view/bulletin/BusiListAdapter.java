/*
 * Shows a plain list of strings, one TextView row each, for the business panel.
 * showNewStockContent assigns items directly and then calls notifyDataSetChanged; a null list
 * counts as zero rows.
 */
package cn.com.ralvilix.trade.view.bulletin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.tradestatus.R;

import java.util.ArrayList;

public final class BusiListAdapter extends RecyclerView.Adapter {
    ArrayList<String> items;

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        BusiViewHolder vHolder = (BusiViewHolder) holder;
        // The position comes from getItemCount, so it is within items whenever items is non-null.
        String item = items.get(position);
        vHolder.textView.setText(item);
    }

    @Override
    public final int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        // Inflated with attachToRoot false because RecyclerView adds the row itself.
        View itemView = LayoutInflater.from(context).inflate(R.layout.bulletin_busi_listitem, parent, false);
        return new BusiViewHolder(itemView);
    }

    public static final class BusiViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        public BusiViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.text);
        }
    }
}
