/*
 * Shows product cards: organisation name, product name, adjust tip, expectancy and success rate,
 * plus a sign icon. setData stores the list by reference and refreshes. Each bind attaches a click
 * handler that passes the bound ProductItem to the ItemClickListener supplied at construction.
 */
package cn.com.ralvilix.fortune.fortunestar;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.fortune.R;
import cn.com.ralvilix.fortune.fortunestar.data.ProductItem;
import cn.com.ralvilix.util.TextViewKt;
import cn.com.ralvilix.widget.AutoResizeTextView;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.List;

final class StarItemAdapter extends RecyclerView.Adapter {
    private List<ProductItem> items;
    /**
     * Called without a null check on every tap, so the constructor needs a non-null listener.
     */
    final ItemClickListener listener;

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder xVar, int i) {
        StarItemHolder starItemHolder = (StarItemHolder) xVar;
        List<ProductItem> list = this.items;
        if (list != null) {
            final ProductItem productItem = list.get(i);
            if (productItem != null) {
                // The icon is shown only when signFlag equals "1"; null or any other value hides
                // it, and INVISIBLE keeps its space.
                if (productItem.signFlag != null && productItem.signFlag.equals("1")) {
                    starItemHolder.signImage.setVisibility(View.VISIBLE);
                } else {
                    starItemHolder.signImage.setVisibility(View.INVISIBLE);
                }
                // The organisation name and the adjust tip fall back to "--", while an empty
                // product name is set as null and shows blank.
                starItemHolder.orgNameView.setText(TextUtils.isEmpty(productItem.orgName) ? "--" : productItem.orgName);
                starItemHolder.prdNameView.setText(TextUtils.isEmpty(productItem.productName) ? null : productItem.productName);
                starItemHolder.adjustTipView.setText(TextUtils.isEmpty(productItem.adjustTip) ? "--" : productItem.adjustTip);
                TextViewKt.setSpannableText(starItemHolder.expView, productItem.expectancy);
                TextViewKt.setSpannableText(starItemHolder.sucView, productItem.successRate);
                // A new handler replaces the old one on each bind. It captures the final
                // productItem, so a tap reports the item itself rather than a position.
                starItemHolder.itemView.setOnClickListener(new ThrottledClickListener() {
                    @Override
                    public final void dispatchClick(View view) {
                        super.dispatchClick(view);
                        listener.onItemClick(productItem);
                    }
                });
            }
        }
    }

    public StarItemAdapter(ItemClickListener itemClickListener) {
        this.listener = itemClickListener;
    }

    @Override
    public final int getItemCount() {
        List<ProductItem> list = this.items;
        return list == null ? 0 : list.size();
    }

    public final void setData(List<ProductItem> list) {
        // Kept by reference with no copy; a null list gives zero rows.
        this.items = list;
        notifyDataSetChanged();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new StarItemHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.fortune_star_item, viewGroup, false));
    }

    interface ItemClickListener {
        void onItemClick(final ProductItem productItem);
    }

    /**
     * Finds the six card views once when the card is created, for reuse on every bind.
     */
    public final class StarItemHolder extends RecyclerView.ViewHolder {
        final ImageView signImage;
        final AutoResizeTextView orgNameView;
        final AutoResizeTextView prdNameView;
        final TextView adjustTipView;
        final TextView expView;
        final TextView sucView;

        public StarItemHolder(View view) {
            super(view);
            this.signImage = view.findViewById(R.id.sign_img);
            this.orgNameView = view.findViewById(R.id.orgname);
            this.prdNameView = view.findViewById(R.id.prdname);
            this.adjustTipView = view.findViewById(R.id.recenttadjusttip);
            this.expView = view.findViewById(R.id.exp);
            this.sucView = view.findViewById(R.id.suc);
        }
    }
}
