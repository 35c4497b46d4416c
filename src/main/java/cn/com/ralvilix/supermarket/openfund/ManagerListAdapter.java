/*
 * Lists a fund's managers first, then the money-market funds, then the other funds, all in one row
 * layout. The three public lists are set directly by the caller, and nothing here notifies the
 * view. The caller has to call a notify method after changing them. Positions are mapped to a list
 * by subtracting the sizes of the lists before it.
 */
package cn.com.ralvilix.supermarket.openfund;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.supermarket.R;
import cn.com.ralvilix.supermarket.fund.FundManagerItem;
import cn.com.ralvilix.supermarket.fund.FundRankItem;

import java.util.ArrayList;

/**
 * A fund's managers (name, start date, funds managed, return), then the funds of the money-market
 * list and of the other list; a tapped fund goes to the callback.
 */
public final class ManagerListAdapter extends RecyclerView.Adapter<ManagerListAdapter.Holder> {
    private final DataCallback listener;
    public ArrayList<FundManagerItem> managerList;
    public ArrayList<FundRankItem> hbFunds;
    public ArrayList<FundRankItem> nhbFunds;

    public ManagerListAdapter(DataCallback listener) {
        this.listener = listener;
    }

    /**
     * Treats a null list as empty, so any of the three lists may be left unset.
     */
    private static int size(ArrayList<?> list) {
        return list == null ? 0 : list.size();
    }

    @Override
    public int getItemCount() {
        // For example, 2 managers, 3 money-market funds and 4 others give 9 rows.
        return size(managerList) + size(hbFunds) + size(nhbFunds);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.openfund_rank_item_wealth, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        if (position < size(managerList)) {
            FundManagerItem m = managerList.get(position);
            holder.name.setText(m.personName);
            holder.code.setText("任职起始日 " + m.startDate);
            holder.nav.setText(m.managedFunds);
            holder.value.setText(m.returnRate);
            // Manager rows are not clickable. Clearing the listener stops a holder recycled from a
            // fund row from reporting that fund.
            holder.itemView.setOnClickListener(null);
            return;
        }
        // Rebases the position onto the fund lists, so 0 is the first money-market fund.
        position -= size(managerList);
        // With 2 managers and 3 money-market funds, position 6 becomes 4. Since 4 is not below 3,
        // it reads nhbFunds.get(1).
        final FundRankItem item = position < size(hbFunds) ? hbFunds.get(position) : nhbFunds.get(position - size(hbFunds));
        holder.name.setText(item.fundName);
        holder.code.setText(item.fundCode);
        holder.nav.setText(item.nav);
        holder.value.setText(item.percentage);
        // The item is captured per bind. A null DataCallback makes the tap do nothing.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) listener.onFundRankItemClick(item);
        });
    }

    /**
     * Holds the four text fields of the shared row layout, looked up once per created view.
     */
    static final class Holder extends RecyclerView.ViewHolder {
        final TextView name, code, nav, value;

        Holder(View v) {
            super(v);
            name = v.findViewById(R.id.fundName);
            code = v.findViewById(R.id.fundCode);
            nav = v.findViewById(R.id.fundNav);
            value = v.findViewById(R.id.fundValue);
        }
    }
}
