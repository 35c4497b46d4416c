/*
 * Draws a candlestick chart as a ViewGroup that holds two full-size child views, one stacked on
 * the other. The lower one draws the borders, scale labels, dates, candles and indicator lines.
 * The upper one draws the crosshair and the legends for the selected bar. The full data set and
 * scroll position live in klineData, while renderer holds the layout rectangles, paints and
 * selection that both layers read. Data comes in through setData, and onLayout recomputes the
 * rectangles when the size changes. Each draw of the lower layer first cuts the visible slice into
 * prevDataList, which the upper layer and the selection callbacks then index. Drag, fling and
 * pinch gestures move startIndex or change the bar width, ask the listener for older bars when the
 * start is reached, and invalidate the layers.
 */
package cn.com.ralvilix.hq.widget.kline;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;

import cn.com.ralvilix.model.settings.AppSettings;
import cn.com.ralvilix.util.QuoteFormatter;
import cn.com.ralvilix.util.ThemeUtils;

import java.util.ArrayList;

/**
 * K 线视图。
 * <p>
 * 负责：
 * <ol>
 *     <li>把接收到的全量数据按 {@code startIndex} 和可视数量切分成可视区内的数据；</li>
 *     <li>绘制主图 K 线、主图指标、副图指标与刻度文本；</li>
 *     <li>响应手势（拖动切换区间 / 双指缩放 / 长按十字线）。</li>
 * </ol>
 */
public class KLineView extends ViewGroup implements GestureDetector.OnGestureListener, ScaleGestureDetector.OnScaleGestureListener, cn.com.ralvilix.hq.widget.RotateButtonLocator {

    /**
     * Callbacks to the host. onItemSelected gets the bar at the selection index in the visible
     * slice. onKLineSelectionCleared comes from clearSelection. The two tap callbacks come from
     * single taps on the legend areas. onNeedData comes from maybeLoadMore with the date and time
     * of the first visible bar and the visible bar count.
     */
    public interface OnKLineListener {
        void onItemSelected(cn.com.ralvilix.model.hq.detail.QuotePoint data);
        void onKLineSelectionCleared();
        void onLeftTap();
        void onRightTap();
        void onNeedData(int beforeYmd, int beforeHms, int needCount);
    }

    /** 缓存层：负责画 K 线实体 + 指标曲线。 */
    private View cacheLayer;
    /** 上层：负责画十字标记 + 选中K线信息图例。 */
    private View upperLayer;

    /**
     * Fed every touch event from onTouchEvent when it is non-null; it turns the touch stream into
     * long-press, tap, scroll and fling calls on this view.
     */
    private GestureDetector gestureDetector;

    /** 布局与绘制所用的坐标、画笔和状态。 */
    final KLineView2 renderer;

    // 触摸事件回调监听
    private OnKLineListener klineListener;

    /** 持有行情数据与滚动状态。 */
    final KlineViewState klineData;
    /**
     * Fed after gestureDetector in onTouchEvent and drives onScaleBegin, onScale and onScaleEnd.
     */
    private ScaleGestureDetector scaleDetector;

    /**
     * The part of the drag distance smaller than one bar step, carried into the next onScroll so
     * slow drags still add up. With a 10 px step, a distance of 23 moves 2 bars and keeps 3; a
     * following distance of 8 becomes 11, moves 1 bar and keeps 1.
     */
    private float scrollRemainder;

    // 请求下页数据的防抖时间戳（单位 ms），避免手势持续触发请求扎堆
    private long lastLoadTime = 0;

    /**
     * Absolute data index of the bar under the pinch focus, set in onScaleBegin. onScaleEnd sets
     * it to -1, and onScale does no repositioning while it is -1.
     */
    private int scaleStartIndex = 0;
    /**
     * Screen x of the pinch focus captured in onScaleBegin, used as the fixed anchor while the bar
     * width changes.
     */
    private float scaleFocusX = 0;

    /**
     * K线展现样式参数，1 为简化样式（不响应手势、不绘制副图）
     * */
    int viewStyle = 0;

    /**
     * The colours are written into static KlineStyle fields, so every KLineView in the process
     * shares the last values set here.
     */
    public KLineView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // 读取XML样式，并根据配色Settings进行配色
        KlineStyle.applyAttributes(context, attrs);
        KlineStyle.upColor = QuoteFormatter.getZdColor(context, 1.0f);
        KlineStyle.downColor = QuoteFormatter.getZdColor(context, -1.0f);
        KlineStyle.flatColor = QuoteFormatter.getZdColor(context, 0.0f);
        // Whichever side is drawn green gets greenReplaceColor in place of the formatter's colour:
        // the falling side when red means rise, otherwise the rising side.
        if (AppSettings.isRedForRise()) {
            KlineStyle.downColor = KlineStyle.greenReplaceColor;
        } else {
            KlineStyle.upColor = KlineStyle.greenReplaceColor;
        }

        cacheLayer = new CacheLayer(context);
        upperLayer = new UpperLayer(context);

        // The add order sets the draw order, so upperLayer's crosshair and legends are painted
        // over cacheLayer's candles.
        addView(cacheLayer);
        addView(upperLayer);

