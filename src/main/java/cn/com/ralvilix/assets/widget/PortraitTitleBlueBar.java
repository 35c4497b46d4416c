/*
 * Blue variant of the title bar, inflated from portrait_title_bluebar. It reads its title from the
 * PortraitTitleBar styleable, so layouts use the same title attribute for both bars. A non-null
 * listener shows the arrow and attaches a throttled click handler to the bar; null hides the
 * arrow. BlueTitleBarListener declares no methods.
 */
package cn.com.ralvilix.assets.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.ralvilix.assets.R;
import cn.com.ralvilix.widget.ThrottledClickListener;

// 标题栏，设置监听器后显示箭头
public class PortraitTitleBlueBar extends LinearLayout {
    private LinearLayout rootView;
    private TextView titleView;
    private ImageView arrowView;
    private BlueTitleBarListener listener;

    public PortraitTitleBlueBar(Context context) {
        this(context, null);
    }

    public PortraitTitleBlueBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.portrait_title_bluebar, this);
        rootView = findViewById(R.id.rootView);
        titleView = findViewById(R.id.title);
        arrowView = findViewById(R.id.arrow);
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.PortraitTitleBar);
        String titleStr = attributes.getString(R.styleable.PortraitTitleBar_title);
        attributes.recycle();
        titleView.setText(titleStr);
    }

    /**
     * The stored listener is never called; whether it is null only decides whether the arrow is
     * shown.
     */
    public void setListener(BlueTitleBarListener listener) {
        this.listener = listener;
        if (this.listener != null) {
            arrowView.setVisibility(VISIBLE);
            rootView.setOnClickListener(new ThrottledClickListener() {
                @Override
                public final void dispatchClick(View v) {
                    // the listener interface declares no callback
                }
            });
        } else {
            arrowView.setVisibility(GONE);
        }
    }

    public interface BlueTitleBarListener {
    }
}
