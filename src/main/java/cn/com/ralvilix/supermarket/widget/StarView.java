/*
 * Shows a horizontal row of star images as a rating. Construction adds one gray star per
 * configured count, and setStar recolors only the stars between the old and new count, tracking
 * that count in currentStar.
 */
package cn.com.ralvilix.supermarket.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.com.ralvilix.supermarket.R;

public class StarView extends LinearLayout {
    /**
     * One image per star, left to right; its length is the highest value setStar accepts.
     */
    private ImageView[] starViews;
    private int currentStar = 0;

    public StarView(Context context) {
        this(context, null);
    }

    public StarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(HORIZONTAL);
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.StarView);
        int stars = arr.getInt(R.styleable.StarView_stars, 5);
        arr.recycle();
        // A missing attribute already yields 5, and zero or negative values fall back to 5 as
        // well.
        if (stars <= 0) stars = 5;
        starViews = new ImageView[stars];
        for (int i = 0; i < stars; i++) {
            ImageView view = new ImageView(context);
            view.setImageResource(R.drawable.star_gray);
            view.setPadding(4, 0, 0, 0);
            addView(view, LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            starViews[i] = view;
        }
    }

    public void setStar(int star) {
        // Out-of-range or unchanged values are ignored, so 0 clears every star and
        // starViews.length fills them all.
        if (star < 0 || star > starViews.length || star == currentStar)
            return;
        // Example: going from 2 to 4 turns only indices 2 and 3 gold, and going from 4 to 1 turns
        // indices 1 to 3 gray.
        if (star > currentStar) {
            for (int i = currentStar; i < star; i++)
                starViews[i].setImageResource(R.drawable.start_gold);
        } else {
            for (int i = star; i < currentStar; i++)
                starViews[i].setImageResource(R.drawable.star_gray);
        }
        currentStar = star;
    }
}
