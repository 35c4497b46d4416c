/*
 * Lists pledgor rows. Each entry of the SparseArray is a HashMap whose "pledgor" and "ratio"
 * values fill the name and percent TextViews of hq_hs_pledge_partyrank_listitem. setData replaces
 * the whole array and refreshes every row.
 */
package cn.com.ralvilix.hq.pledge;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.hq.market.R;

import java.util.HashMap;

public final class PledgePartyAdapter extends RecyclerView.Adapter{

    /**
     * Rows are read with get(position), so keys are expected to run from 0 to size-1; a missing
     * key reads as null and blanks that row.
     */
    private SparseArray<HashMap<String, Object>> data;

    public final class PartyViewHolder extends RecyclerView.ViewHolder {
        public TextView partyNameView;
        public TextView percentView;

        PartyViewHolder(View itemView) {
            super(itemView);
            partyNameView = itemView.findViewById(R.id.partyName);
            percentView = itemView.findViewById(R.id.percent);
        }
    }

    public final void setData(SparseArray<HashMap<String, Object>> data) {
        this.data = data;
        // Every row is redrawn, and passing null empties the list because getItemCount then
        // returns 0.
        notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        if (data == null)
            return 0;
        else
            return data.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hq_hs_pledge_partyrank_listitem, parent, false);
        return new PartyViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PartyViewHolder partyHolder = (PartyViewHolder) holder;
        HashMap<String, Object> item = data.get(position);
        if (item != null){
            Object partyObj = item.get("pledgor");
            Object percentObj = item.get("ratio");

            // An absent value sets null text, which a TextView shows as empty.
            partyHolder.partyNameView.setText(partyObj != null ? partyObj.toString() : null);
            partyHolder.percentView.setText(percentObj != null ? percentObj.toString() : null);
        }
        else {
            partyHolder.partyNameView.setText(null);
            partyHolder.percentView.setText(null);
        }
    }
}
