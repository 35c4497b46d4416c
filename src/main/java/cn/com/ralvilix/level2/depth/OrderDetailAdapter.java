/*
 * Binds trade detail records to RecyclerView rows, each showing a time, a price and a colored lot
 * value. The owning page sets basePrice, mPrecision and lotSize from quote data, and maxItems can
 * cap the row count. Each holder reads its record at bind time and builds the row text from these
 * shared fields.
 */
package cn.com.ralvilix.level2.depth;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.hq.detail.R;
import cn.com.ralvilix.model.hq.detail.DetailRecord;
import cn.com.ralvilix.model.settings.AppSettings;
import cn.com.ralvilix.model.store.Amount;
import cn.com.ralvilix.util.QuoteFormatter;
import cn.com.ralvilix.util.RichText;
import cn.com.ralvilix.util.ThemeUtils;
import cn.com.ralvilix.widget.BaseListAdapter;

public final class OrderDetailAdapter extends BaseListAdapter {
  /**
   * Each row's price is compared with this value to pick its color; it stays 0 until the page sets
   * it.
   */
  float basePrice = 0;
  int mPrecision = 2;
  int lotSize = 100;
  /**
   * 0 means no cap; any positive value limits the number of rows shown.
   */
  int maxItems = 0;
  boolean showVolume = false;
  private int layoutId;

  @Override
  public int getItemCount() {
    // With a cap of 20 and 35 items the count is 20; with 12 items it is 12.
    if (maxItems == 0) return super.getItemCount();
    if (items == null) return 0;
    return items.size() > maxItems ? maxItems : items.size();
  }

  public OrderDetailAdapter(final int layout, final boolean showVolume) {
    super();
    layoutId = layout;
    this.showVolume = showVolume;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
    return new BaseViewHolder(view) {
      @Override
      public final void update(final int position) {
        super.update(position);
        final DetailRecord item = (DetailRecord) getItem(position);
        final TextView time = itemView.findViewById(R.id.time);
        final TextView price = itemView.findViewById(R.id.price);
        final TextView count = itemView.findViewById(R.id.count);
        try {
          // the time is stored as an HHMM number
          final String timeDigits = String.valueOf(item.volume);
          // For 930 the minutes are "30" and the hours "9", which is padded to "09" to give
          // "09:30". A value with fewer than two digits makes substring throw, and the catch
          // leaves the time text unset.
          String minutes = timeDigits.substring(timeDigits.length() - 2, timeDigits.length());
          String hours = timeDigits.substring(0, timeDigits.length() - 2);
          if (hours.length() == 1) {
            hours = "0" + hours;
          }
          time.setText(hours + ":" + minutes);
        } catch (Exception e) {}
        price.setText(Amount.format(item.price, mPrecision));
        // The sign of the difference from basePrice decides the value passed to getFixedZdColor.
        price.setTextColor(QuoteFormatter.getFixedZdColor(item.price - basePrice));
        int color;
        RichText rt = new RichText();
        // Directions 1 and 2 swap getFixedZdColor(1) and getFixedZdColor(-1) depending on
        // isRedForRise. Any other direction takes the theme's primary text color and gets no B or
        // S suffix.
        switch (item.direct) {
          case 1:
            color = AppSettings.isRedForRise() ? QuoteFormatter.getFixedZdColor(1) : QuoteFormatter.getFixedZdColor(-1);
            break;
          case 2:
            color = AppSettings.isRedForRise() ? QuoteFormatter.getFixedZdColor(-1) : QuoteFormatter.getFixedZdColor(1);
            break;
          default:
            color = ThemeUtils.getAttrColor(itemView.getContext(), R.attr.global_text_color_primary);
        }
        // formatLotValue builds the lot text from item.time and lotSize, and it is drawn in the
        // direction color.
        rt.appendColored(QuoteFormatter.formatLotValue(item.time, lotSize), color);
        if (item.direct == 1) {
          rt.appendColored("B", color);
        } else if (item.direct == 2) {
          rt.appendColored("S", color);
        }
        // The count is appended as plain text, only when it is positive and the adapter was built
        // with showVolume.
        if (item.count > 0 && showVolume) rt.append(" " + String.valueOf(item.count));
        rt.recomputeOffsets();
        count.setText(rt.toSpannableString());
      }
    };
  }
}
