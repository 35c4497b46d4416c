/*
 * Pie chart used as a progress ring. It holds two items, a foreground share and a background
 * share, and each setProgress call sets their sizes so they sum to one, then asks for a redraw.
 * Colours come from the theme unless the layout attributes override them.
 */
package cn.com.ralvilix.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import cn.com.ralvilix.global.R;
import cn.com.ralvilix.util.ThemeUtils;

public class ProgressPieView extends PieView {
    private int backColor;
    private int foreColor;

    public ProgressPieView(Context context) {
        this(context, null);
    }

    public ProgressPieView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressPieView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // No gap between slices, so the two shares meet.
        angleSpacing = 0;

        // The theme colours are the defaults. The bgcolor and fgcolor attributes override them
        // below.
        backColor = ThemeUtils.getThemeColor(context, R.attr.global_background_grey);
        foreColor = ThemeUtils.getThemeColor(context,R.attr.global_text_color_theme);
        // Without attrs the theme colours stay and the inner radius is not set here.
        if (attrs != null) {
            TypedArray styledAttributes = context
                    .obtainStyledAttributes(attrs, R.styleable.ProgressPieView, defStyle, 0);
            // The inner radius defaults to 0.8 when the attribute is absent.
            setInnerRadius(styledAttributes.getFloat(R.styleable.ProgressPieView_innerRadius, 0.8f));
            backColor = styledAttributes.getColor(R.styleable.ProgressPieView_bgcolor, backColor);
            foreColor = styledAttributes.getColor(R.styleable.ProgressPieView_fgcolor, foreColor);

            styledAttributes.recycle();
        }
    }

    public void setProgress(float progress) {
        // The two items are created lazily on the first call, progress first, so this method
        // relies on finding them at indexes 0 and 1.
        if (getPieItemCount() == 0) {
            Spacing spacing = new Spacing();
            spacing.style = foreColor;
            spacing.size = 0.0f;
            addItem(spacing);

            spacing = new Spacing();
            spacing.style = backColor;
            spacing.size = 0.0f;
            addItem(spacing);
        }

        Spacing progressItem = getItem(0);
        Spacing restItem = getItem(1);
        if (progressItem!=null && restItem!=null) {
            // Out-of-range input is clamped: 1.4 draws a full ring, -0.2 an empty one, and 0.3
            // gives shares of 0.3 and 0.7.
            if (progress>1)
                progress = 1.0f;
            else if (progress<0)
                progress = 0.0f;

            progressItem.size = progress;
            restItem.size = 1.0f - progress;
            requestRedraw();
        }
    }
}
