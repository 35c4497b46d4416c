/*
 * Builds a vertical button from an inflated layout with a top line and a bottom line of text.
 * Text, sizes, colors and an optional image come from the TwoLineTextButton styleable attributes.
 * When an image is given, it replaces the top text, which is made INVISIBLE so it keeps its space.
 * The bottom line's styled color is stored so resetText2Color can restore it after setText2Color.
 */
package cn.com.ralvilix.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.ralvilix.global.R;

/**
 * 上下两行文字显示的按钮类
 */
public class TwoLineTextButton extends LinearLayout {
    private TextView text1View;
    private TextView text2View;
    private ImageView imageView;
    /**
     * Styled bottom-line color that resetText2Color restores.
     */
    private int text2Color;

    /**
     * Every constructor funnels into initAttributes, so the inflation and styling are the same
     * whichever one is used.
     */
    public TwoLineTextButton(Context context) {
        super(context);
        initAttributes(context, null, 0, 0);
    }

    public TwoLineTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0, 0);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public TwoLineTextButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr, 0);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TwoLineTextButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(context, attrs, defStyleAttr, defStyleRes);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        setOrientation(VERTICAL);

        LayoutInflater.from(context).inflate(R.layout.twolinetext_button, this);

        text1View = findViewById(R.id.text1);
        text2View = findViewById(R.id.text2);
        imageView = findViewById(R.id.image1);

        // attrs is null from the one-argument constructor, so each lookup falls back to its
        // default: size 10 px, black and null text.
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TwoLineTextButton, defStyleAttr, defStyleRes);
        final CharSequence text1 = typedArray.getText(R.styleable.TwoLineTextButton_text1);
        // getDimension returns pixels, which matches the COMPLEX_UNIT_PX sizing below.
        final float text1Size = typedArray.getDimension(R.styleable.TwoLineTextButton_text1Size, 10);
        final int text1Color = typedArray.getColor(R.styleable.TwoLineTextButton_text1Color, Color.BLACK);
        final Drawable text1Image = typedArray.getDrawable(R.styleable.TwoLineTextButton_text1Image);
        // INVISIBLE rather than GONE keeps the hidden view's space, so the button's height is the
        // same with or without an image.
        if (text1Image != null) {
            imageView.setImageDrawable(text1Image);
            imageView.setVisibility(VISIBLE);
            text1View.setVisibility(INVISIBLE);
        } else {
            imageView.setVisibility(INVISIBLE);
            text1View.setVisibility(VISIBLE);

            text1View.setText(text1);
            text1View.setTextColor(text1Color);
            text1View.setTextSize(TypedValue.COMPLEX_UNIT_PX, text1Size);
        }

        final CharSequence text2 = typedArray.getText(R.styleable.TwoLineTextButton_text2);
        final float text2Size =  typedArray.getDimension(R.styleable.TwoLineTextButton_text2Size, 10);
        text2Color =  typedArray.getColor(R.styleable.TwoLineTextButton_text2Color, Color.BLACK);
        // Each bottom-line accessor below checks for null first.
        if (text2View != null) {
            text2View.setText(text2);
            text2View.setTextColor(text2Color);
            text2View.setTextSize(TypedValue.COMPLEX_UNIT_PX, text2Size);
        }
        // Recycled after the last attribute is read.
        typedArray.recycle();
    }

    public String getText1Value() {
        if (text1View == null)
            return "";
        return text1View.getText().toString();
    }

    public void setText1Value(String text) {
        if (text1View != null)
            text1View.setText(text);
    }

    public String getText2Value() {
        if (text2View == null)
            return "";
        return text2View.getText().toString();
    }

    /**
     * Changes only the drawable, not which of image and top text is visible.
     */
    public void setImage(int id){
        imageView.setImageResource(id);
    }

    public void setText2Value(String text) {
        if (text2View != null)
            text2View.setText(text);
    }

    public void setText2Color(int color) {
        if (text2View != null)
            text2View.setTextColor(color);
    }

    public final void resetText2Color() {
        if (text2View != null)
            text2View.setTextColor(text2Color);
    }

    /**
     * GONE also gives up the bottom line's space.
     */
    public final void hideText2() {
        if (text2View != null)
            text2View.setVisibility(GONE);
    }
}
