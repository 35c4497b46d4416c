package cn.com.ralvilix.supermarket.openfund;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.supermarket.R;
import cn.com.ralvilix.supermarket.fund.FundWarnListQuery;

import java.util.List;

/**
 * One row per NAV alert of one status: the fund, the target NAV with its direction and distance from
 * the current NAV, the date set, and a delete button that hands the alert's id to the callback.
 */
public final class MyWarnAdapter extends RecyclerView.Adapter<MyWarnAdapter.Holder> {
    public interface DeleteCallback {
        void onDelete(String dpId);
    }

    private final int status;
    private final DeleteCallback callback;
    List<FundWarnListQuery.FundWarnItem> items;

    public MyWarnAdapter(int status, DeleteCallback callback) {
        this.status = status;
        this.callback = callback;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.openfund_my_warn_item_wealth, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final FundWarnListQuery.FundWarnItem item = items.get(position);
        holder.fund.setText(item.fundName + " " + item.fundCode);
        // Direction 1 is the upper limit, 2 the lower.
        String side = "1".equals(item.direction) ? "涨至" : "跌至";
        holder.target.setText(side + item.txNav + ("".equals(item.diffPercent) ? "" : "（距当前" + item.diffPercent + "%）"));
        holder.date.setText((status == 0 ? "设置于" : "已失效，设置于") + item.subDate);
        holder.delete.setOnClickListener(v -> callback.onDelete(item.dpId));
    }

    static final class Holder extends RecyclerView.ViewHolder {
        final TextView fund, target, date, delete;

        Holder(View v) {
            super(v);
            fund = v.findViewById(R.id.warnFund);
            target = v.findViewById(R.id.warnTarget);
            date = v.findViewById(R.id.warnDate);
            delete = v.findViewById(R.id.warnDelete);
        }
    }
}
