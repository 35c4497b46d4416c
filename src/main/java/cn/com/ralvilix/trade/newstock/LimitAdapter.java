/*
 * Shows a fixed three-row list of subscription quotas, each row a label and a value. For each row,
 * onBindViewHolder picks a label and a market code by position, searches limits for the first
 * CustomerQuota with that market, and shows its custQuota (rows 0 and 1) or its kcCustQuota (row
 * 2). A null or empty value shows "--".
 */
package cn.com.ralvilix.trade.newstock;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.model.StockMarketType;
import cn.com.ralvilix.model.ipo.CustomerQuota;
import cn.com.ralvilix.trade.R;

import java.util.ArrayList;

public final class LimitAdapter extends RecyclerView.Adapter {
    /**
     * Quotas searched by market code on each bind; a null list is treated as no data.
     */
    ArrayList<CustomerQuota> limits;

    @Override
    public final int getItemCount() {
        // The row count is fixed at three whatever limits holds, so the rows exist before any
        // quota arrives.
        return 3;
    }

    public static final class LimitViewHolder extends RecyclerView.ViewHolder {
        TextView labelView;
        TextView valueView;

        public LimitViewHolder(View view) {
            super(view);

            labelView = (TextView) view.findViewById(R.id.limitLabelTv);
            valueView = (TextView) view.findViewById(R.id.limitValueTv);
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LimitViewHolder h = (LimitViewHolder) holder;

        String label = "";
        String market = null;

        // Rows 0 and 2 both use the SH_A code, so they match the same quota entry and differ only
        // in which of its fields is shown.
        switch (position) {
            case 0:
                label = "沪市额度";
                market = StockMarketType.SH_A.code;
                break;
            case 1:
                label = "深市额度";
                market = StockMarketType.SZ_A.code;
                break;
            case 2:
                label = "科创板额度";
                market = StockMarketType.SH_A.code;
                break;
        }

        CustomerQuota customerQuota = null;

        // Linear search where the first entry with a matching market wins, so later duplicates are
        // ignored; entries whose market is null are skipped.
        if (limits != null && market != null) {
            for (CustomerQuota quota : limits) {
                if (quota.market != null && quota.market.equals(market)) {
                    customerQuota = quota;
                    break;
                }
            }
        }

        // When no quota matches, neither text view is set in this call.
        if (customerQuota != null) {
            h.labelView.setText(label);

            switch (position) {
                case 0:
                case 1:
                    // An empty string is handled like null, so both show "--" rather than a blank
                    // value.
                    if (customerQuota.custQuota == null || customerQuota.custQuota.length() == 0) {
                        h.valueView.setText("--");
                    } else {
                        h.valueView.setText(customerQuota.custQuota);
                    }

                    break;
                case 2:
                    if (customerQuota.kcCustQuota == null || customerQuota.kcCustQuota.length() == 0) {
                        h.valueView.setText("--");
                    } else {
                        h.valueView.setText(customerQuota.kcCustQuota);
                    }

                    break;
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.newstock_sglimit_item, parent, false);

        return new LimitViewHolder(v);
    }
}
