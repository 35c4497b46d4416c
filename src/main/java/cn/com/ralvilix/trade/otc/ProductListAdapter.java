/*
 * Lists products from a ProductsTask table. Each row reads string cells by column key for the
 * code, name, yield and term with their titles, and a status parsed into text and color. The row
 * keeps its product code, so a tap hands a bundle with that code to the detail listener. setData
 * swaps the whole table and redraws every row.
 */
package cn.com.ralvilix.trade.otc;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.model.trade.otc.ProductsTask;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.util.ColoredText;

public final class ProductListAdapter extends RecyclerView.Adapter {
    private final Context context;
    final OtcProductsFragment.OnProductDetailListener listener;
    /**
     * Null until setData is called; until then the list is empty.
     */
    ProductsTask productData;

    public ProductListAdapter(Context context, OtcProductsFragment.OnProductDetailListener onProductDetailListener) {
        this.context = context;
        this.listener = onProductDetailListener;
    }

    public final void setData(ProductsTask productsTask) {
        this.productData = productsTask;
        // A full refresh is needed because the whole table is replaced at once.
        notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        ProductsTask productsTask = this.productData;
        if (productsTask == null) {
            return 0;
        }
        // Rows map one to one to table rows.
        return productsTask.table.rowCount;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ProductViewHolder productViewHolder = (ProductViewHolder) viewHolder;
        // Saved on the holder so the click handler can send it without looking the row up again.
        productViewHolder.productCode = this.productData.getValue(position, "prdcode");
        productViewHolder.nameView.setText(this.productData.getValue(position, "prdname"));
        String aprTitle = this.productData.getValue(position, "payoffratetitle");
        // When a row has an empty yield title cell, the label shows the row's record value for
        // payoffrate instead; the term label below follows the same rule.
        if (aprTitle.length() > 0) {
            productViewHolder.aprLabelView.setText(aprTitle);
        } else {
            productViewHolder.aprLabelView.setText(this.productData.getRecordValue(position, "payoffrate"));
        }
        String termTitle = this.productData.getValue(position, "prdinvesttermtitle");
        if (termTitle.length() > 0) {
            productViewHolder.termLabelView.setText(termTitle);
        } else {
            productViewHolder.termLabelView.setText(this.productData.getRecordValue(position, "prdinvestterm"));
        }
        ColoredText status = ColoredText.parse(this.productData.getValue(position, "~trdsts"));
        productViewHolder.statusView.setText(status.text);
        // The status view's background from the layout is recolored in place. Only shape, gradient
        // and plain color drawables are handled; any other background keeps its color.
        Drawable background = productViewHolder.statusView.getBackground();
        if (background instanceof ShapeDrawable) {
            ((ShapeDrawable) background).getPaint().setColor(status.getColor(Color.BLACK));
        } else if (background instanceof GradientDrawable) {
            ((GradientDrawable) background).setColor(status.getColor(Color.BLACK));
        } else if (background instanceof ColorDrawable) {
            ((ColorDrawable) background).setColor(status.getColor(Color.BLACK));
        }
        // Yield and term cells may carry a color with their text; black is passed as the fallback
        // color.
        ColoredText apr = ColoredText.parse(this.productData.getValue(position, "payoffrate"));
        productViewHolder.aprView.setText(apr.text);
        productViewHolder.aprView.setTextColor(apr.getColor(Color.BLACK));
        ColoredText term = ColoredText.parse(this.productData.getValue(position, "prdinvestterm"));
        productViewHolder.termView.setText(term.text);
        productViewHolder.termView.setTextColor(term.getColor(Color.BLACK));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ProductViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.otc_product_item, viewGroup, false));
    }

    final class ProductViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final TextView aprLabelView;
        final TextView aprView;
        /**
         * Code of the last bound row; a tap while it is null sends nothing.
         */
        String productCode;
        final TextView termLabelView;
        final TextView termView;
        final TextView nameView;
        final TextView statusView;

        private ProductViewHolder(View view) {
            super(view);
            this.nameView = (TextView) view.findViewById(R.id.name);
            this.statusView = (TextView) view.findViewById(R.id.trdsts);
            this.aprLabelView = (TextView) view.findViewById(R.id.aprLabel);
            this.termLabelView = (TextView) view.findViewById(R.id.termLabel);
            this.aprView = (TextView) view.findViewById(R.id.apr);
            this.termView = (TextView) view.findViewById(R.id.term);
            view.setOnClickListener(this);
        }

        @Override
        public final void onClick(View view) {
            if (ProductListAdapter.this.listener != null && this.productCode != null) {
                Bundle bundle = new Bundle();
                // The detail screen receives the code under the key prdcode.
                bundle.putString("prdcode", this.productCode);
                ProductListAdapter.this.listener.onProductDetail(bundle);
            }
        }
    }
}
