/*
 * Shows a product's status either as a clickable order button or as a status block with a
 * description and an optional sub-description, chosen from the risk level through IntParseUtil.
 * setStatus also picks the colours and the text sizes. List mode colours the block background and
 * gives every text the button text size. Detail mode colours the texts instead and gives them the
 * primary and secondary sizes. The button's click handling is attached separately through
 * setOrderBtnClickListener.
 */
package cn.com.ralvilix.supermarket.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.com.ralvilix.util.ThemeUtils;
import cn.com.ralvilix.supermarket.R;
import cn.com.ralvilix.supermarket.fund.IntParseUtil;

public class ProductStatusView extends FrameLayout {

    private Button orderButton;
    private ViewGroup statusGroup;
    private TextView descView;
    private TextView subDescView;

    public ProductStatusView(Context context) {
        this(context, null);
    }

    public ProductStatusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProductStatusView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        final LayoutInflater layoutInflater = LayoutInflater.from(context);
        layoutInflater.inflate(R.layout.widget_product_statusview, this);
        orderButton = findViewById(R.id.orderBtn);
        statusGroup = findViewById(R.id.statusGroup);
        descView = findViewById(R.id.desc);
        subDescView = findViewById(R.id.subDesc);
    }

    public final void setStatus(final String riskLevel, final String desc, final String subDesc, final boolean isList) {
        // An "other" risk level shows only the enabled order button; every other level shows only
        // the status block.
        if (IntParseUtil.isRiskOther(riskLevel)) {
            orderButton.setText(riskLevel);
            orderButton.setEnabled(true);
            orderButton.setText(desc);
            orderButton.setVisibility(View.VISIBLE);
            statusGroup.setVisibility(View.GONE);
        } else {
            orderButton.setVisibility(View.GONE);
            statusGroup.setVisibility(View.VISIBLE);
            descView.setText(desc);
            int attr;
            // A zero risk level takes the book colour, and any other level that reaches this
            // branch takes the disabled colour.
            if (IntParseUtil.isRiskZero(riskLevel))
                attr = R.attr.supermarket_product_statuscolor_book;
            else
                attr = R.attr.supermarket_product_statuscolor_disabled;
            int color = ThemeUtils.getThemeColor(getContext(), attr);
            // In list mode the colour fills the block's background; otherwise it tints both
            // description texts and leaves the background alone.
            if (isList) {
                statusGroup.setBackgroundColor(color);
            } else {
                descView.setTextColor(color);
                subDescView.setTextColor(color);
            }
            // A null or empty subDesc hides its view so it takes no space; any other value is
            // shown.
            if (subDesc == null || subDesc.length() <= 0) {
                subDescView.setVisibility(View.GONE);
            } else {
                subDescView.setText(subDesc);
                subDescView.setVisibility(View.VISIBLE);
            }
        }
        // Sizes are set on all three texts whichever branch ran above, including views that are
        // currently hidden.
        if (isList) {
            float size = getResources().getDimensionPixelSize(R.dimen.global_textsize_button);
            orderButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            subDescView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            descView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        } else {
            orderButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.global_textsize_secondary));
            float size = getResources().getDimensionPixelSize(R.dimen.global_textsize_primary);
            subDescView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            descView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    /**
     * Replaces any click listener set earlier on the order button.
     */
    public void setOrderBtnClickListener(OnClickListener onClickListener) {
        orderButton.setOnClickListener(onClickListener);
    }
}
