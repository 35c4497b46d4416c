/*
 * Shows purchasable products, each with a term label, an original price with a strike-through and
 * an order price, and lets at most one be checked. Selection works as in the notice list, through
 * a shared selectedPosition. A tap on a row or its checkbox toggles that row, tells the listener
 * and rebinds all rows. Unlike the notice list, nothing is selected at first, and clearSelection
 * can reset the selection.
 */
package cn.com.ralvilix.l2perms;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.l2perms.permission.Product;
import cn.com.ralvilix.util.StringUtil2;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.ArrayList;

public final class BuyListProdAdapter extends RecyclerView.Adapter{
    ArrayList<Product> items;
    /**
     * Index of the checked row; -1 means none, which is the starting state.
     */
    int selectedPosition = -1;
    OnProdItemSelectListener selectListener;

    public BuyListProdAdapter(OnProdItemSelectListener listener) {
        this.selectListener = listener;
    }

    @Override
    public int getItemCount() {
        if(items != null)
            return items.size();

        return 0;
    }

    /**
     * Unchecks every row without notifying the listener, so the caller must drop any product it is
     * holding.
     */
    public void clearSelection(){
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context ctx = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(ctx);
        View root = inflater.inflate(R.layout.mine_level2_buylist_prod_item,parent,false);
        return new ProdItemHolder(root);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ProdItemHolder prodItemHolder = (ProdItemHolder) holder;
        final Product product = items.get(position);
        if(product == null){
            return;
        }

        prodItemHolder.monthTv.setText(product.useTermAlt);
        // Strike-through for the original price, added to the paint's other flags.
        prodItemHolder.priceTv.getPaint().setFlags(prodItemHolder.priceTv.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // A null or blank price sets empty text so that a recycled row does not keep an old price.
        // Example: price "198" is shown as 原价￥198.
        if(product.price != null && !StringUtil2.isBlank(product.price)){
            String priceStr = "原价￥"+product.price;
            prodItemHolder.priceTv.setText(priceStr);
        }else{
            prodItemHolder.priceTv.setText("");
        }

        // Example: an orderPrice of 99 is shown as ￥99.
        if(product.orderPrice != null){
            String orderPriceStr = "￥"+product.orderPrice;
            prodItemHolder.orderPriceTv.setText(orderPriceStr);
        }

        // Toggle rule: tapping the checked row reports false and clears the selection, and any
        // other row reports true and becomes the selection. The captured position stays correct
        // because notifyDataSetChanged rebinds every row.
        prodItemHolder.itemView.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void dispatchClick(View view) {
                if(selectListener != null){
                    if(selectedPosition == position){
                        selectListener.onItemChecked(product,false);
                        selectedPosition = -1;
                    }else{
                        selectListener.onItemChecked(product,true);
                        selectedPosition = position;
                    }
                    BuyListProdAdapter.this.notifyDataSetChanged();
                }
            }
        });

        // Same toggle as the row click, so that tapping the checkbox directly gives the same
        // result.
        prodItemHolder.checkBox.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void dispatchClick(View view) {
                if(selectListener != null){
                    if(selectedPosition == position){
                        selectListener.onItemChecked(product,false);
                        selectedPosition = -1;
                    }else{
                        selectListener.onItemChecked(product,true);
                        selectedPosition = position;
                    }
                    BuyListProdAdapter.this.notifyDataSetChanged();
                }
            }
        });

        // The checkbox is reset on every bind because holders are recycled between rows.
        if(selectedPosition != position){
            prodItemHolder.checkBox.setChecked(false);
        }else{
            prodItemHolder.checkBox.setChecked(true);
        }
    }

    public interface OnProdItemSelectListener {
        void onItemChecked(Product product, boolean isChecked);
    }

    /**
     * Caches the four row views, which are looked up once per inflated layout.
     */
    public final class ProdItemHolder extends RecyclerView.ViewHolder {
        TextView monthTv;
        TextView priceTv;
        TextView orderPriceTv;
        CheckBox checkBox;

        public ProdItemHolder(View itemView) {
            super(itemView);
            monthTv = itemView.findViewById(R.id.monthTv);
            priceTv = itemView.findViewById(R.id.priceTv);
            orderPriceTv = itemView.findViewById(R.id.orderPriceTv);
            checkBox = itemView.findViewById(R.id.checkBtn);
        }
    }
}
