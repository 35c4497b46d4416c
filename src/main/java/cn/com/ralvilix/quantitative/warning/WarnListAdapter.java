/*
 * Shows alert rows in a RecyclerView using one item layout; each row is a map from field names to
 * FieldInfo. The WarnStatus given at construction decides, once per view holder, which extra views
 * appear. On each bind it also decides which time field fills the time column and whether prices
 * are shown. Clicks on a row's delay and delete views pass the row position to WarnListListener,
 * and clicks on buy and sell pass the row's stock code and exchange id.
 */
package cn.com.ralvilix.quantitative.warning;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.quantitative.R;
import cn.com.ralvilix.quantitative.warning2.WarnStatus;
import cn.com.ralvilix.util.HqValueText;
import cn.com.ralvilix.util.QuoteFormatter;
import cn.com.ralvilix.util.ThemeUtils;
import cn.com.ralvilix.model.hq.FieldInfo;
import cn.com.ralvilix.widget.BaseListAdapter;
import cn.com.ralvilix.widget.DataCallback;
import cn.com.ralvilix.widget.drawable.RoundCornerDrawable;

import java.util.Map;

public final class WarnListAdapter extends BaseListAdapter {

    /**
     * Fixed for the adapter's lifetime; holders read it both when they are created and when they
     * are bound.
     */
    WarnStatus mode;
    WarnListListener actionListener;

