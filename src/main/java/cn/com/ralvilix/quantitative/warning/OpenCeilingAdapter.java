/*
 * Binds a list of StockListItem entries into rows that show code, name, latest price and
 * percentage change, a reminder button and two optional tags. The caller passes the list through
 * setData, and getItemCount treats a null list as empty. Each bind colours the price and change
 * from the change value via QuoteFormatter. The button becomes a disabled label once the item is
 * marked installed; otherwise a throttled tap goes to the OnWarnClickListener given at
 * construction. The holding tag comes from a PositionManager lookup made at bind time.
 */
package cn.com.ralvilix.quantitative.warning;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.quantitative.R;
import cn.com.ralvilix.quantitative.warning2.StockListItem;
import cn.com.ralvilix.trade.data.PositionManager;
import cn.com.ralvilix.util.QuoteFormatter;
import cn.com.ralvilix.util.ThemeUtils;
import cn.com.ralvilix.widget.ThrottledClickListener;
import cn.com.ralvilix.widget.drawable.RoundCornerDrawable;

import java.util.ArrayList;

public final class OpenCeilingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Listener given at construction; when it is null, a tap only disables the button.
     */
    private OnWarnClickListener listener;
    /**
     * Current rows. It stays null until setData is called, and getItemCount reports that as zero
     * rows.
     */
    private ArrayList<StockListItem> items;

    public interface OnWarnClickListener {
        void onWarnClick(StockListItem value);
    }

    public OpenCeilingAdapter(OnWarnClickListener onWarnClickListener) {
        this.listener = onWarnClickListener;
    }

    /**
     * Replaces the list reference and redraws every row with no diffing, so the caller should pass
     * the full list each time.
     */
    public final void setData(ArrayList<StockListItem> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        ArrayList<StockListItem> items = this.items;
        return items != null ? items.size() : 0;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.openceiling_list_item, parent, false);
        return new OpenCeilingViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Positions come from getItemCount, so items is non-null here; a null entry returns early
        // without touching the row's views.
        final StockListItem item = items.get(position);
        if (item == null) return;

        OpenCeilingViewHolder holder = (OpenCeilingViewHolder) viewHolder;
        // Copied into a final local so the anonymous click listener below can capture it.
        final OnWarnClickListener listener = this.listener;
        holder.stockCodeView.setText(item.stockCode);
        holder.stockNameView.setText(item.stockName);

        // Price and change are shown unformatted; for example, a change of 3.2 becomes "3.2%".
        holder.priceView.setText(item.latestPrice + "");
        holder.changeView.setText(item.changePercent + "%");
        // Price and change use the same colour, derived from the change value, so the two always
        // match.
        int color = QuoteFormatter.getZdColor(holder.changeView.getContext(), item.changePercent.floatValue());
        holder.changeView.setTextColor(color);
        holder.priceView.setTextColor(color);

        // Both branches set text, colour, enabled state and click listener, because a recycled row
        // would otherwise keep the previous item's button state.
        if (item.installed) {
            holder.warnButton.setTextColor(ThemeUtils.getAttrColor(holder.itemView.getContext(),
                    R.attr.global_text_color_secondary));
            holder.warnButton.setText("已设置提醒");
            holder.warnButton.setEnabled(false);
            holder.warnButton.setOnClickListener(null);
        } else {
            holder.warnButton.setTextColor(ThemeUtils.getAttrColor(holder.itemView.getContext(),
                    R.attr.global_text_color_theme));
            holder.warnButton.setText("设置提醒");
            holder.warnButton.setEnabled(true);
            holder.warnButton.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void dispatchClick(View view) {
                    // The button is disabled at once so a second tap cannot fire again; it is
                    // enabled again only when the row is rebound with installed still false.
                    view.setEnabled(false);
                    if (listener != null) {
                        listener.onWarnClick(item);
                    }
                }
            });
        }

        // The tag is shown only for a non-empty string. Its outline drawable is rebuilt on each
        // bind with a stroke of 2 in the same orange as the text.
        if (item.tag != null && item.tag.length() > 0) {
            holder.newTag.setText(item.tag);
            int tagLineColor = holder.itemView.getContext().getResources().getColor(R.color.orange_f4);
            holder.newTag.setTextColor(tagLineColor);
            RoundCornerDrawable background = new RoundCornerDrawable();
            background.setStroke(2, tagLineColor);
            holder.newTag.setBackground(background);
            holder.newTag.setVisibility(View.VISIBLE);
        } else {
            // Clearing the text as well as hiding the view keeps a recycled row from carrying a
            // stale tag.
            holder.newTag.setText(null);
            holder.newTag.setVisibility(View.GONE);
        }

        // The lookup uses code and exchange id together, so the same code on another exchange does
        // not match.
        if (PositionManager.getInstance().containsPosition(item.stockCode, item.exchangeId)) {
            holder.holdingTag.setText("持");
            int tagLineColor = ThemeUtils.getAttrColor(holder.itemView.getContext(),
                    R.attr.global_text_color_link);
            holder.holdingTag.setTextColor(tagLineColor);
            RoundCornerDrawable background = new RoundCornerDrawable();
            background.setStroke(2, tagLineColor);
            holder.holdingTag.setBackground(background);
            holder.holdingTag.setVisibility(View.VISIBLE);
        } else {
            holder.holdingTag.setText(null);
            holder.holdingTag.setVisibility(View.GONE);
        }
    }


    /**
     * Looks up the row's views once per inflated layout, so binding does not repeat findViewById.
     */
    public final class OpenCeilingViewHolder extends RecyclerView.ViewHolder {
        TextView stockNameView;
        TextView stockCodeView;
        TextView priceView;
        TextView changeView;
        TextView warnButton;
        TextView holdingTag;
        TextView newTag;

        public OpenCeilingViewHolder(View itemView) {
            super(itemView);
            stockNameView = itemView.findViewById(R.id.stockName);
            stockCodeView = itemView.findViewById(R.id.stockCode);
            priceView = itemView.findViewById(R.id.curPrice);
            changeView = itemView.findViewById(R.id.zdf);
            warnButton = itemView.findViewById(R.id.warnBtn);
            holdingTag = itemView.findViewById(R.id.ccgTag);
            newTag = itemView.findViewById(R.id.newStockTag);
        }
    }
}
