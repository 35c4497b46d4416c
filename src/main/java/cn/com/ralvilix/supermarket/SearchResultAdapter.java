/*
 * Shows a list of ProductItem entries in a RecyclerView, with each row displaying a name and a
 * code, and passes row taps to a listener. setData swaps in the backing list and redraws every
 * row. Until setData is called the list is null, and the adapter reports zero rows. Each bound row
 * gets a throttled click listener that looks the item up again by its bound position when the row
 * is tapped.
 */
package cn.com.ralvilix.supermarket;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.supermarket.fund.ProductItem;
import cn.com.ralvilix.util.TextViewUtils;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.ArrayList;

public final class SearchResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface OnItemSelectListener {
        void onItemSelected(ProductItem item);
    }

    /**
     * May be null, in which case row taps are ignored.
     */
    OnItemSelectListener itemListener;
    public SearchResultAdapter(OnItemSelectListener listener) {
        itemListener = listener;
    }

    private ArrayList<ProductItem> items;
    /**
     * Stores the caller's list reference without copying it. Later changes to that list only
     * appear after another notify call.
     */
    public final void setData(final ArrayList<ProductItem> data) {
        items = data;
        notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        return items == null ? 0 : items.size();
    }

    final ProductItem getItem(int position) {
        // Returns null while no data has been set. The position is not range-checked, so an index
        // outside the list throws from ArrayList.get.
        return items == null ? null : items.get(position);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_search_result_item, parent, false);
        return new ResultViewHolder(v);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ProductItem productItem = getItem(position);
        // Covers the case where no list has been set yet.
        if (productItem == null)
            return;

        ResultViewHolder h = (ResultViewHolder) holder;
        TextViewUtils.setTextOrDash(h.nameView, productItem.name);
        TextViewUtils.setTextOrDash(h.codeView, productItem.code);
        // The handler captures the position at bind time and re-reads the item only when clicked.
        // The listener receives whatever item sits at that index at the moment of the tap.
        holder.itemView.setOnClickListener(new ThrottledClickListener() {
            @Override
            public final void dispatchClick(View v) {
                if (itemListener != null)
                    itemListener.onItemSelected(getItem(position));
            }
        });
    }

    @Override
    public final long getItemId(int position) {
        // The row position serves as the item id, so ids follow row order rather than item
        // identity.
        return position;
    }

    /**
     * Looks up the code and name views once per row view so that binding does not search the
     * layout again.
     */
    public static final class ResultViewHolder extends RecyclerView.ViewHolder {
        TextView codeView;
        TextView nameView;

        public ResultViewHolder(View rowView) {
            super(rowView);
            codeView = (TextView) rowView.findViewById(R.id.productCode);
            nameView = (TextView) rowView.findViewById(R.id.productName);
        }
    }
}
