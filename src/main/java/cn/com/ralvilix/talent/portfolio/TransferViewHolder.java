package cn.com.ralvilix.talent.portfolio;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.talent.R;
import cn.com.ralvilix.talent.consult.DealRecord;

/**
 * Binds one deal record row for TransferAdapter.
 */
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
     * The record must be non-null. The flag and status helpers handle null or unknown codes
     * themselves.
     */
    static void bind(TransferViewHolder holder1, DealRecord record) {
        holder1.stockCodeText.setText(record.code);
        holder1.stockNameText.setText(record.stockName);
        BsFlagUtil.bindBsFlag(holder1.bsFlagText, record.action);
        StatusUtil.bindStatus(holder1.statusText, record.status);
        holder1.timeText.setText(record.time);
        holder1.priceText.setText(record.price);
        holder1.numText.setText(record.quantity);
        holder1.reasonText.setText("理由：" + record.reason);
    }
}
