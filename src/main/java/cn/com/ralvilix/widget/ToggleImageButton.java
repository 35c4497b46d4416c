/*
 * An image button that keeps a checked state and exposes it as the platform checked drawable
 * state. It reads the starting value from android:checked. Each click flips the state through
 * performClick, and the state is saved in a Bundle along with the parent's state and restored from
 * it.
 */
package cn.com.ralvilix.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

import androidx.appcompat.widget.AppCompatImageButton;

import cn.com.ralvilix.global.R;

public class ToggleImageButton extends AppCompatImageButton implements Checkable {
    private boolean checked;
    /**
     * Guards against re-entrant state change handling.
     */
    private boolean notifying;
    private OnCheckedChangeListener checkedChangeListener;

    public interface OnCheckedChangeListener {

    }

    public ToggleImageButton(Context context) {
        super(context);
    }

    public ToggleImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This uses default style 0; the three-argument constructor passes its own defStyle.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ToogleImageButton,
                0, 0);
        setChecked(array.getBoolean(R.styleable.ToogleImageButton_android_checked, false));
        array.recycle();
    }

    /**
     * This constructor and the two-argument one read android:checked. The one-argument
     * constructor starts unchecked.
     */
    public ToggleImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ToogleImageButton,
                defStyle, 0);
        boolean checked = array.getBoolean(R.styleable.ToogleImageButton_android_checked, false);
        setChecked(checked);
        array.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The listener is attached after inflation, so views built from XML always have a click
        // listener set.
        setOnClickListener(onClickListener);
    }

    /**
     * @see android.view.View#performClick()
     */
    @Override
    public boolean performClick() {
        // The toggle runs before the superclass performClick, so any click listener already sees
        // the new checked state.
        toggle();
        return super.performClick();
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        // An unchanged value returns early, so calling setChecked again with the same value does
        // not refresh the drawable state.
        if (this.checked == checked)
            return;
        this.checked = checked;
        // This makes the view rebuild its drawable state, which calls onCreateDrawableState and
        // picks up the checked flag.
        refreshDrawableState();

        if (notifying)
            return;
        notifying = true;
        notifying = false;
    }

    private static final int[] CHECKED_STATE_SET = {
            android.R.attr.state_checked
    };

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is reserved so state_checked can be merged in without growing the array.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        checkedChangeListener = listener;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    private final OnClickListener onClickListener = new OnClickListener() {
        @Override
        public final void onClick(View v) {
            // performClick already toggles the checked state.
        }
    };

    @Override
    public Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        // The parent state and the checked flag are stored under separate keys, and
        // onRestoreInstanceState reads them back by the same names.
        bundle.putParcelable("instanceState", super.onSaveInstanceState());
        bundle.putBoolean("state", this.checked);
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // A state that is not a Bundle goes to the superclass unchanged; a Bundle has its checked
        // flag applied and then its saved parent state restored.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            setChecked(bundle.getBoolean("state"));
            state = bundle.getParcelable("instanceState");
        }
        super.onRestoreInstanceState(state);
    }
}