    public WarnListAdapter(WarnStatus mode, DataCallback<Map<String, FieldInfo>> listener, WarnListListener actionListener) {
        super();
        this.mode = mode;
        this.actionListener = actionListener;
        // Stores the data callback in the listener field inherited from BaseListAdapter.
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.stock_warn_my_item, viewGroup, false);
        return new WarnViewHolder(view);
    }

    /**
     * An inner class, so it reaches the adapter's mode, getItem and actionListener directly.
     */
    protected final class WarnViewHolder extends BaseViewHolder implements View.OnClickListener {
        View deleteButton;
        TextView stockNameView;
        TextView stockCodeView;
        TextView latestPriceView;
        TextView changePctView;
        TextView typeView;
        TextView tipView;
        TextView priceView;
        TextView timeView;
        TextView delayView;
        TextView buyButton;
        TextView sellButton;
        TextView flagView;

        public WarnViewHolder(View itemView) {
            super(itemView);

            stockNameView = (TextView) itemView.findViewById(R.id.stockName);
            stockCodeView = (TextView) itemView.findViewById(R.id.stockCode);
            latestPriceView = (TextView) itemView.findViewById(R.id.zjcj);
            changePctView = (TextView) itemView.findViewById(R.id.zdf);
            typeView = (TextView) itemView.findViewById(R.id.type);
            tipView = (TextView) itemView.findViewById(R.id.tip);
            priceView = (TextView) itemView.findViewById(R.id.price);
            timeView = (TextView) itemView.findViewById(R.id.time);
            delayView = (TextView) itemView.findViewById(R.id.delay);
            buyButton = (TextView) itemView.findViewById(R.id.buy);
            sellButton = (TextView) itemView.findViewById(R.id.sell);
            flagView = (TextView) itemView.findViewById(R.id.flag);
            deleteButton = itemView.findViewById(R.id.delete);

            // All four views share this holder as their click listener, and onClick tells them
            // apart by identity.
            buyButton.setOnClickListener(this);
            sellButton.setOnClickListener(this);
            delayView.setOnClickListener(this);
            deleteButton.setOnClickListener(this);

            // Visibility is set once here rather than in update, which works because every holder
            // of one adapter sees the same mode. Views not named for a mode keep the visibility
            // the layout gives them.
            switch (mode) {
                case Working:
                    deleteButton.setVisibility(View.VISIBLE);
                    break;
                case Finish:
                    applyTextStyle(itemView.getContext(), buyButton, R.attr.global_text_color_theme);
                    applyTextStyle(itemView.getContext(), sellButton, R.attr.global_text_color_link);
                    sellButton.setVisibility(View.VISIBLE);
                    buyButton.setVisibility(View.VISIBLE);
                    break;
                case Disable:
                    flagView.setVisibility(View.VISIBLE);
                    break;
            }
        }

        /**
         * Resolves the theme color attribute once and uses it for both the text and a 2-unit
         * stroke on a new rounded drawable, so each button gets its own background instance.
         */
        private void applyTextStyle(Context context, TextView textView, int id) {
            int color = ThemeUtils.getThemeColor(context, id);
            RoundCornerDrawable drawable = new RoundCornerDrawable();
            drawable.setStroke(2, color);
            textView.setBackground(drawable);
            textView.setTextColor(color);
        }

        @Override
        public void update(int position) {
            super.update(position);
            // The cast assumes every item of this adapter is a field map.
            Map<String, FieldInfo> map = (Map<String, FieldInfo>) WarnListAdapter.this.getItem(position);
            HqValueText.bindPlainText(map, stockNameView, "stkname");
            HqValueText.bindPlainText(map, stockCodeView, "stkcode");
            HqValueText.bindPlainText(map, typeView, "prodtypestr");
            String triggertips = HqValueText.getValueText(map, "triggertips");
            // A tip "X" shows as " - X". The empty case clears the text because a recycled holder
            // would otherwise keep the previous row's tip.
            if (!triggertips.isEmpty()) {
                tipView.setText(" - " + triggertips);
            } else {
                tipView.setText(null);
            }
            // Working rows show the expiry time, while Finish and Disable rows show the trigger
            // time. Only Disable skips the price columns, and it fills the flag view from the
            // ~triggerstatus field.
            switch (mode) {
                case Working:
                    HqValueText.bindPlainText(map, timeView, "exptimestr");
                    String postpone = HqValueText.getValueText(map, "postpone");
                    // Only the exact string "1" shows the delay control, so "0" or an empty value
                    // hides it. GONE is set explicitly for the same recycling reason as the tip.
                    if (postpone.equals("1")) {
                        delayView.setVisibility(View.VISIBLE);
                    } else {
                        delayView.setVisibility(View.GONE);
                    }
                    bindPriceInfo(map);
                    break;
                case Disable:
                    HqValueText.bindPlainText(map, timeView, "triggertime");
                    HqValueText.bindPlainText(map, flagView, "~triggerstatus");
                    break;
                case Finish:
                    HqValueText.bindPlainText(map, timeView, "triggertime");
                    bindPriceInfo(map);
                    break;
            }
        }

        /**
         * With zdf "-1.20", the percent view reads "(-1.20%)", and both the price and the percent
         * take the color setColorBySign gives that text's sign.
         */
        private void bindPriceInfo(Map<String, FieldInfo> map) {
            String zjcj = HqValueText.getValueText(map, "zjcj");
            String zdf = HqValueText.getValueText(map, "zdf");
            latestPriceView.setText(zjcj);
            changePctView.setText("(" + zdf + "%)");
            QuoteFormatter.setColorBySign(latestPriceView, zdf);
            QuoteFormatter.setColorBySign(changePctView, zdf);
        }

        @Override
        public void onClick(View v) {
            super.onClick(v);
            // The row map is read before the dispatch even for delay and delete, which only need
            // the position; buy and sell pass the row's stkcode and exchid text.
            Map<String, FieldInfo> map = (Map<String, FieldInfo>) WarnListAdapter.this.getItem(position);
            if (v.equals(delayView)) {
                actionListener.onDelay(position);
            } else if (v.equals(buyButton)) {
                String productCode = HqValueText.getValueText(map, "stkcode");
                String exchangeId = HqValueText.getValueText(map, "exchid");
                actionListener.onBuy(productCode, exchangeId);
            } else if (v.equals(deleteButton)) {
                actionListener.onDelete(position);
            } else if (v.equals(sellButton)) {
                String productCode = HqValueText.getValueText(map, "stkcode");
                String exchangeId = HqValueText.getValueText(map, "exchid");
                actionListener.onSell(productCode, exchangeId);
            }
        }
    }

    /**
     * Receives the row actions raised from WarnViewHolder.onClick.
     */
    public interface WarnListListener {
        void onBuy(String productCode, String exchangeId);
        void onSell(String productCode, String exchangeId);
        void onDelete(int position);
        void onDelay(int position);
    }
}
