/*
 * A horizontal row of star images whose count comes from the StarView_stars attribute; it falls
 * back to 5 when the attribute is missing or not positive. setStar lights the first count stars
 * with the gold drawable and leaves the rest gray. starCount remembers how many are lit, so each
 * call repaints only the stars between the old and new count.
 */
package cn.com.ralvilix.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.com.ralvilix.global.R;

public class StarView extends LinearLayout {
    private int starCount = 0;
    private ImageView[] stars;

    public StarView(Context context) {
        this(context, null);
    }

    public StarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initStars(context, attrs);
    }

    /**
     * Example: with 2 lit, setStar(4) turns indexes 2 and 3 gold; a later setStar(1) turns indexes
     * 1, 2 and 3 gray. A count of 0 or less hides the row but keeps its space.
     */
    public void setStar(int count) {
        if (count <= 0)
            setVisibility(View.INVISIBLE);
        else
            setVisibility(View.VISIBLE);
        // a negative count shows no stars
        if (count < 0)
            count = 0;
        // Visibility is set before this check, so a count larger than the star array still shows
        // the row but leaves the stars unchanged.
        if (count > stars.length)
            return;
        if (count == starCount)
            return;
        if (count > starCount) {
            for (int index = starCount; index < count; index++) {
                stars[index].setImageResource(R.drawable.start_gold);
            }
        } else {
            for (int index = count; index < starCount; index++) {
                stars[index].setImageResource(R.drawable.star_gray);
            }
        }
        starCount = count;
    }

    private void initStars(Context context, AttributeSet attrs) {
        setOrientation(HORIZONTAL);

        int starNum = 5;
        // Passing a null attrs still works here, and then the default of 5 stars is used.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StarView);
        starNum = a.getInt(R.styleable.StarView_stars, starNum);
        a.recycle();
        if (starNum <= 0)
            starNum = 5;
        stars = new ImageView[starNum];
        for (int index = 0; index < starNum; index++) {
            ImageView v = new ImageView(context);
            v.setImageResource(R.drawable.star_gray);
            // The 4-pixel left padding spaces each star from the one before it.
            v.setPadding(4, 0, 0, 0);
            addView(v, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            stars[index] = v;
        }
    }
}
