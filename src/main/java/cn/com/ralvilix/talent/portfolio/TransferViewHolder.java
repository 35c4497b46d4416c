/*
 * Holds the views of one deal record row and fills them from a DealRecord. The buy/sell and status
 * labels go through BsFlagUtil and StatusUtil, which also color them, and the other fields are
 * shown as given.
 */
package cn.com.ralvilix.talent.portfolio;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.talent.R;
import cn.com.ralvilix.talent.consult.DealRecord;

final class TransferViewHolder extends RecyclerView.ViewHolder {
    private TextView stockCodeText;
    private TextView stockNameText;
    private TextView bsFlagText;
    private TextView statusText;
    private TextView timeText;
    private TextView priceText;
    private TextView numText;
    private TextView reasonText;

    TransferViewHolder(View itemView) {
        super(itemView);
        stockCodeText = itemView.findViewById(R.id.stockCodeTv);
        stockNameText = itemView.findViewById(R.id.stockNameTv);
        bsFlagText = itemView.findViewById(R.id.bsFlagTv);
        statusText = itemView.findViewById(R.id.statusTv);
        timeText = itemView.findViewById(R.id.timeTv);
        priceText = itemView.findViewById(R.id.priceTv);
        numText = itemView.findViewById(R.id.numTv);
        reasonText = itemView.findViewById(R.id.reasonTv);
    }

    /**
     * record must be non-null because its fields are read directly; the reason is shown after a
     * fixed 理由： prefix.
     */
    static void bind(TransferViewHolder holder, DealRecord record) {
        holder.stockCodeText.setText(record.code);
        holder.stockNameText.setText(record.stockName);
        // bindBsFlag clears the badge for an unrecognized action, while bindStatus leaves the view
        // as it was for a null status.
        BsFlagUtil.bindBsFlag(holder.bsFlagText, record.action);
        StatusUtil.bindStatus(holder.statusText, record.status);
        holder.timeText.setText(record.time);
        holder.priceText.setText(record.price);
        holder.numText.setText(record.quantity);
        holder.reasonText.setText("理由：" + record.reason);
    }
}
