/*
 * Shows broadcast messages as simple timeline rows with a shortened time, a title and content in
 * its own colour, with no tips line and no click handling. onBindViewHolder reads rows by position
 * from the package-visible items field, and getItemCount treats an unset list as empty. The items
 * field has no setter here, so a change to it needs a notify call on the adapter before rows
 * redraw.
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

public final class SingleUnitAdapter extends RecyclerView.Adapter {
    ArrayList<BroadcastMessage> items;

    public final class SingleUnitViewHolder extends RecyclerView.ViewHolder {
        TextView timeView, titleView, contentView;
        View upperLine, lowerLine;

        public SingleUnitViewHolder(View view) {
            super(view);
            timeView = (TextView) view.findViewById(R.id.time);
            titleView = (TextView) view.findViewById(R.id.titleTv);
            contentView = (TextView) view.findViewById(R.id.content);
            upperLine = view.findViewById(R.id.viewLineUpper);
            lowerLine = view.findViewById(R.id.viewLineLower);
        }
    }

    @Override
    public final int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.zxglargeunitsingle_item_view, parent, false);
        return new SingleUnitViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SingleUnitViewHolder singleUnitViewHolder = (SingleUnitViewHolder) holder;
        // A position outside the list gives null, and the holder is then left unbound.
        BroadcastMessage item = items != null && items.size() > position ? items.get(position) : null;
        if (item != null) {
            // First and last rows hide their outer connector line so the timeline stops at its
            // ends; with one item both lines are hidden.
            if (position == 0) singleUnitViewHolder.upperLine.setVisibility(View.INVISIBLE);
            else singleUnitViewHolder.upperLine.setVisibility(View.VISIBLE);
            if (position == items.size() - 1) singleUnitViewHolder.lowerLine.setVisibility(View.INVISIBLE);
            else singleUnitViewHolder.lowerLine.setVisibility(View.VISIBLE);
            String timeStr = item.time;
            if (!TextUtils.isEmpty(timeStr)) {
                // Trims to two characters before the first colon: "Mon 09:45:12" has its colon at
                // index 6 and becomes "09:45:12". A colon at index 2 or earlier, or none, keeps
                // the whole string.
                int index = timeStr.indexOf(":");
                if (index > 2) {
                    timeStr = timeStr.substring(index-2, timeStr.length());
                }
            }
            singleUnitViewHolder.timeView.setText(timeStr);
            singleUnitViewHolder.titleView.setText(item.title);
            singleUnitViewHolder.contentView.setText(item.content);
            // contentColor must be bare hex digits; Color.parseColor throws
            // IllegalArgumentException when the prefixed value can't be parsed.
            singleUnitViewHolder.contentView.setTextColor(Color.parseColor("#" + item.contentColor));
        }
    }
}
