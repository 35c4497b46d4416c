/*
 * Binds stored TradeNotice items into rows that show only the notice title, using the
 * BaseListAdapter item store and its view-holder update cycle.
 */
package cn.com.ralvilix.talent.mine;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.model.trade.TradeNotice;
import cn.com.ralvilix.talent.R;
import cn.com.ralvilix.widget.BaseListAdapter;

public final class ContractListAdapter extends BaseListAdapter {
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so RecyclerView adds the row itself; the parent is passed only so
        // the row gets its layout params.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.elicons_contract_item, parent, false);
        return new ContractViewHolder(itemView);
    }

    public final class ContractViewHolder extends BaseViewHolder {
        TextView titleView;
        public ContractViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title);
        }

        @Override
        public final void update(int position) {
            super.update(position);
            // Items must be non-null TradeNotice instances, because the title is read without a
            // cast or null check.
            TradeNotice notice = (TradeNotice)getItem(position);
            titleView.setText(notice.title);
        }
    }
}
