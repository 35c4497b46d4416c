/*
 * Binds a list of short-sell members to rows showing name, holding sum, last value and one further
 * field, and tells its listener whenever the last row is bound. The adapter holds the caller's
 * list object directly, so the caller must call setData again after changing it for the view to
 * refresh.
 */
package cn.com.ralvilix.hq.detail.f10.seat;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.hq.detail.R;
import cn.com.ralvilix.hq.detail.f10.model.ShortSellRequest;
import cn.com.ralvilix.widget.AutoResizeTextView;

import java.util.List;

final class FootAdapter extends RecyclerView.Adapter<FootAdapter.FootViewHolder> {

    FootAdapter(FootListener listener) {
        this.listener = listener;
    }

    interface FootListener {
        /**
         * Called on every bind of the final position, which can happen many times as rows scroll
         * back into view.
         */
        void onLastItemBound();
    }

    private final FootListener listener;
    private List<ShortSellRequest.ShortSellMember> list;

    @Override
    public FootViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.hk_seat_foot_item, parent, false);
        return new FootViewHolder(view);
    }

    public void setData(List<ShortSellRequest.ShortSellMember> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list, as before the first setData, shows no rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public void onBindViewHolder(FootViewHolder holder, int position) {
        holder.nameView.setText(list.get(position).name);
        holder.holdSumView.setText(list.get(position).holdSum);
        holder.lastValueView.setText(list.get(position).lastValue);
        holder.pfsView.setText(list.get(position).pfs);
        // With five items this fires when position 4 is bound.
        if (position == list.size() - 1 ){
            listener.onLastItemBound();
        }
    }

    public final class FootViewHolder extends RecyclerView.ViewHolder {
        final AutoResizeTextView nameView;
        final AutoResizeTextView holdSumView;
        final AutoResizeTextView lastValueView;
        final AutoResizeTextView pfsView;

        public FootViewHolder(View root) {
            super(root);
            nameView = root.findViewById(R.id.name);
            holdSumView = root.findViewById(R.id.holdsum);
            lastValueView = root.findViewById(R.id.lastedvalue);
            pfsView = root.findViewById(R.id.pfschs);
        }
    }
}
