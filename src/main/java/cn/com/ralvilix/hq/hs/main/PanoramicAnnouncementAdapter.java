/*
 * Shows announcement rows, each with a themed tag image, a publish date, an optional tag name, and
 * a linked stock with its price and change. Three areas of each item send separate callbacks: the
 * image opens the announcement, the link text opens its URL, and the stock area opens the stock's
 * fields. The context passed to the constructor is kept so that change colours can be looked up
 * during bind. As in the other adapters, `list` is read directly, and a null list shows nothing.
 */
package cn.com.ralvilix.hq.hs.main;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.hq.HqTheme;
import cn.com.ralvilix.hq.hs.panoramic.model.NoticeItem;
import cn.com.ralvilix.hq.market.R;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.util.ImageViewUtil;
import cn.com.ralvilix.util.NumberParser;
import cn.com.ralvilix.util.QuoteFormatter;
import cn.com.ralvilix.util.StringUtil2;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.EnumMap;
import java.util.List;

final class PanoramicAnnouncementAdapter extends RecyclerView.Adapter {
    private final Context context;
    List<NoticeItem> list;
    AnnouncementListener listener;
    /**
     * Prefix of the image cache key; each tag type adds its own suffix, so tags of different types
     * keep separate cached images.
     */
    private String key = "hq_HqHsPanoramicAnnouncementFragment_titleBg";

    /**
     * Each method matches one tappable area of an item; the adapter checks that the listener is
     * not null before it calls any of them.
     */
    interface AnnouncementListener {
        void onAnnouncementClick(NoticeItem noticeItem);

        void onStockClick(EnumMap<QuoteField, Object> map);

        void onUrlClick(String url);
    }

    @Override
    public final int getItemCount() {
        List<NoticeItem> list = this.list;
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hq_hs_panoramic_annoucement_item, parent, false);
        return new AnnouncementHolder(view);
    }

    /**
     * The context is used only to resolve the change colour in onBindViewHolder.
     */
    public PanoramicAnnouncementAdapter(Context context, AnnouncementListener mListener) {
        this.context = context;
        this.listener = mListener;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        AnnouncementHolder holder = (AnnouncementHolder) viewHolder;
        final NoticeItem item = this.list.get(position);
        if (item != null) {
            // The day theme loads the light tag image and any other theme loads the dark one; with
            // tagType "3" the cache key is this prefix followed by "3".
            ImageViewUtil.INSTANCE.loadImage(holder.titleBg, HqTheme.getHqTheme() == R.style.HqMarketDayAppTheme ? item.tagUrlLight : item.tagUrlDark, key + item.tagType, null);
            holder.seeAnnouncement.setTextColor(Color.parseColor("#4D6BE3"));
            holder.publishDate.setText(StringUtil2.formatDate(item.publishDate, true, false));
            if (!TextUtils.isEmpty(item.tagName)) {
                holder.tagName.setText(item.tagName);
                holder.tagName.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the tag's space in the layout.
                holder.tagName.setVisibility(View.INVISIBLE);
            }
            // When the item has no field map, the name is null and the text view is cleared.
            Object name = item.fields != null ? item.fields.get(QuoteField.NAME) : null;
            holder.stockName.setText(name != null ? name.toString() : null);
            // Price text is shown only when both price and change are present; otherwise the text
            // is cleared. For example, 10.5 and 2.3 give "10.5   2.3%".
            if (item.fields == null || !item.fields.containsKey(QuoteField.ZJCJ) || !item.fields.containsKey(QuoteField.ZDF)) {
                holder.stockValue.setText(null);
            } else {
                holder.stockValue.setText(item.fields.get(QuoteField.ZJCJ) + "   " + item.fields.get(QuoteField.ZDF) + "%");
                // ZDF's value picks the text colour; a non-numeric ZDF counts as 0 (flat colour).
                holder.stockValue.setTextColor(QuoteFormatter.getZdColor(this.context, NumberParser.parse(item.fields.get(QuoteField.ZDF).toString(), 0f)));
            }
            // A stock tap is forwarded only when the item has a field map, so onStockClick never
            // gets a null map.
            holder.stockLayout.setOnClickListener(new ThrottledClickListener() {

                @Override
                public final void dispatchClick(View v) {
                    if (PanoramicAnnouncementAdapter.this.listener != null && item.fields != null) {
                        PanoramicAnnouncementAdapter.this.listener.onStockClick(item.fields);
                    }
                }
            });
            // The item's url is passed on as it is, even when it is null.
            holder.seeAnnouncement.setOnClickListener(new ThrottledClickListener() {

                @Override
                public final void dispatchClick(View v) {
                    if (PanoramicAnnouncementAdapter.this.listener != null) {
                        PanoramicAnnouncementAdapter.this.listener.onUrlClick(item.url);
                    }
                }
            });
            holder.titleBg.setOnClickListener(new ThrottledClickListener() {

                @Override
                public final void dispatchClick(View v) {
                    if (PanoramicAnnouncementAdapter.this.listener != null) {
                        PanoramicAnnouncementAdapter.this.listener.onAnnouncementClick(item);
                    }
                }
            });
        }
    }

    /**
     * Finds each view once per inflated item; stockLayout is a plain View because only its click
     * listener is used.
     */
    public final class AnnouncementHolder extends RecyclerView.ViewHolder {
        final ImageView titleBg;
        final TextView tagName;
        final TextView publishDate;
        final TextView stockName;
        final TextView stockValue;
        final TextView seeAnnouncement;
        final View stockLayout;

        public AnnouncementHolder(View v) {
            super(v);
            this.titleBg = (ImageView) v.findViewById(R.id.title_bg);
            this.tagName = (TextView) v.findViewById(R.id.tag_name);
            this.publishDate = (TextView) v.findViewById(R.id.publishDate);
            this.stockName = (TextView) v.findViewById(R.id.stock_name);
            this.stockValue = (TextView) v.findViewById(R.id.stock_value);
            this.seeAnnouncement = (TextView) v.findViewById(R.id.see_announcement);
            this.stockLayout = v.findViewById(R.id.stockLl);
        }
    }
}
