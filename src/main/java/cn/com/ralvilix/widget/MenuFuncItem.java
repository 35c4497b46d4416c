package cn.com.ralvilix.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A menu row: its title (the layout's android:text) and a tip icon that explains the function.
 * The row and the tip take separate click listeners.
 */
public class MenuFuncItem extends LinearLayout {
    private final ImageView tip;

    public MenuFuncItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setClickable(true);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        TextView title = new TextView(context);
        title.setText(a.getText(0));
        a.recycle();
        addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        tip = new ImageView(context);
        tip.setImageResource(android.R.drawable.ic_dialog_info);
        addView(tip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public View getTip() {
        return tip;
    }

    public void setTipClickListener(OnClickListener listener) {
        tip.setOnClickListener(listener);
    }
}
