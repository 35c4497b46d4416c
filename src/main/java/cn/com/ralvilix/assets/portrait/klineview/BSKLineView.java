/*
 * Draws a scrollable candlestick chart of KlinePoint data with trade markers, and a crosshair for
 * a selected bar, on two stacked child views. The constructor turns styled attributes into a
 * KLinePaints set stored in a KLineController, which holds the state shared by layout, scrolling,
 * drawing and selection. CacheLayer redraws on data and scroll changes: it clamps the scroll
 * offset, copies the visible window, recomputes price bounds, and draws grid, price and date
 * labels, bars and markers. UpperLayer draws only the selection crosshair and its labels, so a
 * selection change invalidates just that layer.
 */
package cn.com.ralvilix.assets.portrait.klineview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import cn.com.ralvilix.assets.R;
import cn.com.ralvilix.assets.profit.KlinePoint;
import cn.com.ralvilix.model.settings.AppSettings;
import cn.com.ralvilix.model.store.Amount;
import cn.com.ralvilix.util.QuoteFormatter;

import java.util.ArrayList;
import java.util.List;

public class BSKLineView extends ViewGroup implements GestureDetector.OnGestureListener {

    /**
     * Declares no methods; this view only stores it and checks it for null.
     */
    public interface KLineListener {
    }

    /**
     * Holds what both layers share: paints, data, bounds, bar sizes, scroll offset, visible
     * window, selection and price range.
     */
    private KLineController controller = new KLineController();
    private View cacheLayer;
    private View upperLayer;

    private KLineListener listener;
    private List<KlinePoint> klineData;

    private final GestureDetector gestureDetector;
    /**
     * Horizontal scroll distance left over below one 15 pixel bar step, carried into the next
     * onScroll.
     */
    private float scrollRemainder;

    public BSKLineView(Context context) {
        this(context, null);
    }

