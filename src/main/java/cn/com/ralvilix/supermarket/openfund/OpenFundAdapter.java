/*
 * Lists funds as cards showing the name, the code, type tags and two rate values with their
 * descriptions, plus an order button. Tapping the card reports a detail action and tapping the
 * button reports an order action. Both go through OnFundActionListener with the FundInfo at the
 * holder's current layout position. Rows come from the items list, which gives an empty list when
 * null.
 */
package cn.com.ralvilix.supermarket.openfund;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.supermarket.R;
import cn.com.ralvilix.supermarket.fund.FundInfo;
import cn.com.ralvilix.util.ThemeUtils;
import cn.com.ralvilix.widget.TagView;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.ArrayList;

public final class OpenFundAdapter extends RecyclerView.Adapter<OpenFundAdapter.FundViewHolder> {

    public interface OnFundActionListener {
        void onDetailClick(final FundInfo info);
        void onOrderClick(final FundInfo info);
    }

    OnFundActionListener listener;
    /**
     * Null means no rows; any position passed to getItem must be below its size.
     */
    ArrayList<FundInfo> items;

    public OpenFundAdapter(final OnFundActionListener listener) {
        this.listener = listener;
    }

    @Override
    public final int getItemCount() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    public final FundInfo getItem(final int position) {
        // Expects items to be non-null and the position to be in range; getItemCount keeps bound
        // positions inside that range.
        return items.get(position);
    }

    @Override
    public final FundViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater li = LayoutInflater.from(parent.getContext());
        final View v = li.inflate(R.layout.initial_fund_list_item,
                parent, false);
        return new FundViewHolder(v);
    }

    @Override
    public final void onBindViewHolder(FundViewHolder holder, int position) {
        final FundInfo fundInfo = getItem(position);
        if (fundInfo != null) {
            holder.nameView.setText(fundInfo.fundName);
            holder.stockIdView.setText(fundInfo.fundCode);
            final String[] tags;
            // A blank or whitespace-only description gives no tags; otherwise a bar separates the
            // tags, so "A|B" gives A and B. The bar is escaped because split takes a regular
            // expression, where a bare bar would split between every character.
            if (fundInfo.fundTypeDesc != null && fundInfo.fundTypeDesc.trim().length() > 0) {
                tags = fundInfo.fundTypeDesc.split("\\|");
            } else {
                tags = null;
            }
            holder.tagView.setTags(tags);
            // rateOne and rateTwo are read directly, so both must be non-null in every bound
            // FundInfo.
            holder.value1View.setText(fundInfo.rateOne.value);
            holder.value1TitleView.setText(fundInfo.rateOne.desc);
            holder.value2View.setText(fundInfo.rateTwo.value);
            holder.value2TitleView.setText(fundInfo.rateTwo.desc);
            holder.orderButton.setText("立即认购");
            // Listeners are replaced on every bind, so a recycled holder never keeps the handlers
            // of its previous row.
            holder.rootView.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void dispatchClick(View v) {
                    // The position is read at click time, not captured at bind time, so the
                    // reported item is the one the holder shows now. With a null listener the
                    // click does nothing.
                    final int pos = holder.getLayoutPosition();
                    if (listener != null) {
                        listener.onDetailClick(getItem(pos));
                    }
                }
            });
            holder.orderButton.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void dispatchClick(View v) {
                    final int pos = holder.getLayoutPosition();
                    if (listener != null) {
                        listener.onOrderClick(getItem(pos));
                    }
                }
            });
        }
    }

    /**
     * Static, so it holds no reference to the adapter. It looks up its child views once and
     * applies the theme's tag colors.
     */
    public static final class FundViewHolder extends RecyclerView.ViewHolder {

        ViewGroup rootView;
        TextView nameView;
        TagView tagView;
        TextView stockIdView;
        TextView value1View;
        TextView value1TitleView;
        TextView value2View;
        TextView value2TitleView;
        Button orderButton;

        public FundViewHolder(View v) {
            super(v);
            rootView = (ViewGroup) v.findViewById(R.id.rootView);
            tagView = (TagView) v.findViewById(R.id.tagView);
            nameView = (TextView) v.findViewById(R.id.name);
            stockIdView = (TextView) v.findViewById(R.id.stockId);
            value1View = (TextView) v.findViewById(R.id.value1);
            value1TitleView = (TextView) v.findViewById(R.id.value1Title);
            value2View = (TextView) v.findViewById(R.id.value2);
            value2TitleView = (TextView) v.findViewById(R.id.value2Title);
            orderButton = (Button) v.findViewById(R.id.orderBtn);

            // The tag text color is a resolved color value and the background is a resolved
            // resource id; both go to TagView.setColors.
            final int textColor = ThemeUtils.getAttrColor(v.getContext(), R.attr.product_tag_textcolor);
            final int bgColor = ThemeUtils.resolveResourceId(v.getContext(), R.attr.product_tag_background);
            tagView.setColors(textColor, bgColor);
        }
    }
}
