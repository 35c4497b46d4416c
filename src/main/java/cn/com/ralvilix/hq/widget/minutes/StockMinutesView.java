/*
 * Adds buy and sell order markers to the minute chart for a single trading day. setOrderPoints
 * sorts orders into time-keyed groups. drawUpperLayer places each group on the price line as a
 * coloured dot with a lettered bubble and records that position. A tap near a recorded position
 * reports the stored order list to a listener. A long press switches touch handling to selection
 * by x position, which follows the finger until release. Grouping and drawing run only when
 * single-day mode and MinutesSettings.isBsDotEnabled are both on.
 */
package cn.com.ralvilix.hq.widget.minutes;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewParent;

import cn.com.ralvilix.hq.detail.R;
import cn.com.ralvilix.hqchart.setting.MinutesSettings;
import cn.com.ralvilix.model.hq.TradingSession;
import cn.com.ralvilix.model.trade.stock.QuickOrderLocalItem;

import java.util.ArrayList;

public class StockMinutesView extends SimpleMinutesView {

    /**
     * Orders that share one chart time; anchor stays null until the group is drawn, and taps are
     * matched against it.
     */
    static final class OrderPointGroup {
        PointF anchor;
        ArrayList<QuickOrderLocalItem> items = new ArrayList<>();
    }

    public interface OrderPointClickListener {
        void onOrderPointClick(ArrayList<QuickOrderLocalItem> localItems);
    }

    /**
     * Keyed by order time after session clamping and merging; SparseArray keeps keys sorted, so
     * the last key is the largest.
     */
    private final SparseArray<OrderPointGroup> pointGroups = new SparseArray<>();
    private final Paint dotPaint = new Paint();
    private int buyColor;
    private int sellColor;
    private int multiColor;

    private Drawable bubbleBackground;

    private float touchRadius;

    private boolean singleDay;

    /**
     * Set by a long press and cleared on the next up event; while set, move events drive the
     * selection instead of the gesture detector.
     */
    private boolean longPressActive;
    private OrderPointClickListener pointClickListener;
    /**
     * The latest list passed to setOrderPoints, kept even when grouping is skipped; tap callbacks
     * report this list.
     */
    private ArrayList<QuickOrderLocalItem> orderItems;
    private GestureDetector mGestureDetector;

    public StockMinutesView(final Context context) {
        super(context);
        initAttributes(context, null, 0, R.style.DefaultOrderMinutesView);
    }

    public StockMinutesView(final Context context, final AttributeSet attributeSet) {
        super(context, attributeSet);
        initAttributes(context, attributeSet, 0, R.style.DefaultOrderMinutesView);
    }

    public StockMinutesView(final Context context, final AttributeSet attributeSet, final int defStyle) {
        super(context, attributeSet, defStyle);
        initAttributes(context, attributeSet, defStyle, R.style.DefaultOrderMinutesView);
    }

    private void initAttributes(final Context context, final AttributeSet attrs, final int defStyle, final int defStyleRes) {
        /* Load attributes */
        final TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.OrderMinutesView, defStyle, defStyleRes);

        // Buy and sell dots take whatever the inherited up and down colour fields hold once the
        // superclass constructor has run.
        buyColor = upColor;
        sellColor = downColor;
        multiColor = a.getColor(R.styleable.OrderMinutesView_order_dot_color_M, Color.BLUE);
        bubbleBackground = a.getDrawable(R.styleable.OrderMinutesView_order_bubble_bg);

        // Hit radius for taps on a marker, 48 pixels when the attribute is absent.
        touchRadius = a.getDimension(R.styleable.OrderMinutesView_order_touch_radius, 48f);

        a.recycle();

        dotPaint.setStyle(Paint.Style.FILL);

