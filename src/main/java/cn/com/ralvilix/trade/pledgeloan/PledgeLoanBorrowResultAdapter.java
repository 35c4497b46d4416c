/*
 * Shows one row per pledge borrow check result and pairs each result item with the stock name at
 * the same index in a second list. Each row shows the name plus the code, the result text colored
 * as parsed from the result string, and the remark.
 */
package cn.com.ralvilix.trade.pledgeloan;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.model.trade.pledge.PledgeCheckResult;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.util.ColoredText;

import java.util.List;

public final class PledgeLoanBorrowResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * This list runs parallel to stockNames, so index i in both lists describes the same stock.
     * stockNames must hold at least as many entries as this list, or binding throws.
     */
    final List<PledgeCheckResult.PledgeCheckItem> borrowResults;
    final List<String> stockNames;

    public PledgeLoanBorrowResultAdapter(List<PledgeCheckResult.PledgeCheckItem> borrowResults, List<String> stockNames) {
        this.borrowResults = borrowResults;
        this.stockNames = stockNames;
    }

    @Override
    public final int getItemCount() {
        // The row count follows borrowResults only and does not consult stockNames.
        return this.borrowResults.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BorrowResultViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.pledgeloan_borrow_result_stock_item, parent, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ColoredText coloredText;
        BorrowResultViewHolder viewHolder = (BorrowResultViewHolder) holder;
        PledgeCheckResult.PledgeCheckItem borrowResult = this.borrowResults.get(position);
        String stockName = this.stockNames.get(position);
        viewHolder.stockNameView.setText(stockName + " " + borrowResult.stockCode);
        // ColoredText.parse splits the raw result string into display text and a color, and
        // Color.BLACK is the value this row passes to getColor.
        coloredText = ColoredText.parse(borrowResult.result);
        viewHolder.resultView.setText(coloredText.text);
        viewHolder.resultView.setTextColor(coloredText.getColor(Color.BLACK));
        viewHolder.remarkView.setText(borrowResult.remark);
    }

    final class BorrowResultViewHolder extends RecyclerView.ViewHolder {
        final TextView stockNameView;
        final TextView resultView;
        final TextView remarkView;

        public BorrowResultViewHolder(View itemView) {
            super(itemView);
            this.stockNameView = (TextView) itemView.findViewById(R.id.stockName);
            this.resultView = (TextView) itemView.findViewById(R.id.result);
            this.remarkView = (TextView) itemView.findViewById(R.id.remark);
        }
    }
}
