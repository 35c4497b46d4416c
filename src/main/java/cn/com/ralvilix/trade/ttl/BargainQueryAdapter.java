/*
 * Binds trade-match rows to expandable list items. Each row's data is an EnumMap keyed by
 * TradeField, fetched by position from the inherited SelectableEnumMapAdapter. onBindViewHolder
 * writes eleven fields into the BargainViewHolder's text views through AccountFieldBinder. It then
 * sets the row's expanded state from the inherited selection, so selection and expansion stay tied
 * to the position.
 */
package cn.com.ralvilix.trade.ttl;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.model.trade.data.TradeField;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.format.AccountFieldBinder;
import cn.com.ralvilix.trade.query.ExpandableViewHolder;
import cn.com.ralvilix.trade.query.SelectableEnumMapAdapter;

import java.util.EnumMap;

/**
 *  成交列表项适配器
 */
public final class BargainQueryAdapter extends SelectableEnumMapAdapter {

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final BargainViewHolder vh = (BargainViewHolder) holder;
        // getItemMap can return null. In that case no field is written, but the expanded state
        // below is still applied.
        final EnumMap<TradeField, Object> item = getItemMap(position);
        if (item != null) {
            AccountFieldBinder.bind(vh.stockNameView, item, TradeField.PDCTNAME);
            AccountFieldBinder.bind(vh.stockCodeView, item, TradeField.PDCTCODE);
            AccountFieldBinder.bind(vh.buyFlagView, item, TradeField.BSFLAGDESC);
            // The time view gets three fields: the trade date, the clearing date and the match
            // time. How they combine into one text is decided inside bindWithFallbackSuffix.
            AccountFieldBinder.bindWithFallbackSuffix(vh.timeView, item, TradeField.TRDDATE, TradeField.CLEARDATE, TradeField.MATCHTIME);
            AccountFieldBinder.bind(vh.priceView, item, TradeField.ORDERPRICE);
            AccountFieldBinder.bind(vh.quantityView, item, TradeField.ORDERQTY);
            AccountFieldBinder.bind(vh.matchQuantityView, item, TradeField.MATCHQTY);
            AccountFieldBinder.bind(vh.matchAmountView, item, TradeField.MATCHAMT);
            AccountFieldBinder.bind(vh.interestView, item, TradeField.BONDINTR);
            AccountFieldBinder.bind(vh.orderNoView, item, TradeField.ORDERSNO_2);
            AccountFieldBinder.bind(vh.shareholderCodeView, item, TradeField.SECUID);
        }
        // This call runs outside the null check, so every bind sets the holder's expansion from
        // isSelected for its current position. innerExpandListener is inherited and is handed to
        // the holder together with that state.
        vh.setExpanded(innerExpandListener, isSelected(position));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.ttl_bargain_query_item, parent, false);
        return new BargainViewHolder(v);
    }

    /**
     * ExpandableViewHolder supplies the setExpanded call used in binding. The eleven text views
     * are looked up once, when the row is inflated.
     */
    public final class BargainViewHolder extends ExpandableViewHolder {
        TextView stockNameView, buyFlagView, stockCodeView, timeView, priceView, quantityView, matchQuantityView,
                matchAmountView, interestView, orderNoView, shareholderCodeView;

        public BargainViewHolder(View itemView) {
            super(itemView);
            stockNameView = itemView.findViewById(R.id.stockName);
            buyFlagView = itemView.findViewById(R.id.buyFlag);
            stockCodeView = itemView.findViewById(R.id.stockCode);
            timeView = itemView.findViewById(R.id.time);
            priceView = itemView.findViewById(R.id.wtjg);
            quantityView = itemView.findViewById(R.id.wtsl);
            matchQuantityView = itemView.findViewById(R.id.cjsl);
            matchAmountView = itemView.findViewById(R.id.cjje);
            interestView = itemView.findViewById(R.id.yjlx);
            orderNoView = itemView.findViewById(R.id.wtbh);
            shareholderCodeView = itemView.findViewById(R.id.gddm);

        }
    }

}
