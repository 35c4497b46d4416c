/*
 * Feeds a list widget with one row per ProductInfo and reuses row views through a holder stored in
 * each row's tag. setData swaps the backing list and asks for a redraw. getCount, getItem and
 * getView all go through the same bounds-checked lookup, so a null list behaves as empty. Each row
 * shows the type, a "name | code" label, expected profit, interest days with a day suffix, a
 * formatted available date and a spannable annual rate. When a field is missing, null is handed to
 * the text helpers instead.
 */
package cn.com.ralvilix.trade.rrtb;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.ralvilix.model.trade.pledge2.ProductInfo;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.util.DateFormatter;
import cn.com.ralvilix.util.TextViewKt;
import cn.com.ralvilix.util.TextViewUtils;

import java.util.ArrayList;

/**
 * 产品列表
 */

public final class ProductListAdapter extends BaseAdapter {
    /**
     * Set only through setData; null means no rows, because getCount returns 0 for it.
     */
    ArrayList<ProductInfo> items;

    public final void setData(final ArrayList<ProductInfo> items){
        this.items = items;
        // Without this call the list keeps drawing the old rows until something else triggers a
        // redraw.
        this.notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public final Object getItem(final int position) {
        return getItemAt(position);
    }

    /**
     * Returns null for any position outside 0..getCount()-1, such as -1 or the list size, so
     * callers check the result rather than catch an index exception.
     */
    private ProductInfo getItemAt(final int position){
        if (position >=0 && position < getCount() ) {
            return this.items.get(position);
        }
        return null;
    }

    @Override
    public final long getItemId(final int position) {
        // The position doubles as the id, so an id only matches the same item while the list is
        // unchanged.
        return position;
    }

    @Override
    public final View getView(final int position, View convertView, final ViewGroup parent) {
        ProductViewHolder holder;
        // A holder is inflated and built only for a fresh row; a recycled row already carries its
        // holder in the tag, so the findViewById lookups run once per row view.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.rrtb_productlist_item, null);
            holder = new ProductViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ProductViewHolder) convertView.getTag();
        }

        final ProductInfo info = getItemAt(position);
        if (info != null){
            TextViewUtils.setTextOrDash(holder.typeView, info.typeName);
            // The combined label needs both parts, e.g. name "ABC" and code "600000" give "ABC |
            // 600000"; if either part is null the helper gets null instead.
            if (info.stockCode != null && info.name != null){
                String nameWithCode = info.name + " | " + info.stockCode;
                TextViewUtils.setTextOrDash(holder.prodCodeView, nameWithCode);
            } else {
                TextViewUtils.setTextOrDash(holder.prodCodeView, null);
            }
            TextViewUtils.setTextOrDash(holder.ygsyView, info.expectedProfit);
            if (info.interestDays != null){
                String jxday = info.interestDays + "天";
                // The raw day count goes in alongside the suffixed text, so the helper gets both
                // the original value and the text to display.
                TextViewUtils.setTextWhenValid(holder.jxDaysView, info.interestDays, jxday);
            } else {
                TextViewUtils.setTextOrDash(holder.jxDaysView, null);
            }
            if (info.availableDate != null){
                String kyrq = DateFormatter.formatDate(info.availableDate);
                TextViewUtils.setTextWhenValid(holder.kyrqView, info.availableDate, kyrq);
            } else {
                TextViewUtils.setTextOrDash(holder.kyrqView, null);
            }
            if (info.annualRate != null) {
                // The annual rate goes through the spannable helper rather than as plain text.
                TextViewKt.setSpannableText(holder.ssnhsyView, info.annualRate);
            } else {
                TextViewUtils.setTextOrDash(holder.ssnhsyView, null);
            }
        }

        return convertView;
    }

    /**
     * Caches the six text views of one row so getView can rebind a recycled row without searching
     * its layout again.
     */
    final class ProductViewHolder {
        public ProductViewHolder(View root) {
            typeView = root.findViewById(R.id.typeTv);
            prodCodeView = root.findViewById(R.id.prodCodeTv);
            ygsyView = root.findViewById(R.id.ygsyTv);
            jxDaysView = root.findViewById(R.id.jxDaysTv);
            kyrqView = root.findViewById(R.id.kyrqTv);
            ssnhsyView = root.findViewById(R.id.ssnhsyTv);
        }

        TextView typeView;
        TextView prodCodeView;
        TextView ygsyView;
        TextView jxDaysView;
        TextView kyrqView;
        TextView ssnhsyView;
    }
}
