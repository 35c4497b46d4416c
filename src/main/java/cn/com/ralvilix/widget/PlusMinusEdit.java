/*
 * Combines a numeric edit field with minus and plus buttons whose labels show how much one tap
 * will move the value. A tap reads the field as a double and moves it by the step. When a positive
 * minimum is set and the value is below it, the tap moves it by the minimum instead. The result is
 * formatted with the current precision and written back, and the field is left empty when the
 * result is not above zero. Every text change, and every change to step, precision or minimum,
 * rebuilds both labels. Precision, the decimal filter on the field and the step are linked:
 * raising precision swaps the filter, and setStepByPrecision derives the step from it.
 */
package cn.com.ralvilix.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.ralvilix.global.R;
import cn.com.ralvilix.model.store.Amount;
import cn.com.ralvilix.text.DecimalDigitsFilter;
import cn.com.ralvilix.util.ThemeUtils;

public class PlusMinusEdit extends LinearLayout implements TextWatcher, View.OnClickListener, View.OnFocusChangeListener {
    public PlusMinusEdit(Context context)
    {
        super(context);
        init(context, null, 0);
    }
    public PlusMinusEdit(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context, attrs, 0);
    }
    public PlusMinusEdit(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    /**
     * Called after a tap that leaves a positive value, with true for plus; taps that empty the
     * field do not call it.
     */
    public interface PlusMinusListener {
        void onStepChanged(boolean isPlus);
    }
    private PlusMinusListener plusEditListener;
    public void setPlusEditListener(PlusMinusListener l) {
        plusEditListener = l;
    }

    private EditText inputEdit;
    private TextView minusBtn;
    private TextView plusBtn;

    /**
     * Amount a tap adds or takes away; zero, as after clear, makes taps do nothing.
     */
    private double stepSize;
    /**
     * A positive minimum changes both the labels and the first tap from a value below it; zero or
     * less turns that rule off.
     */
    private double minValue;
    /**
     * Decimal count passed to Amount.format for values and labels; setPrecision keeps it at 4 or
     * below.
     */
    private int mPrecision = 0;
    private boolean plusMinusVisible;

    private void init(Context context, AttributeSet attrs, int defStyle)
    {
        setOrientation(LinearLayout.HORIZONTAL);
        setPadding(0, 5, 0, 0);

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflates into this layout, so the three ids looked up next must exist in that layout.
        inflater.inflate(R.layout.plusminus_edit, this);
        inputEdit = (EditText)findViewById(R.id.inputEt);
        minusBtn = (TextView) findViewById(R.id.minusBtn);
        plusBtn = (TextView) findViewById(R.id.plusBtn);

        final TypedArray styledAttributes = context
                .obtainStyledAttributes(attrs, R.styleable.PlusMinusEdit, defStyle, 0);

        //输入框属性
        float textSize = styledAttributes.getDimension(R.styleable.PlusMinusEdit_android_textSize, 10);
        String text = styledAttributes.getString(R.styleable.PlusMinusEdit_android_text);
        String hint = styledAttributes.getString(R.styleable.PlusMinusEdit_android_hint);
        ColorStateList textColor = styledAttributes.getColorStateList(R.styleable.PlusMinusEdit_android_textColor);
        ColorStateList hintColor = styledAttributes.getColorStateList(R.styleable.PlusMinusEdit_android_textColorHint);

        //加减按钮属性
        boolean showPlusMinus = styledAttributes.getBoolean(R.styleable.PlusMinusEdit_showPlusMinus, true);
        Drawable plusImage = styledAttributes.getDrawable(R.styleable.PlusMinusEdit_plus_image);
        Drawable minusImage = styledAttributes.getDrawable(R.styleable.PlusMinusEdit_minus_image);
        int subTextColor = styledAttributes.getColor(R.styleable.PlusMinusEdit_subTextColor, ThemeUtils.getThemeColor(context, R.attr.global_text_color_theme));

        styledAttributes.recycle();

        //输入框设置
        inputEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        inputEdit.setText(text);
        inputEdit.setHint(hint);
        if (textColor!=null){
            inputEdit.setTextColor(textColor);
        }
        if (hintColor!=null) {
            inputEdit.setHintTextColor(hintColor);
        }
        inputEdit.addTextChangedListener(this);
        inputEdit.setOnFocusChangeListener(this);

        //加减按钮设置
        if (plusImage!=null){
            plusBtn.setCompoundDrawablesWithIntrinsicBounds(null, plusImage, null, null);
        }
        if (minusImage!=null){
            minusBtn.setCompoundDrawablesWithIntrinsicBounds(null, minusImage, null, null);
        }
        minusBtn.setTextColor(subTextColor);
        plusBtn.setTextColor(subTextColor);

        // The visibility field starts false, so a false value here returns at once: the buttons
        // keep the layout's own visibility and get no click listener.
        setPlusMinusVisible(showPlusMinus);

        // The field starts with a 4-decimal filter while mPrecision is 0. setPrecision only swaps
        // filters when the value changes, so a later setPrecision(0) or setStepSize(int) keeps
        // this filter.
        InputFilter[] filters = new InputFilter[]{new DecimalDigitsFilter(4), new InputFilter.LengthFilter(20)};
        inputEdit.setFilters(filters);
    }

    public void setHint(CharSequence hint){
        inputEdit.setHint(hint);
    }

    public void setPlusMinusVisible(boolean visible){
        // A repeated value is a no-op, so listeners are not set twice.
        if (plusMinusVisible==visible)
            return;

        plusMinusVisible = visible;
        if (plusMinusVisible){
            plusBtn.setVisibility(VISIBLE);
            minusBtn.setVisibility(VISIBLE);

            minusBtn.setOnClickListener(this);
            plusBtn.setOnClickListener(this);
        } else {
            plusBtn.setVisibility(GONE);
            minusBtn.setVisibility(GONE);

            // With the listeners removed, hidden buttons cannot trigger doStep.
            minusBtn.setOnClickListener(null);
            plusBtn.setOnClickListener(null);
        }
    }
    public void setStepSize(int v) {
        // Integer steps force whole-number precision first, which swaps in a 0-decimal filter when
        // precision was higher.
        setPrecision(0);
        stepSize = v;
        updateButtonText();
    }
    public void setStepByPrecision(int precision) {
        setPrecision(precision);
        // Uses the clamped precision: 2 gives 0.01, and 6 is held to 4, giving 0.0001.
        stepSize = Math.pow(10, -mPrecision);
        updateButtonText();
    }
    /**
     * The decimal count of step can raise the precision but never lower it. For example, "1.25" sets
     * 2 decimals and a step of 1.25. ".5" and "5." have no digits on both sides of the dot, so
     * they go to the integer parse, which fails and gives a step of 1. Null or empty input is
     * ignored.
     */
    public void setStepSize(String step) {
        if (step==null || step.length()==0)
            return;

        int i = step.indexOf(".");
        if (i>0 && i<step.length()-1){
            // Counts the digits after the dot: for "0.125", i is 1 and the length 5, giving 3.
            i = step.length() - 1 - i;
            if (mPrecision<i) {
                setPrecision(i);
            }
            try {
                // Parses the whole string. With precision 0 beforehand, "1.2x" still sets 2
                // decimals from the dot position, fails here and falls back to 0.01.
                stepSize = Double.parseDouble(step);
            } catch (Exception e) {
                stepSize = Math.pow(10, -mPrecision);
            }
        } else {
            try {
                stepSize = Integer.parseInt(step);
            } catch (Exception e) {
                stepSize = 1;
            }
        }
        updateButtonText();
    }
    public void setPrecision(int p) {
        // Values above 4 are clamped to 4.
        if (p>4)
            p = 4;
        // Filters and labels change only when the clamped value differs from the current one.
        if (mPrecision != p) {
            mPrecision = p;
            InputFilter[] filters = new InputFilter[]{new DecimalDigitsFilter(mPrecision), new InputFilter.LengthFilter(20)};
            inputEdit.setFilters(filters);
            updateButtonText();
        }
    }
    public void setMinValue(String value) {
        if (value==null  || value.length()==0)
            return;

        try {
            minValue = Double.parseDouble(value);
        }catch (Exception e) {
            // An unparsable value sets zero, which turns the minimum rule off because every check
            // needs minValue above zero.
            minValue = 0;
        }
        updateButtonText();
    }
    private double getValue() {
        try {
            // Empty or non-numeric text reads as 0, so an empty field is below any positive
            // minimum.
            return Double.parseDouble(inputEdit.getText().toString());
        } catch (Exception e) {
            return 0;
        }
    }
    private void updateButtonText() {
        double v = getValue();
        // Example: with minimum 100, step 10 and an empty field, both buttons show 100; once the
        // field holds 100 or more, they show 10.
        if (minValue>0 && v<minValue) {
            String text = Amount.format(minValue, mPrecision);
            minusBtn.setText(text);
            plusBtn.setText(text);
            return;
        }
        String text = Amount.format(stepSize, mPrecision);
        minusBtn.setText(text);
        plusBtn.setText(text);
    }

    //~ interface  TextWatcher

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // The labels depend on the current value compared with minValue, so they are rebuilt after
        // every edit, including the setText calls made by doStep.
        updateButtonText();
    }

    //~ interface onClick

    @Override
    public void onClick(View v) {
        // The buttons are told apart by identity; any other view is ignored.
        if (v==minusBtn) {
            doStep(false);
        } else if (v==plusBtn) {
            doStep(true);
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus)
            inputEdit.setSelection(inputEdit.getText().toString().length());
    }

    public void setValue(double value) {
        String v = Amount.format(value, mPrecision);
        // Zero or negative values leave the field empty, so the hint shows instead of 0.
        if (Double.parseDouble(v)<=0) {
            inputEdit.setText(null);
        } else {
            inputEdit.setText(v);
        }
    }
    public EditText getInputEdit() {
        return inputEdit;
    }

    public Editable getText(){
        return inputEdit.getText();
    }

    public void setText(CharSequence text){
        inputEdit.setText(text);

        if(text==null||text.length()==0){
            return;
        }

        String t = text.toString();
        // Same digit count as setStepSize(String): "3.75" raises precision to 2 when it was lower,
        // and text without digits on both sides of the dot leaves it unchanged.
        int i = t.indexOf(".");
        if (i>0 && i<text.length()-1){
            i = text.length() - 1 - i;
            if (mPrecision<i) {
                setPrecision(i);
            }
        }

        // The cursor is moved to the end only while the field has focus.
        if(inputEdit.isFocused()){
            try{
                int len =inputEdit.getText().toString().length();
                inputEdit.setSelection(len);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    public final void insertText(String text) {
        // Inserts at the cursor, or at the start of the selection when text is selected.
        int position = inputEdit.getSelectionStart();
        inputEdit.getText().insert(position, text);
    }

    public final void deleteChar() {
        int position = inputEdit.getSelectionStart();
        // Acts like backspace; at the start of the field nothing is removed.
        if (position > 0) {
            inputEdit.getText().delete(position - 1, position);
        }
    }

    public final void clear()
    {
        // Writes the fields directly instead of calling setPrecision, so the current input filters
        // stay in place; the zero step makes later taps no-ops until a step is set again.
        stepSize = 0.0;
        mPrecision = 0;
        minValue = 0.0;
        inputEdit.setText(null);

        minusBtn.setText(null);
        plusBtn.setText(null);
    }

    private void doStep(boolean isPlus) {
        double v;
        // With no step there is no change and no listener call.
        if (stepSize==0)
            return;

        v= getValue();
        // Below a positive minimum the move is by the minimum itself: minimum 100 and value 30
        // give 130 on plus, and -70 on minus, which then clears the field.
        if (minValue>0 && v<minValue){
            if (!isPlus)
                v -= minValue;
            else
                v += minValue;
        } else {
            // Otherwise the step applies: step 0.5 and value 2 give 2.5 or 1.5.
            if (!isPlus)
                v -= stepSize;
            else
                v += stepSize;
        }

        String text = Amount.format(v, mPrecision);
        // Results at or below zero clear the field and skip the listener, so the listener only
        // hears of positive values.
        if (Double.parseDouble(text)<=0) {
            inputEdit.setText(null);
        } else {
            inputEdit.setText(text);
            if (plusEditListener!=null) {
                plusEditListener.onStepChanged(isPlus);
            }
        }

        // After the text is rewritten, a focused field gets its cursor placed after the new last
        // character.
        if(inputEdit.isFocused()){
            int len =inputEdit.getText().toString().length();
            inputEdit.setSelection(len);
        }
    }
}
