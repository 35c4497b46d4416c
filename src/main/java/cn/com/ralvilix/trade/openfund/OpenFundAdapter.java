/*
 * Binds a list of fund products to RecyclerView rows inflated from one item layout, showing each
 * product's name, code, remark and start date. The items field is package-visible. While it is
 * null, getItemCount returns 0 and no row is bound. Clicking a bound row passes that row's product
 * to the listener given at construction, through a ThrottledClickListener.
 */
package cn.com.ralvilix.trade.openfund;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.model.trade.fund2.FundProductInfo;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.util.TextViewUtils;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.ArrayList;

public final class OpenFundAdapter extends RecyclerView.Adapter<OpenFundAdapter.ViewHolder> {

    OnItemClickListener listener;
    ArrayList<FundProductInfo> items;

    public interface OnItemClickListener {
        void onItemClick(FundProductInfo item);
    }

    @Override
    public final ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.myfixedinvestment_item,
                viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(ViewHolder viewHolder, int position) {
        // Guards against a null list or a position past its end. In either case fund stays null,
        // nothing is bound, and the recycled holder keeps its earlier text and click listener.
        final FundProductInfo fund = ((items != null) && (position < items.size())) ? items.get(position) : null;
        if (fund != null) {
            viewHolder.nameView.setText(fund.ofName);
            viewHolder.codeView.setText(fund.ofCode);
            // The remark fills the view with id time and the start date fills the view with id
            // money, both through TextViewUtils.setTextOrDash rather than plain setText.
            TextViewUtils.setTextOrDash(viewHolder.timeView, fund.remark);
            TextViewUtils.setTextOrDash(viewHolder.moneyView, fund.startDate);
            // A new listener is set on every bind, so the captured fund always matches the row's
            // current data. The listener field is read at click time, so when it is null the click
            // does nothing.
            viewHolder.itemView.setOnClickListener(new ThrottledClickListener() {
                @Override
                public final void dispatchClick(View view) {
                    if (listener != null) {
                        listener.onItemClick(fund);
                    }
                }
            });
        }
    }

    @Override
    public final int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public OpenFundAdapter(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Looks up the four TextViews once per inflated row, so binding does no view lookups.
     */
    public final class ViewHolder extends RecyclerView.ViewHolder {
        TextView codeView;
        TextView moneyView;
        TextView nameView;
        TextView timeView;

        public ViewHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.ofName);
            codeView = (TextView) view.findViewById(R.id.ofCode);
            timeView = (TextView) view.findViewById(R.id.time);
            moneyView = (TextView) view.findViewById(R.id.money);
        }
    }
}
