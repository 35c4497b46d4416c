/*
 * Binds a list of fund items into rows that show a name, optional pipe-separated tags and an
 * optional titled value, each with a themed buy button. Data arrives through setData, which
 * replaces the whole list and redraws every row. Clicks on the buy button and on the row go to the
 * shared interaction listener. They are sent as an "edit" or "detail" page request carrying the
 * item at the row's current layout position.
 */
package cn.com.ralvilix.supermarket.fundaip;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.supermarket.R;
import cn.com.ralvilix.supermarket.fund.FundItem;
import cn.com.ralvilix.util.TextViewKt;
import cn.com.ralvilix.util.TextViewUtils;
import cn.com.ralvilix.util.ThemeUtils;
import cn.com.ralvilix.widget.PrimaryButton;
import cn.com.ralvilix.widget.TagView;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.ArrayList;

public final class FundAipMainAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held by reference, not copied. It is null until setData is called, and getItemCount treats
     * that as an empty list.
     */
    private ArrayList<FundItem> items;
    FundAipMainFragment.MainInteractionListener listener;

    public FundAipMainAdapter(FundAipMainFragment.MainInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the list and refreshes all rows at once, with no per-item change events.
     */
    public final void setData(ArrayList<FundItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        if (items != null && items.size() > 0) {
            return items.size();
        }
        return 0;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FundViewHolder(
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.fund_aip_main_item, parent, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder_, int position) {
        final FundViewHolder holder = (FundViewHolder) holder_;
        // getItem returns null past the end of the list or before any data is set, and such rows
        // return before anything is bound.
        FundItem item = getItem(position);
        if (item == null) {
            return;
        }
        TextViewUtils.setTextOrDash(holder.nameView, item.name);
        // A blank or whitespace-only tag yields null tags. Otherwise the tag splits on the pipe
        // character, so "a|b" gives two tags.
        String[] tags = null;
        if (item.tag != null && item.tag.trim().length() > 0) {
            tags = item.tag.split("\\|");
        }
        holder.tagView.setTags(tags);
        // The value title and value are written only when value1 is present.
        if (item.value1 != null) {
            TextViewUtils.setTextOrDash(holder.valueTitleView, item.value1Title);
            TextViewKt.setSpannableText(holder.valueView, item.value1);
        }
        holder.buyBtn.setBackGroundAttr(new int[] {
                R.attr.global_fourth_button_normal,
                R.attr.global_fourth_button_pressed,
                R.attr.global_fourth_button_disabled
        });
        holder.buyBtn.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void dispatchClick(View v) {
                // The position is read when the click happens, not taken from the bind call, so a
                // row that has moved since binding resolves to its current item.
                int position = holder.getLayoutPosition();
                if (null != listener) {
                    listener.openPage("edit", getItem(position));
                }
            }
        });

        holder_.itemView.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void dispatchClick(View v) {
                int position = holder.getLayoutPosition();
                if (null != listener) {
                    listener.openPage("detail", getItem(position));
                }
            }
        });
    }

    /**
     * Returns null instead of throwing when the list is missing or the position is at or past its
     * end.
     */
    final FundItem getItem(int position) {
        if (items != null && position < items.size()) {
            return items.get(position);
        }
        return null;
    }

    /**
     * Looks up its views once at creation and applies the themed tag text color and background
     * resource, so binding only has to set content.
     */
    public static final class FundViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView valueView;
        TextView valueTitleView;
        PrimaryButton buyBtn;
        TagView tagView;

        public FundViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.fundNameTv);
            valueView = view.findViewById(R.id.value1Tv);
            valueTitleView = view.findViewById(R.id.value1TitleTv);
            buyBtn = view.findViewById(R.id.buyBtn);
            tagView = view.findViewById(R.id.tagView);
            int tagFontColor = ThemeUtils.getColor(view.getContext(), R.attr.product_tag_textcolor);
            int tagBackgroundColor = ThemeUtils.resolveResourceId(view.getContext(), R.attr.product_tag_background);
            tagView.setColors(tagFontColor, tagBackgroundColor);
        }
    }
}
