/*
 * A navigation row that inflates a fixed layout into itself and then sets up its color bar, title
 * image, title text and right-hand images from styled XML attributes. Every constructor routes to
 * initView. The single-argument constructor passes null attributes, so no color is applied, the
 * title text is hidden and the title image is removed.
 */
package cn.com.ralvilix.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.ralvilix.global.R;

public class FuncNaviBar extends RelativeLayout {

    public FuncNaviBar(Context context) {
        super(context);
        initView(context, null, 0);
    }

    public FuncNaviBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0);
    }

    public FuncNaviBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    private void initView(Context context, AttributeSet attrs, int defStyle) {
        LayoutInflater.from(context).inflate(R.layout.funcnavibar, this);
        View colorBar = findViewById(R.id.colorBar);
        ImageView titleImage = (ImageView)findViewById(R.id.titleImage);
        TextView titleText = (TextView)findViewById(R.id.titleText);
        ImageView rightIcon = (ImageView)findViewById(R.id.rightIcon);
        ImageView rightArrow = (ImageView)findViewById(R.id.rightArrow);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FuncNaviBar, defStyle, 0);
        // -1 also serves as the "no color" marker, and opaque white (0xFFFFFFFF) equals -1 as an
        // int. So setting white leaves the bar exactly as if no color were given.
        int colorBarColor = a.getColor(R.styleable.FuncNaviBar_colorBarColor, -1);
        Drawable titleImageImage = a.getDrawable(R.styleable.FuncNaviBar_titleImage);
        String title = a.getString(R.styleable.FuncNaviBar_titleText);
        Drawable rightIconImage = a.getDrawable(R.styleable.FuncNaviBar_rightIcon);
        Drawable rightArrowImage = a.getDrawable(R.styleable.FuncNaviBar_rightArrow);

        // Only a supplied color makes the bar visible. Without one, the bar keeps whatever
        // visibility the layout gives it.
        if(colorBarColor != -1) {
            colorBar.setVisibility(View.VISIBLE);
            colorBar.setBackgroundColor(colorBarColor);
        }


        // An empty title is treated the same as a missing one. INVISIBLE keeps the text view's
        // space in the layout.
        if (title != null && title.length() > 0) {
            titleText.setText(title);
        } else {
            titleText.setVisibility(View.INVISIBLE);
        }

        // A missing title image is set to GONE instead, so it takes no space at all.
        if (titleImageImage != null) {
            titleImage.setImageDrawable(titleImageImage);
        } else {
            titleImage.setVisibility(View.GONE);
        }

        // The right-hand images only override the layout's own drawables; when an attribute is
        // absent, the layout's image stays.
        if (rightIconImage != null) {
            rightIcon.setImageDrawable(rightIconImage);
        }

        if (rightArrowImage != null) {
            rightArrow.setImageDrawable(rightArrowImage);
        }

        // Recycled only after every value has been read, because the TypedArray must not be used
        // once it is returned.
        a.recycle();
    }
}
