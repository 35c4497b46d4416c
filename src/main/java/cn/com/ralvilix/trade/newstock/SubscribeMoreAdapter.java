/*
 * Shows one editable row per StockInfo for entering subscription amounts. Each row combines three
 * lookups: the customer quota by the stock's market from limitMap, the typed amount by position
 * from amountMap, and the maximum quantity or an error by sector code from stockInfoMap. Edits
 * leave through an AmountWatcher, which reads the row position from the EditText tag and reports
 * it to the OnAmountChangedListener. The adapter never writes amountMap itself, so the amount
 * shown comes only from the map passed to setAmounts. Each bind also attaches a soft keyboard in
 * AMOUNT mode to the amount field.
 */
package cn.com.ralvilix.trade.newstock;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.model.ipo.CustomerQuota;
import cn.com.ralvilix.model.ipo.StockInfo;
import cn.com.ralvilix.model.trade.stock.StockLimit;
import cn.com.ralvilix.trade.R;
import com.ralvilix.softkeyboard.KeyboardMode;
import com.ralvilix.softkeyboard.SoftKeyboardManager;

import java.util.ArrayList;
import java.util.HashMap;

public final class SubscribeMoreAdapter extends RecyclerView.Adapter {
    private Activity mActivity;
    SoftKeyboardManager keyboard;

    /**
     * Amount text keyed by row position, not by stock, so entries stay with positions if items are
     * reordered.
     */
    private HashMap<Integer, String> amountMap;
    /**
     * Maximum quantity or error per stock, keyed by StockInfo.sectorCode.
     */
    private HashMap<String, StockLimit> stockInfoMap;

    /**
     * Rows are read directly by position; getItemCount is zero while this is null.
     */
    ArrayList<StockInfo> items;
    /**
     * Customer quota per market code, keyed by StockInfo.market.
     */
    private HashMap<String, CustomerQuota> limitMap;

    OnAmountChangedListener listener;

    public interface OnAmountChangedListener {
        void onAmountChanged(int position, String amount);
    }

    public final class MoreViewHolder extends RecyclerView.ViewHolder {
        TextView codeView;
        TextView nameView;
        TextView priceView;
        TextView limitView;
        TextView tipView;
        TextView maxAmountView;
        TextView maxAmountErrorView;
        EditText amountEdit;

        public MoreViewHolder(View itemView) {
            super(itemView);

            codeView = (TextView) itemView.findViewById(R.id.stockCodeTv);
            nameView = (TextView) itemView.findViewById(R.id.stockNameTv);
            priceView = (TextView) itemView.findViewById(R.id.sgPriceTv);
            limitView = (TextView) itemView.findViewById(R.id.sgedTv);
            tipView = (TextView) itemView.findViewById(R.id.sgsxTv);
            maxAmountView = (TextView) itemView.findViewById(R.id.maxAmountTv);
            maxAmountErrorView = (TextView) itemView.findViewById(R.id.maxAmountErrorTv);
            amountEdit = (EditText) itemView.findViewById(R.id.amountEt);
        }
    }

    /**
     * One watcher per holder, tied to the holder rather than to a row, so it finds the current row
     * through the tag on each change.
     */
    final class AmountWatcher implements TextWatcher {
        private MoreViewHolder holder;

        public AmountWatcher(MoreViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public final void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public final void afterTextChanged(final Editable s) {
            // Stays -1 when the tag is null or not an Integer, because the failed unboxing cast is
            // caught, for example before the first bind has tagged the field.
            int position = -1;
            Object tag = holder.amountEdit.getTag();

            try {
                position = (int) tag;
            } catch (Exception e) {
            }

            if (listener != null) {
                listener.onAmountChanged(position, s.toString());
            }
        }
    }

    /**
     * Replaces the quota map by reference and redraws every row.
     */
    public final void setLimits(HashMap<String, CustomerQuota> limits) {
        this.limitMap = limits;

        notifyDataSetChanged();
    }