        // 简化样式下不需要监听手势
        if (viewStyle != 1) {
            this.setLongClickable(true);
            gestureDetector = new GestureDetector(getContext(), this);
            scaleDetector = new ScaleGestureDetector(getContext(), this);
        }

        // The renderer reads the same KlineViewState object through its data field, so state
        // changed through klineData is seen when the renderer draws.
        renderer = new KLineView2();
        klineData = new KlineViewState();
        renderer.data = klineData;

    }

    /**
     * Counts how many bar steps fit across the whole screen width, not the view width; the cast
     * truncates. A 1080 px screen with bar width 8 and gap 2 gives 108.
     */
    public int getShowCount() {
        WindowManager wm = (WindowManager) this.getContext()
                .getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);

        return (int)(outMetrics.widthPixels / (KlineStyle.getBarWidth() + KlineStyle.getBarGap()));
    }

    /**
     * Sets renderer.dirty. In that mode onLayout reserves a left margin for the price labels, and
     * they are drawn right-aligned to the left of the chart. The margin is only recomputed when
     * onLayout runs with changed set.
     */
    public final void setMirrorAxis(boolean dirty) {
        renderer.dirty = dirty;
    }

    /**
     * 设置K线展现样式，1 为简化样式
     * */
    public void setViewStyle(int style) {
        // Style 1 makes onTouchEvent ignore touches and stops the upper layer from drawing.
        // Through renderer.mode it also drops the sub chart from the layout and from drawing.
        viewStyle = style;
        renderer.mode = style;
    }

    public void setOnKlineViewlistener(OnKLineListener listener) {
        this.klineListener = listener;
    }

    /**
     * 恢复默认K线宽度
     * */
    public static void resetScale() {
        // Bar width is a static KlineStyle value, so this affects every chart; it does not
        // invalidate any view.
        KlineStyle.setBarWidth(KlineStyle.defaultBarWidth);
    }

    /**
     * Stores the data first, then clears the selection, then hands the period and indicator to the
     * renderer and redraws both layers. The visible slice itself is rebuilt in CacheLayer.onDraw.
     */
    public final void setData(cn.com.ralvilix.model.hq.detail.PriceAdjust adjustType,
                              cn.com.ralvilix.model.hq.detail.KlinePeriod cycle,
                              cn.com.ralvilix.model.hq.detail.IndicatorType klineType,
                              ArrayList<cn.com.ralvilix.model.hq.detail.QuotePoint> dataList,
                              int startIndex,
                              int startCount) {
        klineData.updateData(adjustType, cycle, klineType, dataList, startIndex, startCount);

        // A non-null renderer.period means an earlier setData ran. The check runs before
        // renderer.setup receives the new cycle, so a period switch drops a selection that would
        // index a different slice.
        if (renderer.period != null && cycle != renderer.period) {
            clearSelection();
        }

        renderer.setup(cycle, klineType);

        // Both layers are invalidated because the candles and the crosshair or legend can both
        // change with new data.
        cacheLayer.invalidate();
        upperLayer.invalidate();
    }

    /**
     * The two layers are stretched over the whole view on every pass. Everything after the early
     * return is recomputed only when the size or position changed.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        this.cacheLayer.layout(0, 0, this.getWidth(), this.getHeight());
        this.upperLayer.layout(0, 0, this.getWidth(), this.getHeight());

        if (!changed) { return; }

        // 计算整体布局
        int width = getWidth();
        int height = getHeight();
        renderer.leftBound = 0;
        // 刻度文本画在图表左侧时预留文本宽度
        if (renderer.dirty) {
            renderer.mPaint.setTextSize(KlineStyle.techTextSize);
            // The margin is the width of "9999.99" at techTextSize, which fits the price labels
            // that are drawn right-aligned ending at leftBound.
            renderer.leftBound += renderer.mPaint.measureText("9999.99");
        }
        renderer.offsetX = 0;
        renderer.mPaint.setTextSize(KlineStyle.techInfoTextSize);
        int fontHeight = KLineView2.textHeight(renderer.mPaint);
        if (renderer.mode != 1) {
            // Reserves two lines of legend-sized text above the main chart, where the upper layer
            // draws the MA legend. In style 1, minY keeps whatever value it already had.
            renderer.minY = fontHeight * 2 + 0;
        }
        renderer.rightBound = width;
        float totalHeight = height;
        float chartHeight = totalHeight - renderer.minY;
        if (renderer.mode != 1) {
            // 主图占上方 2/3，副图在日期标签下方
            renderer.mainRect = new RectF(renderer.leftBound, renderer.minY, renderer.rightBound, chartHeight * 2.0f / 3.0f);
            // scaleX is the y where the upper layer starts the sub chart legend, between the date
            // band and priceRect.
            renderer.scaleX = renderer.mainRect.bottom + fontHeight;
            renderer.priceRect = new RectF(renderer.leftBound, renderer.mainRect.bottom + fontHeight * 3, renderer.rightBound, totalHeight);
        } else {
            // Style 1 has no sub chart, so the main chart runs to one font height above the bottom
            // to leave room for dates; priceRect is not assigned here.
            renderer.mainRect = new RectF(renderer.leftBound, renderer.minY, renderer.rightBound, chartHeight - fontHeight);
        }
        // volumeRect is the main chart inset by 10 px top and bottom. Candles, main indicator
        // lines and price labels are all scaled into it.
        renderer.volumeRect = new RectF(renderer.leftBound, renderer.minY + 10.0f, renderer.rightBound, renderer.mainRect.bottom - 10.0f);
        // Width available to bars, excluding the left label margin.
        klineData.viewWidth = renderer.rightBound - renderer.leftBound;
    }

    /**
     * Returns the first and last bars of the slice built by the last draw, or two nulls when that
     * slice is missing or empty.
     */
    public cn.com.ralvilix.model.hq.detail.QuotePoint[] getCurStartEndKLineItem() {
        cn.com.ralvilix.model.hq.detail.QuotePoint[] array = new cn.com.ralvilix.model.hq.detail.QuotePoint[]{ null, null };
        if (klineData.prevDataList != null && klineData.prevDataList.size() > 0) {
            array[0] = klineData.prevDataList.get(0);
            array[1] = klineData.prevDataList.get(klineData.prevDataList.size() - 1);
        }

        return array;
    }

    /**
     * Counts bars from the scroll start to the end of the data; with 500 bars and startIndex 380
     * it returns 120.
     */
    public int getStartCount() {
        return klineData.dataCount - klineData.startIndex;
    }

    /**
     * Returns true for every touch outside style 1, so this view keeps receiving the rest of the
     * stream.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // 简化样式不响应手势
        if (viewStyle == 1) {
            return false;
        }

        // Stops scrolling parents from taking the gesture, so horizontal drags and pinches stay
        // with the chart.
        ViewParent viewParent = getParent();
        if (viewParent != null) {
            viewParent.requestDisallowInterceptTouchEvent(true);
        }

        // While a bar is selected, finger moves only drag the crosshair and return before the
        // detectors, so they do not scroll the chart.
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (renderer.lastIndex != -1) {
                selectAt(event.getX(), event.getY());
                return true;
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // 分时周期下手指抬起时清除选中
            if (klineData.cycle != null && klineData.cycle.isIntraday()) {
                clearSelection();
                upperLayer.invalidate();
            }
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // 非分时周期下按下时清除选中
            if (klineData.cycle != null && !klineData.cycle.isIntraday()) {
                clearSelection();
                upperLayer.invalidate();
            }
        }

        // Both detectors see each event, so a drag can scroll and a pinch can zoom within the same
        // stream.
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(event);
        }

        if (scaleDetector != null) {
            scaleDetector.onTouchEvent(event);
        }

        return true;
    }

    /**
     * Only resets the index and notifies; callers invalidate upperLayer themselves.
     */
    private void clearSelection() {
        renderer.lastIndex = -1;
        if (klineListener != null) {
            klineListener.onKLineSelectionCleared();
        }
    }

    /**
     * renderer.updateTouch decides whether the touch changed the crosshair. Only then is the upper
     * layer redrawn and the listener called, which avoids repeated callbacks for the same bar.
     */
    private void selectAt(float x, float y) {
        if (renderer.updateTouch(x, y)) {
            upperLayer.invalidate();
            notifySelected();
        }
    }

    /**
     * The selection index points into prevDataList, the visible slice, not into dataList. It is
     * bounds-checked because the slice can shrink after a redraw.
     */
    private void notifySelected() {
        int idx = renderer.lastIndex;
        if (idx >= 0 && klineListener != null
                && klineData.prevDataList != null && idx < klineData.prevDataList.size()) {
            klineListener.onItemSelected(klineData.prevDataList.get(idx));
        }
    }

    /**
     * 请求下页数据：
     * 滚动起点不大于 0、有监听器、当前数据非空，且距离上次请求已超过 100ms 时，
     * 以可视区第一根K线的日期和时间向监听器发出请求。
     */
    private void maybeLoadMore() {
        // elapsedRealtime is monotonic, so clock changes cannot break the 100 ms spacing.
        if (SystemClock.elapsedRealtime() - lastLoadTime > 100
                && klineData.startIndex <= 0
                && klineListener != null
                && klineData.prevDataList != null
                && klineData.prevDataList.size() > 0) {
            cn.com.ralvilix.model.hq.detail.QuotePoint data = klineData.prevDataList.get(0);
            int ymd = data.date;
            int hms = data.time;

            // The request asks for as many bars as currently fit on screen; the timestamp is
            // updated only after the callback.
            klineListener.onNeedData(ymd, hms, klineData.visibleCount());
            lastLoadTime = SystemClock.elapsedRealtime();
        }
    }

    /**
     * Places a 40 dp button so that its bottom-right corner meets the top-right corner of the sub
     * chart. It returns null until a layout has built priceRect, which style 1 layouts never do.
     */
    @Override
    public Point getRotateButtonLocation() {
        if (renderer.priceRect == null) {
            return null;
        }

        float buttonSize = ThemeUtils.dpToPx(getContext(), 40.0f);

        Point btnLoc = new Point();
        btnLoc.x = (int) (renderer.priceRect.right - buttonSize);
        btnLoc.y = (int) (renderer.priceRect.top - buttonSize);

        return btnLoc;
    }

    //region 内部 Layer 类

    /** 缓存层：负责画 K 线实体 + 指标曲线。 */
    class CacheLayer extends View {

        public CacheLayer(Context context) {
            super(context);
        }

        /**
         * Keeps a hardware layer only while the layer is visible and releases it otherwise.
         */
        @Override
        protected void onVisibilityChanged(View changedView, int visibility) {
            if (visibility == View.VISIBLE) {
                this.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            } else {
                this.setLayerType(View.LAYER_TYPE_NONE, null);
            }
        }

        /**
         * Recomputes the visible window and value ranges on every draw, then paints borders,
         * labels, dates, candles and indicators in that order. Each later step paints over the
         * earlier ones.
         */
        @Override
        protected void onDraw(Canvas canvas) {
            if (getWidth() <= 0 || getHeight() <= 0) {
                return;
            }

            KLineView outer = KLineView.this;

            // 裁剪可视区数据：从全量 dataList 中按 startIndex 和可视数量截取出实际要画的数据段。
            {
                KlineViewState data = outer.klineData;
                ArrayList<cn.com.ralvilix.model.hq.detail.QuotePoint> dataList = data.dataList;
                if (dataList != null && data.dataList.size() != 0) {
                    int dataCount = data.visibleCount();
                    // 启动的时候滑动到最后的位置
                    if (data.startIndex == -1) {
                        data.startIndex = data.dataList.size() - dataCount;
                    }
                    // 设置数据起点
                    if (data.startIndex < 0) {
                        data.startIndex = 0;
                    }

                    // 最后结束点
                    data.prevLastIndex = data.startIndex + dataCount - 1;
                    if (data.prevLastIndex >= data.dataList.size()) {
                        data.prevLastIndex = data.dataList.size() - 1;
                    }
                }
            }
            // 准备绘制用的数据列表，并计算价格与成交量范围
            if (outer.klineData.dataList != null
                    && outer.klineData.startIndex >= 0
                    && outer.klineData.prevLastIndex >= 0
                    && outer.klineData.prevLastIndex < outer.klineData.dataList.size()) {

                KlineViewState data = outer.klineData;
                data.prevDataList = new ArrayList<>();
                for (int i = data.startIndex; i <= data.prevLastIndex; i++) {
                    data.prevDataList.add(data.dataList.get(i));
                }
                // priceRange and subRange are rebuilt from the visible bars only, so the scale
                // fits what is on screen.
                data.priceRange.update(data.prevDataList);
                data.subRange.update(data.prevDataList);
                // For the volume indicator, volumeMax is the larger of the highest bar volume and
                // the highest volume average, so both the bars and the average line fit the sub
                // chart.
                if (data.klineType == cn.com.ralvilix.model.hq.detail.IndicatorType.VMA) {
                    data.volumeRange.update(data.prevDataList);
                    data.volumeMax = data.priceRange.maxVolume;
                    if (data.volumeMax < data.volumeRange.maxValue) {
                        data.volumeMax = data.volumeRange.maxValue;
                    }
                } else {
                    data.extraRange.update(data.prevDataList);
                }
                data.priceMax = data.priceRange.maxPrice;
                data.priceMin = data.priceRange.minPrice;
                // 主图指标超出K线价格范围时扩展刻度
                if (data.priceMax.floatValue() < data.subRange.maxValue && data.subRange.maxValue > 0.0f) {
                    data.priceMax = new cn.com.ralvilix.model.store.Amount(data.subRange.maxValue, data.priceRange.maxPrice.precision);
                }
                if (data.priceMin.floatValue() > data.subRange.minValue && data.subRange.minValue > 0.0f) {
                    data.priceMin = new cn.com.ralvilix.model.store.Amount(data.subRange.minValue, data.priceRange.minPrice.precision);
                }
            }

            KLineView2 renderer = outer.renderer;
            if (renderer.data == null) {
                return;
            }

            // ===================== 开始进行绘制 =====================

            // 绘制K线图表的边框
            renderer.mPaint.setStrokeWidth(KlineStyle.borderStrokeWidth);
            renderer.mPaint.setAntiAlias(true);
            renderer.mPaint.setColor(KlineStyle.borderColor);
            renderer.mPaint.setStyle(Paint.Style.STROKE);
            canvas.drawRect(renderer.mainRect, renderer.mPaint);

            // 非简化样式下绘制副图边框
            if (renderer.mode != 1) {
                renderer.mPaint.setAntiAlias(true);
                renderer.mPaint.setColor(KlineStyle.borderColor);
                renderer.mPaint.setStyle(Paint.Style.STROKE);
                renderer.mPaint.setTextSize(KlineStyle.techTextSize);
                canvas.drawRect(renderer.priceRect, renderer.mPaint);
            }

            // 绘制主图价格刻度文本
            if (renderer.dirty) {
                renderer.mPaint.setAntiAlias(true);
                renderer.mPaint.setStyle(Paint.Style.FILL);

                renderer.drawRightAlignedText(canvas, renderer.data.priceMax.toString(), renderer.leftBound, renderer.minY - renderer.mPaint.getFontMetrics().top);

                float cy = (renderer.volumeRect.top + renderer.volumeRect.bottom) / 2;
                canvas.drawLine(renderer.leftBound, cy, renderer.rightBound, cy, renderer.mPaint);
                float newValue = (renderer.data.priceMax.floatValue() + renderer.data.priceMin.floatValue()) / 2;
                cn.com.ralvilix.model.store.Amount _newPrice = new cn.com.ralvilix.model.store.Amount(newValue, renderer.data.priceMax.precision);
                renderer.drawRightAlignedText(canvas, _newPrice.toString(), renderer.leftBound, cy - renderer.mPaint.getFontMetrics().top / 2);
                renderer.drawRightAlignedText(canvas, renderer.data.priceMin.toString(), renderer.leftBound, renderer.volumeRect.bottom);
            } else {
                // Without the margin, only max and min are drawn inside the chart at its left
                // edge.
                renderer.mPaint.setAntiAlias(true);
                renderer.mPaint.setStyle(Paint.Style.FILL);

                canvas.drawText(renderer.data.priceMax.toString(), renderer.leftBound, renderer.volumeRect.top - renderer.mPaint.getFontMetrics().top, renderer.mPaint);
                canvas.drawText(renderer.data.priceMin.toString(), renderer.leftBound, renderer.volumeRect.bottom, renderer.mPaint);
            }

            // 绘制副图的最大值与最小值
            if (renderer.dirty && renderer.data.prevDataList != null && renderer.data.prevDataList.size() != 0) {
                renderer.mPaint.setAntiAlias(true);
                renderer.mPaint.setStyle(Paint.Style.FILL);

                float labelX = renderer.leftBound;
                float topY = renderer.priceRect.top - renderer.mPaint.getFontMetrics().top;
                float bottomY = renderer.priceRect.bottom;

                if (renderer.indicatorType == cn.com.ralvilix.model.hq.detail.IndicatorType.VMA) {
                    renderer.drawRightAlignedText(canvas, QuoteFormatter.formatLargeNumber(renderer.data.volumeMax), labelX, topY);

                    renderer.drawRightAlignedText(canvas, "0", labelX, bottomY);
                } else {
                    float[] priceRange = renderer.getPriceRange();
                    float max = priceRange[0];
                    float min = priceRange[1];

                    cn.com.ralvilix.model.store.Amount _max = new cn.com.ralvilix.model.store.Amount(max, renderer.data.priceMax.precision);
                    cn.com.ralvilix.model.store.Amount _min = new cn.com.ralvilix.model.store.Amount(min, renderer.data.priceMax.precision);

                    renderer.drawRightAlignedText(canvas, _max.toString(), labelX, topY);

                    renderer.drawRightAlignedText(canvas, _min.toString(), labelX, bottomY);
                }
            }

            // 绘制时间
            renderer.drawDateLabels(canvas);

            // 绘制K线
            renderer.mPaint.setStrokeWidth(KlineStyle.klineStrokeWidth);
            // Candles are scaled to the same priceMax and priceMin as the labels, so the labels
            // match the bars.
            if (renderer.data.prevDataList != null && renderer.data.prevDataList.size() != 0) {
                KlineDrawer.drawCandles(canvas, renderer.mPaint, renderer.volumeRect,
                        renderer.data.prevDataList,
                        renderer.data.priceMax.floatValue(), renderer.data.priceMin.floatValue(),
                        true, renderer.data.priceMax.precision,
                        KlineStyle.getBarWidth(), KlineStyle.getBarGap(),
                        renderer.mode != 1);
            }

            // 绘制主图指标线
            if (renderer.mainDrawer != null && renderer.data.prevDataList != null && renderer.data.prevDataList.size() > 0) {
                renderer.mainDrawer.drawFloatSeries(canvas, renderer.strokePaint, renderer.volumeRect, renderer.data.subRange.columns, renderer.data.priceMax.floatValue(), renderer.data.priceMin.floatValue());
            }

            // 绘制副图指标
            if (renderer.mode != 1 && renderer.indicatorDrawer != null) {
                renderer.indicatorDrawer.setRecords(renderer.data.prevDataList);
                // The volume case returns from onDraw after its bars and average line, so the
                // branch below runs only for other indicators.
                if (renderer.indicatorType == cn.com.ralvilix.model.hq.detail.IndicatorType.VMA && renderer.data.prevDataList != null && renderer.data.prevDataList.size() > 0) {
                    // 绘制副图的成交量
                    KlineDrawer.drawVolumeBars(canvas, renderer.mPaint, renderer.priceRect,
                            renderer.data.prevDataList, renderer.data.volumeMax,
                            KlineStyle.getBarWidth(), KlineStyle.getBarGap());
                    // 绘制成交量均线
                    renderer.indicatorDrawer.drawLongSeries(canvas, renderer.strokePaint, renderer.priceRect, renderer.data.volumeRange.valueSeries, renderer.data.volumeMax);
                    return;
                }
                // The other indicators are scaled to renderer.getPriceRange. For SAR and BOLL, the
                // candles are drawn again inside the sub chart on that same scale, with the stroke
                // paint.
                if (renderer.data.dataList != null && renderer.data.dataList.size() > 0) {
                    float[] priceRange = renderer.getPriceRange();
                    float extraMax = priceRange[0];
                    float extraMin = priceRange[1];
                    renderer.indicatorDrawer.drawFloatSeries(canvas, renderer.strokePaint, renderer.priceRect, renderer.data.extraRange.columns, extraMax, extraMin);
                    // K线类型为SAR或者BOLL时，绘制K线
                    if (renderer.indicatorType == cn.com.ralvilix.model.hq.detail.IndicatorType.SAR
                            || renderer.indicatorType == cn.com.ralvilix.model.hq.detail.IndicatorType.BOLL) {
                        KlineDrawer.drawCandles(canvas, renderer.strokePaint, renderer.priceRect,
                                renderer.data.prevDataList,
                                extraMax, extraMin,
                                false, renderer.data.priceMax.precision,
                                KlineStyle.getBarWidth(), KlineStyle.getBarGap(),
                                renderer.mode != 1);
                    }
                }
            }
        }
    }

    /** 上层：负责画十字标记 + 选中K线信息图例。 */
    class UpperLayer extends View {

        public UpperLayer(Context context) {
            super(context);
        }

        /**
         * Draws nothing in style 1. In other styles it draws the crosshair when a bar is selected,
         * then the legends for the selected bar or, with no selection, for the last visible bar.
         */
        @Override
        protected void onDraw(Canvas canvas) {
            if (getWidth() <= 0 || getHeight() <= 0 || viewStyle == 1) {
                return;
            }
            KLineView2 renderer = KLineView.this.renderer;

            // 绘制十字标线
            if (renderer.lastIndex >= 0 && renderer.data.prevDataList != null && renderer.lastIndex < renderer.data.prevDataList.size()) {
                // Centre of the selected bar: with leftBound 0, index 3, bar width 8 and gap 2,
                // crossX is 30 + 4 plus half the stroke width.
                renderer.crossX = renderer.leftBound + renderer.lastIndex * (KlineStyle.getBarGap() + KlineStyle.getBarWidth()) + KlineStyle.getBarWidth() / 2.0f
                        + renderer.mPaint.getStrokeWidth() / 2.0f;
                renderer.mPaint.setTextSize(KlineStyle.techTextSize);
                float labelHeight = KLineView2.textHeight(renderer.mPaint);
                float lineStartX = renderer.leftBound;
                float labelX = renderer.leftBound;
                float labelY = renderer.crossY - labelHeight / 2.0f;
                String value;
                boolean showHorizontal;
                // Inside the main chart, the y value is mapped linearly from priceMin at the
                // bottom to priceMax at the top. With top 40, bottom 540, prices 10 to 12.5 and
                // crossY 290, the label reads 11.25.
                if (renderer.crossY > renderer.mainRect.top && renderer.crossY < renderer.mainRect.bottom) {
                    // 触摸点在主图内：换算成价格
                    float crossY = renderer.crossY;
                    float price = (renderer.data.priceMax.floatValue() - renderer.data.priceMin.floatValue()) * (renderer.mainRect.bottom - crossY)
                            / renderer.mainRect.height() + renderer.data.priceMin.floatValue();
                    value = new cn.com.ralvilix.model.store.Amount(price, renderer.data.priceMax.precision).toString();
                    // The value box is kept fully inside the main chart.
                    if (labelY < renderer.mainRect.top) {
                        labelY = renderer.mainRect.top;
                    } else if (labelY + labelHeight > renderer.mainRect.bottom) {
                        labelY = renderer.mainRect.bottom - labelHeight;
                    }
                    showHorizontal = true;
                } else if (!(renderer.crossY > renderer.priceRect.top) || !(renderer.crossY < renderer.priceRect.bottom)) {
                    value = "";
                    showHorizontal = false;
                } else {
                    // 触摸点在副图内：换算成成交量或指标值
                    float crossY = renderer.crossY;
                    // In the sub chart, volume is mapped from 0 at the bottom to volumeMax at the
                    // top. Other indicators map from extraRange's min to max and are shown with 2
                    // decimals.
                    if (renderer.indicatorType == cn.com.ralvilix.model.hq.detail.IndicatorType.VMA) {
                        value = QuoteFormatter.formatLargeNumber((long) (renderer.data.volumeMax * (renderer.priceRect.bottom - crossY) / renderer.priceRect.height()));
                    } else {
                        float indicatorValue = (renderer.data.extraRange.maxValue - renderer.data.extraRange.minValue) * (renderer.priceRect.bottom - crossY)
                                / renderer.priceRect.height() + renderer.data.extraRange.minValue;
                        value = new cn.com.ralvilix.model.store.Amount(indicatorValue, 2).toString();
                    }
                    if (labelY < renderer.priceRect.top) {
                        labelY = renderer.priceRect.top;
                    } else if (labelY + labelHeight > renderer.priceRect.bottom) {
                        labelY = renderer.priceRect.bottom - labelHeight;
                    }
                    showHorizontal = true;
                }
                // The spaces pad the text inside the rounded box.
                String label = "  " + value + "  ";
                float labelWidth = renderer.mPaint.measureText(label) + 2.0f;
                // Without the margin, the box sits inside the chart at its left edge and the
                // horizontal line starts after it. With the margin, the box sits in the margin and
                // is clamped at x = 0.
                if (!renderer.dirty) {
                    lineStartX = renderer.leftBound + labelWidth;
                } else {
                    labelX = renderer.leftBound - labelWidth;
                    if (labelX < 0.0f) {
                        labelX = 0.0f;
                    }
                }
                renderer.mPaint.setColor(KlineStyle.crossColor);
                if (showHorizontal) {
                    canvas.drawLine(lineStartX, renderer.crossY, renderer.rightBound, renderer.crossY, renderer.mPaint);
                    renderer.mPaint.setColor(KlineStyle.crossRectColor);
                    renderer.mPaint.setStyle(Paint.Style.FILL);
                    canvas.drawRoundRect(new RectF(labelX, labelY, labelX + labelWidth, labelHeight + labelY), 20.0f, 20.0f, renderer.mPaint);
                    renderer.mPaint.setColor(KlineStyle.crossTextColor);
                    canvas.drawText(label, labelX + 1.0f, labelY - renderer.mPaint.getFontMetrics().top, renderer.mPaint);
                }

                // 主图下方的时间标签
                renderer.mPaint.setTextSize(KlineStyle.techTextSize);
                // The date box is centred on the crosshair, kept within the main chart's width,
                // and placed in the band just below the main chart.
                String dateLabel = "  " + KLineView2.formatDate(renderer.data.prevDataList.get(renderer.lastIndex), null) + "  ";
                float dateWidth = renderer.mPaint.measureText(dateLabel);
                float dateHeight = renderer.mPaint.getFontMetrics().bottom - renderer.mPaint.getFontMetrics().top;
                float dateX = renderer.crossX - dateWidth / 2.0f;
                float dateBottom = renderer.mainRect.bottom + dateHeight;
                if (dateX < renderer.mainRect.left) {
                    dateX = renderer.mainRect.left;
                } else if (dateX + dateWidth > renderer.mainRect.right) {
                    dateX = renderer.mainRect.right - dateWidth;
                }
                renderer.mPaint.setColor(KlineStyle.crossRectColor);
                renderer.mPaint.setStyle(Paint.Style.FILL);
                canvas.drawRoundRect(new RectF(dateX, renderer.mainRect.bottom, dateWidth + dateX, dateBottom), 20.0f, 20.0f,
                        renderer.mPaint);
                renderer.mPaint.setColor(KlineStyle.crossTextColor);
                canvas.drawText(dateLabel, dateX, renderer.mainRect.bottom - renderer.mPaint.getFontMetrics().top, renderer.mPaint);
                renderer.mPaint.setColor(KlineStyle.crossColor);
                canvas.drawLine(renderer.crossX, renderer.mainRect.top, renderer.crossX, renderer.mainRect.bottom, renderer.mPaint);
                // The vertical line is drawn in two pieces, skipping the date box.
                canvas.drawLine(renderer.crossX, dateBottom, renderer.crossX, renderer.priceRect.bottom, renderer.mPaint);
            }

            // 绘制K线切线位置的K线图例
            {
                // With no selection the legend follows the last visible bar; an empty slice gives
                // -1 and nothing is drawn.
                if (renderer.data.prevDataList == null) {
                    return;
                }
                int lastIndex= renderer.lastIndex == -1 ? renderer.data.prevDataList.size()-1: renderer.lastIndex;
                if (lastIndex == -1) {
                    return;
                }

                //region 绘制主图指标图例
                {
                    // The MA legend fills the band from offsetX down to the main chart top,
                    // reserved by minY in onLayout. A failure is printed, so it does not stop this
                    // draw.
                    float startX = renderer.mainRect.left;
                    float startY = renderer.offsetX;
                    float endX = renderer.mainRect.right;
                    float endY = renderer.mainRect.top - renderer.offsetX;
                    try {
                        IndicatorLegend.drawMaLegend(canvas, renderer.mPaint,
                                startX,
                                startY,
                                endX,
                                endY,
                                renderer.data.prevDataList.get(lastIndex).auxValues,
                                cn.com.ralvilix.hq.setting.IndicatorSettingStore.getSettings().maPeriods);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                //endregion

                //region 绘制副图图例
                {
                    // The sub chart legend is drawn from scaleX, just below the date band. The
                    // bounds check guards against a selection left over from a larger slice.
                    float startX = renderer.priceRect.left;
                    float startY = renderer.scaleX;
                    float endY = renderer.priceRect.top - renderer.scaleX;
                    if (lastIndex < 0 || lastIndex >= renderer.data.prevDataList.size()) {
                        return;
                    }

                    if (renderer.indicatorType == cn.com.ralvilix.model.hq.detail.IndicatorType.VMA) {
                        IndicatorLegend.drawVmaLegend(canvas, renderer.mPaint, startX, startY,
                                endY, renderer.data.prevDataList.get(lastIndex).volumeValues,
                                cn.com.ralvilix.hq.setting.IndicatorSettingStore.getSettings().getPeriods(cn.com.ralvilix.model.hq.detail.IndicatorType.VMA));
                    } else {
                        IndicatorLegend.drawSettingsLegend(canvas, renderer.mPaint,
                                startX, startY,
                                endY, renderer.data.prevDataList.get(lastIndex).indicatorValues,
                                renderer.indicatorType);
                    }
                }
                //endregion
            }
        }
    }

    //endregion

    //region GestureListener
    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public void onLongPress(MotionEvent e) {
        // A long press starts the selection; after that, moves go straight to selectAt from
        // onTouchEvent.
        selectAt(e.getX(), e.getY());
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // Taps in the area IndicatorLegend reports as settings call onLeftTap, and taps in its MA
        // area call onRightTap. Other taps are ignored.
        float x = e.getX();
        float y = e.getY();
        if (klineListener == null) {
            return false;
        }
        if (IndicatorLegend.inSettingsArea(x, y)) {
            klineListener.onLeftTap();
        } else if (IndicatorLegend.inMaArea(x, y)) {
            klineListener.onRightTap();
        }
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        int deltaBar = (int)(Math.abs(e2.getX() - e1.getX()) * velocityX / 2048 / (KlineStyle.getBarWidth() + KlineStyle.getBarGap()));
        klineData.scrollBy(deltaBar);
        maybeLoadMore();
        cacheLayer.invalidate();
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // distanceX is positive when the finger moves left. Java's % keeps the dividend's sign, so
        // the leftover keeps its direction for the next call.
        distanceX += scrollRemainder;
        int deltaBar = (int)(distanceX / (KlineStyle.getBarWidth() + KlineStyle.getBarGap()));
        scrollRemainder = distanceX % (KlineStyle.getBarWidth() + KlineStyle.getBarGap());

        klineData.scrollBy(-deltaBar);
        maybeLoadMore();
        cacheLayer.invalidate();
        return true;
    }
    //endregion

    //region ScaleListener
    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // 缩放倍率（<1 缩小、>1 放大），由 ScaleGestureDetector 的跨度比给出
        float scale = 1;
        if (detector.getPreviousSpanX() > 0) {
            scale = detector.getCurrentSpanX() / detector.getPreviousSpanX();
        }

        // The window is repositioned only between onScaleBegin and onScaleEnd.
        if (scaleStartIndex != -1) {
            int curIndex = scaleStartIndex;
            float curFocusX = scaleFocusX;
            float leftBound = renderer.leftBound;
            float rightBound = renderer.rightBound;
            if (curIndex != -1) {
                // 按倍率调整K线宽度，并限制在最小与最大宽度之间
                float newBarWidth = KlineStyle.getBarWidth() * scale;
                if (newBarWidth < KlineStyle.minBarWidth) {
                    newBarWidth = KlineStyle.minBarWidth;
                } else if (newBarWidth > KlineStyle.maxBarWidth) {
                    newBarWidth = KlineStyle.maxBarWidth;
                }
                KlineStyle.setBarWidth(newBarWidth);

                // 从焦点所在K线向左推算，确定新的起始位置
                float prevBarX = curFocusX - ((float)(newBarWidth / 2d));
                for (int nextOfLeftIndex = curIndex; nextOfLeftIndex >= 0; nextOfLeftIndex--) {
                    prevBarX -= (KlineStyle.getBarGap() + KlineStyle.getBarWidth());
                    if (prevBarX < leftBound) {
                        klineData.startIndex = nextOfLeftIndex - 1;
                        break;
                    }
                }

                // 右侧未填满时整体左移；起点不足时把差值记入 pendingShift
                int newCount = klineData.dataList.size();
                int rightIndex = (int) ((rightBound - curFocusX) / (KlineStyle.getBarGap() + KlineStyle.getBarWidth())) - (newCount - curIndex);
                if (rightIndex > 0) {
                    klineData.startIndex -= rightIndex;
                    if (klineData.startIndex < 0) {
                        klineData.pendingShift = -klineData.startIndex;
                        klineData.startIndex = 0;
                    }
                }
            }
        }

        // After zooming, the start may have reached 0, so older data is requested before the
        // redraw.
        maybeLoadMore();
        cacheLayer.invalidate();
        return true;
    }

    /**
     * Stores the pinch focus as an absolute index by adding the scroll start to renderer.indexAt's
     * result, and keeps the focus x as the anchor.
     */
    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // 记录缩放焦点对应的数据下标和横坐标
        scaleStartIndex = renderer.indexAt(detector.getFocusX())
                + klineData.startIndex;
        scaleFocusX = detector.getFocusX();
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        // Setting -1 stops onScale from repositioning the window after the pinch ends.
        scaleStartIndex = -1;
    }
    //endregion
}
