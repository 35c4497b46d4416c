/*
 * A numeric edit field that keeps an integer between a minimum and a maximum, driven by a
 * SoftKeyboardManager. A value typed above the maximum is cut back at once by the text watcher. A
 * value below the minimum is raised only when the keyboard reports the field hidden, which clamps
 * both ends and then notifies the listener. One of the bind methods must be called before the
 * watcher, the focus handling and the keyboard callbacks take effect.
 */
package cn.com.ralvilix.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.ralvilix.softkeyboard.KeyboardMode;
import com.ralvilix.softkeyboard.SoftKeyboardManager;

/**
 * 在EidtText基础上进行限定范围，当超出范围时 onFieldHidden 时，设为为最大值/最小值
 */
public class NumberEditText extends NullMenuEditText implements View.OnFocusChangeListener, SoftKeyboardManager.FieldCallback {
    private int maxValue = 100;
    private int minValue = 0;
    /**
     * Set while setValue writes text, so the watcher ignores the change made by its own clamping
     * instead of re-entering.
     */
    private boolean updatingText = false;

    public NumberEditText(Context context) {
        super(context);
    }

    public NumberEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NumberEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public NumberEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public interface OnNumberChangeListener {
        void onNumberChanged(int val);
    }

    private NumberEditText.OnNumberChangeListener onNumberChangeListener;

    public void setOnNumberChangeListener(NumberEditText.OnNumberChangeListener listener) {
        onNumberChangeListener = listener;
    }

    /**
     * Empty or non-numeric text, including a lone minus sign, yields 0, so an empty field reads
     * the same as a real zero.
     */
    public int getValue() {
        String vstr = getText().toString();
        try {
            return Integer.parseInt(vstr);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void setValue(int val) {
        updatingText = true;
        setText(String.valueOf(val));
        updatingText = false;
    }

    /**
     * A maximum below the current minimum is ignored. The length filter allows one character more
     * than the maximum has digits, e.g. max 100 gives a 4-character limit.
     */
    public void setMax(int max) {
        if (max < minValue) return;
        maxValue = max;
        if (getValue() > maxValue) setValue(maxValue);
        String valStr = String.valueOf(maxValue);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(valStr.length()+1)});
    }

    /**
     * A minimum above the current maximum is ignored, and unlike setMax no length filter is set.
     */
    public void setMin(int min) {
        if (min > maxValue) return;
        minValue = min;
        if (getValue() < minValue) setValue(minValue);
    }

    /**
     * Registers this view as focus listener and as the manager's field callback, then installs the
     * watcher that clamps to the maximum.
     */
    public final void bindActivity(Activity activity, SoftKeyboardManager manager) {
        setOnFocusChangeListener(this);
        manager.attach(activity, this, KeyboardMode.MODE_6, null, null, true);
        manager.setCallback(this, this);
        addTextChangedListener(valueWatcher);
    }

    public final void bindFragment(DialogFragment fragment, SoftKeyboardManager manager) {
        setOnFocusChangeListener(this);
        manager.attach(fragment, this, KeyboardMode.MODE_6);
        manager.setCallback(this, this);
        addTextChangedListener(valueWatcher);
    }

    private TextWatcher valueWatcher = new TextWatcher() {
        @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (updatingText) return;
            if (getValue() > maxValue) setValue(maxValue);
        }

        @Override public void afterTextChanged(Editable s) {

        }
    };

    @Override
    public final void onFieldHidden() {
        // Clamps into [min, max] and writes the result back before notifying, e.g. with range
        // 10..100 a typed 5 becomes 10 and 250 becomes 100.
        int value = getValue();
        if (value < minValue) value = minValue;
        else if (value > maxValue) value = maxValue;
        setValue(value);
        if (onNumberChangeListener != null) onNumberChangeListener.onNumberChanged(value);
    }

    @Override public final void onFieldShown(EditText editText) {
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Puts the cursor after the last character whenever the field gains focus.
        if (hasFocus) setSelection(getEditableText().length());
    }

    @Override
    public final void onFieldAction(EditText editText) {
    }

}
