/*
 * Binds push notices to list rows in one of three ways, chosen per row. A notice with no content
 * type is shown as plain full text with no tap action. With a content type, a one-item list in
 * single mode is shown in full, marked read and reported; otherwise the row becomes a collapsed,
 * tappable entry. The owning fragment supplies the items field and the OnItemActionListener that
 * receives taps and popup binds.
 */
package cn.com.ralvilix.trade.view.bulletin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.model.bulletin.MessageManager;
import cn.com.ralvilix.model.bulletin.PushNotice;
import cn.com.ralvilix.tradestatus.R;
import cn.com.ralvilix.uac.UacReportKt;
import cn.com.ralvilix.util.StringUtil2;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

final class BulletinListAdapter extends RecyclerView.Adapter {
    /**
     * Assigned directly by the owning fragment; null is treated as an empty list.
     */
    ArrayList<PushNotice> items;
    OnItemActionListener listener;
    /**
     * Set only by the constructor; true lets a lone item be shown as an expanded popup.
     */
    private boolean singleMode = false;

    /**
     * A tap on a collapsed row raises onItemClick, and binding the lone item in single mode raises
     * onPopupBind.
     */
    interface OnItemActionListener {
        void onItemClick(PushNotice notice);

        void onPopupBind(PushNotice notice);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        BulletinViewHolder vHolder = (BulletinViewHolder) holder;
        final PushNotice item = items.get(position);
        // A null element leaves the recycled row showing whatever it last held.
        if (item == null) {
            return;
        }
        if (item.contentType == null || item.contentType.length() == 0) {
            // Rows are recycled, so the click listener and line limit from an earlier list-mode
            // bind are cleared here.
            vHolder.itemView.setOnClickListener(null);
            vHolder.titleView.setMaxLines(Integer.MAX_VALUE);
            vHolder.titleView.setText(item.title);
            vHolder.allContentView.setText(item.content);
            vHolder.allContentView.setVisibility(View.VISIBLE);
            vHolder.contentView.setVisibility(View.GONE);
            vHolder.arrowView.setVisibility(View.GONE);
        } else {
            int listSize = getItemCount();
            // For example, one item with singleMode true lands here, while one item with
            // singleMode false, or any list of two or more, takes the collapsed branch.
            if (listSize == 1 && singleMode) {
                // A single bulletin is shown in full and counts as read at once
                vHolder.titleView.setText(item.title);
                vHolder.allContentView.setText(item.content);
                vHolder.allContentView.setVisibility(View.VISIBLE);
                vHolder.contentView.setVisibility(View.GONE);
                // The arrow is hidden either way; a linked notice also lets the listener switch
                // its buttons.
                if (item.hasLink()) {
                    vHolder.arrowView.setVisibility(View.GONE);
                    if (listener != null) {
                        listener.onPopupBind(item);
                    }
                } else {
                    vHolder.arrowView.setVisibility(View.GONE);
                }
                // Marking read and the "message_click" report run on every bind of this row, not
                // once per notice.
                MessageManager.INSTANCE.markReadById(item.id);
                Map params = new HashMap<>();
                params.put("message_id", item.id);
                params.put("message_title", item.title);
                params.put("source", "首页弹出公告");
                // Browse parameters are merged last, so any key they share with the three fixed
                // entries replaces that entry.
                params.putAll(StringUtil2.parseBrowseParams(item.collectBrowse));
                UacReportKt.reportEvent("message_click", params);
            } else if (listSize > 1 || !singleMode) {
                vHolder.titleView.setText(item.title);
                vHolder.titleView.setMaxLines(2);
                vHolder.contentView.setText(StringUtil2.formatContent(item.content));
                // The formatted content is set but kept hidden; only the two-line title and the
                // arrow show.
                vHolder.contentView.setVisibility(View.GONE);
                vHolder.allContentView.setVisibility(View.GONE);
                vHolder.arrowView.setVisibility(View.VISIBLE);
                vHolder.itemView.setOnClickListener(new ThrottledClickListener() {
                    @Override
                    public final void dispatchClick(View v) {
                        // The notice is marked read only when a listener exists to handle the tap.
                        if (listener != null) {
                            MessageManager.INSTANCE.markReadById(item.id);
                            listener.onItemClick(item);
                        }
                    }
                });
            }
        }
    }

    BulletinListAdapter(OnItemActionListener listener, boolean singleMode) {
        this.listener = listener;
        this.singleMode = singleMode;
    }

    @Override
    public final int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View itemView = LayoutInflater.from(context).inflate(R.layout.bulletin_listitem, parent, false);
        return new BulletinViewHolder(itemView);
    }

    public static final class BulletinViewHolder extends RecyclerView.ViewHolder {
        ImageView arrowView;
        TextView contentView;
        TextView allContentView;
        TextView titleView;

        public BulletinViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.titleTv);
            contentView = itemView.findViewById(R.id.contentTv);
            arrowView = itemView.findViewById(R.id.arrowIv);
            allContentView = itemView.findViewById(R.id.allContentTv);
        }
    }
}
