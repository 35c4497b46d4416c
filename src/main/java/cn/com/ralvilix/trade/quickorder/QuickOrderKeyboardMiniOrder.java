/*
 * Mini quick-order keypad that adds a cancel key and an order key to the fraction keys (all, half,
 * third, quarter) of its base keypad, and reports both to the shared key listener as function
 * keys. The order key gets a throttled listener instead of this view's onClick, so rapid repeat
 * taps are filtered before notifyOrder fires. setOrderText records the drawable resources that
 * setOrderBtnEnabled later applies, so they must be set before the enabled state is toggled to
 * take effect.
 */
package cn.com.ralvilix.trade.quickorder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.util.ThemeUtils;
import cn.com.ralvilix.widget.ThrottledClickListener;

public class QuickOrderKeyboardMiniOrder extends QuickOrderKeyboardMini {

    protected Button cancelButton;
    protected Button orderButton;
    /**
     * Resource ids recorded by setOrderText; a value of zero or below makes setOrderBtnEnabled
     * strip every compound drawable from the order key.
     */
    protected int enabledDrawableRes;
    protected int disabledDrawableRes;

    public QuickOrderKeyboardMiniOrder(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView(Context context) {
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.quickorder_keyboard_miniorder, this);

        allButton = findViewById(R.id.allBtn);
        halfButton = findViewById(R.id.halfBtn);
        thirdButton = findViewById(R.id.thirdBtn);
        quarterButton = findViewById(R.id.quarterBtn);
        // The cancel and order keys are null-checked below, so a layout that omits them is
        // tolerated, unlike the four fraction keys.
        cancelButton = findViewById(R.id.cancelBtn);
        orderButton = findViewById(R.id.orderBtn);

        allButton.setOnClickListener(this);
        halfButton.setOnClickListener(this);
        thirdButton.setOnClickListener(this);
        quarterButton.setOnClickListener(this);
        if (cancelButton != null) cancelButton.setOnClickListener(this);
        if (orderButton != null) orderButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void dispatchClick(View v) {
                notifyOrder();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // With no listener nothing is handled at all, including the base class's fraction keys,
        // because super.onClick is skipped too.
        if (keyListener == null) return;
        super.onClick(view);

        // Cancel is reported as FUNC_ONE after the base handling has run.
        if (view == cancelButton) {
            keyListener.onFunctionKey(KeyFunction.FUNC_ONE);
        }
    }

    /**
     * Sends FUNC_THREE for the order key; a null listener makes it a no-op.
     */
    protected final void notifyOrder() {
        if (keyListener != null) {
            keyListener.onFunctionKey(KeyFunction.FUNC_THREE);
        }
    }

    public final void setOrderText(final String text, final int enableDrawable, final int disableDrawable) {
        if (orderButton != null) {
            orderButton.setText(text);
        }
        enabledDrawableRes = enableDrawable;
        disabledDrawableRes = disableDrawable;
    }

    public void setOrderBtnEnabled(final boolean enabled) {
        if (null != orderButton) {
            orderButton.setEnabled(enabled);
            if (!enabled) {
                orderButton.setTextColor(ThemeUtils.getThemeColor(getContext(), R.attr.quickorder_orderkey_textcolor_invalid));
            } else {
                orderButton.setTextColor(ThemeUtils.getThemeColor(getContext(), R.attr.quickorder_key_textcolor));
            }

            try {
                // Example: the share-transfer dialog passes -1 for both resources, so this branch
                // clears all four drawable slots.
                if (enabledDrawableRes<=0) {
                    orderButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                } else {
                    // Replace each present compound drawable with the enabled or disabled variant
                    Drawable[] drawables = orderButton.getCompoundDrawables();
                    // The array holds left, top, right and bottom in that order; only slots that
                    // already hold a drawable are swapped, so a button with just a left icon keeps
                    // just a left icon.
                    if (null != drawables) {
                        for (int i = 0; i < drawables.length; i++) {
                            if (null != drawables[i]) {
                                drawables[i] = enabled ? getContext().getResources().getDrawable(enabledDrawableRes) : getContext().getResources().getDrawable(disabledDrawableRes);
                            }
                        }
                        orderButton.setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], drawables[2], drawables[3]);
                    }
                }
            } catch (Exception e) {
                // A failed resource lookup is only logged; the enabled state and text color set
                // above stay applied.
                e.printStackTrace();
            }
        }
    }

}
