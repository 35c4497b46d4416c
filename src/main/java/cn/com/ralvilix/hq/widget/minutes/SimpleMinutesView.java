/*
 * Draws an intraday price chart as a ViewGroup holding two full-size child views: a lower layer
 * with borders, price, average and fill paths, price and time labels and volume bars, and an upper
 * layer with the last-point dot and the selection crosshair. setMinutesData adds up point and
 * minute counts over all series, finds the largest getTimestampAt value and builds a price range
 * centred on the previous close, then invalidates both layers. onLayout splits the padded area
 * into a price rectangle and a volume rectangle and recomputes pixelsPerMinute. Both layers draw
 * from the shared fields, and the upper layer's last dot uses lastDotX, which only drawCacheLayer
 * sets. selectByX maps a touch x to a series and item and reports the change through setSelection.
 */
package cn.com.ralvilix.hq.widget.minutes;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import cn.com.ralvilix.hq.widget.RotateButtonLocator;
import cn.com.ralvilix.hqchart.R;
import cn.com.ralvilix.hqchart.setting.MinutesSettings;
import cn.com.ralvilix.model.format.NumberFormatter;
import cn.com.ralvilix.model.hq.TradingSession;
import cn.com.ralvilix.util.QuoteFormatter;
import cn.com.ralvilix.util.ThemeUtils;

/**
 * Serves as a RotateButtonLocator by placing the rotate button near the lower right corner of the
 * price area.
 */
public class SimpleMinutesView extends ViewGroup implements RotateButtonLocator {

    /**
     * Both rectangles are set only in onLayout, and every x and y the layers draw is derived from
     * them.
     */
    protected final RectF priceRect = new RectF();
    protected final RectF volumeRect = new RectF();

    /**
     * Horizontal pixels per trading minute over all series together, so a minute m sits at
     * priceRect.left + 1 + m * pixelsPerMinute; recomputed after each layout and each data change.
     */
    protected float pixelsPerMinute;

    /**
     * Baseline for the time labels, placed in the text line between the price and volume
     * rectangles.
     */
    private float             timeLabelY;
    protected Paint.FontMetrics fontMetrics;
    protected float             prevClose;
    /**
     * minValue and maxValue bound the price scale; setMinutesData sets them to prevClose minus and
     * plus the same delta, unless the lower bound is clamped at zero.
     */
    protected float             minValue;
    protected float             maxValue;
    /**
     * Also widens the top padding in onLayout by the dot diameter.
     */
    protected float             dotRadius;

    protected int upColor;
    protected int downColor;
    protected int flatColor;
    private   int precision;

    private final Paint borderPaint = new Paint();
    private final Paint middleLinePaint = new Paint();
    private final Paint priceLinePaint = new Paint();
    private final Paint priceFillPaint = new Paint();
    private final Paint avgLinePaint = new Paint();
    private final Paint volumePaint = new Paint();
    private final Paint labelPaint = new Paint();
    private final Paint seriesLabelPaint = new Paint();
    private final Paint lastDotPaint = new Paint();
    private final Paint lastDotBouncePaint = new Paint();
    private final Paint selectionDotPaint = new Paint();
    private final Paint selectionDot2Paint = new Paint();
    private final Paint selectionLabelBgPaint = new Paint();
    private final Paint crossLinePaint = new Paint();

    protected final Paint selectionTextPaint = new Paint();

    private View cacheLayer;
    private View upperLayer;

    /**
     * Never null: setMinutesData swaps a null argument for an empty array.
     */
    protected MinutesData[] series = new MinutesData[0];
    /**
     * pointCount is the sum of getSize over all series and minuteCount the sum of getTotalMinutes;
     * a zero pointCount makes the layers skip their paths, bars, dot and selection.
     */
    private   int pointCount;
    private   int minuteCount;

    /**
     * Largest getTimestampAt value over all points; drawVolume divides bar heights by it.
     */
    private long    maxVolume = 0;
    private boolean showVolume = true;
    private String maxVolumeLabel;

    private int labelColor = 0xff888888;

    /**
     * x of the last point visited by drawCacheLayer; the upper layer draws the last dot there.
     */
    private float lastDotX;

    private MinuteSelectionListener selectionListener;
    /**
     * -1 in either index means nothing is selected.
     */
    private int selectedSeries = -1;
    private int selectedIndex = -1;

    /**
     * Null when dot bouncing is disabled in MinutesSettings, in which case the last dot is always
     * drawn as a plain circle.
     */
    private PulseAnimator bounceAnimator;

    public SimpleMinutesView(Context context) {
        super(context);
        initAttributes(context, null, 0, R.style.DefaultMinutesView);
    }