    public BSKLineView(Context context, AttributeSet attrs) {
        super( context, attrs );

        // read paint style from resource file
        KLinePaints paints = new KLinePaints();
        TypedArray array = context.obtainStyledAttributes( attrs, R.styleable.BSKLineView );
        // Each paint falls back to a default style resource when its attribute is absent.
        int auxiliaryLinePaintStyle = array.getResourceId( R.styleable.BSKLineView_bskv_auxiliaryLinePaint, R.style.BSKLineViewDefaultAuxiliaryLinePaint );
        int priceTextPaintStyle = array.getResourceId( R.styleable.BSKLineView_bskv_priceTextPaint, R.style.BSKLineViewDefaultPriceTextPaint );
        int candlePaintStyle = array.getResourceId( R.styleable.BSKLineView_bskv_candlePaint, R.style.BSKLineViewDefaultCandlePaint );
        int dSigLinePaintStyle = array.getResourceId( R.styleable.BSKLineView_bskv_dSigLinePaint, R.style.BSKLineViewDefaultDSigLinePaint );
        int dSigTextPaintStyle = array.getResourceId( R.styleable.BSKLineView_bskv_dSigTextPaint, R.style.BSKLineViewDefaultDSigTextPaint );
        int kSigLinePaintStyle = array.getResourceId( R.styleable.BSKLineView_bskv_kSigLinePaint, R.style.BSKLineViewDefaultKSigLinePaint );
        int kSigTextPaintStyle = array.getResourceId( R.styleable.BSKLineView_bskv_kSigTextPaint, R.style.BSKLineViewDefaultKSigTextPaint );
        int crossLinePaintStyle = array.getResourceId( R.styleable.BSKLineView_bskv_crossLinePaint, R.style.BSKLineViewDefaultCrossLinePaint );
        int crossTextPaintStyle = array.getResourceId( R.styleable.BSKLineView_bskv_crossTextPaint, R.style.BSKLineViewDefaultCrossTextPaint );
        String auxiliaryDashPattern = array.getString( R.styleable.BSKLineView_bskv_auxiliaryLineDashStyle );    // 辅助线网格虚线形式
        String marksLinePattern = array.getString( R.styleable.BSKLineView_bskv_dkLineDashStyle );              // 交易标记线虚线形式
        // 0 means no replacement color, which the check further down relies on.
        paints.greenReplaceColor = array.getColor(R.styleable.BSKLineView_bskv_greenReplaceColor,0);
        // Defaults to 20 pixels when the attribute is absent.
        paints.dkLineLen = array.getDimensionPixelSize(R.styleable.BSKLineView_bskv_dkLineLen,20);
        // Half of this length, 60 pixels by default, is kept free on each side of the chart bounds
        // in onLayout.
        paints.spareColor = array.getDimensionPixelSize(R.styleable.BSKLineView_bskv_signalRecLen,60);
        // All values are read before recycle, since the TypedArray can't be used afterwards.
        array.recycle();
        KLinePaints.applyStyle( context, paints.gridPaint, auxiliaryLinePaintStyle );
        // parse auxiliary line style
        if (auxiliaryDashPattern != null && auxiliaryDashPattern.length() > 0) {
            float[] auxiliaryDashes = KLinePaints.parseFloatArray( auxiliaryDashPattern );
            if (auxiliaryDashes != null && auxiliaryDashes.length > 0) {
                paints.gridPaint.setPathEffect( new DashPathEffect( auxiliaryDashes, 0f ) );
            }
        }

        KLinePaints.applyStyle( context, paints.axisPaint, priceTextPaintStyle );
        KLinePaints.applyStyle( context, paints.candlePaint, candlePaintStyle );

        KLinePaints.applyStyle( context, paints.fillPaint, dSigLinePaintStyle );
        KLinePaints.applyStyle( context, paints.upMarkerPaint, dSigTextPaintStyle );

        KLinePaints.applyStyle( context, paints.textPaint, kSigLinePaintStyle );
        KLinePaints.applyStyle( context, paints.downMarkerPaint, kSigTextPaintStyle );

        // style for marks line(buy or sell)
        if (marksLinePattern != null && marksLinePattern.length() > 0) {
            // The same dashes are set on fillPaint and textPaint, the paints styled from the dSig
            // and kSig line styles, each with its own DashPathEffect.
            float[] marksLineDashes = KLinePaints.parseFloatArray( marksLinePattern );
            if (marksLineDashes != null && marksLineDashes.length > 0) {
                paints.fillPaint.setPathEffect( new DashPathEffect( marksLineDashes, 0f ) );
                paints.textPaint.setPathEffect(new DashPathEffect( marksLineDashes, 0f ));
            }
        }

        // priceLinePaint and volumePaint are what UpperLayer uses for the crosshair lines, label
        // backgrounds and label text.
        KLinePaints.applyStyle( context, paints.priceLinePaint, crossLinePaintStyle );
        KLinePaints.applyStyle( context, paints.volumePaint, crossTextPaintStyle );

        controller.paints = paints;
        // Up, down and flat colors come from QuoteFormatter by the sign of the change and may be
        // overridden just below.
        paints.upColor = QuoteFormatter.getZdColor(context, 1.f );
        paints.downColor = QuoteFormatter.getZdColor(context, -1.f );
        paints.flatColor = QuoteFormatter.getZdColor(context, 0.f );
        // When greenReplaceColor is set, it replaces downColor if AppSettings.isRedForRise()
        // returns true, otherwise upColor.
        if(paints.greenReplaceColor != 0){
            if(AppSettings.isRedForRise()){
                paints.downColor = paints.greenReplaceColor;
            }else {
                paints.upColor = paints.greenReplaceColor;
            }
        }
        setLongClickable( true );

        //获取点击等手势识别类
        gestureDetector = new GestureDetector(getContext(), this);

        // cacheLayer is added first so upperLayer draws on top of it.
        cacheLayer = new CacheLayer( context );
        upperLayer = new UpperLayer( context );
        addView( cacheLayer );
        addView( upperLayer );

    }

    public void setDKKLineViewListener(KLineListener listener) {
        this.listener = listener;
    }

    public void setData(List<KlinePoint> data) {
        // The list is stored by reference in the view and the controller; scrollOffset is not
        // reset, so the next draw clamps the old offset to the new data.
        this.klineData = data;
        controller.dataList = this.klineData;
        cacheLayer.invalidate();
        upperLayer.invalidate();

        if (listener != null && klineData != null && klineData.size() > 0) {
            klineData.get(klineData.size() - 1);
        }
    }

