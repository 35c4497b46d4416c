/*
 * Renders exchange rate query results as RecyclerView rows of eleven text columns.
 * onCreateViewHolder inflates the exchange rate row layout, and the holder looks up every column
 * view once. onBindViewHolder fetches the row's TradeField map through the inherited getItemMap
 * and fills one view per field through AccountFieldBinder. How each value is formatted is left to
 * AccountFieldBinder.
 */
package cn.com.ralvilix.trade.hksc;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.model.trade.data.TradeField;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.format.AccountFieldBinder;
import cn.com.ralvilix.trade.query.SelectableEnumMapAdapter;

import java.util.EnumMap;

public final class ExchangeRateAdapter extends SelectableEnumMapAdapter {

    /**
     * Caches all eleven column views for one inflated row so that recycled rows are rebound
     * without further view lookups. Each id must be present in trade_hksc_exchange_rate_item, or
     * the matching field is null.
     */
    public final class ExchangeRateViewHolder extends RecyclerView.ViewHolder {

        TextView marketText;
        TextView currencyText;
        TextView sysDateText;
        TextView buyRateText;
        TextView sellRateText;
        /**
         * The day and night figures are separate views, and each is paired with its own TradeField
         * in onBindViewHolder.
         */
        TextView dayBuyRiseRateText;
        TextView daySellRiseRateText;
        TextView midRateText;
        TextView nightBuyRiseRateText;
        TextView nightSellRiseRateText;
        TextView settRateText;

        public ExchangeRateViewHolder(View view) {
            super(view);
            marketText = (TextView) view.findViewById(R.id.market);
            currencyText = (TextView) view.findViewById(R.id.bz);
            sysDateText = (TextView) view.findViewById(R.id.syr);
            buyRateText = (TextView) view.findViewById(R.id.mrckhl);
            sellRateText = (TextView) view.findViewById(R.id.mcckhl);
            dayBuyRiseRateText = (TextView) view.findViewById(R.id.rjmrckhlfdbl);
            daySellRiseRateText = (TextView) view.findViewById(R.id.rjmcckhlfdbl);
            midRateText = (TextView) view.findViewById(R.id.zjckhl);
            nightBuyRiseRateText = (TextView) view.findViewById(R.id.ysmrckhlfdbl);
            nightSellRiseRateText = (TextView) view.findViewById(R.id.ysmcckhlfdbl);
            settRateText = (TextView) view.findViewById(R.id.jshl);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; passing the parent lets
        // the row XML's layout params apply.
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.trade_hksc_exchange_rate_item, parent, false);
        return new ExchangeRateViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Safe to cast because onCreateViewHolder creates only ExchangeRateViewHolder for every
        // viewType.
        final ExchangeRateViewHolder viewHolder = (ExchangeRateViewHolder) holder;
        final EnumMap<TradeField, Object> itemMap = getItemMap(position);
        // A position without a map leaves all eleven views untouched.
        if (itemMap != null) {
            // Each call fills one view from one field, and no call depends on another. Adding a
            // column takes a view id, a holder field and one more bind line here.
            AccountFieldBinder.bind(viewHolder.marketText, itemMap, TradeField.MARKETDESC);
            AccountFieldBinder.bind(viewHolder.currencyText, itemMap, TradeField.YZTRANS_MONEYTYPEDESC);
            AccountFieldBinder.bind(viewHolder.sysDateText, itemMap, TradeField.SYSDATE);
            AccountFieldBinder.bind(viewHolder.buyRateText, itemMap, TradeField.BUYRATE);
            AccountFieldBinder.bind(viewHolder.sellRateText, itemMap, TradeField.SALERATE);
            AccountFieldBinder.bind(viewHolder.dayBuyRiseRateText, itemMap, TradeField.DAYBUYRISERATE);
            AccountFieldBinder.bind(viewHolder.daySellRiseRateText, itemMap, TradeField.DAYSALERISERATE);
            AccountFieldBinder.bind(viewHolder.midRateText, itemMap, TradeField.MIDRATE);
            AccountFieldBinder.bind(viewHolder.nightBuyRiseRateText, itemMap, TradeField.NIGHTBUYRISERATE);
            AccountFieldBinder.bind(viewHolder.nightSellRiseRateText, itemMap, TradeField.NIGHTSALERISERATE);
            AccountFieldBinder.bind(viewHolder.settRateText, itemMap, TradeField.SETTRATE);
        }
    }
}