    public SimpleMinutesView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        initAttributes(context, attrs, 0, R.style.DefaultMinutesView);
    }

    public SimpleMinutesView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs, defStyle, R.style.DefaultMinutesView);
    }

    /**
     * The layers are added first; a ViewGroup draws children in order of addition, so upperLayer
     * is painted over cacheLayer.
     */
    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        cacheLayer = new CacheLayer(context);
        upperLayer = new UpperLayer(context);
        addView(cacheLayer);
        addView(upperLayer);

        // Attribute defaults come from the DefaultMinutesView style; the array is recycled only
        // after every value, including the paint style resource ids, has been read.
        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.MinutesView, defStyleAttr, defStyleRes);
        showVolume = ta.getBoolean(R.styleable.MinutesView_show_volume, true);

        float labelSize = ta.getDimension(R.styleable.MinutesView_label_size, 12);
        dotRadius = ta.getDimension(R.styleable.MinutesView_dot_radius, 4);
        int lastDotColor = ta.getColor(R.styleable.MinutesView_last_dot_color,
                getContext().getResources().getColor(R.color.minutes_view_lastDotColor));
        int lastDotBounceColor = ta.getColor(R.styleable.MinutesView_last_dot_bounce_color,
                getResources().getColor(R.color.minutes_view_lastDotBounceColor));
        int bounceTime = ta.getInt(R.styleable.MinutesView_last_dot_bounce_time, 1000);
        int selectionDotColor = ta.getColor(R.styleable.MinutesView_selection_dot_color,
                getResources().getColor(R.color.minutes_view_crossLinePaint));
        int selectionDot2Color = ta.getColor(R.styleable.MinutesView_selection_dot2_color,
                getResources().getColor(R.color.minutes_view_avgLinePaint));
        int selectionLabelBgColor = ta.getColor(R.styleable.MinutesView_selection_label_bg_color,
                getResources().getColor(R.color.minutes_view_crossLinePaint));

        int borderPaintAttr = ta.getResourceId(R.styleable.MinutesView_border_paint, R.style.MinutesViewDefaultBorderPaint);
        int middleLinePaintAttr = ta.getResourceId(R.styleable.MinutesView_middle_line_paint, R.style.MinutesViewDefaultMiddleLinePaint);
        int priceLinePaintAttr = ta.getResourceId(R.styleable.MinutesView_price_line_paint, R.style.MinutesViewDefaultPriceLinePaint);
        int priceFillPaintAttr = ta.getResourceId(R.styleable.MinutesView_price_fill_paint, R.style.MinutesViewDefaultPriceFillPaint);
        int avguPaintAttr = ta.getResourceId(R.styleable.MinutesView_avg_line_paint, R.style.MinutesViewDefaultAvgLinePaint);
        int crossLinePaintAttr = ta.getResourceId(R.styleable.MinutesView_selection_cross_line_paint, R.style.MinutesViewDefaultCrossLinePaint);
        ta.recycle();

        applyPaintStyle(borderPaint, borderPaintAttr);
        applyPaintStyle(middleLinePaint, middleLinePaintAttr);
        applyPaintStyle(priceLinePaint, priceLinePaintAttr);
        applyPaintStyle(priceFillPaint, priceFillPaintAttr);
        applyPaintStyle(avgLinePaint, avguPaintAttr);
        applyPaintStyle(crossLinePaint, crossLinePaintAttr);

        float ratio = 0.8f;
        labelPaint.setTextSize(labelSize);
        labelPaint.setColor(labelColor);
        labelPaint.setStyle(Paint.Style.FILL);
        labelPaint.setAntiAlias(true);
        // Cached once from labelPaint; onLayout and every label placement use it, so it must be
        // refreshed if the label text size ever changes.
        fontMetrics = labelPaint.getFontMetrics();

        // Series labels use 80 percent of the label size, so a 12 px label size gives 9.6 px.
        seriesLabelPaint.setTextSize(labelSize * ratio);
        seriesLabelPaint.setColor(labelColor);
        seriesLabelPaint.setStyle(Paint.Style.FILL);
        seriesLabelPaint.setAntiAlias(true);

        lastDotPaint.setStyle(Paint.Style.FILL);
        lastDotPaint.setColor(lastDotColor);

        lastDotBouncePaint.setStyle(Paint.Style.FILL);
        lastDotBouncePaint.setColor(lastDotBounceColor);

        if (!MinutesSettings.isDotBounceEnabled()) {
            bounceAnimator = null;
        } else {
            // The animator gets bounceTime / 100, so the default 1000 gives 10; drawUpperLayer
            // reposts it every 100 ms while it runs.
            bounceAnimator = new PulseAnimator(upperLayer, dotRadius, bounceTime / 100);
        }

        selectionDotPaint.setStyle(Paint.Style.FILL);
        selectionDotPaint.setColor(selectionDotColor);
        selectionDot2Paint.setStyle(Paint.Style.FILL);
        selectionDot2Paint.setColor(selectionDot2Color);
        selectionLabelBgPaint.setStyle(Paint.Style.FILL);
        selectionLabelBgPaint.setColor(selectionLabelBgColor);
        selectionTextPaint.setStyle(Paint.Style.FILL);
        selectionTextPaint.setColor(Color.WHITE);
        selectionTextPaint.setTextSize(labelSize);

        volumePaint.setStyle(Paint.Style.STROKE);
        volumePaint.setAntiAlias(true);

        // Up, down and flat colors come from theme attributes and only color the volume bars.
        upColor = ThemeUtils.getAttrColor(context, R.attr.global_stock_color_zd_red);
        downColor = ThemeUtils.getAttrColor(context, R.attr.global_stock_color_zd_green);
        flatColor = ThemeUtils.getAttrColor(context, R.attr.global_stock_color_zd_flat);
    }

    /**
     * Copies color, style, stroke width and dash lengths from a Paint style resource; a style
     * value other than 1, 2 or 3 leaves the paint's style as it was, and a dash is set only when
     * both lengths are positive.
     */
    private void applyPaintStyle(Paint paint, int attrId) {
        TypedArray ta = getContext().obtainStyledAttributes(attrId, R.styleable.Paint);
        int color = ta.getInt(R.styleable.Paint_android_color, 0xff000000);
        int style = ta.getInt(R.styleable.Paint_style, 0);
        float width = ta.getDimension(R.styleable.Paint_stroke_width, 1);
        float dashOn = ta.getDimension(R.styleable.Paint_dash_on, 0);
        float dashOff = ta.getDimension(R.styleable.Paint_dash_off, 0);
        ta.recycle();

        paint.setColor(color);
        switch (style) {
            case 1:
                paint.setStyle(Paint.Style.FILL);
                break;
            case 2:
                paint.setStyle(Paint.Style.STROKE);
                break;
            case 3:
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                break;
        }
        paint.setStrokeWidth(width);
        if (dashOn > 0 && dashOff > 0) {
            paint.setPathEffect(new DashPathEffect(new float[]{dashOn, dashOff}, 0));
        }
        paint.setAntiAlias(true);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are always laid out to the full size, but the chart geometry is recomputed only
        // when the bounds changed.
        cacheLayer.layout(0, 0, getWidth(), getHeight());
        upperLayer.layout(0, 0, getWidth(), getHeight());

        if (!changed) {
            return;
        }

        int paddingLeft = getPaddingLeft();
        int paddingRight = getWidth() - getPaddingRight();
        int paddingTop = getPaddingTop();
        // Reserves a dot diameter at the top so a dot drawn at the maximum price is not cut off.
        paddingTop += dotRadius * 2;
        int paddingBottom = getHeight() - getPaddingBottom();

        // One text line is taken out of the height for the time labels that sit between the two
        // rectangles.
        float availableHeight =
                paddingBottom - paddingTop - (fontMetrics.descent - fontMetrics.ascent);
        float priceHeight;
        float volumeHeight;

        if (showVolume) {
            // With volume shown the price area gets three quarters: 400 px available gives 300 px
            // for price and 100 px for volume.
            priceHeight = availableHeight / 4 * 3;
            volumeHeight = availableHeight - priceHeight;
        } else {
            priceHeight = availableHeight;
            volumeHeight = 0;
        }

        // The ascent is negative, so subtracting it puts the top of the time text at the bottom of
        // the price area.
        timeLabelY = paddingTop + priceHeight - fontMetrics.ascent;
        priceRect.set(paddingLeft, paddingTop, paddingRight, paddingTop + priceHeight);
        // The volume area is anchored to the bottom edge; with volume hidden it has zero height
        // and its border draws as a line.
        volumeRect.set(paddingLeft, paddingBottom - volumeHeight, paddingRight, paddingBottom);

        updatePixelsPerMinute();
    }


    public void setMinutesData(MinutesData[] data) {
        // A null argument becomes an empty array, so every loop below and in the drawing code runs
        // over a real array.
        final MinutesData[] series = data != null ? data : new MinutesData[0];
        this.series = series;

        pointCount = 0;
        minuteCount = 0;
        if (series.length > 0) {
            // Decimal places for all price labels come from the first series only.
            this.precision = series[0].getPrecision();
            for (MinutesData minutesData : series) {
                pointCount += minutesData.getSize();
                minuteCount += minutesData.getTotalMinutes();
            }
        }

        maxVolume = 0;

        for (MinutesData minutesData : this.series) {
            for (int i = 0; i < minutesData.getSize(); i++) {
                long vol = minutesData.getTimestampAt(i);
                if (maxVolume < vol) {
                    maxVolume = vol;
                }
            }
        }
        // Scaling for the max volume label comes from the first series' getEndIndex, or 100 when
        // there is no data.
        final int scaling = this.series.length > 0 ? this.series[0].getEndIndex() : 100;
        maxVolumeLabel = QuoteFormatter.formatLotValue(maxVolume, scaling);

        // minuteCount has just changed; before the first layout priceRect is empty, and onLayout
        // computes the value again.
        updatePixelsPerMinute();

        // With no series the previous prevClose, minValue and maxValue stay in place.
        if (this.series.length != 0) {
            prevClose = this.series[this.series.length - 1].getPreClose();

            minValue = Float.MAX_VALUE;
            maxValue = 0;
            for (MinutesData minutesData : this.series) {
                if (maxValue < minutesData.getMaxPrice()) {
                    maxValue = minutesData.getMaxPrice();
                }
                if (minValue > minutesData.getMinPrice()) {
                    minValue = minutesData.getMinPrice();
                }
            }
            // The range is the larger distance from the previous close: close 10, max 10.5, min
            // 9.8 gives delta 0.5 and a scale of 9.5 to 10.5. A flat day at close 10 gives 9 to
            // 11, and a non-positive close gets a tiny delta so max minus min is never zero.
            float delta = Math.max(Math.abs(maxValue - prevClose), Math.abs(minValue - prevClose));
            if (delta == 0) {
                if (prevClose > 0) {
                    delta = prevClose * 0.1f;
                } else {
                    delta = 1E-8f;
                }
            }
            minValue = prevClose - delta;
            maxValue = prevClose + delta;
            // Clamping at zero keeps the scale non-negative, at the cost of the range no longer
            // being centred on prevClose.
            if (minValue < 0) {
                minValue = 0;
            }
        }

        // New data repaints both layers and restarts the bounce of the last dot.
        cacheLayer.invalidate();
        upperLayer.invalidate();
        if (null != bounceAnimator) {
            bounceAnimator.start();
        }
    }

    /**
     * Two pixels are taken off for the one-pixel inset on each side: a 242 px wide price area with
     * 240 minutes gives 1.0 px per minute.
     */
    private void updatePixelsPerMinute() {
        if (minuteCount > 0) {
            pixelsPerMinute = (priceRect.width() - 2) / minuteCount;
        } else {
            pixelsPerMinute = 1;
        }
    }

    public void setMinuteSelectionListener(MinuteSelectionListener listener) {
        selectionListener = listener;
    }

    /**
     * Walks the series from left to right, each spanning pixelsPerMinute times its total minutes,
     * to find the one under x, then moves forward to the first point with a real price.
     */
    protected final void selectByX(float x) {
        float d;
        float dx = priceRect.left + 1;

        int selIndex = -1, selSeriesIndex = -1;

        if (pointCount == 0) {
            setSelection(-1, -1);
            return;
        }

        for (int i = 0; i < this.series.length; i++) {
            MinutesData minutesData = this.series[i];
            if (minutesData.getSize() == 0) {
                continue;
            }
            // x left of the first series with points selects item 0 of series 0; the scan below
            // then moves forward past any points without a price.
            if (x < dx) {
                // before left edge of the first series, select first item in the series
                selSeriesIndex = 0;
                selIndex = 0;
                setSelection(selSeriesIndex, selIndex);
                break;
            }
            d = dx + pixelsPerMinute * minutesData.getTotalMinutes();
            if (x < d) {
                // inside current series
                int align = minutesData.getMinutesPerPoint();
                selSeriesIndex = i;
                // The item index is the offset divided by one point's width: offset 45, 5 minutes
                // per point and 1.5 px per minute give 45 / 7.5 = 6; it is capped at the last
                // point, so x in the unfilled part of a series picks its latest point.
                selIndex = (int) ((x - dx) / (align * pixelsPerMinute));
                if (selIndex > minutesData.getSize() - 1) {
                    selIndex = minutesData.getSize() - 1;
                }
                setSelection(selSeriesIndex, selIndex);
                break;
            }
            // x lies past this series, so the next one starts at its right edge; past all series
            // the selection stays at -1 and is cleared below.
            dx = d;
        }

        // find a valid value at or after the selection
        if (selSeriesIndex >= 0 && selIndex >= 0) {
            for (int sIndex = selSeriesIndex; sIndex < this.series.length; sIndex++) {
                for (int i = sIndex == selSeriesIndex ? selIndex : 0; i < this.series[sIndex].getSize(); i++) {
                    if (!Float.isNaN(this.series[sIndex].getPriceAt(i))) {
                        setSelection(sIndex, i);
                        return;
                    }
                }
            }
        }
        setSelection(-1, -1);
    }

    /**
     * A no-op when nothing changes, so the listener hears only real changes; only the upper layer
     * is repainted.
     */
    protected final void setSelection(int seriesIndex, int itemIndex) {
        if (selectedSeries == seriesIndex && selectedIndex == itemIndex) {
            return;
        }
        selectedSeries = seriesIndex;
        selectedIndex = itemIndex;
        upperLayer.invalidate();
        if (selectionListener != null) {
            if (seriesIndex != -1 && itemIndex != -1) {
                selectionListener.onMinuteSelected(series[seriesIndex], itemIndex);
            } else {
                selectionListener.onSelectionCleared();
            }
        }
    }

    /**
     * Draws everything that changes only with data or layout; the upper layer's last dot depends
     * on the lastDotX this sets.
     */
    protected final void drawCacheLayer(Canvas canvas) {
        float value;

        final float min = minValue;
        final float max = maxValue;

        canvas.drawRect(priceRect, borderPaint);
        canvas.drawRect(volumeRect, borderPaint);

        if (series.length == 0) {
            return;
        }

        // Prices below thresh, which is minValue or 1E-6 when minValue is zero, and NaN prices are
        // not plotted, and the path joins the valid points on either side of them.
        final float zeroThreshold = 1E-6f;
        if (pointCount != 0) {
            float h = priceRect.height();
            // Points sit half a minute in from the left edge, so each is centred in its slot.
            float dx = priceRect.left + 1 + pixelsPerMinute / 2;
            float base = priceRect.bottom;

            Path priceLine = new Path();
            Path avgLine = new Path();

            float priceSpan = max - min;
            float thresh = min == 0 ? zeroThreshold : min;

            float startX = Float.NaN;
            // lastX holds the x of the last point visited. It closes the fill path and becomes
            // lastDotX, which the upper layer reads. The last dot therefore depends on the cache
            // layer having drawn at least once.
            float lastX = dx;
            for (MinutesData series : this.series) {
                float x;
                int align = series.getMinutesPerPoint();
                for (int j = 0; j < series.getSize(); j++) {
                    x = dx + pixelsPerMinute * j * align;
                    lastX = x;
                    value = series.getPriceAt(j);

                    if (value >= thresh) {
                        if (Float.isNaN(startX)) {
                            startX = x;
                        }
                        // Maps a price onto the height: scale 9.5 to 10.5 over 300 px puts 10.0 at
                        // 150 px above the bottom.
                        value = (value - min) * h / priceSpan;
                        if (priceLine.isEmpty()) {
                            priceLine.moveTo(x, base - value);
                        } else {
                            priceLine.lineTo(x, base - value);
                        }
                    }
                    value = series.getAverageAt(j);
                    if (value >= thresh) {
                        value = (value - min) * h / priceSpan;
                        if (avgLine.isEmpty()) {
                            avgLine.moveTo(x, base - value);
                        } else {
                            avgLine.lineTo(x, base - value);
                        }
                    }
                }
                // The next series starts after this one's full minute span, not after its last
                // point, so a partly filled series leaves blank space on its right.
                dx += pixelsPerMinute * series.getTotalMinutes();
            }
            lastDotX = lastX;
            // The fill is the price line closed down to the bottom edge between the first plotted
            // x and the last visited x.
            Path fillPath = new Path(priceLine);
            fillPath.lineTo(lastX, base);
            fillPath.lineTo(startX, base);
            fillPath.close();
            canvas.drawPath(fillPath, priceFillPaint);
            // Fill first, then average, then price, so the price line ends up on top.
            canvas.drawPath(avgLine, avgLinePaint);
            canvas.drawPath(priceLine, priceLinePaint);
        }

        drawTimeLabels(canvas);

        // Dashed or styled middle line at the previous close, using the same mapping as the price
        // points.
        value =
                priceRect.bottom -
                        ((prevClose - min) / (max - min)) * priceRect.height();
        Path line = new Path();
        line.moveTo(priceRect.left + 1, value);
        line.lineTo(priceRect.right - 1, value);
        canvas.drawPath(line, middleLinePaint);

        String maxLabel = NumberFormatter.format(max, precision);
        String minLabel = NumberFormatter.format(min, precision);
        String prevCloseLabel = NumberFormatter.format(prevClose, precision);
        float maxLabelY = priceRect.top - fontMetrics.ascent;
        // The close label sits just above the middle line, its descent kept clear of it.
        float closeLabelY = priceRect.bottom -
                                    ((prevClose - min) / (max - min)) * priceRect.height() -
                                    fontMetrics.descent;
        float minLabelY = priceRect.bottom - fontMetrics.descent;
        labelPaint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(maxLabel, priceRect.left + 2, maxLabelY, labelPaint);
        canvas.drawText(prevCloseLabel, priceRect.left + 2, closeLabelY, labelPaint);
        // The min label is drawn only when more than one text height lies between it and the close
        // label, so the two never overlap.
        if (minLabelY - closeLabelY > fontMetrics.descent - fontMetrics.ascent) {
            canvas.drawText(minLabel, priceRect.left + 2, minLabelY, labelPaint);
        }
        // Percent labels need a positive close to divide by: max 10.5 over close 10 shows 5.00%.
        if (prevClose > 0) {
            labelPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(NumberFormatter.format((max / prevClose - 1) * 100, 2) + "%",
                    priceRect.right - 2, maxLabelY, labelPaint);
            if (minLabelY - closeLabelY > fontMetrics.descent - fontMetrics.ascent) {
                canvas.drawText(NumberFormatter.format((min / prevClose - 1) * 100, 2) + "%",
                        priceRect.right - 2, minLabelY, labelPaint);
            }
        }

        // Volume bars are followed by the max volume label in the top right corner of the volume
        // area.
        if (showVolume) {
            drawVolume(canvas);
            labelPaint.setTextAlign(Paint.Align.RIGHT);

            canvas.drawText(maxVolumeLabel, volumeRect.right - 2,
                    volumeRect.top - fontMetrics.ascent, labelPaint);
        }
    }

    /**
     * One series gets start and end time labels per trading session with separators between
     * sessions; several series each get getCount drawn at their left edge instead.
     */
    private void drawTimeLabels(Canvas canvas) {
        float x = priceRect.left;

        if (series.length == 1) {
            TradingSession[] sessions = series[0].getSessions();
            int mc = 0;
            for (int i = 0; i < sessions.length; i++) {
                String timeLabelStart;
                String timeLabelEnd;
                float startLabelWidth;
                float endLabelWidth;

                TradingSession session = sessions[i];
                startLabelWidth = labelPaint.measureText(timeLabelStart = session.getStartTime());
                // mc is the running minute count, so x1 is the right edge of this session.
                mc += session.minutes;
                float x1 = priceRect.left + 1 + mc * pixelsPerMinute;
                // Both labels fit when the session is wider than their widths plus 2 px; if not, a
                // session that is not the last shows only its start label and the last shows only
                // its end label.
                boolean enough = x1 - x > startLabelWidth +
                                                  labelPaint.measureText(
                                                          timeLabelEnd = session.getEndTime()) + 2;

                if (enough || i != sessions.length - 1) {
                    labelPaint.setTextAlign(Paint.Align.LEFT);
                    canvas.drawText(timeLabelStart, x, timeLabelY, labelPaint);
                }

                if (enough || i == sessions.length - 1) {
                    labelPaint.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText(timeLabelEnd, x1, timeLabelY, labelPaint);
                }
                // Separators go between sessions, never after the last, and span both rectangles.
                if (i != sessions.length - 1) {
                    canvas.drawLine(x1, priceRect.top, x1, priceRect.bottom, borderPaint);
                    canvas.drawLine(x1, volumeRect.top, x1, volumeRect.bottom, borderPaint);
                }
                x = x1;
            }
            return;
        }

        // Several series: each label goes at the series' left edge and a separator after every
        // series but the last.
        for (int i = 0; i < series.length; i++) {
            MinutesData minutesData = series[i];
            seriesLabelPaint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(String.valueOf(minutesData.getCount()), x, timeLabelY, seriesLabelPaint);

            x += pixelsPerMinute * minutesData.getTotalMinutes();
            if (i != series.length - 1) {
                canvas.drawLine(x, priceRect.top, x, priceRect.bottom, borderPaint);
                canvas.drawLine(x, volumeRect.top, x, volumeRect.bottom, borderPaint);
            }
        }
    }

    /**
     * Draws one vertical bar per point, colored by comparing its price with the previous point's,
     * or with the series' preClose for the first point.
     */
    private void drawVolume(Canvas canvas) {
        if (pointCount == 0) {
            return;
        }
        float h = volumeRect.bottom - volumeRect.top - 2;
        float dx = volumeRect.left + 1 + pixelsPerMinute / 2;
        float base = volumeRect.bottom - 1;

        int align;
        float x;

        float y, prev, diff;

        for (MinutesData minutesData : series) {
            align = minutesData.getMinutesPerPoint();

            for (int j = 0; j < minutesData.getSize(); j++) {
                if (j == 0) {
                    prev = minutesData.getPreClose();
                } else {
                    prev = minutesData.getPriceAt(j - 1);
                }
                y = minutesData.getPriceAt(j);

                diff = prev - y;

                if (diff > 0) {
                    volumePaint.setColor(downColor);
                } else if (diff < 0) {
                    volumePaint.setColor(upColor);
                } else {
                    volumePaint.setColor(flatColor);
                }
                // Bar thickness follows the slot width pixelsPerMinute times points' minutes: up
                // to 1 px uses pixelsPerMinute, up to 2 px uses 0.5 plus half of it, wider uses 75
                // percent, so 4 px per minute gives 3 px bars.
                if (pixelsPerMinute * align <= 1) {
                    volumePaint.setStrokeWidth(pixelsPerMinute);
                } else if (pixelsPerMinute * align <= 2) {
                    volumePaint.setStrokeWidth(0.5f + pixelsPerMinute * 0.5f);
                } else {
                    volumePaint.setStrokeWidth(pixelsPerMinute * 0.75f);
                }
                x = dx + pixelsPerMinute * j * align;
                // Bar height is the point's getTimestampAt value as a share of maxVolume, times
                // the inner height of the volume area.
                canvas.drawLine(x, base, x, base - h * minutesData.getTimestampAt(j) / maxVolume,
                        volumePaint);
            }
            dx += pixelsPerMinute * minutesData.getTotalMinutes();
        }
    }

    /**
     * Draws what changes with the bounce and the selection: the last dot, then the crosshair with
     * price, percent and time labels.
     */
    protected void drawUpperLayer(Canvas canvas) {
        float value;

        if (pointCount > 0) {
            float h = priceRect.height();
            float min = minValue;
            float max = maxValue;

            // The last dot always sits on the last point of the last series, at the lastDotX that
            // drawCacheLayer set.
            MinutesData series = this.series[this.series.length - 1];
            if (series.getSize() > 0) {
                value = series.getPriceAt(series.getSize() - 1);
                value = h * (value - min) / (max - min);
                float y = priceRect.bottom - 1 - value;

                if (null == bounceAnimator || bounceAnimator.isFinished()) {
                    canvas.drawCircle(lastDotX, y, dotRadius, lastDotPaint);
                } else {
                    bounceAnimator.drawFrame(canvas, lastDotX, y, lastDotPaint, lastDotBouncePaint);
                    // The animator is reposted every 100 ms while it is not finished, so the layer
                    // keeps redrawing frames until the bounce ends.
                    postDelayed(bounceAnimator, 100);
                }
            }
        }

        // Guards against a selection left over from earlier data whose series or item no longer
        // exists.
        if (pointCount == 0 || selectedSeries < 0 || selectedSeries >= series.length || selectedIndex < 0
                || selectedIndex >= series[selectedSeries].getSize()) {
            return;
        }

        MinutesData series = this.series[selectedSeries];
        float min = minValue;
        float max = maxValue;
        float range = max - min;
        float h = priceRect.height();
        float dx = priceRect.left + 1 + pixelsPerMinute / 2;
        // x of the selected point: widths of all earlier series, then the item offset, matching
        // how drawCacheLayer places points.
        for (int i = 0; i < selectedSeries; i++) {
            dx += pixelsPerMinute * (this.series[i].getTotalMinutes());
        }

        dx += pixelsPerMinute * this.series[selectedSeries].getMinutesPerPoint() * selectedIndex;
        float y = series.getPriceAt(selectedIndex);
        float dy = h * (y - min) / range;
        float lineY = priceRect.bottom - dy;

        canvas.drawCircle(dx, lineY, dotRadius, selectionDotPaint);

        float dy2 = h * (series.getAverageAt(selectedIndex) - min) / range;
        canvas.drawCircle(dx, priceRect.bottom - dy2, dotRadius, selectionDot2Paint);

        String priceString = NumberFormatter.format(y, precision);
        String percentChg = NumberFormatter.format((y/prevClose -  1) * 100, 2) + "%";
        float labelWidth1 = labelPaint.measureText(priceString);
        float labelWidth2 = labelPaint.measureText(percentChg);
        float labelTextHeight = fontMetrics.descent - fontMetrics.ascent;

        // centerline is the offset from the baseline to the middle of the font box, so a baseline
        // at centerY minus it centres text vertically in a box.
        float centerline =
                (fontMetrics.bottom - fontMetrics.top) / 2 + fontMetrics.top;
        float dy3;
        float margin1 = 0;
        float margin2 = 0;
        float cornerRadius;

        dy3 = labelTextHeight / 2;
        cornerRadius = 20;
        Path path = new Path();

        // Price label box at the left edge, sized to the text plus padding and shifted by
        // clampRect to stay inside the chart.
        RectF labelRect = clampRect(priceRect.left + 1, lineY - dy3 - margin1,
                priceRect.left + 5 + labelWidth1 + 30, dy3 + lineY + margin1);
        canvas.drawRoundRect(labelRect, cornerRadius, cornerRadius, selectionLabelBgPaint);
        selectionTextPaint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(priceString,
                priceRect.left + (labelRect.width() - labelWidth1)/2,
                labelRect.centerY() - centerline, selectionTextPaint);

        // Percent change label box at the right edge, on the same horizontal line.
        labelRect = clampRect(priceRect.right - 5 - labelWidth2 - 30, lineY - dy3 - margin2,
                priceRect.right - 1, dy3 + lineY + margin2);
        canvas.drawRoundRect(labelRect, cornerRadius, cornerRadius, selectionLabelBgPaint);
        selectionTextPaint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(percentChg,
                priceRect.right - (labelRect.width() - labelWidth2)/2,
                labelRect.centerY() - centerline, selectionTextPaint);

        // The horizontal cross line runs between the two label boxes.
        path.moveTo(priceRect.left + 5 + labelWidth1, lineY);
        path.lineTo(priceRect.right - 5 - labelWidth2, lineY);

        canvas.drawPath(path, crossLinePaint);

        // getVolumeAt is shown as a clock time: 4 digits such as 1130 become 11:30, 3 digits such
        // as 930 become 9:30, and any other length is shown unchanged.
        String timeStr = String.valueOf(series.getVolumeAt(selectedIndex));
        if (timeStr.length() == 4) {
           timeStr  = timeStr.substring(0, 2) + ":" + timeStr.substring(2);
        } else if (timeStr.length() == 3) {
            timeStr  = timeStr.substring(0, 1) + ":" + timeStr.substring(1);
        }

        float halfTimeWidth = labelPaint.measureText(timeStr) / 2;

        // The time box is centred on the selected x in the text line between the price and volume
        // areas.
        labelRect = clampRect(dx - halfTimeWidth - 15, priceRect.bottom + 1 - margin1,
                halfTimeWidth + dx + 15, volumeRect.top - 1 + margin2);
        canvas.drawRoundRect(labelRect, cornerRadius, cornerRadius, selectionLabelBgPaint);
        selectionTextPaint.setTextAlign(Paint.Align.CENTER);

        canvas.drawText(timeStr, labelRect.centerX(),
                labelRect.centerY() - centerline, selectionTextPaint);

        // The vertical cross line spans both areas but skips the gap with the time label.
        path = new Path();
        path.moveTo(dx, priceRect.top + 1);
        path.lineTo(dx, priceRect.bottom - 1);
        path.moveTo(dx, volumeRect.top + 1);
        path.lineTo(dx, volumeRect.bottom - 1);
        canvas.drawPath(path, crossLinePaint);
    }

    /**
     * Shifts a box to stay within the price area horizontally and below the top edge, keeping its
     * size; the right-edge check runs last, so a box wider than the area ends up right-aligned.
     */
    private RectF clampRect(float left, float top, float right, float bottom) {
        if (top < 0) {
            bottom -= top;
            top = 0;
        }
        if (left < priceRect.left) {
            right += priceRect.left - left;
            left = priceRect.left;
        }
        if (right  > priceRect.right) {
            left -= right - priceRect.right;
            right = priceRect.right;
        }
        return new RectF(left, top, right, bottom);
    }

    @Override
    public Point getRotateButtonLocation() {
        float dp40 = ThemeUtils.dpToPx(getContext(), 40);
        return new Point((int)(priceRect.right - dp40),
                (int)(priceRect.bottom + fontMetrics.ascent - fontMetrics.descent - dp40));
    }

    class UpperLayer extends View {
        public UpperLayer(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Skips drawing until the view has a size.
            if (getWidth() <= 0 || getHeight() <= 0) {
                return;
            }

            drawUpperLayer(canvas);
        }
    }

    class CacheLayer extends View {
        public CacheLayer(Context context) {
            super(context);
        }

        @Override
        protected void onVisibilityChanged(View changedView, int visibility) {
            if (visibility == VISIBLE) {
                setLayerType(View.LAYER_TYPE_HARDWARE, null);
            } else {
                setLayerType(View.LAYER_TYPE_NONE, null);
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (getWidth() <= 0 || getHeight() <= 0) {
                return;
            }

            drawCacheLayer(canvas);
        }
    }

    /**
     * Called by setSelection only when the selection changes, with the series and index, or on
     * clearing.
     */
    public interface MinuteSelectionListener {
        void onMinuteSelected(MinutesData series, int index);

        void onSelectionCleared();
    }
}
