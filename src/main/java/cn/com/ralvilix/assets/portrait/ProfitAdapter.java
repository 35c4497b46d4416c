/*
 * Shows a horizontal strip of stock profit cards, three per visible width, each with a name, a
 * formatted profit and a rate. Tapping a card opens the sorted list screen. Callers set items
 * directly, and a null list gives zero cards. The LoginType given to the constructor goes
 * unchanged to AssetsNavigator.startSortedList together with the card's position as text.
 */
package cn.com.ralvilix.assets.portrait;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.assets.AssetsNavigator;
import cn.com.ralvilix.assets.R;
import cn.com.ralvilix.assets.profit.StockProfit;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.util.TextViewUtils;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.ArrayList;

public final class ProfitAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    ArrayList<StockProfit> items;
    LoginType portfolioCallback;

    public ProfitAdapter(LoginType listener) {
        portfolioCallback = listener;
    }

    @Override
    public final int getItemCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        final View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.portrait_main_horizental_item, viewGroup, false);
        // Each card takes a third of the parent's inner width. A 1080-pixel list with 30 pixels of
        // padding on each side gives (1080 - 60) / 3 = 340.
        view.getLayoutParams().width = (viewGroup.getWidth() - viewGroup.getPaddingLeft() - viewGroup.getPaddingRight()) / 3;
        return new ProfitViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final StockProfit item = items == null ? null : items.get(position);
        if (item == null) {
            return;
        }
        final ProfitViewHolder viewHolder = (ProfitViewHolder) holder;
        // The raw value comes first and the display text second, with the label getting a 收益
        // suffix. The profit line below follows the same order.
        TextViewUtils.setTextWhenValid(viewHolder.nameText, item.stock.label, item.stock.label + "收益");
        TextViewUtils.setTextWhenValid(viewHolder.profitText, item.profit, PortraitTextUtils.formatAmount(item.profit));

        // A null or empty rate shows "-%".
        if (item.rate != null && item.rate.length() > 0)
            viewHolder.rateText.setText(item.rate);
        else
            viewHolder.rateText.setText("-%");

        // The position captured at bind time is sent as text, so the third card sends "2", and the
        // view's context is cast to Activity for the navigator call.
        viewHolder.itemView.setOnClickListener(new ThrottledClickListener() {
            @Override
            public final void dispatchClick(View v) {
                AssetsNavigator.startSortedList((Activity) v.getContext(), portfolioCallback,
                        position + "", null, null);
            }
        });
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    public static final class ProfitViewHolder extends RecyclerView.ViewHolder {
        TextView nameText, profitText, rateText;

        public ProfitViewHolder(View rootItem) {
            super(rootItem);
            nameText = rootItem.findViewById(R.id.nameTv);
            profitText = rootItem.findViewById(R.id.profitTv);
            rateText = rootItem.findViewById(R.id.rateTv);
        }
    }
}
