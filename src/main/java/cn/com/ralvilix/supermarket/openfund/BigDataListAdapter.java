/*
 * Shows a ranking list of FundItem rows from the fund_bigdata_item layout, formatted for the
 * RankType given at construction. setData swaps in a new list and redraws every row; getItemCount
 * and getFund treat a null or empty list as having no rows. onBindViewHolder fills in the name,
 * the optional second value (a star rating for YHWX, text otherwise) and the first value, and sets
 * a fixed buy status. It also attaches click handlers that look up the fund by the holder's layout
 * position at click time and pass it to the listener.
 */
package cn.com.ralvilix.supermarket.openfund;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.supermarket.R;
import cn.com.ralvilix.supermarket.fund.FundItem;
import cn.com.ralvilix.supermarket.widget.ProductStatusView;
import cn.com.ralvilix.util.TextViewKt;
import cn.com.ralvilix.util.TextViewUtils;
import cn.com.ralvilix.widget.StarView;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.ArrayList;

public final class BigDataListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * May be null; clicks are then dropped.
     */
    BigDataItemListener listener;
    private ArrayList<FundItem> funds;
    private RankType rankType;

    public BigDataListAdapter(BigDataItemListener listener, RankType rankType) {
        this.listener = listener;
        this.rankType = rankType;
    }

    public interface BigDataItemListener {
        void onItemClick(FundItem fund);
        void onOrderClick(FundItem fund);
    }

    /**
     * Keeps the list as passed, then notifies a full data change so every visible row rebinds.
     */
    public final void setData(ArrayList<FundItem> data) {
        funds = data;
        notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        if (funds != null && funds.size() > 0) {
            return funds.size();
        }
        return 0;
    }

    final FundItem getFund(final int position) {
        // Returns null for a null or empty list. Otherwise position must be in range.
        if (funds != null && funds.size() > 0) {
            return funds.get(position);
        }
        return null;
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.fund_bigdata_item, viewGroup, false);
        return new BigDataViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        // Only BigDataViewHolder rows are filled, and when no fund is found the row is left as it
        // was.
        if (!(holder instanceof BigDataViewHolder)) return;
        final FundItem fund = getFund(i);
        if (null == fund) return;
        final BigDataViewHolder itemHolder = (BigDataViewHolder) holder;
        TextViewUtils.setTextOrDash(itemHolder.nameView, fund.name);
        // A null or empty value2 hides the whole second-value block, title included.
        if (fund.value2 != null && fund.value2.length() > 0) {
            itemHolder.value2Layout.setVisibility(View.VISIBLE);
            TextViewUtils.setTextOrDash(itemHolder.value2TitleView, fund.value2Title);
            // For YHWX, value2 is a star count; for example, "4" shows four stars. If parsing
            // fails, the exception is dropped and value2 is shown as text.
            if (rankType == RankType.YHWX) {
                try {
                    int star = Integer.parseInt(fund.value2);
                    itemHolder.value2View.setVisibility(View.GONE);
                    itemHolder.starView.setVisibility(View.VISIBLE);
                    itemHolder.starView.setStar(star);
                } catch (Exception ignored) {
                    itemHolder.value2View.setVisibility(View.VISIBLE);
                    itemHolder.starView.setVisibility(View.GONE);
                    TextViewKt.setSpannableText(itemHolder.value2View, fund.value2);
                }
            } else {
                // Other rank types show value2 as spannable text and hide the star view, so a
                // recycled row that showed stars shows none here.
                itemHolder.value2View.setVisibility(View.VISIBLE);
                itemHolder.starView.setVisibility(View.GONE);
                TextViewKt.setSpannableText(itemHolder.value2View, fund.value2);
            }
        } else {
            itemHolder.value2Layout.setVisibility(View.GONE);
        }

        // value1 and its title are written only when value1 is non-null.
        if (fund.value1 != null) {
            TextViewUtils.setTextOrDash(itemHolder.value1TitleView, fund.value1Title);
            TextViewKt.setSpannableText(itemHolder.value1View, fund.value1);
        }

        // Every row gets the same status: code "1" with the label 购买 and no order flag, whatever
        // the fund.
        itemHolder.orderStatusView.setStatus("1", "购买", null, false);

        itemHolder.orderStatusView.setOrderBtnClickListener(new ThrottledClickListener() {
            @Override
            public final void dispatchClick(View view) {
                // The position is read at click time rather than captured from i, so the fund
                // matches the row's current place after items move; with an empty list getFund
                // hands the listener null.
                int position = itemHolder.getLayoutPosition();
                if (listener != null) {
                    listener.onOrderClick(getFund(position));
                }
            }
        });

        holder.itemView.setOnClickListener(new ThrottledClickListener() {
            @Override
            public final void dispatchClick(View view) {
                int position = itemHolder.getLayoutPosition();
                if (listener != null) {
                    listener.onItemClick(getFund(position));
                }
            }
        });

    }

    /**
     * Caches the row's child views once per inflation, so binding does no lookups.
     */
    public static final class BigDataViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView value1TitleView;
        TextView value1View;
        TextView value2TitleView;
        TextView value2View;
        LinearLayout value2Layout;
        ProductStatusView orderStatusView;
        StarView starView;

        public BigDataViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.fundNameTv);
            value1View = view.findViewById(R.id.value1Tv);
            value2View = view.findViewById(R.id.value2Tv);
            value1TitleView =view. findViewById(R.id.value1TitleTv);
            value2TitleView = view.findViewById(R.id.value2TitleTv);
            orderStatusView = view.findViewById(R.id.orderStatus);
            starView = view.findViewById(R.id.starView);
            value2Layout = view.findViewById(R.id.value2LL);
        }

    }
}
