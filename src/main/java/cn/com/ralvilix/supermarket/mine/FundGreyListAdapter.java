/*
 * Renders a flat, mixed list for the fund grey list. FundAppraisalItem entries become fund rows
 * with a name and up to two key/value pairs, and String entries become description rows with a
 * leading icon. getItemViewType maps each entry's class to view type 1 or 2, and
 * onCreateViewHolder inflates the matching layout. onBindViewHolder fills a row only after
 * checking both the holder type and the item type. The items list is assigned directly by the
 * owning fragment, which then calls notifyDataSetChanged itself, since the adapter has no setter.
 */
package cn.com.ralvilix.supermarket.mine;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.model.paging.KeyValue;
import cn.com.ralvilix.supermarket.R;
import cn.com.ralvilix.supermarket.fund.FundAppraisalItem;
import cn.com.ralvilix.util.TextViewKt;

import java.util.ArrayList;
import java.util.List;

public final class FundGreyListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Package-private and replaced wholesale by MyFundGreyListFragment; it stays null until the
     * first load, and getItemCount reports that as zero rows.
     */
    ArrayList<Object> items;

    @Override
    public final int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public final int getItemViewType(int position) {
        // Any entry that is not a FundAppraisalItem, including the remark strings, maps to type 2.
        // So this adapter only ever hands types 1 and 2 to onCreateViewHolder.
        if (items.get(position) instanceof FundAppraisalItem)
            return 1;
        return 2;
    }
    
    private Object getItem(int position) {
        return items.get(position);
    }    

    @Override
    public final @Nullable
    RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1:
                return new FundInfoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.mine_fund_greylist_fundinfo, parent, false));
            case 2:
                return new DescViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.mine_fund_greylist_desc, parent, false));
            default:
                return null;
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FundInfoViewHolder) {
            Object data = getItem(position);
            if (data instanceof FundAppraisalItem) {
                FundAppraisalItem item = (FundAppraisalItem) data;
                FundInfoViewHolder fundInfoViewHolder = (FundInfoViewHolder) holder;
                fundInfoViewHolder.fundNameText.setText(item.fundName);
                List<KeyValue> values = item.values;
                
                // Every branch below sets the visibility of value1Root, value2Root and the
                // divider, because holders are recycled and a row with fewer values must hide what
                // an earlier row showed. Size 1 shows value1 and hides value2 and the divider.
                // Size 2 or more shows all three and ignores entries past index 1. Null or empty
                // hides all three.
                if(values != null && values.size() != 0) {
                    if(values.size() > 0) {
                        fundInfoViewHolder.value1Root.setVisibility(View.VISIBLE);
                        KeyValue value = values.get(0);
                        fundInfoViewHolder.value1TitleText.setText(value.desc);
                        TextViewKt.setSpannableText(fundInfoViewHolder.value1Text, value.value);
                    }
                    if(values.size() > 1) {
                        fundInfoViewHolder.value2Root.setVisibility(View.VISIBLE);
                        fundInfoViewHolder.value12Divider.setVisibility(View.VISIBLE);
                        KeyValue value = values.get(1);
                        fundInfoViewHolder.value2TitleText.setText(value.desc);
                        TextViewKt.setSpannableText(fundInfoViewHolder.value2Text, value.value);
                    } else {
                        fundInfoViewHolder.value2Root.setVisibility(View.GONE);
                        fundInfoViewHolder.value12Divider.setVisibility(View.GONE);
                    }
                } else {
                    fundInfoViewHolder.value1Root.setVisibility(View.GONE);
                    fundInfoViewHolder.value2Root.setVisibility(View.GONE);
                    fundInfoViewHolder.value12Divider.setVisibility(View.GONE);
                }
            }
        } else if (holder instanceof DescViewHolder) {
            Object data = getItem(position);
            // Only String entries are bound, so a type 2 holder whose entry is some other object
            // keeps the text it had before.
            if (data instanceof String) {
                DescViewHolder descViewHolder = (DescViewHolder) holder;
                descViewHolder.descText.setText(data.toString());

                Drawable icon = holder.itemView.getResources().getDrawable(R.drawable.icon_fund_greylist_bg);
                // The drawable goes in the left slot at its intrinsic size and is looked up again
                // on every bind.
                descViewHolder.descText.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
            }
        }
    }

    /**
     * Looks up the fund row's child views once per inflation, so binding does no findViewById
     * calls.
     */
    public static final class FundInfoViewHolder extends RecyclerView.ViewHolder {
        TextView fundNameText;
        TextView value1Text;
        TextView value1TitleText;
        TextView value2Text;
        TextView value2TitleText;
        ViewGroup value1Root;
        ViewGroup value2Root;
        View value12Divider;

        public FundInfoViewHolder(View itemView) {
            super(itemView);
            fundNameText = itemView.findViewById(R.id.fundName);
            value1Text = itemView.findViewById(R.id.value1);
            value1TitleText = itemView.findViewById(R.id.value1Title);
            value2Text = itemView.findViewById(R.id.value2);
            value2TitleText = itemView.findViewById(R.id.value2Title);
            value1Root = itemView.findViewById(R.id.value1Root);
            value2Root = itemView.findViewById(R.id.value2Root);
            value12Divider = itemView.findViewById(R.id.value12Divider);
        }
    }

    public static final class DescViewHolder extends RecyclerView.ViewHolder {
        TextView descText;

        public DescViewHolder(View itemView) {
            super(itemView);
            descText = itemView.findViewById(R.id.desc);
        }
    }
}