        // The layout editor gets no gesture detector, so touch handling there skips the gesture
        // callbacks.
        if(!isInEditMode()) {
            mGestureDetector = new GestureDetector(getContext(), new OrderGestureListener());
        }
    }

    public void setSingleDay(final boolean singleDay) {
        this.singleDay = singleDay;
    }

    public void setOrderPoints(final ArrayList<QuickOrderLocalItem> items) {
        orderItems = items;
        // The list is stored before this check, but groups are rebuilt only when both conditions
        // hold; otherwise the previous groups stay as they were.
        if (!singleDay || !MinutesSettings.isBsDotEnabled()) {
            return;
        }

        // Orders are kept only when their orderDate equals the string form of
        // series[0].getCount().
        final String tradeDate = String.valueOf(series[0].getCount());
        pointGroups.clear();
        if (items != null) {
            for (QuickOrderLocalItem item : items) {
                if (item.orderDate.equals(tradeDate)) {
                    int orderTime = item.orderTime;
                    final TradingSession[] sessions = series[0].getItems();
                    // A time before a session's start moves to that start, and a time inside a
                    // session is kept; the loop stops before the last session, so a time past the
                    // end of every earlier session is kept as is.
                    for (int i = 0; i < sessions.length - 1; ++i) {
                        TradingSession session = sessions[i];
                        if (orderTime <= session.startTime) {
                            orderTime = session.startTime;
                            break;
                        }
                        if (orderTime <= session.endTime) {
                            break;
                        }
                    }
                    // An order joins the newest group when it is at most 5 time units after that
                    // group's key, e.g. key 930 and order 933 give 3, so the order joins 930; an
                    // earlier time gives a negative difference and also joins. With no groups yet
                    // the key used is 0.
                    final int grouptime = pointGroups.size() > 0 ? pointGroups.keyAt(pointGroups.size() - 1) : 0;
                    if (orderTime - grouptime <= 5) {
                        orderTime = grouptime;
                    }
                    OrderPointGroup group = pointGroups.get(orderTime);
                    if (null == group) {
                        group = new OrderPointGroup();
                        pointGroups.put(orderTime, group);
                    }

                    group.items.add(item);
                }
            }
        }
    }

    public void setOrderPointClickListener(OrderPointClickListener listener) {
        pointClickListener = listener;
    }

    /**
     * Markers are drawn after the base layer so they sit on top of it; anchors are recomputed
     * every frame, so tap targets follow the current scale.
     */
    @Override
    protected final void drawUpperLayer(Canvas canvas) {
        super.drawUpperLayer(canvas);

        if (!singleDay || !MinutesSettings.isBsDotEnabled()) {
            return;
        }

        for (int i = 0; i < pointGroups.size(); ++i) {
            final int time = pointGroups.keyAt(i);
            final OrderPointGroup group = pointGroups.valueAt(i);
            int index = -1;
            // Linear search for the first point whose getVolumeAt value equals the group key; a
            // group with no match is not drawn and keeps its old anchor.
            for (int j = 0; j < series[0].getSize(); ++j) {
                if (series[0].getVolumeAt(j) == time) {
                    index = j;
                    break;
                }
            }
            if (index >= 0 && index < series[0].getSize()) {
                final float price = series[0].getPriceAt(index);

                // x moves right from the left edge by index times startIndex times
                // pixelsPerMinute, plus half a minute; y maps price linearly so minValue sits at
                // the bottom and maxValue at the top, e.g. min 10, max 12, price 11, height 200
                // and bottom 300 give y 200.
                final float cx = priceRect.left + 1.0F + pixelsPerMinute / 2 + series[0].getStartIndex() * pixelsPerMinute * index;
                final float cy = priceRect.bottom -
                        (price - minValue) * priceRect.height() / (maxValue - minValue);

                group.anchor = new PointF(cx, cy);

                final float x = group.anchor.x;
                final float y = group.anchor.y;
                ArrayList<QuickOrderLocalItem> items = group.items;
                final int itemCount = items.size();
                final int color;
                final String text;
                // More than one order shows the multi colour and label; a single order counts as
                // buy only when bsFlag is exactly "B", and anything else draws as sell.
                if (itemCount > 1) {
                    color = multiColor;
                    text = "多";
                } else {
                    String bsFlag = items.get(0).bsFlag;
                    if (bsFlag.equals("B")) {
                        color = buyColor;
                        text = "B";
                    } else {
                        color = sellColor;
                        text = "S";
                    }
                }
                // The bubble drawable is cast to GradientDrawable to recolour it, so the styled
                // bubble background must be one.
                dotPaint.setColor(color);
                canvas.drawCircle(x, y, dotRadius, dotPaint);

                ((GradientDrawable) bubbleBackground).setColor(color);

                // The bubble is a square as wide as the text's line height; it goes above the dot
                // with a gap of two dot radii when it stays inside priceRect, otherwise below.
                float width = fontMetrics.descent - fontMetrics.ascent;
                selectionTextPaint.setTextAlign(Paint.Align.CENTER);
                if (y - width - dotRadius * 2 > priceRect.top) {
                    bubbleBackground.setBounds(
                            (int) (x - width / 2),
                            (int) (y - width - dotRadius * 2),
                            (int) (x + width / 2),
                            (int) (y - dotRadius * 2));

                    bubbleBackground.draw(canvas);

                    // Baseline at the bubble bottom minus descent makes the glyphs end at the
                    // bubble's lower edge.
                    canvas.drawText(text,
                            x,
                            y - dotRadius * 2 - fontMetrics.descent,
                            selectionTextPaint);
                } else {
                    bubbleBackground.setBounds(
                            (int) (x - width / 2),
                            (int) (y + dotRadius * 2),
                            (int) (x + width / 2),
                            (int) (y + width + dotRadius * 2));

                    bubbleBackground.draw(canvas);

                    // Bubble top minus ascent, which is negative, puts the glyph tops at the
                    // bubble's upper edge.
                    canvas.drawText(text,
                            x,
                            y + dotRadius * 2 - fontMetrics.ascent,
                            selectionTextPaint);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // During a long press, moves go straight to selection and bypass the detector; every other
        // event goes through it.
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (longPressActive) {
                selectByX(event.getX());
                return true;
            }
        } else {
            if (null != mGestureDetector && mGestureDetector.onTouchEvent(event)) {
                return true;
            }
            // A release after a long press clears the selection with -1, -1.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (longPressActive) {
                    longPressActive = false;
                    setSelection(-1, -1);
                }
            }
        }
        // Always consumes, so the view keeps receiving the rest of each gesture.
        return true;
    }

    final class OrderGestureListener extends GestureDetector.SimpleOnGestureListener {
        OrderGestureListener() {
        }

        @Override
        public final boolean onSingleTapUp(MotionEvent event) {
            final float x = event.getX();
            final float y = event.getY();

            // Taps do nothing without a listener and a non-empty order list; the first group whose
            // anchor lies within touchRadius triggers the callback with the whole stored list, not
            // only that group's items.
            if (pointClickListener != null && orderItems != null && orderItems.size() != 0) {
                for (int i = 0; i < pointGroups.size(); ++i) {
                    final PointF pointF = pointGroups.valueAt(i).anchor;
                    if (pointF != null) {
                        final float distance = (float) Math.hypot(pointF.x - x, pointF.y - y);
                        if (distance < touchRadius) {
                            orderItems.indexOf(pointGroups.valueAt(i).items.get(0));
                            pointClickListener.onOrderPointClick(orderItems);
                            return true;
                        }
                    }
                }
            }
            return true;
        }

        @Override
        public final void onLongPress(MotionEvent event) {
            // Selection starts at the press point, and the parent is told not to intercept, so the
            // moves that follow reach this view.
            longPressActive = true;
            selectByX(event.getX());

            ViewParent parent = getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
        }
    }
}
