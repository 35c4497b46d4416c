/*
 * Renders order detail rows from an EnumMap of TradeField to value, through the createItemView and
 * createHolder hooks of NewStockItemAdapter. Besides date, name, code, quantity, price, status,
 * masked account id and market, a row with a non-empty REMARK shows a "?" marker. Clicking the
 * marker or the status text opens a popup with the remark. Each holder builds its popup once, on
 * its first bind with a remark, and only rewrites the popup text on later binds.
 */
package cn.com.ralvilix.trade.newstock;

import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.ralvilix.model.trade.data.TradeField;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.util.ThemeUtils;
import cn.com.ralvilix.util.TradeTextUtils;
import cn.com.ralvilix.widget.StockCodeMarketView;

import java.util.EnumMap;

public final class SgmxAdapter extends NewStockItemAdapter {

    @Override
    protected View createItemView(ViewGroup parent) {
        int layoutId = R.layout.trade_newstock_sgmx_item;
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
    }

    @Override
    protected ItemHolder createHolder(View itemView) {
        return new SgmxViewHolder(itemView);
    }

    protected final class SgmxViewHolder extends ItemHolder implements View.OnClickListener {

        private TextView timeTv;
        private TextView secuIdTv;
        private TextView stockNameTv;
        private StockCodeMarketView codeMarketView;
        private TextView sglTv;
        private TextView sgjTv;
        private TextView statusTv;
        private TextView remarkTv;
        private PopupWindow remarkPopup;

        public SgmxViewHolder(View itemView) {
            super(itemView);

            timeTv = (TextView) itemView.findViewById(R.id.time);
            secuIdTv = (TextView) itemView.findViewById(R.id.secuId);
            stockNameTv = (TextView) itemView.findViewById(R.id.stockName);
            codeMarketView = (StockCodeMarketView) itemView.findViewById(R.id.codeMarket);
            sglTv = (TextView) itemView.findViewById(R.id.sgl);
            sgjTv = (TextView) itemView.findViewById(R.id.sgj);
            statusTv = (TextView) itemView.findViewById(R.id.status);
            remarkTv = (TextView) itemView.findViewById(R.id.remark);
            // The marker's background is resolved from the theme attribute once per holder, at
            // construction.
            remarkTv.setBackgroundResource(ThemeUtils.resolveResourceId(itemView.getContext(), R.attr.market_remark_bg));
        }

        @Override
        public void bind(EnumMap<TradeField, Object> item) {
            bindText(item, TradeField.ORDERDATE, timeTv);
            bindText(item, TradeField.NAME, stockNameTv);
            codeMarketView.setStockCode(formatValue(item, TradeField.CODE));
            bindText(item, TradeField.ORDERQTY, sglTv);
            bindText(item, TradeField.ORDERPRICE, sgjTv);
            bindText(item, TradeField.ORDERSTATUSDESC, statusTv);

            // The account id passes through maskIfEnabled before display and is cleared when
            // absent, so a recycled row never keeps another row's id.
            Object value = item.get(TradeField.SECUID);
            if (value != null) {
                secuIdTv.setText(TradeTextUtils.maskIfEnabled(value.toString()));
            } else {
                secuIdTv.setText("");
            }

            value = item.get(TradeField.MARKET);
            if (value != null) {
                codeMarketView.setMarket(value.toString());
            }

            value = item.get(TradeField.REMARK);
            // Clearing both listeners when there is no remark stops a recycled row from opening a
            // popup that still holds an earlier row's remark.
            if (value == null || value.toString().length() == 0) {
                remarkTv.setVisibility(View.GONE);
                remarkTv.setOnClickListener(null);
                statusTv.setOnClickListener(null);
            } else {
                remarkTv.setVisibility(View.VISIBLE);
                remarkTv.setText("?");
                // The holder handles both clicks, and onClick needs this branch to have run, since
                // only here is remarkPopup created.
                remarkTv.setOnClickListener(this);
                statusTv.setOnClickListener(this);

                final String remark = value.toString();
                if (remarkPopup == null) {
                    View contentView = LayoutInflater.from(itemView.getContext()).inflate(R.layout.trade_newstock_sgmx_remark, null);
                    // The final true makes the popup focusable; with outside touches enabled and a
                    // non-null background, a touch outside the popup closes it.
                    remarkPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                    remarkPopup.setOutsideTouchable(true);
                    remarkPopup.setBackgroundDrawable(new BitmapDrawable());
                    remarkPopup.setTouchable(true);
                    // Returning false lets every touch go on to the popup's normal handling.
                    remarkPopup.setTouchInterceptor(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            return false;
                        }
                    });
                }
                // The text view is looked up on each bind and set to the current remark, so the
                // reused popup always shows this row's remark.
                TextView remarkTextView = remarkPopup.getContentView().findViewById(R.id.remark);
                remarkTextView.setText(remark);
            }
        }

        @Override
        public void onClick(View v) {
            // Whichever of the two views was clicked, the popup drops down below the "?" marker.
            remarkPopup.showAsDropDown(remarkTv);
        }
    }
}
