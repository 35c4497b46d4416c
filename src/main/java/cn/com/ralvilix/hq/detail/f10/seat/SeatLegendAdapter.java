/*
 * Shows a pie-chart legend in which each row has a colored dot and a name parsed by Gson from a
 * JSON array. setData replaces both the rows and the color list, then redraws everything.
 */
package cn.com.ralvilix.hq.detail.f10.seat;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.hq.detail.R;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public final class SeatLegendAdapter extends RecyclerView.Adapter<SeatLegendAdapter.SeatLegendViewHolder> {

    @Override
    public SeatLegendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.hk_seat_item, parent, false);
        return new SeatLegendViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    ArrayList<SeatItem> items;
    String[] colors;

    void setData(String json, final String[] colors) {
        // This empty list is replaced right after by the parsed result.
        items = new ArrayList<>();
        this.colors = colors;
        // Only the name field of each JSON object is read into SeatItem; other keys are ignored by
        // Gson.
        ArrayList<SeatItem> strJson2 = new Gson().fromJson(json, new TypeToken<ArrayList<SeatItem>>() {
        }.getType());
        items = strJson2;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(SeatLegendViewHolder holder, int position) {
        ((GradientDrawable)holder.dotView.getBackground()).setColor(Color.parseColor(colors[position%20]));
        holder.nameView.setText(items.get(position).name);
    }

    public final class SeatLegendViewHolder extends RecyclerView.ViewHolder {
        final View dotView;
        final TextView nameView;

        public SeatLegendViewHolder(View root) {
            super(root);
            dotView = root.findViewById(R.id.item_dot);
            nameView = root.findViewById(R.id.name);
        }
    }
}
