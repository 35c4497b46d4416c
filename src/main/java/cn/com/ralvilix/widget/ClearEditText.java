/*
 * Shows a clear icon at the right end of the text field while it has focus and holds text, and
 * empties the field when a touch is released over that icon. The icon lives in the right compound
 * drawable slot. setClearIconVisible adds or removes it there, and onTouchEvent tests for a hit
 * only while it is present.
 */
package cn.com.ralvilix.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.com.ralvilix.global.R;

/**
 * 带清除功能的EditText
 */

public class ClearEditText extends NullMenuEditText
        implements TextWatcher, View.OnFocusChangeListener {
    private Drawable clearIcon;
    private boolean focused;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Index 2 of getCompoundDrawables is the right drawable from the layout. Bounds are set
        // below because setCompoundDrawables uses the drawable's own bounds.
        this.clearIcon = this.getCompoundDrawables()[2];

        // getCompoundDrawables有可能会有空，也有可能不会获取到，在这儿做容错
        if (this.clearIcon == null) {
            this.clearIcon = getResources().getDrawable(R.drawable.close);
        }

        this.clearIcon.setBounds(0, 0, this.clearIcon.getIntrinsicWidth(),
                this.clearIcon.getIntrinsicHeight());
        setClearIconVisible(false);
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (getCompoundDrawables()[2] != null) {
                // getTotalPaddingRight includes the drawable and its padding, so the hit zone is
                // the strip between the icon's left edge and the plain right padding.
                boolean isInnerWidth = (event.getX() > (getWidth()
                        - getTotalPaddingRight())) && (event.getX() < (getWidth()
                        - getPaddingRight()));

                if (isInnerWidth) {
                    setText("");
                }
            }
        }

        // The event still reaches EditText, so focus and cursor handling go on after a clear.
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        this.focused = hasFocus;

        if (hasFocus) {
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }

    /**
     * 设置清空区域的图标的显示隐藏
     *
     * @param visible 是否显示
     */
    protected void setClearIconVisible(boolean visible) {
        Drawable right = visible ? this.clearIcon : null;
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {
        // Text set while the field is unfocused does not show the icon; onFocusChange shows it on
        // gaining focus if text is present.
        if (this.focused) {
            setClearIconVisible(s.length() > 0);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
