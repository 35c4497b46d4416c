/*
 * A view holder that finds the single date text view once, so binding code can set it without
 * calling findViewById on every bind.
 */
package cn.com.ralvilix.trade.newstock;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.trade.R;

public final class SgDateViewHolder extends RecyclerView.ViewHolder {
    TextView sgDateView;

    public SgDateViewHolder(View itemView) {
        super(itemView);

        sgDateView = (TextView) itemView.findViewById(R.id.sgDateTv);
    }
}
