/*
 * RecyclerView adapter that lists MultiSignStatus entries, showing each entry's secuId and
 * rawStatus in a row. The arrow and click handler are enabled only for entries with a non-empty
 * answer. items and itemClickListener are package-private fields that callers set directly. When
 * items is null, the list is empty because getItemCount returns 0.
 */
package cn.com.ralvilix.trade.rightset;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.model.trade.base.MultiSignStatus;
import cn.com.ralvilix.tradestatus.R;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.List;

public final class SignStatusAdapter extends RecyclerView.Adapter {
    public interface OnSignItemClickListener {
        void onItemClick(final MultiSignStatus status);
    }

    List<MultiSignStatus> items;
    OnSignItemClickListener itemClickListener;

    public static  final class SignStatusViewHolder extends RecyclerView.ViewHolder {
        TextView rightNameView;
        TextView statusDescView;
        ImageView arrowView;

        public SignStatusViewHolder(@NonNull View itemView) {
            super(itemView);
            rightNameView = itemView.findViewById(R.id.rightNameTv);
            statusDescView = itemView.findViewById(R.id.statusDescTv);
            arrowView = itemView.findViewById(R.id.rightArrow);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SignStatusViewHolder ssvh = (SignStatusViewHolder) holder;
        // A position outside the list yields null, and the row is then left unbound, keeping
        // whatever the recycled holder showed before.
        final MultiSignStatus status = (position >= 0 && position < getItemCount()) ? items.get(position) : null;
        if (status != null) {
            ssvh.rightNameView.setText(status.secuId);
            ssvh.statusDescView.setText(status.rawStatus);
            // INVISIBLE rather than GONE keeps the arrow's space in the row's layout whether or
            // not it is shown.
            if (status.answer != null && !status.answer.isEmpty())
                ssvh.arrowView.setVisibility(View.VISIBLE);
            else
                ssvh.arrowView.setVisibility(View.INVISIBLE);
            // measure(0,0) uses UNSPECIFIED specs to get each view's natural width. The name then
            // gets right padding equal to the status width plus the arrow width plus the standard
            // margin. For example, 120px + 24px + 32px gives 176px, which keeps the name text from
            // running under them.
            ssvh.statusDescView.measure(0,0);
            ssvh.arrowView.measure(0,0);
            int stdPadding = ssvh.itemView.getContext().getResources().getDimensionPixelSize(R.dimen.global_horizontal_margin);
            ssvh.rightNameView.setPadding(0,0,
                    ssvh.statusDescView.getMeasuredWidth() + ssvh.arrowView.getMeasuredWidth() + stdPadding,0);
            // Otherwise the click listener is cleared, because a recycled holder may still carry
            // the listener of an earlier clickable row.
            if (status.answer != null && !status.answer.isEmpty() && itemClickListener != null) {
                ssvh.itemView.setOnClickListener(new ThrottledClickListener() {
                    @Override
                    public void dispatchClick(View v) {
                        itemClickListener.onItemClick(status);
                    }
                });
            } else {
                ssvh.itemView.setOnClickListener(null);
            }
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.trade_multi_signstatus_item, parent, false);
        return new SignStatusViewHolder(view);
    }
}
