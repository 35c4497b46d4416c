/*
 * Renders debt records as expandable RecyclerView rows and forwards the row buttons to an
 * AssetsActions listener. Each record is an EnumMap of trade fields. The DebtType given at
 * construction decides three things: which remaining-amount field a row shows, whether the first
 * two buttons get the RQ labels, and which listener method each button calls. items and expanded
 * are package fields filled in from outside, and both are indexed by the same position. Tapping a
 * row's top area flips its flag, and on expanding asks the ScrollListener to bring the row into
 * view.
 */
package cn.com.ralvilix.trade.rzrq.assets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.model.hq.StockItem;
import cn.com.ralvilix.model.trade.data.TradeField;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.util.MarketMarkHelper;

import java.util.EnumMap;
import java.util.List;

public final class DebtAdapter extends RecyclerView.Adapter {
    AssetsActions listener;
    /**
     * Records are read by adapter position; while this is null the list reports zero rows.
     */
    List<EnumMap<TradeField, Object>> items;
    /**
     * Per-row expansion flags kept parallel to items. They live here rather than in the holders,
     * so a recycled holder restores the right panel state, and the array must be at least as long
     * as items.
     */
    boolean[] expanded;
    DebtType mode;
    ScrollListener scrollListener;

    public DebtAdapter(AssetsActions listener,DebtType debtType,ScrollListener scrollListener) {
        this.listener=listener;
        mode=debtType;
        this.scrollListener=scrollListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.rzrq_my_assets_debt_item,parent,false);
        return new DebtViewHolder(root);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final DebtViewHolder dvh=(DebtViewHolder)holder;
        // Stored on every bind because holders are recycled; onClick uses it to find the record
        // the tapped row currently shows.
        dvh.position=position;
        final EnumMap<TradeField, Object> data=items.get(position);
        dvh.bindText(dvh.nameView,data,TradeField.NAME);
        dvh.bindText(dvh.codeView,data,TradeField.CODE);
        dvh.bindText(dvh.timeView,data,TradeField.ENDDATE1);
        // RZ mode shows FUNDREMAIN, and every other mode shows STKREMAIN in the same view.
        if (mode==DebtType.RZ) {
            dvh.bindText(dvh.amountView, data,TradeField.FUNDREMAIN);
        }else{
            dvh.bindText(dvh.amountView, data,TradeField.STKREMAIN);
        }
        // Clearing the icon when MARKET is absent stops a recycled holder from keeping the
        // previous row's mark.
        final Object market = data.get(TradeField.MARKET);
        if (market != null && dvh.marketIcon != null) {
            MarketMarkHelper.applyMarketMark(dvh.marketIcon, market.toString());
        } else if (dvh.marketIcon != null) {
            dvh.marketIcon.setImageDrawable(null);
        }
        // Reapplies the stored state, so a row scrolled away and back keeps its panel open or
        // closed.
        if (expanded[position]) {
            dvh.expandPanel.setVisibility(View.VISIBLE);
        }else{
            dvh.expandPanel.setVisibility(View.GONE);
        }
    }

    @Override
    public final int getItemCount() {
        // A null list counts as empty, so the RecyclerView can be attached before any data
        // arrives.
        return items == null ? 0 : items.size();
    }

    public final class DebtViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        int position;
        TextView nameView,codeView,amountView,timeView;
        ImageView marketIcon;
        View expandPanel;
        private View topView;
        private TextView buttonOne,buttonTwo,quoteButton,detailButton;

        /**
         * Looks up the row's views once and makes this holder the click handler for the four
         * buttons and the top area. In RQ mode the first two buttons get RQ-specific labels;
         * otherwise they keep the text from the layout.
         */
        public DebtViewHolder(View itemView) {
            super(itemView);
            nameView=itemView.findViewById(R.id.name);
            codeView=itemView.findViewById(R.id.code);
            amountView=itemView.findViewById(R.id.amount);
            timeView=itemView.findViewById(R.id.time);
            marketIcon=itemView.findViewById(R.id.hs);
            buttonOne=itemView.findViewById(R.id.btn1);
            buttonTwo=itemView.findViewById(R.id.btn2);
            quoteButton=itemView.findViewById(R.id.ckhq);
            detailButton=itemView.findViewById(R.id.hymx);
            buttonOne.setOnClickListener(this);
            buttonTwo.setOnClickListener(this);
            quoteButton.setOnClickListener(this);
            detailButton.setOnClickListener(this);
            expandPanel=itemView.findViewById(R.id.back);
            this.topView=itemView.findViewById(R.id.top);
            topView.setOnClickListener(this);
            if (mode==DebtType.RQ) {
                Context ctx = itemView.getContext();
                buttonOne.setText(ctx.getString(R.string.rzrq_mqhq));
                buttonTwo.setText(ctx.getString(R.string.rzrq_xqhq));
            }
        }

        /**
         * Shows the field's text, or "--" when the map or the field's value is missing.
         */
        void bindText (TextView textView, EnumMap<TradeField, Object> data,TradeField field) {
            if (data == null) {
                textView.setText("--");
                return;
            }
            Object value = data.get(field);
            if (value == null) {
                textView.setText("--");
            } else {
                textView.setText(value.toString());
            }
        }

        @Override
        public final void onClick(final View v) {
            // Does nothing when the record or its CODE is missing. A missing EXCHID is passed on
            // as an empty string.
            final EnumMap<TradeField,Object> item = items.get(position);
            if (item == null) {
                return;
            }
            final Object code = item.get(TradeField.CODE);
            if (code == null) {
                return;
            }
            final Object exch = item.get(TradeField.EXCHID);
            // In RZ mode buttonOne calls onRzAction1 and buttonTwo calls onRepayAll, which takes
            // no code. In any other mode they call onRzAction2 and onRqAction.
            if (v.equals(buttonOne)) {
                if (mode==DebtType.RZ) {
                    listener.onRzAction1(code.toString(),exch != null ? exch.toString() : "");
                }else{
                    listener.onRzAction2(code.toString(),exch != null ? exch.toString() : "");
                }
            }
            else if (v.equals(buttonTwo)) {
                if (mode==DebtType.RZ) {
                    listener.onRepayAll();
                }else {
                    listener.onRqAction(code.toString(), exch != null ? exch.toString() : "");
                }
            }else if (v.equals(quoteButton)) {
                // Builds the StockItem for the quote view from the record. A non-numeric EXCHID or
                // CLASSID, e.g. "ab", fails Integer.parseInt and leaves that field as it was.
                final StockItem stock = new StockItem();
                stock.stockCode = code.toString();
                stock.extraInfo = readField(item, TradeField.SECUID);
                stock.stockName = readField(item, TradeField.NAME);
                String cid = readField(item, TradeField.EXCHID);
                if (cid != null) {
                    try {
                        stock.exchangeId = Integer.parseInt(cid);
                    } catch (NumberFormatException ex) {
                    }
                }
                cid = readField(item, TradeField.CLASSID);
                if (cid != null) {
                    try {
                        stock.classId = Integer.parseInt(cid);
                    } catch (NumberFormatException ex) {
                    }
                }
                listener.onStockClick(stock);
            }else if (v.equals(detailButton)) {
                // POSTSTR is passed on as null when the record has none.
                final String posStr=readField(item, TradeField.POSTSTR);
                listener.onShowPostDetail(posStr);
            }else if (v.equals(topView)) {
                // Flips the flag and the panel directly instead of rebinding the row. Only
                // expanding calls the scroll callback, so the newly shown panel can be scrolled on
                // screen.
                expanded[position]= !expanded[position];
                if (expanded[position]) {
                    expandPanel.setVisibility(View.VISIBLE);
                    scrollListener.onScroll(itemView);
                }
                else {
                    expandPanel.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Null-tolerant string read: a missing map or value gives null, anything else its
         * toString.
         */
        private String readField(final EnumMap<TradeField, Object> item, final TradeField field) {
            if (item == null) {
                return null;
            }
            Object value = item.get(field);
            if (value == null) {
                return null;
            }
            return value.toString();
        }
    }
}
