/*
 * Binds a list of HoldingItem rows into RecyclerView cards that show name, code, price, direction
 * and reason. The caller sets positions, showOperation and listener directly, before the list is
 * shown. onCreateViewHolder inflates one layout, PositionViewHolder caches its views, and
 * onBindViewHolder fills them for each row. When showOperation is false, the code and the buy/sell
 * button are hidden, so the same adapter also serves a read-only listing. Taps on the button go
 * back to the caller as a row index through OnItemClickListener.
 */
package cn.com.ralvilix.fortune.fortunestar;

import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.fortune.R;
import cn.com.ralvilix.fortune.fortunestar.data.HoldingItem;
import cn.com.ralvilix.util.TextViewKt;
import cn.com.ralvilix.util.ThemeUtils;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.ArrayList;

public final class PositionAdapter extends RecyclerView.Adapter {
    /**
     * Read on every bind and every count; a null list shows zero rows.
     */
    ArrayList<HoldingItem> positions;
    /**
     * Controls both the stock code and the operation button, so rows that are already bound only
     * change after they are rebound.
     */
    boolean showOperation;

    OnItemClickListener listener;


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.fortunestar_newposition_item,  parent, false);
        return new PositionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        PositionViewHolder positionHolder = (PositionViewHolder) holder;

        HoldingItem item = positions.get(position);

        // The first row has no line above it, so the list starts without a leading divider.
        positionHolder.dividerLine.setVisibility(0 == position ? View.GONE : View.VISIBLE);

        // For a null entry the texts are not set, but the click listener below is still attached.
        if(null != item) {
            positionHolder.stockName.setText(TextUtils.isEmpty(item.stockName)? "--" : item.stockName);
            positionHolder.stockCode.setVisibility(showOperation? View.VISIBLE : View.GONE);
            positionHolder.stockCode.setText(TextUtils.isEmpty(item.stockCode)? "--" : item.stockCode);

            if(showOperation) {
                positionHolder.operationButton.setText(item.operDesc);
                // INVISIBLE rather than GONE keeps the button's space, so rows line up whether or
                // not a trade is suggested. Only "B" or "S" items show the button.
                positionHolder.operationButton.setVisibility(item.isBuy() || item.isSell()? View.VISIBLE : View.INVISIBLE);

                // The layout's button background must be a GradientDrawable, or this cast throws.
                GradientDrawable drawable = (GradientDrawable) positionHolder.operationButton.getBackground();
                int[] colors = new int[] {R.color.fortunestar_buy_btn_color, R.color.fortunestar_sell_btn_color};
                int[] temp = ThemeUtils.getColors(positionHolder.itemView.getContext(), colors);

                // Index 0 (the buy color) is used when bsFlag is "B". The only other visible case,
                // "S", gets index 1.
                drawable.setColor(item.isBuy()? temp[0] : temp[1]);
            } else {
                positionHolder.operationButton.setVisibility(View.INVISIBLE);
            }

            positionHolder.priceRange.setText(item.price);
            TextViewKt.setSpannableText(positionHolder.warehouseDirection, item.bsFlagDesc);
            positionHolder.warehouseReason.setText(TextUtils.isEmpty(item.excuse)? "--":item.excuse);
        }
        // position is the index captured when the row was bound, so the listener receives the row
        // index as of the last bind.
        positionHolder.operationButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void dispatchClick(View view) {
                if(null != listener) {
                    listener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return positions == null ? 0 : positions.size();
    }

    /**
     * Callers receive an index into positions and look the item up themselves.
     */
    interface OnItemClickListener {
        void onItemClick(int position);
    }

    public final class PositionViewHolder extends RecyclerView.ViewHolder {

        TextView stockName;         //股票名称
        TextView stockCode;         //股票代码
        TextView operationButton;   //操作按钮
        TextView priceRange;        //买入/卖出价格（区间）
        TextView warehouseDirection;//仓位方向
        TextView warehouseReason;   //仓位理由
        View dividerLine;           //分割线


        /**
         * Looks up all seven views once per inflated row, so binding does no view lookups.
         */
        public PositionViewHolder(View item) {
            super(item);
            stockName = item.findViewById(R.id.stoke_name);
            stockCode = item.findViewById(R.id.stoke_code);
            operationButton = item.findViewById(R.id.operation);
            priceRange = item.findViewById(R.id.price_range);
            warehouseDirection = item.findViewById(R.id.warehouse_direction);
            warehouseReason = item.findViewById(R.id.warehouse_reason);
            dividerLine = item.findViewById(R.id.viewLine);
        }
    }

}
