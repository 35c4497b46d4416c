/*
 * An EditText that shows a clear icon at its right end while it has focus and holds text, and
 * empties its text when a touch is released over that icon. The constructor takes the right
 * compound drawable or a default one, sizes it, hides it, and registers the view as its own focus
 * and text listener. Every later show or hide goes through setClearIconVisible, which swaps only
 * the right slot.
 */
package cn.galvizo.gui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.sytenia.stock.R;

public class ClearEditText extends EditText implements View.OnFocusChangeListener, TextWatcher {
    /**
     * 删除按钮的引用
     */
    private Drawable clearDrawable;
    /**
     * 控件是否有焦点
     */
    private boolean focused;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // 获取EditText的DrawableRight,假如没有设置我们就使用默认的图片
        clearDrawable = getCompoundDrawables()[2];
        if (clearDrawable == null) {
        	clearDrawable = getResources().getDrawable(R.drawable.close_btn);
        }
        // setCompoundDrawables draws a drawable at its existing bounds, so they are set to the
        // intrinsic size once here.
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
        // 默认设置隐藏图标
        setClearIconVisible(false);
        // 设置焦点改变的监听
        setOnFocusChangeListener(this);
        // 设置输入框里面内容发生改变的监听
        addTextChangedListener(this);
    }


	/**
     * 因为我们不能直接给EditText设置点击事件，所以我们用记住我们按下的位置来模拟点击事件<br>
     * 当我们按下的位置 在  EditText的宽度 - 图标到控件右边的间距 - 图标的宽度 和 EditText的宽度 - 图标到控件右边的间距 <br>
     * 之间我们就算点击了图标，竖直方向没有考虑 
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // The right slot is null while the icon is hidden, so a touch there clears nothing
            // unless the icon is showing.
            if (getCompoundDrawables()[2] != null) {
            	// For example, with width 400, paddingRight 10 and totalPaddingRight 60, only x
            	// between 340 and 390 counts as the icon.
            	boolean touchable = event.getX() > (getWidth() - getTotalPaddingRight())
            			&& (event.getX() < ((getWidth() - getPaddingRight())));
            	if (touchable) {
                    this.setText("");
                } 
            }
        } 
        // The event still goes to the superclass, so normal cursor and focus handling runs after a
        // clear.
        return super.onTouchEvent(event);
    }


    /**
     * 当ClearEditText焦点发生变化的时候，判断里面字符串长度设置清除图标的显示与隐藏
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
    	// Kept so onTextChanged, which also fires for setText("") from a touch, knows whether the
    	// icon may show.
    	this.focused = hasFocus;
    	if (hasFocus) {
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }


    /**
     * 设置清除图标的显示与隐藏，调用setCompoundDrawables为EditText绘制上去
     * @param visible
     */
    protected void setClearIconVisible(boolean visible) {
        Drawable right = visible ? clearDrawable : null;
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }

    /**
     * 当输入框里面内容发生变化的时候回调的方法
     */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (focused) {
            // Clearing the text by touch arrives here with length 0, which hides the icon again.
            setClearIconVisible(s.length() > 0);
        } 
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {

	}
}
