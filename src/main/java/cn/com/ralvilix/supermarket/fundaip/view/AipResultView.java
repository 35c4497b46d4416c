/*
 * Builds a horizontal row that shows two FundRow entries side by side, with a one-pixel divider
 * between the two cells. Each cell inflates its own layout and keeps the row bound to it. A cell's
 * confirm click goes to the shared listener with that row's fund code. Rows are bound through
 * leftCell and rightCell, and a cell that was never bound ignores clicks.
 */
package cn.com.ralvilix.supermarket.fundaip.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.ralvilix.supermarket.R;
import cn.com.ralvilix.supermarket.fundaip.model.AipCalculatorResult.FundRow;
import cn.com.ralvilix.util.TextViewKt;
import cn.com.ralvilix.util.ThemeUtils;
import cn.com.ralvilix.widget.PrimaryButton;

public final class AipResultView {
    AipResultListener listener;
    public LinearLayout container;
    public ResultCell leftCell;
    public ResultCell rightCell;

    /**
     * Title and value views are kept in parallel arrays indexed 0 to 2, matching the first, second
     * and third fields of FundRow.
     */
    public final class ResultCell implements View.OnClickListener {
        View confirmButton;
        TextView fundNameView;
        FundRow item;
        TextView[] titleViews;
        TextView[] valueViews;
        View view;

        ResultCell(Context context, ViewGroup viewGroup) {
            // Passing the container as parent without attaching lets the layout's own params
            // apply; the outer constructor adds the view itself.
            this.view = LayoutInflater.from(context).inflate(R.layout.fund_aip_result_cmp_view, viewGroup, false);
            this.fundNameView = (TextView) this.view.findViewById(R.id.fund);
            this.valueViews = new TextView[3];
            this.titleViews = new TextView[3];
            this.valueViews[0] = (TextView) this.view.findViewById(R.id.value1);
            this.valueViews[1] = (TextView) this.view.findViewById(R.id.value2);
            this.valueViews[2] = (TextView) this.view.findViewById(R.id.value3);
            this.titleViews[0] = (TextView) this.view.findViewById(R.id.title1);
            this.titleViews[1] = (TextView) this.view.findViewById(R.id.title2);
            this.titleViews[2] = (TextView) this.view.findViewById(R.id.title3);
            PrimaryButton primaryButton = (PrimaryButton) this.view.findViewById(R.id.confirm);
            // The three theme attributes give the button's normal, pressed and disabled
            // backgrounds, in that order.
            primaryButton.setBackGroundAttr(new int[]{R.attr.global_fourth_button_normal,
                    R.attr.global_fourth_button_pressed,
                    R.attr.global_fourth_button_disabled});
            this.confirmButton = primaryButton;
            this.confirmButton.setOnClickListener(this);
        }

        /**
         * For each pair, a null or empty value hides both title and value; otherwise the title is
         * set as plain text and the value through the spannable helper. For example, a row with
         * only firstValue "5%" shows one pair and hides two. A null row changes no text but makes
         * later clicks do nothing.
         */
        public final void bind(FundRow fundRow) {
            this.item = fundRow;
            if (this.item != null) {
                this.fundNameView.setText(this.item.fundName);
                if (this.item.firstValue == null || this.item.firstValue.length() <= 0) {
                    this.titleViews[0].setVisibility(View.GONE);
                    this.valueViews[0].setVisibility(View.GONE);
                } else {
                    this.titleViews[0].setText(this.item.firstTitle);
                    TextViewKt.setSpannableText(this.valueViews[0], this.item.firstValue);
                    this.titleViews[0].setVisibility(View.VISIBLE);
                    this.valueViews[0].setVisibility(View.VISIBLE);
                }
                if (this.item.secondValue == null || this.item.secondValue.length() <= 0) {
                    this.titleViews[1].setVisibility(View.GONE);
                    this.valueViews[1].setVisibility(View.GONE);
                } else {
                    this.titleViews[1].setText(this.item.secondTitle);
                    TextViewKt.setSpannableText(this.valueViews[1], this.item.secondValue);
                    this.titleViews[1].setVisibility(View.VISIBLE);
                    this.valueViews[1].setVisibility(View.VISIBLE);
                }
                if (this.item.thirdValue == null || this.item.thirdValue.length() <= 0) {
                    this.titleViews[2].setVisibility(View.GONE);
                    this.valueViews[2].setVisibility(View.GONE);
                    // The return only ends the method after the third pair is hidden, since that
                    // pair is the last step.
                    return;
                }
                this.titleViews[2].setText(this.item.thirdTitle);
                TextViewKt.setSpannableText(this.valueViews[2], this.item.thirdValue);
                this.titleViews[2].setVisibility(View.VISIBLE);
                this.valueViews[2].setVisibility(View.VISIBLE);
            }
        }

        @Override
        public final void onClick(View view) {
            // The item check stops a cell that was never bound from sending a click.
            if (view.equals(this.confirmButton) && this.item != null) {
                AipResultView.this.listener.onConfirm(this.item.fundCode);
            }
        }
    }

    public AipResultView(AipResultListener AipResultListener, Context context) {
        this.listener = AipResultListener;
        this.container = new LinearLayout(context);
        this.container.setOrientation(LinearLayout.HORIZONTAL);
        this.container.setBackgroundColor(ThemeUtils.getAttrColor(context, R.attr.global_background_fg));
        this.container.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Children are added as left cell, divider, right cell, so the cells sit at indexes 0 and
        // 2.
        this.leftCell = new ResultCell(context, this.container);
        this.container.addView(this.leftCell.view);
        View view = new View(context);
        view.setBackgroundColor(ThemeUtils.getAttrColor(context, R.attr.dividerColor));
        // A width of 1 pixel and a height of -1 (match parent) make a vertical line as tall as the
        // row.
        view.setLayoutParams(new ViewGroup.LayoutParams(1, -1));
        this.container.addView(view);
        this.rightCell = new ResultCell(context, this.container);
        this.container.addView(this.rightCell.view);
    }
}
