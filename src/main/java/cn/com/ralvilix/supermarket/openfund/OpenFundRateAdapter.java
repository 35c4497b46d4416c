/*
 * Shows one row per rate option: the option's value on the left, its name on the right, and an
 * optional tip in a third view. The holder reads its option from the adapter by position on each
 * update, so the shown row always follows the adapter's current items.
 */
package cn.com.ralvilix.supermarket.openfund;

import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.supermarket.R;
import cn.com.ralvilix.supermarket.fund.SupermarketInfo;
import cn.com.ralvilix.util.ThemeUtils;
import cn.com.ralvilix.widget.BaseListAdapter;

/**
 * Binds SupermarketInfo.InfoOption rows. An option with a tip shows that tip struck through and gives
 * the name the theme colour.
 */
public final class OpenFundRateAdapter extends BaseListAdapter {

    public final class RateViewHolder extends BaseListAdapter.BaseViewHolder {
        TextView discountView;
        TextView leftView;
        TextView rightView;

        public RateViewHolder(View view) {
            super(view);
            this.leftView = view.findViewById(R.id.left);
            this.rightView = view.findViewById(R.id.right);
            this.discountView = view.findViewById(R.id.discount);
            // The strike-through flag is set once here, not in update, because holders are reused
            // and the flag never changes. OR-ing with the current flags keeps the paint's other
            // flags, such as anti-aliasing.
            this.discountView.getPaint().setFlags(this.discountView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }

        @Override
        public final void update(int position) {
            super.update(position);
            // If the item is null, nothing is rebound, so a recycled holder keeps the texts,
            // visibility and colour from the row it showed before.
            SupermarketInfo.InfoOption infoOption = (SupermarketInfo.InfoOption) OpenFundRateAdapter.this.getItem(position);
            if (infoOption != null) {
                this.leftView.setText(infoOption.optionValue);
                this.rightView.setText(infoOption.optionName);
                // A null tip and an empty tip are handled the same way.
                if (infoOption.optionTip == null || infoOption.optionTip.length() <= 0) {
                    // GONE, so the hidden tip takes no space in the row.
                    this.discountView.setVisibility(View.GONE);
                    this.rightView.setTextColor(ThemeUtils.getAttrColor(this.itemView.getContext(), R.attr.global_text_color_primary));
                    // Returning here skips the tip branch. Both branches set the name colour
                    // because a reused holder could still carry the theme colour from an earlier
                    // row that had a tip.
                    return;
                }
                this.discountView.setText(infoOption.optionTip);
                this.discountView.setVisibility(View.VISIBLE);
                this.rightView.setTextColor(ThemeUtils.getAttrColor(this.itemView.getContext(), R.attr.global_text_color_theme));
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Passing false for attach lets RecyclerView add the row itself while the parent still
        // supplies layout params.
        return new RateViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.open_fund_rate_item, viewGroup, false));
    }
}