    /**
     * Returns the up and down marker colors, in that order.
     */
    public int[] getLegendColor() {
        return new int[]{controller.paints.upMarkerPaint.getColor(),
                controller.paints.downMarkerPaint.getColor()};
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        cacheLayer.layout( 0, 0, getWidth(), getHeight() );
        upperLayer.layout( 0, 0, getWidth(), getHeight() );

        // Bounds and bar sizes are recomputed only when the layout changed, e.g. width 1080 with
        // spareColor 60 gives bounds from x 30 to 1050; the bottom leaves one text line for date
        // labels.
        if (changed) {
            KLineController c = controller;
            int width = getWidth();
            int height = getHeight();
            // leave half of the signal rect on each side
            int halfSignalLen = c.paints.spareColor / 2;
            c.bounds = new RectF( halfSignalLen, 0f, width - halfSignalLen,
                    height - KLineController.textHeight( c.paints.axisPaint ) );
            // One bar step is barWidth + barGap = 15 pixels, the same step that onScroll and
            // onFling divide by.
            c.barWidth = 10.5f;
            c.barGap = 15f - c.barWidth;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While a bar is selected, MOVE drags the selection and DOWN clears it. UP is always
        // consumed after the gesture detector sees it, and everything else goes to the detector.
        // Returning true keeps the rest of the gesture coming to this view.
        boolean hover = controller.selectedIndex != -1;
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (hover) {
                selectAt( event.getX(), event.getY() );
                return true;
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            gestureDetector.onTouchEvent(event);
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_DOWN && hover) {
            // Clearing the selection redraws only the upper layer, since the cached chart has not
            // changed.
            controller.selectedIndex = -1;
            if (listener != null && klineData != null && klineData.size() > 0) {
                klineData.get(klineData.size() - 1);
            }
            upperLayer.invalidate();
            return true;
        }
        gestureDetector.onTouchEvent(event);
        return true;
    }

    /**
     * Keeps a scrolling parent from taking over the gesture once the chart scrolls or a bar is
     * selected.
     */
    private void disallowParentIntercept() {
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    private void selectAt(float x, float y) {
        if (controller.selectIndex(x,y)) {
            disallowParentIntercept();
            upperLayer.invalidate();
            notifySelectionChanged();
        }
    }

    private void notifySelectionChanged() {
        int selectedIndex = controller.selectedIndex;
        if (selectedIndex >= 0 && listener != null
                && selectedIndex < klineData.size()) {
            klineData.get(selectedIndex);
        }
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // The false returned here and by the other detector callbacks has no effect, because
        // onTouchEvent ignores the detector's result.
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        // A long press starts a selection; later MOVE events then drag it through onTouchEvent.
        selectAt( e.getX(), e.getY() );
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        float moveX = Math.abs( e2.getX() - e1.getX() );
        // The bar count grows with both drag distance and speed, e.g. a 300 pixel drag at 2048
        // pixels per second gives 300 * 2048 / 2048 / 15 = 20 bars, positive for a rightward
        // swipe, matching the sign onScroll uses.
        int fireRatio = (int) (moveX*velocityX / 2048f / 15f);
        controller.scroll( fireRatio );
        cacheLayer.invalidate();
        disallowParentIntercept();
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // if scroll amount not enough to move to another kline, save its value
        float moveX = distanceX + scrollRemainder;
        // With a remainder of 4 and distanceX 26, moveX is 30, so the chart moves -2 bars and
        // keeps 0; with distanceX 20 it is 24, moving -1 bar and keeping 9.
        scrollRemainder = moveX%15f;
        controller.scroll( -(int)(moveX/15f) );
        cacheLayer.invalidate();
        disallowParentIntercept();
        return false;
    }

    class CacheLayer extends View {
        public CacheLayer(Context context) {
            super( context );
        }

        @Override
        protected void onVisibilityChanged(View view, int visibility) {
            // Keeps the chart in a hardware layer while visible so it can be redrawn from a
            // texture, and releases the layer when hidden.
            if (visibility == VISIBLE) {
                setLayerType( LAYER_TYPE_HARDWARE, null );
            } else {
                setLayerType( LAYER_TYPE_NONE, null );
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (getWidth() <= 0 || getHeight() <= 0)
                return;

            KLineController c = controller;
            // 计算端点
            if (c.dataList != null && c.dataList.size() != 0){
                final int visibleCount = c.visibleCount();
                // -1 marks an unset offset and opens on the newest window, e.g. 200 points with 60
                // visible gives offset 140.
                if (c.scrollOffset == -1) {
                    c.scrollOffset = c.dataList.size() - visibleCount;
                }
                // With fewer points than visibleCount the first clamp goes negative and the next
                // one sets it to 0.
                if (c.scrollOffset > c.dataList.size() - visibleCount) {
                    c.scrollOffset = c.dataList.size() - visibleCount;
                }
                if (c.scrollOffset < 0) {
                    c.scrollOffset = 0;
                }
                // spareIndex is the last visible index, capped at the last point, e.g. 140 + 60 -
                // 1 = 199.
                c.spareIndex = c.scrollOffset + visibleCount - 1;
                if (c.spareIndex >= c.dataList.size()) {
                    c.spareIndex = c.dataList.size() - 1;
                }
            }
            if (c.dataList != null && c.dataList.size() != 0) {
                // The visible window is reused and refilled with a copy of the current slice, so
                // it does not track later changes to dataList until the next draw.
                if (c.visibleDataList != null) {
                    c.visibleDataList.clear();
                } else {
                    c.visibleDataList = new ArrayList<>();
                }
                c.visibleDataList.addAll(c.dataList.subList(c.scrollOffset,c.spareIndex+1));
            }

            List<KlinePoint> visiblePoints = new ArrayList<>();
            if (c.visibleDataList != null) {
                for (KlinePoint k: c.visibleDataList) {
                    visiblePoints.add(k);
                }
            }

            // The price bounds are recomputed from the visible points before any label or y
            // position below uses them.
            c.priceSeries.update(visiblePoints);
            c.updatePriceBounds();

            // 计算光标游标位置
            final int eachMiddle = c.visibleCount() / 2;
            if (c.visibleDataList != null && c.visibleDataList.size() > eachMiddle) {
                // With enough bars, cursorX is the center of bar eachMiddle - 1, e.g. 60 visible
                // gives eachMiddle 30 and 15 * 29 + 5.25 = 440.25 before bounds.left is added;
                // otherwise it falls back to the middle of the bounds.
                c.cursorX = (c.barWidth + c.barGap) * (eachMiddle - 1) + c.barWidth / 2f;
            } else {
                c.cursorX = c.bounds.width() / 2f;
            }

            c.cursorX += c.bounds.left;

            // 绘制网格线
            c.drawGrid( canvas );

            float offsetX = c.bounds.left + 10;
            float textHeight = KLineController.textHeight( c.paints.axisPaint );
            // E.g. a min of 10 and a max of 12 give a middle label of 11, formatted with the max
            // value's precision.
            float middlePrice = c.minPriceValue.floatValue() + (c.maxPriceValue.floatValue() - c.minPriceValue.floatValue())/2f;
            float middleY = c.bounds.top + (c.bounds.bottom - c.bounds.top)/2f;

            // 显示最大、中间、最小值
            Amount am = new Amount(middlePrice, c.maxPriceValue.precision );
            // The top label's baseline sits one text height down so it stays inside the view, and
            // the bottom label sits 10 pixels above bounds.bottom.
            canvas.drawText( c.maxPriceValue.toString(), offsetX, textHeight, c.paints.axisPaint );
            canvas.drawText( am.toString(), offsetX, middleY + textHeight, c.paints.axisPaint );
            canvas.drawText( c.minPriceValue.toString(), offsetX, c.bounds.bottom - 10, c.paints.axisPaint );

            // 显示日期
            int displayCount = c.visibleCount();
            int maxCount = 0;
            if (c.visibleDataList != null) {
                maxCount =  c.visibleDataList.size();
            }

            // Date labels sit one text height below bounds.bottom, in the strip that onLayout
            // leaves under the chart.
            float offsetY = c.bounds.bottom + KLineController.textHeight( c.paints.axisPaint );
            if (maxCount > 0) {
                String dateText = KLineController.formatDate( c.visibleDataList.get( 0) );
                canvas.drawText( dateText, c.bounds.left, offsetY, c.paints.axisPaint );
            }

            // For 61 bars the middle date index is 29; for 60 it is 29, the bar under cursorX.
            int centerIndex = displayCount / 2 - 1;
            if (centerIndex >= 0 && maxCount > centerIndex) {
                String dateText = KLineController.formatDate( c.visibleDataList.get( centerIndex) );
                canvas.drawText( dateText, c.cursorX - c.paints.axisPaint.measureText( dateText ) / 2f, offsetY, c.paints.axisPaint );
            }

            // The right date is drawn only when the window is full, using the bar at displayCount
            // - 1, right-aligned to bounds.right.
            if (maxCount >= displayCount) {
                String dateText = KLineController.formatDate( c.visibleDataList.get(displayCount - 1) );
                canvas.drawText( dateText, c.bounds.right - c.paints.axisPaint.measureText( dateText ), offsetY, c.paints.axisPaint );
            }

            // 画实际图形
            if (c.visibleDataList != null) {
                // Bars are drawn first and markers after, so markers overlay the candles; the
                // marker call also gets the two lengths read from attributes.
                KLineRenderer.drawBars( canvas, c.paints, c.bounds, c.visibleDataList, c.maxPriceValue.floatValue(), c.minPriceValue.floatValue(), c.barWidth, c.barGap );
                KLineRenderer.drawBarsWithMarkers(canvas,c.paints,c.bounds,c.visibleDataList,c.maxPriceValue.floatValue(),c.minPriceValue.floatValue(),c.barWidth,c.barGap,c.paints.dkLineLen,c.paints.spareColor);
            }

        }
    }

    class UpperLayer extends View {
        public UpperLayer(Context context) {
            super( context );
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (getWidth() <= 0 || getHeight() <= 0)
                return;

            KLineController c = controller;
            // The selected index is relative to the visible window, and nothing is drawn unless it
            // falls inside that window.
            if (c.selectedIndex < 0 || c.visibleDataList == null
                    || c.selectedIndex >= c.visibleDataList.size())
                return;

            // The selected bar's center x plus half the line stroke, e.g. index 3 with left 30
            // gives 30 + 45 + 5.25 = 80.25 before the stroke term.
            c.spareFloat = c.bounds.left + c.selectedIndex*(c.barGap + c.barWidth) + c.barWidth/2f +
                    c.paints.priceLinePaint.getStrokeWidth()/2f;

            KLineController state = c.touchListener.chartState;
            Paint linePaint = c.paints.priceLinePaint;
            Paint textPaint = c.paints.volumePaint;
            RectF bounds = state.bounds;

            // draw cross line and left price label
            float touchY = state.touchY;
            boolean inBounds = false;
            float textHeight = KLineController.textHeight( textPaint );
            float lineLeft = bounds.left;
            float priceLabelY = touchY - textHeight / 2f;
            String priceLabel;
            // The horizontal line and price label appear only while touchY is strictly inside the
            // bounds; the price scales linearly, so touchY at the vertical middle gives the
            // midpoint of min and max.
            if (touchY > bounds.top && touchY < bounds.bottom) {
                inBounds = true;
                float price = (state.maxPriceValue.floatValue() - state.minPriceValue.floatValue()) * (bounds.bottom - touchY)
                        / bounds.height() + state.minPriceValue.floatValue();
                priceLabel = new Amount( price, state.maxPriceValue.precision ).toString();
                // Clamped so the label stays between the top and bottom of the chart.
                if (priceLabelY < bounds.top) {
                    priceLabelY = bounds.top;
                } else if (priceLabelY + textHeight > bounds.bottom) {
                    priceLabelY = bounds.bottom - textHeight;
                }
            } else {
                priceLabel = "";
            }
            String paddedPriceLabel = "  " + priceLabel + "  ";
            float labelWidth = textPaint.measureText( paddedPriceLabel ) + 2f;
            // The price label sits in the left margin kept free in onLayout and is pinned at 0
            // when wider than that margin.
            float labelX = bounds.left - labelWidth;
            if (labelX < 0) {
                labelX = 0;
            }
            if (inBounds) {
                canvas.drawLine( lineLeft, touchY, bounds.right, touchY, linePaint );
                // The paint stays FILL after this; drawLine does not depend on the style.
                linePaint.setStyle( Paint.Style.FILL );
                canvas.drawRoundRect( new RectF( labelX, priceLabelY, labelX + labelWidth, textHeight + priceLabelY ), 20f, 20f, linePaint );
                canvas.drawText( paddedPriceLabel, labelX + 1f, priceLabelY - textPaint.getFontMetrics().top, textPaint );
            }

            // draw vertical line and bottom date label
            float centerX = state.spareFloat;
            // The date label is centered on the bar and shifted to stay within the bounds, e.g. a
            // label 100 wide at centerX 60 with left 30 would start at 10 and is moved to 30.
            String dateLabel = "  " + KLineController.formatDate( state.visibleDataList.get( state.selectedIndex ) ) + "  ";
            float dateWidth = textPaint.measureText( dateLabel );
            float dateHeight = textPaint.getFontMetrics().bottom - textPaint.getFontMetrics().top;
            float dateX = centerX - dateWidth / 2f;
            float dateY = bounds.bottom + dateHeight;
            if (dateX < bounds.left) {
                dateX = bounds.left;
            } else if (dateX + dateWidth > bounds.right) {
                dateX = bounds.right - dateWidth;
            }
            // Background, text, then the vertical line, so the line is drawn over the label.
            canvas.drawRoundRect( new RectF( dateX, bounds.bottom, dateWidth + dateX, dateY ), 20f, 20f, linePaint );
            canvas.drawText( dateLabel, dateX, bounds.bottom - textPaint.getFontMetrics().top, textPaint );
            canvas.drawLine( centerX, bounds.top, centerX, bounds.bottom, linePaint );
        }
    }
}
