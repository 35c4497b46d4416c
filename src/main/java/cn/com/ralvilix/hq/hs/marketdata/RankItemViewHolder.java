/*
 * Holds the five TextViews of one rank list row: code, name and three value columns. They are
 * looked up once by id in the constructor, so binding a row needs no further findViewById calls.
 */
package cn.com.ralvilix.hq.hs.marketdata;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.hq.market.R;

public final class RankItemViewHolder extends RecyclerView.ViewHolder {

    public RankItemViewHolder(View v){
        super(v);
        // findViewById returns null for an id missing from the inflated layout, so the row layout
        // must contain all five ids.
        stockCodeView = itemView.findViewById(R.id.stockCode);
        stockNameView = itemView.findViewById(R.id.stockName);
        firstValueView = itemView.findViewById(R.id.v0);
        secondValueView = itemView.findViewById(R.id.v1);
        thirdValueView = itemView.findViewById(R.id.v2);

    }
    public TextView stockCodeView;
    public TextView stockNameView;
    public TextView firstValueView;
    public TextView secondValueView;
    public TextView thirdValueView;

}
