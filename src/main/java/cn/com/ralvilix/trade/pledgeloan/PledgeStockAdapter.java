/*
 * Pairs each BuybackRecord with the BorrowStockItem kept for its stock code in the settings map
 * and binds both into one row. The map is shared with the caller and read again on every bind, so
 * edits there show once rows are rebound. The adapter changes no state itself: a tap on the box
 * passes the record to onStockToggled, and a tap on the setting passes the row position to
 * onStockSettingClick.
 */
package cn.com.ralvilix.trade.pledgeloan;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.model.trade.pledge.BuybackRecord;
import cn.com.ralvilix.trade.R;

/**
 * The pledgeable stocks of a loan, one row each with the borrow setting kept for its code: a tap
 * on the check box toggles the stock, a tap on the setting opens it.
 */
public final class PledgeStockAdapter extends RecyclerView.Adapter<PledgeStockAdapter.ViewHolder> {

    public interface PledgeStockAdapterListener {
        void onStockToggled(BuybackRecord stock);

        void onStockSettingClick(int position);
    }

    private final BuybackRecord[] stocks;
    private final ArrayMap<String, BorrowStockItem> settings;
    private final PledgeStockAdapterListener listener;

    public PledgeStockAdapter(BuybackRecord[] stocks, ArrayMap<String, BorrowStockItem> settings, PledgeStockAdapterListener listener) {
        this.stocks = stocks;
        this.settings = settings;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.pledgeloan_borrow_stock_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final BuybackRecord stock = stocks[position];
        // A code with no entry leaves setting null, so the box is disabled and unchecked and the
        // setting text is empty.
        final BorrowStockItem setting = settings.get(stock.stockCode);
        holder.nameView.setText(stock.secName + " " + stock.stockCode);
        holder.checkBox.setEnabled(setting != null && setting.valid);
        // Only a click listener is attached, and setChecked does not fire click listeners, so
        // binding reports nothing to the listener.
        holder.checkBox.setChecked(setting != null && setting.checked);
        // For an amount of 1000 and a price of 5.2 the text reads "1000股  5.2元", with two spaces
        // before the price.
        holder.settingView.setText(setting == null ? null : setting.amount + "股  " + setting.price + "元");
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onStockToggled(stock);
            }
        });
        holder.settingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onStockSettingClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return stocks == null ? 0 : stocks.length;
    }

    static final class ViewHolder extends RecyclerView.ViewHolder {
        final CheckBox checkBox;
        final TextView nameView;
        final TextView settingView;

        ViewHolder(View view) {
            super(view);
            checkBox = view.findViewById(R.id.checkBox);
            nameView = view.findViewById(R.id.name);
            settingView = view.findViewById(R.id.setting);
        }
    }
}
