/*
 * Shows a list of broadcast messages as timeline rows, each with a shortened time, title, content
 * in its own colour, a bracketed tip and connector lines above and below. setData swaps in a new
 * list and rebinds every row. onBindViewHolder looks each row up by position in that list. A tap
 * on a row passes its message to the click listener given to the constructor.
 */
package cn.com.ralvilix.beacon.largeunit;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.beacon.R;
import cn.com.ralvilix.beacon.model.BroadcastMessage;

import java.util.ArrayList;

public final class LargeUnitAdapter extends RecyclerView.Adapter {
    private ArrayList<BroadcastMessage> items;
    /**
     * Package-visible and may be null; the click handler checks it on each tap, so swapping it
     * later affects rows that are already bound.
     */
    LargeUnitClickListener listener;

    public final class LargeUnitViewHolder extends RecyclerView.ViewHolder {
        TextView timeView, titleView, contentView, tipsView;
        View upperLine, lowerLine;

        public LargeUnitViewHolder(View view) {
            super(view);
            timeView = (TextView) view.findViewById(R.id.time);
            titleView = (TextView) view.findViewById(R.id.titleTv);
            contentView = (TextView) view.findViewById(R.id.content);
            tipsView = (TextView) view.findViewById(R.id.tips);
            upperLine = view.findViewById(R.id.viewLineUpper);
            lowerLine = view.findViewById(R.id.viewLineLower);
        }
    }

    public interface LargeUnitClickListener {
        void onItemClick(BroadcastMessage message);
    }

    public LargeUnitAdapter(LargeUnitClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final int getItemCount() {
        // With no list set yet, the adapter reports zero rows, so nothing is bound until setData
        // is called.
        return items != null ? items.size() : 0;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.zxglargeunit_item_view, parent, false);
        return new LargeUnitViewHolder(view);
    }

    /**
     * Keeps the caller's list object itself, so later changes to that list only show after another
     * notify call.
     */
    public final void setData(ArrayList<BroadcastMessage> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LargeUnitViewHolder largeUnitViewHolder = (LargeUnitViewHolder) holder;
        // A position past the end of the list yields null and the holder is left as it is, instead
        // of throwing.
        final BroadcastMessage item = items != null && items.size() > position ? items.get(position) : null;
        if (item != null) {
            // Only the first row hides its upper line and only the last hides its lower one, so
            // the timeline doesn't run past the ends; a one-item list hides both.
            if (position == 0) largeUnitViewHolder.upperLine.setVisibility(View.INVISIBLE);
            else largeUnitViewHolder.upperLine.setVisibility(View.VISIBLE);
            if (position == items.size() - 1) largeUnitViewHolder.lowerLine.setVisibility(View.INVISIBLE);
            else largeUnitViewHolder.lowerLine.setVisibility(View.VISIBLE);
            String timeStr = item.time;
            if (!TextUtils.isEmpty(timeStr)) {
                // Keeps text from two characters before the first colon onward: "Mon 09:45:12" has
                // its colon at index 6, so the substring from index 4 gives "09:45:12". A colon at
                // index 2 or earlier, or none at all, leaves the string whole.
                int index = timeStr.indexOf(":");
                if (index > 2) {
                    timeStr = timeStr.substring(index-2, timeStr.length());
                }
            }
            largeUnitViewHolder.timeView.setText(timeStr);
            largeUnitViewHolder.titleView.setText(item.title);
            largeUnitViewHolder.contentView.setText(item.content);
            // contentColor holds hex digits without the '#', so "FF0000" becomes "#FF0000".
            // Color.parseColor throws IllegalArgumentException for text it can't parse.
            largeUnitViewHolder.contentView.setTextColor(Color.parseColor("#" + item.contentColor));
            // String.format writes a null tips value as "(null)".
            largeUnitViewHolder.tipsView.setText(String.format("(%s)", item.tips));
            // Replaces any listener left on a recycled row; it captures the final item, so a tap
            // reports the message bound last, not the one at the current position.
            largeUnitViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    if (listener != null) {
                        listener.onItemClick(item);
                    }
                }
            });
        }
    }
}
