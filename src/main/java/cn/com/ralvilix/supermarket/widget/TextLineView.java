/*
 * Lays out a label row, a row of dots joined by lines, and a value row, one column per item, all
 * built in code once a column count above 1 is set. setCount creates the rows and the arrays that
 * setItem writes into, so setItem does nothing until a count exists. The count comes from the
 * count XML attribute or from a later setCount call, which clears and rebuilds every row when the
 * count changes.
 */
package cn.com.ralvilix.supermarket.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.TextViewCompat;

import cn.com.ralvilix.util.ThemeUtils;
import cn.com.ralvilix.supermarket.R;

/*
    有标题和内容两排TextView的View，可设置多列数据
 */
public class TextLineView extends LinearLayout {

    // 列数
    private int count;
    /**
     * One label and one value per column, with array index equal to column index; both stay null
     * until setCount builds them.
     */
    private TextView[] labelViews;
    private TextView[] valueViews;

    public TextLineView(Context context) {
        this(context, null);
    }

    public TextLineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextLineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(VERTICAL);
        final TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.TextLineView);
        // A missing attribute reads as 0, and counts of 0 or 1 build nothing, leaving the view
        // empty.
        int dfCount = attributes.getInt(R.styleable.TextLineView_count, 0);
        attributes.recycle();
        if (dfCount > 1)
            setCount(context, dfCount);
    }

    public final void setItem(int i, String label, String value) {
        // Indexes at or past count are ignored, which also covers calls made before any count is
        // set; callers must pass 0 to count−1.
        if (i >= count)
            return;
        labelViews[i].setText(label);
        valueViews[i].setText(value);
    }

    public final void setCount(Context context, int newCount) {
        // A repeated count keeps the existing views, and a count of 1 or less is ignored, keeping
        // the old layout. Any other new count removes the old rows before three fresh rows are
        // added.
        if (count == newCount || newCount <= 1)
            return;
        else if (count != 0)
            removeAllViews();
        count = newCount;
        labelViews = new TextView[count];
        valueViews = new TextView[count];
        // The order of the addView calls fixes the vertical order: labels first, then the dots,
        // then the values.
        ViewGroup labelLayout = createRow(context, labelViews, R.attr.global_text_color_secondary, R.dimen.global_textsize_primary);
        // setPadding takes raw pixels, so these 8s are pixel gaps on either side of the dots row.
        labelLayout.setPadding(0, 0, 0, 8);
        addDots(context);
        ViewGroup valLayout = createRow(context, valueViews, R.attr.global_text_color_primary, R.dimen.global_textsize_secondary);
        valLayout.setPadding(0, 8, 0, 0);
    }

    private ViewGroup createRow(Context context, TextView[] textViews, int textColorAttr, int textSizeRes) {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(HORIZONTAL);
        linearLayout.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(linearLayout);
        float textSize = context.getResources().getDimensionPixelSize(textSizeRes);
        int textColor = ThemeUtils.getThemeColor(context, textColorAttr);
        for (int i = 0; i < count; i++) {
            TextView currentText = new AppCompatTextView(context);
            textViews[i] = currentText;
            linearLayout.addView(currentText);
            currentText.setTextColor(textColor);
            currentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            currentText.setMaxLines(1);
            // 多于三列时插入间隔，并调整列宽权重
            float weight = 0.66f;
            if (count > 3) {
                if (i == 0) {
                    linearLayout.addView(createSpacer(linearLayout, 0.01f));
                } else if (i == 1) {
                    if (i == count - 3)
                        linearLayout.addView(createSpacer(linearLayout, 0.34f));
                    else
                        linearLayout.addView(createSpacer(linearLayout, 0.17f));
                } else if (i == count - 2) {
                    linearLayout.addView(createSpacer(linearLayout, 0.01f));
                } else if (i != count - 1) {
                    weight = 1f;
                }
            } else {
                weight = 1f;
            }
            // The first column aligns left, the last aligns right and any middle column is
            // centred, so two columns have no centred text.
            if (i == 0) {
                currentText.setGravity(Gravity.LEFT);
            } else if (i == count - 1) {
                currentText.setGravity(Gravity.RIGHT);
            } else {
                currentText.setGravity(Gravity.CENTER);
            }
            currentText.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, weight));
            // Uniform auto-size from 6 to 100 sp in 2 sp steps lets each one-line text shrink or
            // grow to fit its weighted column.
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(currentText, 6, 100, 2, TypedValue.COMPLEX_UNIT_SP);
        }
        return linearLayout;
    }

    /**
     * A zero-width view whose weight claims its share of the row's spare width, which pushes the
     * neighbouring texts apart.
     */
    private static View createSpacer(ViewGroup parent, float weight) {
        View view = new View(parent.getContext());
        view.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, weight));
        return view;
    }

    /**
     * Builds the middle row of count hollow 8dp dots, with a 2dp line of weight 1 between each
     * pair of dots. The count−1 lines therefore split the leftover width equally, and the dots are
     * centred vertically on them.
     */
    private void addDots(Context context) {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(HORIZONTAL);
        linearLayout.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(linearLayout);
        int dotDiam = (int) ThemeUtils.dpToPx(context, 8f);
        int lineHeight = (int) ThemeUtils.dpToPx(context, 2f);
        for (int i = 0; i < count; i++) {
            View hollowDot = new View(context);
            linearLayout.addView(hollowDot);
            LayoutParams dotLayoutParams = new LayoutParams(dotDiam, dotDiam);
            dotLayoutParams.gravity = Gravity.CENTER;
            hollowDot.setLayoutParams(dotLayoutParams);
            hollowDot.setBackgroundResource(R.drawable.hollow_circle_red);
            if (i != count - 1) {
                View lifeLine = new View(context);
                linearLayout.addView(lifeLine);
                LayoutParams lineLayoutParams = new LayoutParams(0, lineHeight, 1f);
                lineLayoutParams.gravity = Gravity.CENTER;
                lifeLine.setLayoutParams(lineLayoutParams);
                lifeLine.setBackgroundColor(context.getResources().getColor(R.color.red_bg));
            }
        }
    }
}
