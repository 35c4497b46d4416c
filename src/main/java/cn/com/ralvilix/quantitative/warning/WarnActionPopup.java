/*
 * Builds a small popup holding a sell view and a buy view, sized to its content. When one is
 * tapped, it closes the window and reports which one as a boolean to a listener.
 */
package cn.com.ralvilix.quantitative.warning;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import cn.com.ralvilix.quantitative.R;

/**
 * 弹出买入卖出的窗口
 */
public final class WarnActionPopup implements View.OnClickListener {
    private OnActionSelectedListener listener;
    PopupWindow popupWindow;
    private View sellView;
    private View buyView;

    public WarnActionPopup(Context context, OnActionSelectedListener listener) {
        this.listener = listener;
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the window size comes from the measure pass below rather
        // than from layout params.
        View mMoreView = layoutInflater.inflate(R.layout.stock_warn_detail_popup_item, null);
        sellView = mMoreView.findViewById(R.id.sell);
        buyView = mMoreView.findViewById(R.id.buy);

        sellView.setOnClickListener(this);
        buyView.setOnClickListener(this);

        // UNSPECIFIED specs let the content take its natural size, which then becomes the popup's
        // width and height; the final true makes the window focusable.
        mMoreView.measure(
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        popupWindow = new PopupWindow(mMoreView, mMoreView.getMeasuredWidth(), mMoreView.getMeasuredHeight(), true);

        // 透明效果
        ColorDrawable dw = new ColorDrawable(0x00000000);
        // 透明样式
        popupWindow.setBackgroundDrawable(dw);
        // 允许在外面点击
        popupWindow.setOutsideTouchable(true);
        // 弹窗可触摸
        popupWindow.setTouchable(true);
    }

    @Override
    public void onClick(View v) {
        if(v.equals(sellView)) {
            // The window is dismissed before the callback, so the listener acts with the popup
            // already closed; sell reports false and buy reports true.
            popupWindow.dismiss();
            listener.onSelected(false);
        } else if (v.equals(buyView)) {
            popupWindow.dismiss();
            listener.onSelected(true);
        }
    }

    /**
     * 下拉菜单选项按钮点击事件响应监听器
     */
    public interface OnActionSelectedListener {
        void onSelected(boolean isBuy);
    }
}
