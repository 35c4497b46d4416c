/*
 * Shows the outcome of each submitted stock order. Every row gets a code and name, then one of two
 * forms: a submitted flag with a label and the market field, or a failed flag in the warn colour
 * with a remark label and the error text. Rows are recycled between both kinds. So the holder
 * captures the flag's default colours and the description's padding when it is created, and the
 * success branch puts them back.
 */
package cn.com.ralvilix.trade.newstock;

import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.model.trade.stock.StockDetail;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.util.ThemeUtils;

import java.util.ArrayList;

public final class NewStockResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Filled by code in the same package; null means an empty list.
     */
    ArrayList<StockDetail> items;

    public NewStockResultAdapter() {

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.newstock_sgmore_result_item, parent, false);
        return new ResultViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        final ResultViewHolder holder = (ResultViewHolder) viewHolder;
        final StockDetail item = items.get(position);
        // A null entry leaves the recycled row as it was.
        if(item != null) {
            holder.codeView.setText(item.stockCode);
            holder.nameView.setText(item.stockName);
            if (item.enabled) {
                holder.flagView.setText(holder.itemView.getResources().getString(R.string.orderSubmit));
                holder.descLabelView.setText(holder.itemView.getResources().getString(R.string.orderSno));
                holder.descView.setText(item.market);
                // Restores the colour and padding that a failed result may have left on this
                // recycled row.
                holder.flagView.setTextColor(holder.flagDefaultColors);
                holder.descView.setPadding(holder.descPaddingLeft, holder.descPaddingTop, holder.descPaddingRight, holder.descPaddingBottom);

            } else {
                holder.flagView.setText(holder.itemView.getResources().getString(R.string.orderFailed));
                int color = ThemeUtils.getColor(holder.itemView.getContext(), R.attr.global_text_color_warn);
                holder.flagView.setTextColor(color);
                holder.descLabelView.setText(holder.itemView.getResources().getString(R.string.remarkInfo));
                holder.descView.setText(item.errorInfo);
                // indent the description past the label so wrapped lines stay aligned
                holder.descLabelView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                int margin = holder.itemView.getContext().getResources().getDimensionPixelSize(R.dimen.global_horizontal_margin);
                // The left padding is the horizontal margin plus the label width, so a 16 px
                // margin and an 80 px label give 96 px; the other sides are set to 0.
                holder.descView.setPadding(margin + holder.descLabelView.getMeasuredWidth(), 0, 0, 0);
            }
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public static final class ResultViewHolder extends RecyclerView.ViewHolder {

        TextView codeView;
        TextView nameView;
        TextView flagView;
        TextView descLabelView;
        TextView descView;
        ColorStateList flagDefaultColors;
        int descPaddingLeft, descPaddingTop, descPaddingRight, descPaddingBottom;

        public ResultViewHolder(@NonNull View itemView) {
            super(itemView);
            codeView = itemView.findViewById(R.id.stockCodeTv);
            nameView = itemView.findViewById(R.id.stockNameTv);
            flagView = itemView.findViewById(R.id.orderResultFlagTv);
            descLabelView = itemView.findViewById(R.id.orderResultDescLabel);
            descView = itemView.findViewById(R.id.orderResultDesc);
            // Read from the freshly inflated layout before any bind changes it, so it is the
            // layout's own colour state list.
            flagDefaultColors = flagView.getTextColors();
            // The layout's padding, stored to undo the padding set by the failure branch.
            descPaddingLeft = descView.getPaddingLeft();
            descPaddingTop = descView.getPaddingTop();
            descPaddingRight = descView.getPaddingRight();
            descPaddingBottom = descView.getPaddingBottom();
        }
    }
}
