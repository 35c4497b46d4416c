/*
 * Shows every page title of a bound ViewPager in one centred row and colours the current page's
 * title. The indicator registers itself as the pager's page change listener. It keeps currentPage
 * in step through onPageSelected or setCurrentItem and passes each callback on to an optional
 * outside listener. Horizontal drags past the paging slop are replayed on the pager as fake drags,
 * while taps in the outer thirds of the view step one page back or forward. currentPage is kept
 * across state saving through SavedState.
 */
package cn.com.ralvilix.hq.zxg;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.core.view.ViewConfigurationCompat;
import androidx.viewpager.widget.ViewPager;

import com.viewpagerindicator.R;

public class CommonTitlePageIndicator extends View implements com.viewpagerindicator.PageIndicator {
    /**
     * Reads its page after the superclass state, matching the order writeToParcel uses.
     */
    static final class SavedState extends BaseSavedState {
        public static final Parcelable.Creator<SavedState> CREATOR
                = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
        int savedPage;

        public SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            savedPage = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(savedPage);
        }
    }

    private final Paint footerPaint = new Paint();
    private final Paint textPaint = new Paint();
    private final Paint footerFillPaint = new Paint();

    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;

    private float footerLineHeight;

    private int selectedColor;
    private int unselectedColor;

    private int currentPage;

    private float titlePadding;

    private int mTouchSlop;
    /**
     * x of the active pointer at the last applied move; during a drag each move is applied as the
     * difference from it.
     */
    private float lastMotionX = -1;
    /**
     * Id of the pointer whose x drives dragging; -1 between gestures.
     */
    private int activePointerId = -1;
    private boolean isDragging;

    public CommonTitlePageIndicator(Context context) {
        this(context, null);
    }

    public CommonTitlePageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.vpiLinePageIndicatorStyle);
    }

    public CommonTitlePageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // In the layout editor the constructor stops here, so paints, colours and the touch slop
        // keep their defaults.
        if (isInEditMode()) {
            return;
        }

        getResources();

        //Retrieve styles attributes
        TypedArray a =
                context.obtainStyledAttributes(attrs, R.styleable.TitlePageIndicator, defStyle, 0);

        //Retrieve the colors to be used for this view and apply them.
        footerLineHeight = a.getDimension(R.styleable.TitlePageIndicator_footerLineHeight, 0.0f);
        selectedColor =
                a.getColor(R.styleable.TitlePageIndicator_selectedColor, 0xFF0000);
        unselectedColor =
                a.getColor(R.styleable.TitlePageIndicator_android_textColor, 0xFF00FF);
        float textSize = a.getDimension(R.styleable.TitlePageIndicator_android_textSize, 20.0f);
        int footerColor = a.getColor(R.styleable.TitlePageIndicator_footerColor, 0xFFFFFF);

        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);

        footerPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        footerPaint.setStrokeWidth(footerLineHeight);
        footerPaint.setColor(footerColor);

        footerFillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        footerFillPaint.setColor(footerColor);

        // The gap after each title is half the measured width of one character, so it scales with
        // the text size.
        titlePadding = textPaint.measureText("一") / 2f;

        Drawable background = a.getDrawable(R.styleable.TitlePageIndicator_android_background);
        if (background != null) {
            setBackgroundDrawable(background);
        }
        a.recycle();

        final ViewConfiguration configuration = ViewConfiguration.get(context);
        // Distance a finger must move before the indicator starts dragging the pager.
        mTouchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(configuration);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (viewPager == null) {
            return;
        }
        // Assumes the bound pager still has an adapter; setViewPager checks this only at binding
        // time.
        final int count = viewPager.getAdapter().getCount();
        if (count == 0) {
            return;
        }

        // If the adapter shrank below the current page, this pass only moves to the last page;
        // setCurrentItem invalidates, so the titles draw on the next pass.
        if (currentPage >= count) {
            setCurrentItem(count - 1);
            return;
        }

        int paddingTop = getPaddingTop();
        int paddingLeft = getPaddingLeft();
        // FontMetrics.top is negative, so subtracting half of it puts the baseline below the
        // content centre.
        float verticalCenter = (getHeight() - paddingTop - getPaddingBottom()) / 2f + paddingTop
                - (textPaint.getFontMetrics().top / 2f);
        // The row starts half the total title width left of the content centre, e.g. width 300, no
        // padding, titles 60 and 40 wide and padding 8 give total 116, start 92, and the second
        // title at 92 + 60 + 8 = 160.
        float xStart = (getWidth() - paddingLeft - getPaddingRight()) / 2f + paddingLeft - (getTextWidth() / 2f);

        for (int i = 0; i < count; i++) {
            String title = viewPager.getAdapter().getPageTitle(i) != null ? viewPager.getAdapter().getPageTitle(i).toString() : "";
            if (i == currentPage) {
                textPaint.setColor(selectedColor);
            } else {
                textPaint.setColor(unselectedColor);
            }
            canvas.drawText(title, xStart, verticalCenter, textPaint);
            xStart += titlePadding + textPaint.measureText(title);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (super.onTouchEvent(ev)) {
            return true;
        }

        // Returns false without a pager or pages so the touch passes on to other views.
        if ((viewPager == null) || (viewPager.getAdapter().getCount() == 0)) {
            return false;
        }

        final int action = ev.getAction();

        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = ev.getPointerId(0);
                lastMotionX = ev.getX();
                break;

            case MotionEvent.ACTION_MOVE: {
                final int activePointerIndex = ev.findPointerIndex(activePointerId);
                final float x = ev.getX(activePointerIndex);
                final float deltaX = x - lastMotionX;

                // lastMotionX is not updated until dragging begins, so the first fake drag
                // includes the full distance moved since the press.
                if (!isDragging) {
                    if (Math.abs(deltaX) > mTouchSlop) {
                        isDragging = true;
                    }
                }

                if (isDragging) {
                    lastMotionX = x;
                    // beginFakeDrag returns false while the user is already dragging the pager,
                    // and the move is then dropped.
                    if (viewPager.isFakeDragging() || viewPager.beginFakeDrag()) {
                        viewPager.fakeDragBy(deltaX);
                    }
                }
                break;
            }

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // A release without dragging is a tap: left of one third of the width goes back a
                // page and right of two thirds goes forward, unless already at the first or last
                // page, e.g. width 300 gives zones below 100 and above 200. A cancel is consumed
                // without changing page.
                if (!isDragging) {
                    final int count = viewPager.getAdapter().getCount();
                    final int width = getWidth();
                    final float halfWidth = width / 2f;
                    final float sixthWidth = width / 6f;

                    if ((currentPage > 0) && (ev.getX() < halfWidth - sixthWidth)) {
                        if (action != MotionEvent.ACTION_CANCEL) {
                            viewPager.setCurrentItem(currentPage - 1);
                        }
                        return true;
                    } else if ((currentPage < count - 1) && (ev.getX() > halfWidth + sixthWidth)) {
                        if (action != MotionEvent.ACTION_CANCEL) {
                            viewPager.setCurrentItem(currentPage + 1);
                        }
                        return true;
                    }
                }

                // Resets the drag state for the next gesture and ends any fake drag still open on
                // the pager.
                isDragging = false;
                activePointerId = -1;
                if (viewPager.isFakeDragging()) {
                    viewPager.endFakeDrag();
                }
                break;

            // A new finger becomes the active pointer, so dragging follows the latest finger down.
            case MotionEvent.ACTION_POINTER_DOWN: {
                final int index = ev.getActionIndex();
                final float x = ev.getX(index);
                lastMotionX = x;
                activePointerId = ev.getPointerId(index);
                break;
            }

            case MotionEvent.ACTION_POINTER_UP:
                final int pointerIndex = ev.getActionIndex();
                final int pointerId = ev.getPointerId(pointerIndex);
                if (pointerId == activePointerId) {
                    // When the active finger lifts, the other of the first two pointers takes
                    // over; x is then resynced so the next move's delta does not jump.
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    activePointerId = ev.getPointerId(newPointerIndex);
                }
                lastMotionX = ev.getX(ev.findPointerIndex(activePointerId));
                break;
        }

        return true;
    }

    @Override
    public void setViewPager(ViewPager view) {
        // Rebinding the same pager does nothing; binding another one first clears the old pager's
        // listener.
        if (viewPager == view) {
            return;
        }
        if (viewPager != null) {
            viewPager.setOnPageChangeListener(null);
        }
        if (view.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }

        viewPager = view;
        // The pager holds one listener through this setter, so outside code should listen through
        // this indicator's setOnPageChangeListener instead of replacing it.
        viewPager.setOnPageChangeListener(this);
        invalidate();
    }

    public void setCurrentItem(int item) {
        if (viewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        // currentPage is set here as well as in onPageSelected so the redraw shows the new page at
        // once.
        viewPager.setCurrentItem(item);
        currentPage = item;
        invalidate();
    }

    @Override
    public final void notifyDataSetChanged() {
        // Only redraws; the measured width is not recomputed here.
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The only pager callback that changes indicator state; the scroll callbacks are only
        // forwarded.
        currentPage = position;
        invalidate();

        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measuredWidth;
        float measuredHeight;
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        float textWidth;

        // Without an exact width, a bound pager gives the row's full text width plus horizontal
        // padding, rounded up, e.g. padding 10 on each side and text 115.3 give 136; an AT_MOST
        // limit is not applied to the width.
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
            if (viewPager == null) {
                measuredWidth = widthSize;
            } else {
                textWidth = getTextWidth();
                measuredWidth =
                        (int) Math.ceil(getPaddingLeft() + getPaddingRight() + textWidth);
            }
        } else {
            measuredWidth = widthSize;
        }

        final int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            measuredHeight = heightSize;
        } else {
            // The height comes from the text height plus the text paint's stroke width and
            // vertical padding. The text height matches the baseline placement used in onDraw.
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            float padding = (2f * fontMetrics.bottom - fontMetrics.top)
                    + textPaint.getStrokeWidth() + getPaddingTop() + getPaddingBottom();
            // AT_MOST caps the font-derived height, while UNSPECIFIED takes it as is.
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
                measuredHeight = Math.min(padding, heightSize);
            } else {
                measuredHeight = padding;
            }
        }
        setMeasuredDimension(measuredWidth, (int) Math.ceil(measuredHeight));
    }

    /**
     * Needs a bound pager; each title adds its width plus one titlePadding, which leaves a gap
     * after the last title too, and a null title counts as empty text.
     */
    private float getTextWidth() {
        final int count = viewPager.getAdapter().getCount();
        float ret = 0f;
        for (int i = 0; i < count; i++) {
            CharSequence title = viewPager.getAdapter().getPageTitle(i);
            ret += textPaint.measureText(title != null ? title.toString() : "") + titlePadding;
        }
        return ret;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The cast relies on the state coming from this class's onSaveInstanceState; a new layout
        // is requested once the page is restored.
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        currentPage = savedState.savedPage;
        requestLayout();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superState);
        savedState.savedPage = currentPage;
        return savedState;
    }
}
