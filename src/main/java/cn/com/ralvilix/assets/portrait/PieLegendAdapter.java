/*
 * Shows one legend row per asset item: name, code and type text beside a coloured square. Callers
 * set items directly, and a null list gives zero rows. StringUtil2.getChartColor picks the
 * square's colour from the row position alone, so a row's colour follows its place in the list
 * rather than the item.
 */
package cn.com.ralvilix.assets.portrait;

import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.assets.R;
import cn.com.ralvilix.assets.profit.AssetItem;
import cn.com.ralvilix.util.StringUtil2;
import cn.com.ralvilix.util.TextViewUtils;

import java.util.ArrayList;

public final class PieLegendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    ArrayList<AssetItem> items;

    @Override
    public final int getItemCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        final View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.portrait_main_pie_item, viewGroup, false);
        return new PieLegendViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // A null entry leaves the recycled row showing whatever it last displayed.
        final AssetItem item = items == null ? null : items.get(position);
        if (item == null) {
            return;
        }
        final PieLegendViewHolder viewHolder = (PieLegendViewHolder) holder;
        TextViewUtils.setTextOrDash(viewHolder.nameText, item.name);
        // The value column shows the item's code and the rate column its type, each through
        // setTextOrDash.
        TextViewUtils.setTextOrDash(viewHolder.valueText, item.code);
        TextViewUtils.setTextOrDash(viewHolder.rateText, item.type);
        int color = StringUtil2.getChartColor(viewHolder.itemView.getContext(), position);
        // Each bind builds its own filled rectangle drawable. Sharing one ShapeDrawable between
        // rows would share its Paint, so setting the colour for one row would recolour the others.
        RectShape shape = new RectShape();
        ShapeDrawable swatch = new ShapeDrawable(shape);
        swatch.getPaint().setColor(color);
        swatch.getPaint().setStyle(Paint.Style.FILL);
        viewHolder.flag.setBackgroundDrawable(swatch);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    public final static class PieLegendViewHolder extends RecyclerView.ViewHolder {
        View flag;
        TextView nameText, valueText, rateText;

        public PieLegendViewHolder(View rootItem) {
            super(rootItem);
            flag = rootItem.findViewById(R.id.flag);
            nameText = rootItem.findViewById(R.id.name);
            valueText = rootItem.findViewById(R.id.value);
            rateText = rootItem.findViewById(R.id.rate);
        }
    }
}
