/*
 * Shows the PledgeLoanKind array one row per kind and turns a tap on a row into the "borrowPledge"
 * action of the PledgeLoanInteractionListener. The tapped kind goes to the listener as a
 * Parcelable in a Bundle. A null array gives an empty list, and taps go through
 * ThrottledClickListener's dispatchClick.
 */
package cn.com.ralvilix.trade.pledgeloan;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.model.trade.pledge.PledgeLoanKind;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.widget.ThrottledClickListener;

/**
 * The loan kinds (业务品种) to borrow under, one row each with its term and rate; a tap asks the host
 * for the pledge page of that kind ("borrowPledge", the kind under "Kind").
 */
public final class PledgeLoanKindAdapter extends RecyclerView.Adapter<PledgeLoanKindAdapter.KindViewHolder> {
    private final PledgeLoanKind[] kinds;
    private final PledgeLoanInteractionListener listener;

    public PledgeLoanKindAdapter(PledgeLoanKind[] kinds, PledgeLoanInteractionListener listener) {
        this.kinds = kinds;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return kinds == null ? 0 : kinds.length;
    }

    @Override
    public KindViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new KindViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.pledgeloan_borrow_kind_item, parent, false));
    }

    @Override
    public void onBindViewHolder(KindViewHolder holder, int position) {
        // Captured as final, so the click listener set below sends the kind of this bind; each
        // bind replaces the holder's listener, so a recycled row never sends the kind of an
        // earlier row.
        final PledgeLoanKind kind = kinds[position];
        // termValue and rateValue hold the column captions, termName and rateName the values.
        holder.nameView.setText(kind.name);
        // Caption first, then value, joined by one space: a caption 期限 with a value 90天 reads "期限
        // 90天", and a null field shows as the text null.
        holder.termView.setText(kind.termValue + " " + kind.termName);
        holder.rateView.setText(kind.rateValue + " " + kind.rateName);
        holder.itemView.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void dispatchClick(View v) {
                Bundle params = new Bundle();
                params.putParcelable("Kind", kind);
                listener.onActionRequested("borrowPledge", params);
            }
        });
    }

    static final class KindViewHolder extends RecyclerView.ViewHolder {
        final TextView nameView, termView, rateView;

        KindViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.kindName);
            termView = itemView.findViewById(R.id.kindTerm);
            rateView = itemView.findViewById(R.id.kindRate);
        }
    }
}
