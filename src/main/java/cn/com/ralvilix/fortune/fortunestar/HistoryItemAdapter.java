/*
 * Renders the trade records of one history page as rows. HistoryListAdapter assigns items directly
 * and then calls notifyDataSetChanged, so this adapter never copies the list. Each bind fills the
 * stock name, code, price and excuse, sets the buy/sell description through
 * TextViewKt.setSpannableText, repaints the action label's background and decides whether that
 * label is shown.
 */
package cn.com.ralvilix.fortune.fortunestar;

import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.fortune.R;
import cn.com.ralvilix.fortune.fortunestar.data.TradeRecordPage;
import cn.com.ralvilix.util.TextViewKt;

import java.util.List;

final class HistoryItemAdapter extends RecyclerView.Adapter {
    /**
     * Package-visible so the owning page row can assign it; null gives zero rows.
     */
    List<TradeRecordPage.TradeRecordItem> items;

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder xVar, int i) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) xVar;
        List<TradeRecordPage.TradeRecordItem> list = this.items;
        if (list != null) {
            TradeRecordPage.TradeRecordItem tradeRecordItem = list.get(i);
            if (tradeRecordItem != null) {
                // Empty values are set as null, so the view shows blank text instead of the "--"
                // placeholder used by the other adapters.
                itemViewHolder.stockNameView.setText(TextUtils.isEmpty(tradeRecordItem.stockName) ? null : tradeRecordItem.stockName);
                itemViewHolder.stockCodeView.setText(TextUtils.isEmpty(tradeRecordItem.stockCode) ? null : tradeRecordItem.stockCode);
                itemViewHolder.priceView.setText(TextUtils.isEmpty(tradeRecordItem.price) ? null : tradeRecordItem.price);
                itemViewHolder.excuseView.setText(TextUtils.isEmpty(tradeRecordItem.excuse) ? null : tradeRecordItem.excuse);
                TextViewKt.setSpannableText(itemViewHolder.bsFlagView, tradeRecordItem.bsFlagDesc);
                GradientDrawable gradientDrawable = (GradientDrawable) itemViewHolder.operView.getBackground();
                // Each bind resets the label background to fortunestar_history_item_text_bg1,
                // whatever the record contains.
                gradientDrawable.setColor(itemViewHolder.operView.getContext().getResources().getColor(R.color.fortunestar_history_item_text_bg1));
                // The action label is hidden (View.GONE, which also frees its space) when
                // isValid is exactly "1" or when there is no operDesc. Otherwise it is shown with
                // operDesc.
                if ((!TextUtils.isEmpty(tradeRecordItem.isValid) && tradeRecordItem.isValid.equals("1")) || TextUtils.isEmpty(tradeRecordItem.operDesc)) {
                    itemViewHolder.operView.setVisibility(View.GONE);
                } else {
                    // Setting VISIBLE again is needed because a recycled holder may have been set
                    // to GONE by an earlier record.
                    itemViewHolder.operView.setVisibility(View.VISIBLE);
                    itemViewHolder.operView.setText(tradeRecordItem.operDesc);
                }
            }
        }
    }

    @Override
    public final int getItemCount() {
        List<TradeRecordPage.TradeRecordItem> list = this.items;
        // Reads the field once, so a null list gives 0 rows instead of throwing.
        return list == null ? 0 : list.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ItemViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.fortune_star_history_item, viewGroup, false));
    }

    /**
     * Finds the six row views once when the row is created; all are final and reused on every
     * rebind.
     */
    public final class ItemViewHolder extends RecyclerView.ViewHolder {
        final TextView stockCodeView;
        final TextView stockNameView;
        final TextView bsFlagView;
        final TextView priceView;
        final TextView operView;
        final TextView excuseView;

        public ItemViewHolder(View view) {
            super(view);
            this.stockCodeView = view.findViewById(R.id.stkcode);
            this.stockNameView = view.findViewById(R.id.stkname);
            this.bsFlagView = view.findViewById(R.id.bsflagdesc);
            this.priceView = view.findViewById(R.id.price);
            this.operView = view.findViewById(R.id.operdesc);
            this.excuseView = view.findViewById(R.id.excuse);
        }
    }
}
