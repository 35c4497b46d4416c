/*
 * Builds a full-width popup with three actions and forwards each tap to a PopupListener, closing
 * the popup first. The constructor inflates the layout, registers this object as the click handler
 * for all three views, and configures the window. Showing it is left to whatever holds
 * popupWindow.
 */
package cn.com.ralvilix.hq.zxg;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import cn.com.ralvilix.hq.R;

public final class PositionPopup implements View.OnClickListener {

    private View syncView;     // 同步
    private View cleanView;    // 清除
    private View syncRuleView; // 同步规则

    private PopupListener listener;

    public interface PopupListener {
        // 同步
        void onSync();

        // 清除
        void onClean();

        // 同步规则
        void onSyncRule();
    }

    public PositionPopup(Context context, PopupListener listener) {
        if (context == null) {
            // With a null context nothing is built, leaving popupWindow and listener null.
            return;
        }

        this.listener = listener;

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View contentView = inflater.inflate(R.layout.position_pop_window, null);
        syncView = contentView.findViewById(R.id.sync);
        cleanView = contentView.findViewById(R.id.clean);
        syncRuleView = contentView.findViewById(R.id.syncRule);

        syncView.setOnClickListener(this);
        cleanView.setOnClickListener(this);
        syncRuleView.setOnClickListener(this);

        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height; the last argument makes the
        // window focusable.
        popupWindow = new PopupWindow(contentView, -1, -2, true);
        // 设置透明背景
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        // Outside-touchable together with the background drawable lets a touch outside the popup
        // dismiss it.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
    }

    @Override
    public final void onClick(View v) {
        // Without a listener, any tap only closes the popup.
        if (listener == null) {
            popupWindow.dismiss();
            return;
        }

        // Each branch dismisses before calling back, so the callback runs with the popup already
        // closed; clicks from any other view do nothing.
        if (v.equals(cleanView)) {
            this.popupWindow.dismiss();
            listener.onClean();
        } else if (v.equals(syncView)) {
            this.popupWindow.dismiss();
            listener.onSync();
        } else if (v.equals(syncRuleView)) {
            this.popupWindow.dismiss();
            listener.onSyncRule();
        }
    }

    public PopupWindow popupWindow;
}
