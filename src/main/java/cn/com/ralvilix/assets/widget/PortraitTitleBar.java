/*
 * Horizontal title bar inflated from portrait_title_bar, with its text taken from the title layout
 * attribute. Setting a non-null listener shows the arrow and sends throttled clicks anywhere on
 * the bar to onBackClick. Setting null hides the arrow and removes the click handler.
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

// 标题栏，设置监听器后显示箭头并响应点击
public class PortraitTitleBar extends LinearLayout {
    private LinearLayout rootView;
    private TextView titleView;
    private ImageView arrowView;
    private TitleBarClickListener listener;

    public PortraitTitleBar(Context context) {
        this(context, null);
    }

    public PortraitTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.portrait_title_bar, this);
        rootView = findViewById(R.id.rootView);
        titleView = findViewById(R.id.title);
        arrowView = findViewById(R.id.arrow);
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.PortraitTitleBar);
        String titleStr = attributes.getString(R.styleable.PortraitTitleBar_title);
        attributes.recycle();
        // A missing title attribute makes getString return null, which the TextView shows as empty
        // text.
        titleView.setText(titleStr);
    }

    public void setListener(TitleBarClickListener listener) {
        this.listener = listener;
        if (this.listener != null) {
            arrowView.setVisibility(VISIBLE);
            rootView.setOnClickListener(new ThrottledClickListener() {
                @Override
                public final void dispatchClick(View v) {
                    // Reads the field at click time, and each setListener call also installs a new
                    // handler, so a click always reaches the most recently set listener.
                    PortraitTitleBar.this.listener.onBackClick();
                }
            });
        } else {
            arrowView.setVisibility(GONE);
            rootView.setOnClickListener(null);
        }
    }

    public interface TitleBarClickListener {
        void onBackClick();
    }
}
