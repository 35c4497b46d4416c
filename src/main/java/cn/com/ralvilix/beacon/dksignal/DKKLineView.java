/*
 * Draws a fixed-window candlestick chart of at most 60 points with buy/sell signal marks on one
 * child layer and a long-press crosshair on a second layer stacked above it. Both layers and the
 * touch handling share one SignalMarkerHelper. setData fills it and triggers redraws. onLayout
 * sets the plot bounds and candle geometry. The lower layer's onDraw derives the visible price
 * range that the crosshair layer later uses to turn a touch height into a price. Selecting a
 * point, or dismissing a selection, reports a KLinePoint to the optional DKKLineViewListener.
 */
package cn.com.ralvilix.beacon.dksignal;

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

import cn.com.ralvilix.beacon.R;
import cn.com.ralvilix.beacon.model.KLinePoint;
import cn.com.ralvilix.hq.widget.kline.PriceRangeCalculator;
import cn.com.ralvilix.model.hq.detail.QuotePoint;
import cn.com.ralvilix.model.settings.AppSettings;
import cn.com.ralvilix.model.store.Amount;
import cn.com.ralvilix.util.QuoteFormatter;

import java.util.ArrayList;

public class DKKLineView extends ViewGroup implements GestureDetector.OnGestureListener {
    /**包含蜡烛图和买卖点的层*/
    private View cacheLayer;
    /**包含十字光标和价格、日期标签的层*/
    private View upperLayer;

    /**
     * Shared state for both layers and the touch code: theme paints, items, plot bounds, candle
     * width and gap, selected index, and the price range that CacheLayer computes and UpperLayer
     * reads back.
     */
    private SignalMarkerHelper chartState = new SignalMarkerHelper();
    
    /**
     * Same list object as chartState.items once setData runs; null until then or when null is
     * passed.
     */
    private ArrayList<KLinePoint> dataList;

    private final GestureDetector gestureDetector;
    
    private DKKLineViewListener listener;
    
    public void setDKKLineViewListener(DKKLineViewListener l) {
        listener = l;
    }

    public DKKLineView(Context context) {
        this(context, null);
    }

