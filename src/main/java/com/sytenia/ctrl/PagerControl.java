package com.sytenia.ctrl;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;

import com.sytenia.stock.StyleableAttrs;

/**
 * The PagerControl provides graphical indicators of the total number of pages and
 * the currently visible page to the user.
 */
public class PagerControl extends View {

    /** fading out delay & transition duration(ms) for ViewPagerControl. */
    private int fadeDelay;
    private int fadeDuration;

    /** total Pages */
    private int numPages;

    /** current page. */
    private int currentPage;

    /** horizontal position of the current page indicator bar. */
    private int position;

    /** paint for the current page indicator bar. */
    private Paint currentPagePaint;

    /** paint for the page images and the background bar. */
    private Paint pagePaint;

    /**
     * get the width of a single page on the control.
     */
    public int getPageWidth() {
        // This is integer division, so for example 300 px over 7 pages gives 42, leaving 6 px
        // unused. numPages starts at 0, so calling this before setNumPages divides by zero.
        return getWidth() / numPages;
    }

    /** ViewPagerControl drawable for current Page & Pages. */
    private Drawable pageDrawable = null;
    private Drawable currentPageDrawable = null;

    /** corner radius of ViewPagerControl's rounded bars. */
    private float cornerRadius;

    /** Animation for ViewPagerControl Fading. */
    private Animation fadeAnimation;

    /**
     * Create a new ViewPagerControl.
     *
     * @param context
     * @param attrs
     */
    public PagerControl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Create a new ViewPagerControl.
     *
     * @param context
     * @param attrs
     * @param defStyle
     */
    public PagerControl(Context context, AttributeSet attrs, int defStyle) {
    	super(context, attrs, defStyle);
    	
    	TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.ImageBtnStyleable.com_sytenia_ctrl_PagerControl);
		
    	// Style indices 0 to 6 are page colour, current page colour, fade delay, fade duration,
    	// corner radius, page drawable and current page drawable.
    	int pageColor = a.getColor(0, 0xAA777777);
    	int currentPageColor = a.getColor(1, 0xAA999999);
		fadeDelay = a.getInteger(2, 2000);
        fadeDuration = a.getInteger(3, 500);
        cornerRadius = a.getDimension(4, 0.0f);
        pageDrawable = a.getDrawable(5);
        currentPageDrawable = a.getDrawable(6);
		a.recycle();
		
        pagePaint = new Paint();
        pagePaint.setColor(pageColor);
        currentPagePaint = new Paint();
        currentPagePaint.setColor(currentPageColor);

        // This fades only to 0.8 alpha. setFillAfter keeps the view at 0.8 after the animation
        // ends.
        fadeAnimation = new AlphaAnimation(1.0f, 0.8f);
        fadeAnimation.setDuration(fadeDuration);
        fadeAnimation.setRepeatCount(0);
        fadeAnimation.setInterpolator(new LinearInterpolator());
        fadeAnimation.setFillEnabled(true);
        fadeAnimation.setFillAfter(true);
    }

    /**
     * Start fade animation after delay of ViewPagerControl.
     */
    private void startFadeAnimation() {
        // Start Animation only when a fade duration is set.
        if (fadeDuration > 0) {
            // Clearing first restarts the delay on every change, so the fade begins only after
            // fadeDelay ms without changes.
            clearAnimation();
            // The start time is set in the future, so the animation is attached now but runs after
            // the delay.
            fadeAnimation.setStartTime(AnimationUtils.currentAnimationTimeMillis() + fadeDelay);
            setAnimation(fadeAnimation);
        }
    }

    /**
     * Returns the current page being displayed.
     *
     * @return int
     */
    public int getCurrentPage() {
        return currentPage;
    }

    /**
     * Returns the total number of pages being used to display content.
     *
     * @return int
     */
    public int getNumPages() {
        return numPages;
    }

    /**
     * Draws the ViewPagerControl. The indicator consists of a background bar
     * and a page indicator bar. This indicator bar reflects the current page position
     * in the set.
     *
     * @param canvas
     *            The canvas to draw on
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // Draw the control only when there is at least 1 page.
        if (numPages > 0) {
            // whether set the ViewPagerControl's image background and current page image.
            if (pageDrawable != null && currentPageDrawable != null
                    && pageDrawable instanceof BitmapDrawable && currentPageDrawable instanceof BitmapDrawable) {
                // bitmap for pageDrawable and currentPageDrawable.
                Bitmap pageBitmap = ((BitmapDrawable)pageDrawable).getBitmap();
                Bitmap currentPageBitmap = ((BitmapDrawable)currentPageDrawable).getBitmap();

                // picture width for pageDrawable and currentPageDrawable.
                int pageWidth = pageBitmap.getWidth();
                int currentPageWidth = currentPageBitmap.getWidth();

                // define the ViewPagerControl's width.
                int width = numPages * (currentPageWidth + pageWidth);

                // draw current page and others on the ViewPagerControl.
                float pageSpace = width / numPages; // the relative space among sub-Pages.
                for (int page = 0; page < numPages; page++) {
                    if (page != currentPage) {
                        // Vertical centring uses the bitmap width, so square bitmaps are assumed.
                        canvas.drawBitmap(pageBitmap, (getWidth() - width) / 2 + (page + 0) * pageSpace,
                                (getHeight() - pageWidth) / 2, pagePaint);
                    } else { // draw current page.
                        canvas.drawBitmap(currentPageBitmap, (getWidth() - width) / 2 + (page + 0) * pageSpace,
                                (getHeight() - pageWidth) / 2, pagePaint);
                    }
                }
            } else { // use default color for ViewPagerControl.
                canvas.drawRoundRect(
                        new RectF(0, 0, getWidth(), getHeight()), cornerRadius, cornerRadius, pagePaint);
                canvas.drawRoundRect(new RectF(
                        position, 0, position + getWidth() / numPages, getHeight()), cornerRadius,
                        cornerRadius, currentPagePaint);
            }
        }
    }

    public void setCurrentPage(int nr) {
        // Until setNumPages has run, numPages is 0 and every value is rejected.
        if (nr < 0 || nr >= numPages) {
            throw new IllegalArgumentException("currentPage parameter out of bounds");
        }
        // Re-selecting the current page neither redraws nor restarts the fade.
        if (currentPage != nr) {
            currentPage = nr;
            // indicator bar needs to be redrawn.
            position = getPageWidth() * nr;
            invalidate();
            // Start Animation after delay
            startFadeAnimation();
        }
    }

    /**
     * Sets the total number of pages being used to display content.
     * This can be used to set the total number of pages to the value set in the
     * underlying adapter if the ViewPagerControl is displayed before the ViewPager.
     *
     * @param nr
     *            Total number of pages in the set
     */
    public void setNumPages(int nr) {
        // A positive count keeps getPageWidth from dividing by zero.
        if (nr <= 0) {
            throw new IllegalArgumentException("numPages must be positive");
        }
        numPages = nr;
        if (currentPage >= nr) {
            currentPage = nr - 1;
        }
        position = getPageWidth() * currentPage;
        // Redraw the control.
        invalidate();
        // Start Animation after delay
        startFadeAnimation();
    }

    /**
     * This is a pixel offset for the current-page bar, and it is not bounds-checked.
     */
    public void setPosition(int pos) {
        if (position != pos) {
            position = pos;
            invalidate();
            // Start Animation after delay
            startFadeAnimation();
        }
    }
}
