/*
 * Binds index quotes, held in a SparseArray keyed by position, to cells in a RecyclerView.
 * Positions 0 to 2 get the large style, with bigger text and both the change amount and percent,
 * plus in theme mode 0 a solid rounded fill coloured by direction. Later positions get the small
 * style, showing only the percent on the cell's original background. A missing entry shows
 * placeholders and no click handler, while tapping a filled cell passes its field map to the
 * OnItemClickListener.
 */
package cn.com.ralvilix.hq.hs.main;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.hq.market.R;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.settings.AppSettings;
import cn.com.ralvilix.model.store.Amount;
import cn.com.ralvilix.util.NumberParser;
import cn.com.ralvilix.util.QuoteFormatter;
import cn.com.ralvilix.util.ThemeUtils;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.EnumMap;

public final class MarketIndexAdapter extends RecyclerView.Adapter {
    /**
     * Keys are read as positions: onBindViewHolder calls get(position) and getItemCount returns
     * size(), so entries should be keyed 0 to size-1.
     */
    SparseArray<EnumMap<QuoteField, Object>> indexData;
    OnItemClickListener listener;

    public MarketIndexAdapter(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(EnumMap<QuoteField, Object> map);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.hq_hs_main_index_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ItemViewHolder itemHolder = (ItemViewHolder) viewHolder;
        Context ctx = itemHolder.itemView.getContext();

        // get(position) looks up by key; a key holding null also lands in the placeholder branch
        // below.
        final EnumMap<QuoteField, Object> map = indexData != null && indexData.size() > position ? indexData.get(position) : null;
        if (map == null) {
            itemHolder.nameText.setText("--");
            itemHolder.priceText.setText("--");
            itemHolder.descText.setText("--");
            // Holders are recycled, so a listener left by an earlier filled cell must be removed
            // here.
            itemHolder.itemView.setOnClickListener(null);
            // Placeholders still get the style for their position, with a flat direction of 0.
            if (position < 3)
                applyLargeStyle(ctx, itemHolder, 0);
            else
                applySmallStyle(ctx, itemHolder, 0);
            return;
        }

        // Direction sign and decimal precision both fall back to 0 when their text does not parse;
        // the sign later picks up, down or flat colours.
        final int zdSymbol = NumberParser.toInteger(map.get(QuoteField.ZDSYMBOL).toString(), 0).intValue();
        int precision = NumberParser.toInteger(map.get(QuoteField.PRECISION).toString(), 0).intValue();

        itemHolder.nameText.setText(
                map.get(QuoteField.NAME) != null && !TextUtils.isEmpty(map.get(QuoteField.NAME).toString()) ?
                        map.get(QuoteField.NAME).toString()
                        : "--"
        );

        // 价格显示原始字符串
        String priceText;
        if (map.get(QuoteField.ZJCJ) != null && !TextUtils.isEmpty(map.get(QuoteField.ZJCJ).toString())) {
            Amount.format(NumberParser.toDouble(map.get(QuoteField.ZJCJ).toString(), 0.0).doubleValue(), precision);
            priceText = map.get(QuoteField.ZJCJ).toString();
        } else {
            priceText = "--";
        }
        itemHolder.priceText.setText(priceText);

        // The change percent uses the same precision as the price and gets a percent sign; a
        // missing or empty value shows "--".
        final String zdfText =
                map.get(QuoteField.ZDF) != null && !TextUtils.isEmpty(map.get(QuoteField.ZDF).toString()) ?
                        Amount.format(NumberParser.toDouble(map.get(QuoteField.ZDF).toString(), 0.0).doubleValue(), precision) + "%"
                        :
                        "--";

        // 前三项同时显示涨跌额和涨跌幅
        boolean hideZhd = position >= 3;
        // For positions 0 to 2 the line is amount, two spaces, then percent, and a missing amount
        // still leaves "--" before the percent; from position 3 only the percent appears.
        itemHolder.descText.setText(
                hideZhd ? zdfText :
                        (
                                map.get(QuoteField.ZHD) != null && !TextUtils.isEmpty(map.get(QuoteField.ZHD).toString()) ?
                                        Amount.format(NumberParser.toDouble(map.get(QuoteField.ZHD).toString(), 0.0).doubleValue(), precision)
                                        :
                                        "--"
                        ) +
                                "  " +
                                zdfText
        );

        // Style is reapplied on every bind because a recycled holder may still carry the other
        // style.
        if (position < 3)
            applyLargeStyle(ctx, itemHolder, zdSymbol);
        else
            applySmallStyle(ctx, itemHolder, zdSymbol);

        // The handler captures this bind's map, so a tap reports the data the cell currently
        // shows.
        itemHolder.itemView.setOnClickListener(new ThrottledClickListener() {
            @Override
            public final void dispatchClick(final View v) {
                if (listener != null)
                    listener.onItemClick(map);
            }
        });
    }