    /**
     * Each paint takes a style resource from the view's attributes, falling back to a default
     * style. The theme's rise/fall/flat colours come from QuoteFormatter, with one of them
     * optionally overridden by greenReplaceColor.
     */
    public DKKLineView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // 默认设置
        final PaintStyles theme = new PaintStyles();
        
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DKKLineView);
        int defaultAuxiliaryLinePaint = typedArray.getResourceId(R.styleable.DKKLineView_auxiliaryLinePaint, R.style.DKKLineViewDefaultAuxiliaryLinePaint);
        int defaultPriceTextPaint = typedArray.getResourceId(R.styleable.DKKLineView_priceTextPaint, R.style.DKKLineViewDefaultPriceTextPaint);
        int defaultCandlePaint = typedArray.getResourceId(R.styleable.DKKLineView_candlePaint, R.style.DKKLineViewDefaultCandlePaint);
        int defaultDSigLinePaint = typedArray.getResourceId(R.styleable.DKKLineView_dSigLinePaint, R.style.DKKLineViewDefaultDSigLinePaint);
        int defaultDSigTextPaint = typedArray.getResourceId(R.styleable.DKKLineView_dSigTextPaint, R.style.DKKLineViewDefaultDSigTextPaint);
        int defaultKSigLinePaint = typedArray.getResourceId(R.styleable.DKKLineView_kSigLinePaint, R.style.DKKLineViewDefaultKSigLinePaint);
        int defaultKSigTextPaint = typedArray.getResourceId(R.styleable.DKKLineView_kSigTextPaint, R.style.DKKLineViewDefaultKSigTextPaint);
        int defaultCrossLinePaint = typedArray.getResourceId(R.styleable.DKKLineView_crossLinePaint, R.style.DKKLineViewDefaultCrossLinePaint);
        int defaultCrossTextPaint = typedArray.getResourceId(R.styleable.DKKLineView_crossTextPaint, R.style.DKKLineViewDefaultCrossTextPaint);
        String auxiliaryLineDashStyle = typedArray.getString(R.styleable.DKKLineView_auxiliaryLineDashStyle);
        String dkLineDashStyle = typedArray.getString(R.styleable.DKKLineView_dkLineDashStyle);
        // A value of 0 means no replacement colour; it is tested against 0 further down.
        theme.greenReplaceColor = typedArray.getColor(R.styleable.DKKLineView_greenReplaceColor, 0);
        // Length in pixels, default 20, passed on as the dkLineLen argument of
        // CandleRenderer.drawSignMarks.
        theme.dkLineLen = typedArray.getDimensionPixelSize(R.styleable.DKKLineView_dkLineLen, 20);
        // Every attribute value has already been read; the TypedArray must not be used after
        // recycle.
        typedArray.recycle();
        final Context styledContext = context;
        PaintStyles.applyStyle(styledContext, theme.basePaint, defaultAuxiliaryLinePaint);
        // The dash string is parsed into on/off lengths; a null, empty or unparseable string
        // leaves the auxiliary line solid.
        if (auxiliaryLineDashStyle != null && auxiliaryLineDashStyle.length() > 0) {
            float[] floats = PaintStyles.parseFloatArray(auxiliaryLineDashStyle);
            if (floats != null && floats.length > 0)
                theme.basePaint.setPathEffect(new DashPathEffect(floats, 0));
        }
        PaintStyles.applyStyle(styledContext, theme.gridPaint, defaultPriceTextPaint);
        PaintStyles.applyStyle(styledContext, theme.barPaint, defaultCandlePaint);
        PaintStyles.applyStyle(styledContext, theme.arrowPaint, defaultDSigLinePaint);
        PaintStyles.applyStyle(styledContext, theme.signTextPaint, defaultDSigTextPaint);
        PaintStyles.applyStyle(styledContext, theme.kPaint, defaultKSigLinePaint);
        PaintStyles.applyStyle(styledContext, theme.kTextPaint, defaultKSigTextPaint);
        // One dash pattern is shared by the D and K signal line paints, but each gets its own
        // DashPathEffect object.
        if (dkLineDashStyle != null && dkLineDashStyle.length() > 0) {
            float[] floats = PaintStyles.parseFloatArray(dkLineDashStyle);
            if (floats != null && floats.length > 0) {
                theme.arrowPaint.setPathEffect(new DashPathEffect(floats, 0));
                theme.kPaint.setPathEffect(new DashPathEffect(floats, 0));
            }
        }
        PaintStyles.applyStyle(styledContext, theme.extraPaint, defaultCrossLinePaint);
        PaintStyles.applyStyle(styledContext, theme.linePaint, defaultCrossTextPaint);
        // The theme is attached before its colours are set; it is the same object, so the colours
        // assigned below still reach the drawing code.
        chartState.theme = theme;

        theme.riseColor = QuoteFormatter.getZdColor(context, 1);
        theme.fallColor = QuoteFormatter.getZdColor(context, -1);
        theme.flatColor = QuoteFormatter.getZdColor(context, 0);
        //指定了替换色时，用它代替涨跌色中的一个
        if (theme.greenReplaceColor != 0) {
            // Only one of the rise and fall colours is replaced, chosen by
            // AppSettings.isRedForRise(); the other keeps the QuoteFormatter colour.
            if (AppSettings.isRedForRise())
                theme.fallColor = theme.greenReplaceColor;
            else
                theme.riseColor = theme.greenReplaceColor;
        }

        // Long-clickable lets the gesture detector's long press start a selection.
        setLongClickable(true);

        gestureDetector = new GestureDetector(getContext(), this);

        cacheLayer = new CacheLayer(context);
        upperLayer = new UpperLayer(context);

        // Children draw in insertion order, so the crosshair layer added second paints over the
        // candles.
        addView(cacheLayer);
        addView(upperLayer);
    }
    
    /**数据会从最前端进行裁剪，只保留最后60个点*/
    public void setData(ArrayList<KLinePoint> datas) {
        // Only the newest 60 points are kept. For example, with 75 points start = 15 and end = 75,
        // so indices 15 to 74 are copied into a new list.
        if (datas != null && datas.size() > 60) {
            int end = datas.size(), start = end - 60;
            dataList = new ArrayList<>();
            for (int i = start; i < end; i ++)
                dataList.add(datas.get(i));
        } else
            dataList = datas;
        chartState.items = dataList;
        // klineState recomputes its max/min prices from the items; CacheLayer.onDraw starts its
        // price range from them.
        chartState.klineState.update(chartState.items);
        cacheLayer.invalidate();
        upperLayer.invalidate();
        //默认显示最后一个信号参数
        if (listener != null && dataList != null && dataList.size() > 0)
            listener.onDataSelected(dataList.get(dataList.size() - 1));
    }

    /**布局两个图层，并按宽度计算每根K线的宽度与间距*/
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Both layers always fill this view. Bounds and candle sizes are recomputed only when the
        // layout changed.
        cacheLayer.layout(0, 0, getWidth(), getHeight());
        upperLayer.layout(0, 0, getWidth(), getHeight());
        if (!changed) {
            return;
        }

        // A strip one gridPaint text height tall is kept below the plot for the date labels.
        chartState.bounds = new RectF(0, 0,
                getWidth(),
                getHeight() - SignalMarkerHelper.getTextHeight(chartState.theme.gridPaint)
        );
        // The width is split into 60 slots, 70% candle and 30% gap. For example, a width of 600
        // gives slots of 10, itemWidth 7 and itemGap 3.
        float treatWidth = chartState.bounds.width() / 60f;
        chartState.itemWidth = (float) (treatWidth * 0.7);
        chartState.itemGap = (float) (treatWidth - chartState.itemWidth);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Moves only steer the crosshair once a long press has made a selection. Without one,
            // they fall through to the gesture detector.
            if (chartState.selectedIndex != UpperLayer.SEL_NONE) {
                handleTouchAt(event.getX(), event.getY());
                return true;
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // Up ends the gesture without clearing the selection, and is passed to the gesture
            // detector so a pending long press is cancelled.
            gestureDetector.onTouchEvent(event);
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_DOWN && chartState.selectedIndex != UpperLayer.SEL_NONE) {
            chartState.selectedIndex = UpperLayer.SEL_NONE;
            if (listener != null && dataList != null && dataList.size() > 0)
                listener.onDataSelected(dataList.get(dataList.size() - 1));
            upperLayer.invalidate();
            return true;
        }
        // All other events feed the detector, whose onLongPress is the only callback here that
        // acts.
        gestureDetector.onTouchEvent(event);
        return true;
    }

    /**临时阻塞上级所有可拖动手势，以免上一层的响应移动手势*/
    private void requestParentNoIntercept() {
        ViewParent parent = getParent();
        if (parent != null)
            parent.requestDisallowInterceptTouchEvent(true);
    }
    /**在触摸位置选中K线，重绘光标并通知监听者*/
    private void handleTouchAt(float absX, float absY) {
        // Nothing is redrawn or reported unless selectAt reports that a selection was made.
        if (chartState.selectAt(absX, absY)) {
            requestParentNoIntercept();
            upperLayer.invalidate();
            notifySelectionChanged();
        }
    }
    private void notifySelectionChanged() {
        int idx = chartState.selectedIndex;
        // Notifies only for a selected index that lies within dataList.
        if (idx >= 0) {
            if (listener != null && idx < dataList.size())
                listener.onDataSelected(dataList.get(idx));
        }
    }
    @Override
    public void onLongPress(MotionEvent e) {
        handleTouchAt(e.getX(), e.getY());
    }
    @Override
    public void onShowPress(MotionEvent e) {}

    @Override
    public boolean onDown(MotionEvent e) {return false;}

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    class UpperLayer extends View {
        final static int SEL_NONE = -1;

        public UpperLayer(Context context) {
            super(context);
        }

        /**
         * Paints the crosshair: a horizontal line with a price label at the touch height, and a
         * vertical line through the selected candle's centre with its date below the plot.
         */
        @Override protected void onDraw(Canvas canvas) {
            if (getWidth() <= 0 || getHeight() <= 0)
                return;
            SignalMarkerHelper st = chartState;
            // 选中点
            if (st.selectedIndex < 0 || st.items == null || st.selectedIndex >= st.items.size())
                return;
            // Centre of the selected candle, plus half the cross line's stroke. For example, index
            // 2, itemWidth 7, gap 3 and stroke 2 give 0 + 20 + 3.5 + 1 = 24.5.
            st.selectedX = st.bounds.left
                    + st.selectedIndex * (st.itemGap + st.itemWidth)
                    + st.itemWidth / 2f
                    + st.theme.extraPaint.getStrokeWidth() / 2f;

            // 水平光标线及左侧价格标签
            CallbackHolder drawer = st.listener;
            Paint linePaint = st.theme.extraPaint;
            Paint textPaint = st.theme.linePaint;
            RectF bounds = drawer.entry.bounds;
            float y = drawer.entry.touchY;
            boolean inBounds = false;
            float textHeight = SignalMarkerHelper.getTextHeight(textPaint);
            float left = bounds.left;
            float labelTop = y - textHeight / 2f;
            String price;
            // The horizontal line and price label are drawn only when the touch height is strictly
            // inside the plot; otherwise the price text stays empty.
            if (y > bounds.top && y < bounds.bottom) {
                inBounds = true;
                // Linear map from height to price. rangeMax is the value at the bottom and
                // rangeMin the value at the top. For example, with rangeMin 12, rangeMax 10 and
                // bounds 0 to 200, y = 150 gives 2 × 50 / 200 + 10 = 10.5.
                float value = (drawer.entry.rangeMin.floatValue() - drawer.entry.rangeMax.floatValue())
                        * (drawer.entry.bounds.bottom - y)
                        / drawer.entry.bounds.height() + drawer.entry.rangeMax.floatValue();
                price = new Amount(value, drawer.entry.rangeMin.precision).toString();
                // The label is centred on the line but clamped so it stays inside the plot's top
                // and bottom.
                if (labelTop < bounds.top)
                    labelTop = bounds.top;
                else if (labelTop + textHeight > bounds.bottom)
                    labelTop = bounds.bottom - textHeight;
            } else {
                price = "";
            }
            String priceLabel = "  " + price + "  ";
            float priceWidth = textPaint.measureText(priceLabel) + 2f;
            // The price label sits just left of the plot's left edge, pushed right to x = 0 if it
            // would start off-screen.
            float priceLeft = bounds.left - priceWidth;
            if (priceLeft < 0f)
                priceLeft = 0f;
            if (inBounds) {
                canvas.drawLine(left, y, bounds.right, y, linePaint);
                // The fill style is set on the shared cross line paint and is not reset, so the
                // date box and vertical line below, and later draws, also use FILL.
                linePaint.setStyle(Paint.Style.FILL);
                canvas.drawRoundRect(new RectF(priceLeft, labelTop, priceLeft + priceWidth, textHeight + labelTop), 20f, 20f, linePaint);
                canvas.drawText(priceLabel, priceLeft + 1f, labelTop - textPaint.getFontMetrics().top, textPaint);
            }

            // 垂直光标线及底部日期标签
            float x = drawer.entry.selectedX;
            String dateLabel = "  " + SignalMarkerHelper.formatDate(drawer.entry.items.get(drawer.entry.selectedIndex)) + "  ";
            float dateWidth = textPaint.measureText(dateLabel);
            float dateHeight = textPaint.getFontMetrics().bottom - textPaint.getFontMetrics().top;
            // The date label is centred under the cursor, then shifted so it never passes the
            // plot's left or right edge.
            float dateLeft = x - dateWidth / 2f;
            float dateBottom = bounds.bottom + dateHeight;
            if (dateLeft < bounds.left)
                dateLeft = bounds.left;
            else if (dateLeft + dateWidth > bounds.right)
                dateLeft = bounds.right - dateWidth;
            canvas.drawRoundRect(new RectF(dateLeft, bounds.bottom, dateWidth + dateLeft, dateBottom), 20f, 20f, linePaint);
            canvas.drawText(dateLabel, dateLeft, bounds.bottom - textPaint.getFontMetrics().top, textPaint);
            canvas.drawLine(x, bounds.top, x, bounds.bottom, linePaint);
        }
    }

    class CacheLayer extends View {
        public CacheLayer(Context context) {
            super(context);
        }

        @Override
        protected void onVisibilityChanged(View changedView, int visibility) {
            // Uses a hardware layer only while visible, so the candle drawing can be cached on the
            // GPU and released when hidden.
            if (visibility == View.VISIBLE)
                setLayerType(LAYER_TYPE_HARDWARE, null);
            else
                setLayerType(LAYER_TYPE_NONE, null);
        }

        /**绘制信号范围和蜡烛范围之间的几何关系计算*/
        @Override
        protected void onDraw(Canvas canvas) {
            if (getWidth() <= 0 || getHeight() <= 0) {
                return;
            }
            float signalMax, signalMin, basisMax, basisMin;
            signalMax = chartState.klineState.maxPrice.floatValue();
            signalMin = chartState.klineState.minPrice.floatValue();
            //reset signalMax & signalMin
            if (chartState.items != null && chartState.items.size() > 0) {
                KLinePoint item;
                KLinePoint treatedItem;
                ArrayList<KLinePoint> treatedItems = new ArrayList<>();
                //为信号文字预留空间，扩展买卖点所在K线的价格范围
                float treatGapValue = (signalMax - signalMin) * (SignalMarkerHelper.getTextHeight(chartState.theme.signTextPaint) + 30) / chartState.bounds.height();
                for (int i = 0; i < chartState.items.size(); i++) {
                    item = chartState.items.get(i);
                    // Copies are stretched, so the widened lows and highs affect only the range
                    // calculation and never the drawn candles.
                    treatedItem = item.copy();
                    if (item.isBuy()) {
                        treatedItem.lowPrice = new Amount(item.lowPrice.floatValue() - treatGapValue, item.lowPrice.precision);
                    } else if (item.isSell()) {
                        treatedItem.highPrice = new Amount(item.highPrice.floatValue() + treatGapValue, item.highPrice.precision);
                    }
                    treatedItems.add(treatedItem);
                }
                PriceRangeCalculator cal = new PriceRangeCalculator();
                cal.update(treatedItems);
                signalMax = cal.maxPrice.floatValue();
                signalMin = cal.minPrice.floatValue();
            }
            float textAreaHeight = signalMax - signalMin;
            // 上下各留出30像素对应的价格余量
            double valRange = textAreaHeight * 30.0 / (chartState.bounds.height() - 60.0);
            basisMax = (float) (signalMax + valRange);
            basisMin = (float) (signalMin - valRange);
            // rangeMin receives the upper bound and rangeMax the lower bound. The labels,
            // UpperLayer and CandleRenderer all receive them in this order.
            chartState.rangeMin = new Amount(basisMax, chartState.klineState.maxPrice.precision);
            chartState.rangeMax = new Amount(basisMin, chartState.klineState.minPrice.precision);
            if (chartState.items != null && chartState.items.size() > 30) {
                // With more than 30 items, crossX is the centre of the candle at index 29;
                // otherwise it is the middle of the plot.
                chartState.crossX = (chartState.itemWidth + chartState.itemGap) * 29 + chartState.itemWidth / 2;
            } else {
                chartState.crossX = chartState.bounds.width() / 2;
            }
            chartState.crossX += chartState.bounds.left;
            chartState.drawGrid(canvas);

            final float DIST = 10f;

            // 最高、中间、最低三个文本坐标
            float textX = chartState.bounds.left + DIST;
            // Baseline one text height down, so the top label sits fully inside the plot.
            float textY = SignalMarkerHelper.getTextHeight(chartState.theme.gridPaint);

            // 绘制最高点文本
            canvas.drawText(chartState.rangeMin.toString(), textX, textY, chartState.theme.gridPaint);
            float valDiff = chartState.rangeMin.floatValue() - chartState.rangeMax.floatValue();
            // Midpoint price. For example, with top 12 and bottom 10 it is 10 + 2 / 2 = 11, drawn
            // one text height below the plot's vertical centre.
            valDiff = chartState.rangeMax.floatValue() + valDiff / 2f;
            float above  = chartState.bounds.top + (chartState.bounds.bottom - chartState.bounds.top) / 2f;
            textY += above;
            String valDiffStr = new Amount(valDiff, chartState.rangeMin.precision).toString();
            // 绘制中间价
            canvas.drawText(valDiffStr, textX, textY, chartState.theme.gridPaint);

            // 绘制最低点文本
            textY = chartState.bounds.bottom - DIST;
            canvas.drawText(chartState.rangeMax.toString(), textX, textY, chartState.theme.gridPaint);

            // 底部文本
            textY = chartState.bounds.bottom + SignalMarkerHelper.getTextHeight(chartState.theme.gridPaint);
            int size = chartState.items != null ? chartState.items.size() : 0;
            if (size > 0) {
                KLinePoint item = chartState.items.get(0);
                canvas.drawText(SignalMarkerHelper.formatDate(item), chartState.bounds.left, textY, chartState.theme.gridPaint);
            }
            // The date of item 30 is centred on crossX.
            if (size > 30) {
                KLinePoint item = chartState.items.get(30);
                String date = SignalMarkerHelper.formatDate(item);
                float width = chartState.theme.gridPaint.measureText(date);
                canvas.drawText(date, chartState.crossX - width / 2f, textY, chartState.theme.gridPaint);
            }
            // The date of item 59 is right-aligned; setData caps the list at 60, so this is the
            // last point only when the window is full.
            if (size >= 60) {
                KLinePoint item = chartState.items.get(59);
                String date = SignalMarkerHelper.formatDate(item);
                float width = chartState.theme.gridPaint.measureText(date);
                canvas.drawText(date, chartState.bounds.right - width, textY, chartState.theme.gridPaint);
            }

            // Both renderers get the top price (rangeMin) and the bottom price (rangeMax) in that
            // order, with the same slot geometry as the crosshair.
            if (chartState.items != null) {
                CandleRenderer.drawTrendBars(canvas, chartState.theme,
                        chartState.bounds, chartState.items,
                        chartState.rangeMin.floatValue(),
                        chartState.rangeMax.floatValue(),
                        chartState.itemWidth, chartState.itemGap);
                CandleRenderer.drawSignMarks(canvas, chartState.theme,
                        chartState.bounds, chartState.items,
                        chartState.rangeMin.floatValue(),
                        chartState.rangeMax.floatValue(),
                        chartState.itemWidth, chartState.itemGap,
                        chartState.theme.dkLineLen);
            }
        }
    }
    /**
     * Receives the point chosen by a long press or drag, or the newest point after setData and
     * after a selection is dismissed.
     */
    public interface DKKLineViewListener {
        public void onDataSelected(QuotePoint point);
    }
}
