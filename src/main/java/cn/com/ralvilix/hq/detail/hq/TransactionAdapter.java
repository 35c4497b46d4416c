/*
 * ListView adapter for trade-by-trade records. Each row shows a time, a price coloured against
 * basePrice, a volume with an optional buy or sell mark, and an optional count column. basePrice,
 * mPrecision, volumeUnit and items are package-visible fields set from outside before the list
 * draws. Rows are recycled through a holder stored in the view tag.
 */
package cn.com.ralvilix.hq.detail.hq;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.ralvilix.hq.detail.R;
import cn.com.ralvilix.model.hq.detail.DetailRecord;
import cn.com.ralvilix.model.settings.AppSettings;
import cn.com.ralvilix.model.store.Amount;
import cn.com.ralvilix.util.QuoteFormatter;
import cn.com.ralvilix.util.ThemeUtils;

import java.util.List;

public final class  TransactionAdapter extends BaseAdapter {
    /**
     * Holds the four TextViews of one inflated row.
     */
    static final class TransactionHolder {
        public final TextView timeView;
        public final TextView rateView;
        public final TextView volumeView;
        public final TextView countView;

        public TransactionHolder(View itemView) {
            timeView = itemView.findViewById(R.id.time);
            rateView = itemView.findViewById(R.id.rate);
            volumeView = itemView.findViewById(R.id.volume);
            countView = itemView.findViewById(R.id.count);
        }
    }

    /**
     * Reference price: each row's price minus this value picks the up or down colour.
     */
    float basePrice;
    int mPrecision;
    List<DetailRecord> items;
    private final LayoutInflater inflater;
    /**
     * Units per lot, used both to format volume and to scale the highlight threshold.
     */
    int volumeUnit;
    private boolean showCount;

    public TransactionAdapter(Context context, boolean showCnt) {
        inflater = LayoutInflater.from(context);
        showCount = showCnt;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return (items == null || position >= items.size()) ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View reuseView, ViewGroup parent) {
        View view;
        TransactionHolder holder;
        if (reuseView == null) {
            view = inflater.inflate(R.layout.stock_transaction_detail_item, parent, false);
            holder = new TransactionHolder(view);
            view.setTag(holder);
        } else {
            view = reuseView;
            holder = (TransactionHolder) view.getTag();
        }
        // Set on every bind because a recycled view keeps its previous visibility.
        if (showCount) {
            holder.countView.setVisibility(View.VISIBLE);
        } else {
            holder.countView.setVisibility(View.GONE);
        }
        DetailRecord item = (DetailRecord) getItem(position);
        if (item != null) {
            TextView timeView = holder.timeView, rateView = holder.rateView, volumeView = holder.volumeView, countView = holder.countView;
            Float basePrice = this.basePrice;
            int volumeUnit = this.volumeUnit;
            int mPrecision = this.mPrecision;
            if (item != null && timeView != null && rateView != null && volumeView != null && volumeView.getContext() != null) {
                // The time text comes from item.volume as digits whose last two are minutes. For
                // example 930 becomes "9" + ":" + "30" = "9:30". The value needs at least two
                // digits, or the substring call throws.
                String time = String.valueOf(item.volume);
                String hms = time.substring(time.length() - 2, time.length());
                time = time.substring(0, time.length() - 2) + ":" + hms;
                timeView.setText(time);

                // The colour depends only on the sign of the difference, e.g. 10.52 against a base
                // of 10.50 gives the up colour.
                QuoteFormatter.setColorByZdSign(rateView, item.price - basePrice);
                String price = Amount.format(item.price, mPrecision);
                rateView.setText(price);

                // The volume text comes from item.time formatted in lots of volumeUnit.
                String count = QuoteFormatter.formatLotValue(item.time, volumeUnit);
                volumeView.setText(count);
                // Volumes at or above AppSettings.getPageSize() times volumeUnit get the theme
                // colour, and smaller ones get the primary colour. For example, 20 and 100 give a
                // threshold of 2000.
                if (item.time >= AppSettings.getPageSize() * volumeUnit) {
                    volumeView.setTextColor(ThemeUtils.getThemeColor(volumeView.getContext(), R.attr.global_text_color_theme));
                } else {
                    volumeView.setTextColor(ThemeUtils.getThemeColor(volumeView.getContext(), R.attr.global_text_color_primary));
                }

                final SpannableString BuySellSpan;
                // Direction 1 adds a red " B" and direction 2 adds a green " S". 0 and any other
                // value add an empty string.
                switch (item.direct) {
                    case 0: {
                        BuySellSpan = new SpannableString("");
                        break;
                    }
                    case 1: {
                        BuySellSpan = new SpannableString(" B");
                        BuySellSpan.setSpan(new ForegroundColorSpan(ThemeUtils.getThemeColor(volumeView.getContext(), R.attr.global_stock_color_zd_red)), 0, BuySellSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        break;
                    }
                    case 2: {
                        BuySellSpan = new SpannableString(" S");
                        BuySellSpan.setSpan(new ForegroundColorSpan(ThemeUtils.getThemeColor(volumeView.getContext(), R.attr.global_stock_color_zd_green)), 0, BuySellSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        break;
                    }
                    default: {
                        BuySellSpan = new SpannableString("");
                        break;
                    }
                }
                // Appended after setText so the mark follows the volume in the same view.
                volumeView.append(BuySellSpan);

                if (countView != null) {
                    // A zero count shows an empty cell rather than "0".
                    if(item.count != 0) {
                        countView.setText(String.valueOf(item.count));
                    } else {
                        countView.setText(null);
                    }
                }
            }
        } else {
            // An out-of-range row clears all four views so recycled rows show nothing stale.
            holder.timeView.setText(null);
            holder.rateView.setText(null);
            holder.volumeView.setText(null);
            holder.countView.setText(null);
        }
        return view;
    }

}