    /**
     * In theme mode 0 the name and price use the reverse text colour over a direction-coloured
     * rounded fill. In other modes the price takes the up/down colour from QuoteFormatter and the
     * fill stays grey_22. A new GradientDrawable is built on each call.
     */
    private static void applyLargeStyle(Context context, ItemViewHolder holder, int zdSymbol) {
        holder.nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.sp_15));
        holder.priceText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.sp_18));
        holder.nameText.setTextColor(ThemeUtils.getAttrColor(context, R.attr.global_text_color_reverse));
        int colorPrice;
        if (AppSettings.getThemeMode() == 0) {
            colorPrice = ThemeUtils.getAttrColor(context, R.attr.global_text_color_reverse);
        } else {
            colorPrice = QuoteFormatter.getZdColor(context, zdSymbol);
        }
        holder.priceText.setTextColor(colorPrice);
        holder.descText.setTextColor(colorPrice);

        final View contentView = holder.contentView;
        int colorFallBg = context.getResources().getColor(R.color.grey_22);
        if (AppSettings.getThemeMode() == 0) {
            // Index 0 is used for up, 1 for flat and 2 for down. With isRedForRise() up is
            // red_F9 and down is green_7E; otherwise the two are swapped. Flat is always red_F9.
            final Integer[] colors = new Integer[]{
                    AppSettings.isRedForRise() ? context.getResources().getColor(R.color.red_F9) : context.getResources().getColor(R.color.green_7E),
                    context.getResources().getColor(R.color.red_F9),
                    AppSettings.isRedForRise() ? context.getResources().getColor(R.color.green_7E) : context.getResources().getColor(R.color.red_F9),
            };
            // A positive sign picks colors[0], negative colors[2] and zero colors[1]; for example
            // zdSymbol -1 with isRedForRise() true gives green_7E.
            if (zdSymbol > 0) {
                colorFallBg = colors[0];
            } else if (zdSymbol < 0) {
                colorFallBg = colors[2];
            } else {
                colorFallBg = colors[1];
            }
        }
        // The corner radius comes from a dimension resource, in pixels.
        Integer cornerRadius = context.getResources().getDimensionPixelSize(R.dimen.hs_market_bg_cornerradius);
        GradientDrawable sd = new GradientDrawable();
        sd.setColor(colorFallBg);
        sd.setCornerRadius(cornerRadius);
        contentView.setBackground(sd);
    }

    /**
     * Small cells take smaller text, the primary colour for the name and the up/down colour in
     * every theme, and restore the background saved at holder creation, undoing any fill left by
     * applyLargeStyle.
     */
    private static void applySmallStyle(Context context, ItemViewHolder holder, int zdSymbol) {
        holder.nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.sp_13));
        holder.priceText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.sp_16));
        holder.nameText.setTextColor(ThemeUtils.getAttrColor(context, R.attr.global_text_color_primary));
        int colorPrice = QuoteFormatter.getZdColor(context, zdSymbol);
        holder.priceText.setTextColor(colorPrice);
        holder.descText.setTextColor(colorPrice);
        holder.contentView.setBackground(holder.defaultBackground);
    }

    @Override
    public final int getItemCount() {
        return indexData != null ? indexData.size() : 0;
    }

    final class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        TextView priceText;
        TextView descText;
        View contentView;
        Drawable defaultBackground;

        public ItemViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.stockNameTv);
            priceText = itemView.findViewById(R.id.curPriceTv);
            descText = itemView.findViewById(R.id.stockHqDesTv);
            contentView = itemView.findViewById(R.id.contentView);
            // Saved once so applySmallStyle can put it back after applyLargeStyle has replaced the
            // background.
            defaultBackground = contentView.getBackground();
        }
    }
}
