/*
 * Base RecyclerView adapter for fund chip rows: subclasses supply the item layout through
 * getLayoutId, and onCreateViewHolder styles each row by view type before any binding. Type 1
 * gives a row the primary-button text colour and background in every state. Type 0 uses the
 * primary text colour and plain background, except in the third argument of each state list, which
 * takes the button look. Type 2 becomes a "+" expand button. submitList stores nothing: it
 * converts a tab's entries to name-and-code items and hands them to the callback.
 */
package cn.com.ralvilix.supermarket.openfund;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.supermarket.R;
import cn.com.ralvilix.supermarket.fund.FundIndexQuery;
import cn.com.ralvilix.supermarket.fund.FundTabItem;
import cn.com.ralvilix.supermarket.fund.ProductItem2;
import cn.com.ralvilix.util.ThemeUtils;

import java.util.ArrayList;

public abstract class BaseFundAdapter extends RecyclerView.Adapter {

    /**
     * Receives the lists converted by submitList; the constructor stores it as given, so
     * submitList needs it non-null.
     */
    public BaseFundAdapterCallback callback;

    public BaseFundAdapter(BaseFundAdapterCallback callback) {
        this.callback = callback;
    }

    /**
     * Turns a row into the expand control: a "+" label on the selection background in the warning
     * text colour, with the close button removed.
     */
    protected void bindExpandButton(final FundItemViewHolder holder) {
        holder.titleView.setText("+");
        holder.titleView.setBackgroundResource(R.drawable.open_fund_select_jjgs_bg);
        // The value from getThemeColor is already a resolved colour, so it is set
        // directly.
        holder.titleView.setTextColor(ThemeUtils.getThemeColor(holder.itemView.getContext(), R.attr.global_text_color_warn));
        holder.closeButton.setVisibility(View.GONE);
    }

    protected abstract int getLayoutId();

    /**
     * Copies only the name and code of each entry, in order. An empty entries list still calls
     * setItems with an empty list, and a null fundTabItem or entries fails before the callback
     * runs.
     */
    public final void submitList(FundTabItem fundTabItem) {
        ArrayList<FundIndexQuery.FundIndexItem> list = new ArrayList<>();
        for (ProductItem2 item: fundTabItem.entries) {
            FundIndexQuery.FundIndexItem fundIndexItem = new FundIndexQuery.FundIndexItem();
            fundIndexItem.name = item.name;
            fundIndexItem.code = item.code;
            list.add(fundIndexItem);
        }
        callback.setItems(list);
    }

    /**
     * Implemented by the owner of the list; setItems is the only method of it that this class
     * calls.
     */
    public interface BaseFundAdapterCallback {
        void setItems(ArrayList<FundIndexQuery.FundIndexItem> items);
        void onRefresh();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(), parent, false);
        final FundItemViewHolder viewHolder = new FundItemViewHolder(view);
        switch (viewType) {
            case 1:
                // colors1 holds resolved colours and colors2 resource values, each in attrs order:
                // index 0 is the primary-button entry and index 1 the general text or background
                // entry.
                int[] attrs = new int[] {R.attr.global_primary_button_textcolor_normal, R.attr.global_text_color_primary};
                int[] colors1 = ThemeUtils.getThemeColors(viewHolder.itemView.getContext(), attrs);
                attrs = new int[] {R.attr.global_primary_button_normal, R.attr.global_background_bg};
                int[] colors2 = ThemeUtils.getThemeResources(viewHolder.itemView.getContext(), attrs);
                // Passing the same value four times makes the text and background look alike in
                // every state.
                viewHolder.titleView.setTextColor(ThemeUtils.createColorStateList(colors1[0], colors1[0], colors1[0], colors1[0]));
                viewHolder.titleView.setBackgroundDrawable(ThemeUtils.createStateDrawable(viewHolder.itemView.getContext(), colors2[0], colors2[0], colors2[0], colors2[0]));
                break;
            case 0:
                attrs = new int[] {R.attr.global_primary_button_textcolor_normal, R.attr.global_text_color_primary};
                colors1 = ThemeUtils.getThemeColors(viewHolder.itemView.getContext(), attrs);
                attrs = new int[] {R.attr.global_primary_button_normal, R.attr.global_background_bg};
                colors2 = ThemeUtils.getThemeResources(viewHolder.itemView.getContext(), attrs);
                // Only the third argument takes the button entry (index 0); the other three use
                // the plain text colour and background.
                viewHolder.titleView.setTextColor(ThemeUtils.createColorStateList(colors1[1], colors1[1], colors1[0], colors1[1]));
                viewHolder.titleView.setBackgroundDrawable(ThemeUtils.createStateDrawable(viewHolder.itemView.getContext(), colors2[1], colors2[1], colors2[0], colors2[1]));
                viewHolder.closeButton.setVisibility(View.GONE);
                break;
            case 2:
                bindExpandButton(viewHolder);
                break;
            // Other view types keep the layout's own styling.
            default:
                break;
        }
        return new FundItemViewHolder(view);
    }

    /**
     * Holds the row's label and close button, looked up once from the inflated layout.
     */
    public final class FundItemViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public int position;
        public View closeButton;

        public FundItemViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.item);
            closeButton = view.findViewById(R.id.closeBtn);
        }

    }

}
