/*
 * Binds FundRecord rows into the fmp_list_item layout and forwards row and order-button clicks to
 * an ItemClickListener. items is a package-visible field with no setter in this class, so it is
 * assigned directly, and getItemCount reports zero while it is null. Each bind maps the record's
 * extra fields into two value-and-title pairs, sets the order status from the record and splits
 * its tag string into tags. The click handlers look up the record by the holder's layout position
 * when the click happens.
 */
package cn.com.ralvilix.supermarket.openfund;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.supermarket.R;
import cn.com.ralvilix.supermarket.fund.FundRecord;
import cn.com.ralvilix.supermarket.widget.ProductStatusView;
import cn.com.ralvilix.util.TextViewKt;
import cn.com.ralvilix.util.ThemeUtils;
import cn.com.ralvilix.widget.TagView;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.ArrayList;

public final class ProductListAdapter extends RecyclerView.Adapter {
    ArrayList<FundRecord> items;
    ItemClickListener listener;

    public interface ItemClickListener {
        void onItemClick(FundRecord item);
        void onOrderClick(FundRecord item);
    }

    public ProductListAdapter(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final int getItemCount() {
        return items!=null?items.size():0;
    }

    /**
     * Needs items non-null and position in range, otherwise the call throws; a null element is
     * returned as is, and onBindViewHolder then skips the row.
     */
    public final FundRecord getItem(final int position) {
        return items.get(position);
    }

    @Override
    public final void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates ProductViewHolder.
        ProductViewHolder viewHolder = (ProductViewHolder)holder;
        FundRecord data = getItem(position);
        if (data==null) return;

        viewHolder.nameView.setText(data.name);

        // Values and titles pair crosswise: extra3 is value1 under title extra1, and extra4 is
        // value2 under title extra2.
        TextViewKt.setSpannableText(viewHolder.value1View, data.extra3);

        viewHolder.value1TitleView.setText(data.extra1);

        TextViewKt.setSpannableText(viewHolder.value2View, data.extra4);

        viewHolder.value2TitleView.setText(data.extra2);

        viewHolder.statusView.setStatus(data.status, data.statusDesc, data.orderFlag, false);

        String[] tag;
        // Tags are split on a literal pipe, so "A|B" gives ["A", "B"]; null or blank text passes
        // null to the tag view.
        if (data.tag!=null && data.tag.trim().length()>0){
            tag = data.tag.split("\\|");
        }
        else {
            tag = null;
        }
        viewHolder.tagView.setTags(tag);

        viewHolder.rootView.setOnClickListener(new ThrottledClickListener() {
            @Override
            public final void dispatchClick(View view) {
                // The position is read at click time, so after items move the handler still
                // selects the record now shown in this row.
                int position = holder.getLayoutPosition();
                if (listener!=null) {
                    listener.onItemClick(getItem(position));
                }
            }
        });
        viewHolder.statusView.setOrderBtnClickListener(new ThrottledClickListener() {
            @Override
            public final void dispatchClick(View view) {
                int position = holder.getLayoutPosition();
                if (listener!=null) {
                    listener.onOrderClick(getItem(position));
                }
            }
        });
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fmp_list_item, parent, false);
        return new ProductViewHolder(itemView);
    }

    public static final class ProductViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        TextView value1TitleView;
        TextView value1View;
        TextView value2TitleView;
        TextView value2View;
        ProductStatusView statusView;
        ViewGroup rootView;
        TagView tagView;

        public ProductViewHolder(View view) {
            super(view);
            rootView = view.findViewById(R.id.rootView);
            nameView = view.findViewById(R.id.name);
            tagView = view.findViewById(R.id.tagView);
            value1View = view.findViewById(R.id.value1);
            value1TitleView = view.findViewById(R.id.value1Title);
            value2View = view.findViewById(R.id.value2);
            value2TitleView = view.findViewById(R.id.value2Title);
            statusView = view.findViewById(R.id.orderStatus);

            // Tag colours come from the theme once per holder: a resolved text colour and a
            // background resource id.
            int color = ThemeUtils.getThemeTextColor(view.getContext(), R.attr.product_tag_textcolor);
            int colorBg = ThemeUtils.resolveResourceId(view.getContext(), R.attr.product_tag_background);
            tagView.setColors(color, colorBg);
        }
    }
}
