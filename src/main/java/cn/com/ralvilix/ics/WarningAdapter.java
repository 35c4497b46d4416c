/*
 * Lists NewsItem warnings with title, source and formatted time, and can show only the first
 * three. A click hands the listener the whole items list and the row's position, so the receiver
 * gets all items, not only the visible ones.
 */
package cn.com.ralvilix.ics;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import cn.com.ralvilix.ics.notice.NewsItem;
import cn.com.ralvilix.util.StringUtil2;
import cn.com.ralvilix.widget.ThrottledClickListener;

final class WarningAdapter extends RecyclerView.Adapter {
    ArrayList<NewsItem> items;
    WarningListener listener;
    private final boolean limitToThree;

    public interface WarningListener {
        void onWarningClick(ArrayList<NewsItem> items, int currentPosition);
    }

    public WarningAdapter(WarningListener listener, boolean limitToThree) {
        this.listener = listener;
        this.limitToThree = limitToThree;
    }

    @Override
    public final int getItemCount() {
        // With the cap on, the count is the smaller of the list size and three: 5 items show 3,
        // and 2 items show 2. A null list counts as 0 in both modes.
        if (limitToThree) {
            if (items == null) {
                return 0;
            } else if (items.size() <= 3) {
                return items.size();
            } else {
                return 3;
            }
        } else {
            return items != null ? items.size() : 0;
        }
    }

    @Override
    public final androidx.recyclerview.widget.RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ics_market_warning_item, parent, false);

        return new WarningViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(androidx.recyclerview.widget.RecyclerView.ViewHolder holder, final int position) {
        final WarningViewHolder vh = (WarningViewHolder)holder;

        // A missing item ends the bind early, leaving a recycled row's previous text in place.
        NewsItem item = items != null && items.size() > position ? items.get(position) : null;
        if (item == null) {
            return;
        }

        vh.titleView.setText(item.title);
        vh.sourceView.setText(item.dataSource);
        vh.timeView.setText(StringUtil2.formatTime(item.time, true, false));

        vh.itemView.setOnClickListener(new ThrottledClickListener() {
            @Override
            public final void dispatchClick(View view) {
                super.dispatchClick(view);
                if (listener != null) {
                    // Sends the position captured at bind time together with the items field as it
                    // stands at click time.
                    listener.onWarningClick(items, position);
                }
            }
        });
    }

    public final class WarningViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
        TextView titleView;
        TextView sourceView;
        TextView timeView;

        public WarningViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.item_content);
            sourceView = (TextView) itemView.findViewById(R.id.item_source);
            timeView = (TextView) itemView.findViewById(R.id.item_data);
        }
    }
}
