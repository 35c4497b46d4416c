/*
 * Horizontal bar that shows progress by splitting its width between two child views through layout
 * weights. The first child carries the rounded progress colour. The second has no background, so
 * the layout's own rounded background shows through the unfilled part. Colours come from
 * attributes and fall back to theme colours.
 */
package cn.com.ralvilix.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import cn.com.ralvilix.global.R;
import cn.com.ralvilix.util.ThemeUtils;

public class ProgressView extends LinearLayout {
    private View progressBar;
    private View backBar;

    public ProgressView(Context context) {
        this(context, null);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(HORIZONTAL);

        progressBar = new View(getContext());
        // Zero width plus a weight lets setProgress decide the split; both children start at
        // weight 0.
        LinearLayout.LayoutParams lp = new LayoutParams(0, LayoutParams.MATCH_PARENT, 0);
        progressBar.setLayoutParams(lp);
        backBar = new View(getContext());
        lp = new LayoutParams(0, LayoutParams.MATCH_PARENT, 0);
        backBar.setLayoutParams(lp);

        addView(progressBar);
        addView(backBar);

        TypedArray styledAttributes = context
                .obtainStyledAttributes(attrs, R.styleable.ProgressView, defStyle, 0);
        int pregressColor = styledAttributes.getColor(R.styleable.ProgressView_progressColor,0);
        int backColor =  styledAttributes.getColor(R.styleable.ProgressView_backColor,0);
        styledAttributes.recycle();
        // A colour value of 0, fully transparent, counts as unset, so a transparent attribute is
        // replaced by the theme colour.
        if (backColor==0)
            backColor = ThemeUtils.getThemeColor(context, R.attr.global_background_bg);
        if (pregressColor==0)
            pregressColor = ThemeUtils.getThemeColor(context, R.attr.more_price_blue);

        setBackgroundDrawable(createBackground(backColor));
        progressBar.setBackgroundDrawable(createBackground(pregressColor));
    }

    public void setProgressColor(int color) {
        progressBar.setBackgroundDrawable(createBackground(color));
    }

    public void setProgress(float progress) {
        LinearLayout.LayoutParams lp = (LayoutParams) progressBar.getLayoutParams();
        // Weights are not clamped: 0.25 gives 0.25 and 0.75, so the filled part takes a quarter of
        // the width. Setting the params again makes the layout measure anew.
        lp.weight = progress;
        progressBar.setLayoutParams(lp);
        lp = (LayoutParams) backBar.getLayoutParams();
        lp.weight = 1.0f - progress;
        backBar.setLayoutParams(lp);
    }

    private static Drawable createBackground(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        // The radius is in pixels, so the rounding looks smaller on denser screens.
        drawable.setCornerRadius(16);
        return drawable;
    }
}