    /**
     * The parameter named limitMap is stored as stockInfoMap, which is separate from the limitMap
     * field that setLimits sets.
     */
    public final void setAmounts(HashMap<Integer, String> amountMap, HashMap<String, StockLimit> limitMap) {
        this.amountMap = amountMap;
        this.stockInfoMap = limitMap;

        notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * One keyboard manager is created here and reused for every row's attach call.
     */
    public SubscribeMoreAdapter(Activity activity, OnAmountChangedListener listener) {
        mActivity = activity;
        keyboard = new SoftKeyboardManager(activity);

        this.listener = listener;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MoreViewHolder h = (MoreViewHolder) holder;

        final StockInfo stockInfo = items.get(position);

        if (stockInfo != null) {
            // The tag is set before the setText calls below, so the watcher fired by setText
            // reports this row's position.
            h.amountEdit.setTag(position);

            h.codeView.setText(stockInfo.sectorCode);
            h.nameView.setText(stockInfo.stockName);
            h.priceView.setText(stockInfo.listingDate);

            // With a null or empty quota map, the limit view is not set during this bind.
            if (limitMap != null && limitMap.size() > 0) {
                CustomerQuota customerQuota = limitMap.get(stockInfo.market);
                // When isWarrant() is true the row shows kcCustQuota, otherwise custQuota. A
                // missing quota or an empty value shows the nonechar string.
                if (stockInfo.isWarrant()) {
                    if (customerQuota == null || TextUtils.isEmpty(customerQuota.kcCustQuota)) {
                        h.limitView.setText(h.itemView.getResources().getString(R.string.nonechar));
                    } else {
                        h.limitView.setText(customerQuota.kcCustQuota);
                    }
                } else {
                    if (customerQuota == null || customerQuota.custQuota == null || customerQuota.custQuota.length() <= 0) {
                        h.limitView.setText(h.itemView.getResources().getString(R.string.nonechar));
                    } else {
                        h.limitView.setText(customerQuota.custQuota);
                    }
                }
            }

            h.tipView.setText(stockInfo.spellCode);
            // A missing entry gives null, which clears the field just as an empty string does.
            String amount = amountMap == null ? "" : amountMap.get(position);

            if (amount == null || amount.length() <= 0) {
                // setText fires AmountWatcher, so each bind reports the restored amount, or empty
                // text, for this position to the listener.
                h.amountEdit.setText(null);
            } else {
                h.amountEdit.setText(amount);
            }

            // A null or empty map resets both max-amount views. A non-empty map with no entry for
            // this stock leaves them untouched.
            if (stockInfoMap != null && stockInfoMap.size() > 0) {
                StockLimit stockLimit = stockInfoMap.get(stockInfo.sectorCode);

                if (stockLimit != null) {

                    // An error replaces the maximum quantity: errorInfo "x" shows "x" in the error
                    // view and the nonechar string as the maximum.
                    if (stockLimit.errorInfo != null && stockLimit.errorInfo.length() > 0) {
                        h.maxAmountErrorView.setText(stockLimit.errorInfo);
                        h.maxAmountErrorView.setVisibility(View.VISIBLE);

                        h.maxAmountView.setText(h.itemView.getResources().getString(R.string.nonechar));

                    } else {
                        String maxAmountStr = stockLimit.maxQuantity;
                        h.maxAmountView.setText(maxAmountStr);

                        h.maxAmountErrorView.setVisibility(View.GONE);
                    }

                }

            } else {
                h.maxAmountErrorView.setVisibility(View.GONE);

                h.maxAmountView.setText(h.itemView.getResources().getString(R.string.nonechar));
            }

            // Runs on every bind, including rebinds of a recycled holder's EditText.
            keyboard.attach(mActivity, h.amountEdit, KeyboardMode.AMOUNT, null, null, false);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.newstock_sgmore_item, parent, false);

        MoreViewHolder h = new MoreViewHolder(v);
        // The watcher is added once per holder here rather than in onBindViewHolder, so rebinding
        // does not stack watchers on the same field.
        h.amountEdit.addTextChangedListener(new AmountWatcher(h));

        return h;
    }
}
