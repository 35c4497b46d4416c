/*
 * Draws a horizontally scrollable multi-line chart from a ChartAdapter, using two child views that
 * each cover the whole area: CacheLayer paints the border, series, time axis, value lines and end
 * labels, and UpperLayer paints only the long-press selection, so moving the selection invalidates
 * just the upper layer. Adapter changes reach the view through ChartDataObserver, whose
 * notification calls refreshData to re-read line and point counts, recompute contentRect and
 * stepWidth and redraw both layers. Horizontal drags and flings become whole data-point counts
 * passed to adapter.scrollBy, and a long press followed by moves maps the finger x to a data index
 * reported through onSelectionChanged. The ascending flag decides whether index 0 sits at the left
 * or the right edge of contentRect.
 */
package cn.com.ralvilix.hq.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.Observable;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import cn.com.ralvilix.util.Range;
import cn.com.ralvilix.util.ThemeUtils;
import cn.com.ralvilix.hqchart.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 此View展示{@link ScrollLineChartView.ChartAdapter}提供的可滚动折线图，长按图表可查看选中点的数据
 *
 */
public class ScrollLineChartView extends ViewGroup {
    /**
     * Built only outside edit mode; it turns raw touches into the long-press, scroll and fling
     * callbacks of ChartGestureListener.
     */
    private GestureDetector gestureDetector;
    /**
     * cacheLayer holds everything that changes only with data or layout, upperLayer only the
     * selection overlay; both are laid out over the full view.
     */
    private View cacheLayer, upperLayer;

    protected Paint.FontMetrics fontMetrics;
    /**
     * Plotting area in px, excluding the bottom time-label strip and, when labels sit outside, the
     * left and right label columns; the drawing methods map indexes and values into it with a 1 px
     * inset on each side.
     */
    protected final RectF contentRect = new RectF();
    //时间轴文字基线
    protected float baselineY;
    //线条数
    private int lineCount;
    //长按选择中
    private boolean selecting;
    //当前选中的横坐标下标，-1表示未选择
    private int selectedIndex = -1;
    /**
     * labelPaint is shared by several drawing methods, and each one sets its text alignment before
     * drawing, because the previous caller may have left a different one.
     */
    protected final Paint labelPaint = new Paint(), selectionDotPaint = new Paint(), borderPaint = new Paint(), middleLinePaint = new Paint(),
            priceLinePaint = new Paint(), priceFillPaint = new Paint();
    /**
     * bubbleBackgroundPaint is recoloured per line before each value bubble and back to
     * selectionColor before the date bubble.
     */
    private final Paint bubbleBackgroundPaint = new Paint(), bubbleTextPaint = new Paint(), crossLinePaint = new Paint();
    //数据点数
    public int pointCount;
    //x轴绘制步长
    protected float stepWidth;
    //为true时标签绘制在内容区内
    protected boolean yAxisLeft = true;
    //为true时数据从左向右排列，否则从右向左
    protected boolean ascending = false;
    //数据集
    protected ChartAdapter adapter;

    /**
     * labelColor stays gray; selectionColor comes from the selection_dot_color attribute.
     */
    private int labelColor = Color.GRAY, selectionColor;
    //光标半径
    protected float dotRadius;

    public ScrollLineChartView(Context context) {
        super(context);
        // Each constructor falls back to R.style.DefaultMinutesView for any attribute not given in
        // XML or by the theme.
        initView(context, null, 0, R.style.DefaultMinutesView);
    }

    public ScrollLineChartView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        initView(context, attrs, 0, R.style.DefaultMinutesView);
    }

    public ScrollLineChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr, R.style.DefaultMinutesView);
    }

    /**
     * The layers are added before the attributes are read; upperLayer is added second, so it draws
     * above cacheLayer.
     */
    private void initView(Context context, AttributeSet attrs, int defStyleAttr, int themeResId) {
        cacheLayer = new CacheLayer(context);
        upperLayer = new UpperLayer(context);
        addView(cacheLayer);
        addView(upperLayer);
        // Values resolve from the XML attributes first, then the defStyleAttr theme attribute,
        // then themeResId.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MinutesView, defStyleAttr, themeResId);
        float labelSize = a.getDimension(R.styleable.MinutesView_label_size, 12);

        dotRadius = a.getDimension(R.styleable.MinutesView_dot_radius, 4);
        selectionColor = a.getColor(R.styleable.MinutesView_selection_dot_color, getResources().getColor(R.color.minutes_view_crossLinePaint));
        // Each paint attribute is a reference to a style resource, not a colour; loadPaintStyle
        // reads the actual paint fields from that style, and the MinutesViewDefault styles apply
        // when the attribute is absent.
        int
                borderId = a.getResourceId(R.styleable.MinutesView_border_paint, R.style.MinutesViewDefaultBorderPaint),
                middleId = a.getResourceId(R.styleable.MinutesView_middle_line_paint, R.style.MinutesViewDefaultMiddleLinePaint),
                priceLineId = a.getResourceId(R.styleable.MinutesView_price_line_paint, R.style.MinutesViewDefaultPriceLinePaint),
                priceFillId = a.getResourceId(R.styleable.MinutesView_price_fill_paint, R.style.MinutesViewDefaultPriceFillPaint),
                verticalId = a.getResourceId(R.styleable.MinutesView_selection_cross_line_paint, R.style.MinutesViewDefaultSelectionCrossLinePaint);
        // Only resource ids are kept after this, so the array can be released before
        // loadPaintStyle opens its own arrays.
        a.recycle();
        loadPaintStyle(borderPaint, borderId);
        loadPaintStyle(middleLinePaint, middleId);
        loadPaintStyle(priceLinePaint, priceLineId);
        loadPaintStyle(priceFillPaint, priceFillId);
        loadPaintStyle(crossLinePaint, verticalId);
        labelPaint.setTextSize(labelSize);
        labelPaint.setColor(labelColor);
        labelPaint.setStyle(Paint.Style.FILL);
        labelPaint.setAntiAlias(true);
        // Cached once and used for label placement and for bubble text as well, which holds
        // because bubbleTextPaint gets the same labelSize.
        fontMetrics = labelPaint.getFontMetrics();
        selectionDotPaint.setStyle(Paint.Style.FILL);
        selectionDotPaint.setColor(selectionColor);

        bubbleBackgroundPaint.setStyle(Paint.Style.FILL);
        bubbleBackgroundPaint.setColor(selectionColor);

        bubbleTextPaint.setStyle(Paint.Style.FILL);
        bubbleTextPaint.setColor(Color.WHITE);
        bubbleTextPaint.setTextSize(labelSize);

        // The layout editor preview gets no detector.
        if (!isInEditMode()) {
            gestureDetector = new GestureDetector(getContext(), new ChartGestureListener());
        }
    }

    /**
     * Copies colour, style, stroke width and an optional dash pattern from the given style
     * resource onto paint.
     */
    private void loadPaintStyle(Paint paint, int paintStyleReference) {
        TypedArray a = getContext().obtainStyledAttributes(paintStyleReference, R.styleable.Paint);
        int color = a.getInt(R.styleable.Paint_android_color, Color.BLACK);
        int style = a.getInt(R.styleable.Paint_style, 0);
        float strokeWidth = a.getDimension(R.styleable.Paint_stroke_width, 1);
        float dashOn = a.getDimension(R.styleable.Paint_dash_on, 0);
        float dashOff = a.getDimension(R.styleable.Paint_dash_off, 0);
        a.recycle();
        paint.setColor(color);
        // A style value of 0, the default, matches no case and leaves the paint's current style
        // unchanged.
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
        paint.setStrokeWidth(strokeWidth);
        // A dash is set only when both lengths are positive; otherwise any path effect already on
        // the paint is kept.
        if (dashOn > 0 && dashOff > 0) {
            paint.setPathEffect(new DashPathEffect(new float[]{dashOn, dashOff}, 0));
        }
        paint.setAntiAlias(true);
    }

    /**
     * 设置分时图Adapter
     *
     * @param adapter 数据适配器，可为null
     */
    public void setAdapter(ChartAdapter adapter) {
        // Detaches from the old adapter's observable so its later notifications no longer refresh
        // this view.
        if (this.adapter != null)
            this.adapter.observable.unregisterObserver(this);
        this.adapter = adapter;
        if (adapter != null) {
            adapter.observable.registerObserver(this);
            // A width above 2 px means layout has already run; otherwise onLayout reports the
            // width once bounds are known.
            if (contentRect.width() > 2)
                adapter.onViewWidthChanged(ThemeUtils.pxToDp(getContext(), contentRect.width() - 2));
        }
        refreshData();
    }

    /**
     * Children are re-laid out on every pass, but content metrics are recomputed only when the
     * bounds changed.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        cacheLayer.layout(0, 0, getWidth(), getHeight());
        upperLayer.layout(0, 0, getWidth(), getHeight());
        if (!changed)
            return;
        computeContentRect();
        if (adapter != null) {
            // The width passed to the adapter is the inner plotting width (contentRect minus the 1
            // px inset on each side), converted to dp.
            adapter.onViewWidthChanged(ThemeUtils.pxToDp(getContext(), contentRect.width() - 2));
        }
        computeStepWidth();
    }

    /**
     * Re-reads counts from the adapter (zero without one), clamps the selection, recomputes
     * geometry and redraws both layers.
     */
    private void refreshData() {
        if (adapter == null) {
            lineCount = pointCount = 0;
        } else {
            lineCount = adapter.getLineCount();
            pointCount = adapter.getPointCount();
        }
        // A selection beyond the new data is moved to the last point, e.g. selectedIndex 8 with
        // pointCount 5 becomes 4; with pointCount 0 it becomes -1.
        if (selectedIndex >= pointCount)
            setDateSelection(pointCount - 1);
        computeContentRect();
        computeStepWidth();
        cacheLayer.invalidate();
        upperLayer.invalidate();
    }

    /**
     * contentRect.set takes left, top, right, bottom, so the local top (holding the left padding)
     * becomes the rectangle's left edge and the local left (holding the top padding) its top edge.
     */
    private void computeContentRect() {
        int top = getPaddingLeft(), right = getWidth() - getPaddingRight(), left = getPaddingTop(), bottom = getHeight() - getPaddingBottom();
        // Subclasses that return true get one text-line height reserved above the plot.
        if (reserveTopLabelSpace())
            left += fontMetrics.descent - fontMetrics.ascent;
        // The time labels sit in the bottom strip of one text-line height, with their baseline one
        // descent above the padded bottom.
        baselineY = bottom - fontMetrics.descent;
        // Without an adapter, or with labels drawn inside the plot, only the bottom strip is
        // reserved.
        if (adapter == null) {
            contentRect.set(top, left, right, bottom - (fontMetrics.descent - fontMetrics.ascent));
        } else if (yAxisLeft) {
            contentRect.set(top, left, right, bottom - (fontMetrics.descent - fontMetrics.ascent));
        } else {
            // With labels outside, each side's column must fit the widest label, so the labels for
            // the first and last value of each line are collected per side.
            List<String> leftTextList = new ArrayList<>();
            List<String> rightTextList = new ArrayList<>();
            for (int i = 0; i < lineCount; i++) {
                float[] lineValues = adapter.getLineValues(i);
                if (lineValues != null && lineValues.length > 0) {
                    Pair<String, String> one = adapter.getLabelForValue(i, lineValues[0]);
                    if (one != null) {
                        if (one.first != null)
                            leftTextList.add(one.first);
                        if (one.second != null)
                            rightTextList.add(one.second);
                    }
                    if (lineValues.length > 1) {
                        Pair<String, String> last = adapter.getLabelForValue(i, lineValues[lineValues.length - 1]);
                        if (last != null) {
                            if (last.first != null)
                                leftTextList.add(last.first);
                            if (last.second != null)
                                rightTextList.add(last.second);
                        }
                    }
                }
            }
            float tw1 = 0;
            // When the adapter gives left end labels, their widths replace the collected value
            // labels for sizing this side.
            Pair<String, String> leftLabels = adapter.getLeftEndLabels();
            if (leftLabels != null) {
                tw1 = Math.max(labelPaint.measureText(leftLabels.first), labelPaint.measureText(leftLabels.second));
            } else {
                for (String text : leftTextList) {
                    float width = labelPaint.measureText(text);
                    if (tw1 < width)
                        tw1 = width;
                }
            }
            float tw2 = 0;
            Pair<String, String> rightLabels = adapter.getRightEndLabels();
            if (rightLabels != null) {
                tw2 = Math.max(labelPaint.measureText(rightLabels.first), labelPaint.measureText(rightLabels.second));
            } else {
                for (String text : rightTextList) {
                    float width = labelPaint.measureText(text);
                    if (tw2 < width)
                        tw2 = width;
                }
            }
            //增加padding
            contentRect.set(top + 5 + tw1 + 20, left, right - 5 - tw2 - 20, bottom - (fontMetrics.descent - fontMetrics.ascent));
        }
    }

    /**
     * stepWidth is the px distance between neighbouring indexes: e.g. contentRect width 302 and 11
     * items give (302 - 2) / 10 = 30; with 0 or 1 items it is 1.
     */
    private void computeStepWidth() {
        // It divides by getItemCount, not pointCount, so an adapter can reserve slots beyond the
        // drawn points.
        if (adapter == null || adapter.getItemCount() <= 1) {
            stepWidth = 1;
        } else {
            stepWidth = (contentRect.width() - 2) / (adapter.getItemCount() - 1);
        }
    }

    /**
     * Default keeps no top strip; it also gates drawOverlay in CacheLayer.
     */
    protected boolean reserveTopLabelSpace() {
        return false;
    }

    protected void drawBorder(Canvas canvas) {
        canvas.drawRect(contentRect, borderPaint);
    }

    /**
     * Builds a single path through the non-NaN values of one line, skipping gaps, then strokes it
     * and optionally fills below it.
     */
    protected void drawSeries(Canvas canvas, int lineIndex) {
        Range<Float> range = adapter.getRange(lineIndex);
        if (range == null)
            return;
        // Despite their names y0 and y1 are the inner left and right x bounds; yOffset and yHeight
        // are the inner bottom and height used to map values.
        float yRange = range.max - range.min, y0 = contentRect.left + 1, y1 = contentRect.right - 1, yOffset = contentRect.bottom - 1, yHeight = contentRect.height() - 2, startX = y1, ex = y1;
        Path path = new Path();
        int k;
        for (k = 0; k < pointCount; k++) {
            float pv = adapter.getValue(lineIndex, k);
            // NaN is the only float not equal to itself, so NaN points are skipped.
            if (pv != pv)
                continue;
            if (ascending)
                startX = stepWidth * k + y0;
            else
                startX = y1 - stepWidth * k;
            // Example: range 10 to 20, yOffset 200 and yHeight 200 put value 15 at 200 - 5 * 200 /
            // 10 = 100.
            path.moveTo(startX, yOffset - (pv - range.min) * yHeight / yRange);
            ex = startX;
            break;
        }
        // Continues after the first drawn point; if every value was NaN, k equals pointCount and
        // this loop does not run.
        for (int j = k + 1; j < pointCount; j++) {
            float pv = adapter.getValue(lineIndex, j);
            if (pv != pv)
                continue;
            if (ascending)
                ex = stepWidth * j + y0;
            else
                ex = y1 - stepWidth * j;
            path.lineTo(ex, yOffset - (pv - range.min) * yHeight / yRange);
        }
        // Nothing is drawn for a line with no plottable values.
        if (path.isEmpty())
            return;
        // Only the stroke colour follows the line; priceFillPaint keeps the colour from its style.
        priceLinePaint.setColor(adapter.getLineColor(lineIndex));
        canvas.drawPath(path, priceLinePaint);
        // The fill reuses the stroked path. It drops to the bottom at the last drawn x, runs along
        // the bottom to the first drawn x and closes back to the first point.
        if (adapter.getFillMode(lineIndex) != 0) {
            path.lineTo(ex, yOffset);
            path.lineTo(startX, yOffset);
            path.close();
            canvas.drawPath(path, priceFillPaint);
        }
    }

    /**
     * Draws x labels and vertical grid lines at about five evenly spaced indexes, never at index
     * 0.
     */
    protected void drawTimeAxis(Canvas canvas) {
        // div is pointCount / 5 rounded up: 12 points give div 3 and labels at 3, 6, 9; 3 points
        // give div 1 and labels at 1, 2.
        int dw1 = pointCount / 5, div = pointCount % 5 != 0 ? dw1 + 1 : dw1;
        labelPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = div; i < pointCount; i += div) {
            float tx;
            if (ascending)
                tx = contentRect.left + 1 + stepWidth * i;
            else
                tx = contentRect.right - 1 - stepWidth * i;
            canvas.drawText(adapter.getXLabel(i), tx, baselineY, labelPaint);
            // The grid line spans the whole plot height at the label's x.
            canvas.drawLine(tx, contentRect.top, tx, contentRect.bottom, borderPaint);
        }
    }

    /**
     * Draws a horizontal line with optional side labels for every value each line returns from
     * getLineValues, scaled by that line's range.
     */
    protected void drawPriceLines(Canvas canvas) {
        for (int i = 0; i < lineCount; i++) {
            Range<Float> yRange = adapter.getRange(i);
            float[] lineVals = adapter.getLineValues(i);
            if (lineVals != null && lineVals.length > 0 && yRange != null) {
                float yFirst = yRange.min, yEnd = yRange.max;
                for (float v : lineVals) {
                    Pair<String, String> leftRight = adapter.getLabelForValue(i, v);
                    String leftValue = null, rightValue = null;
                    if (leftRight != null) {
                        leftValue = leftRight.first;
                        rightValue = leftRight.second;
                    }
                    drawHorizontalLine(canvas, yFirst, yEnd, v, middleLinePaint, leftValue, rightValue);
                }
            }
        }
    }

    /**
     * Maps v into contentRect with the same 1 px inset as drawSeries, draws a full-width line
     * there and puts labels at either end.
     */
    protected final void drawHorizontalLine(Canvas canvas, float yFirst, float yEnd, float v, Paint paint, String leftValue, String rightValue) {
        float valY = contentRect.bottom - 1 - (v - yFirst) * (contentRect.height() - 2) / (yEnd - yFirst);
        Path path = new Path();
        path.moveTo(contentRect.left + 1, valY);
        path.lineTo(contentRect.right - 1, valY);
        canvas.drawPath(path, paint);
        // ascent is negative, so this centres the text box on the line: ascent -11 and descent 3
        // give tY = valY + 4.
        float tY = valY - (fontMetrics.descent + fontMetrics.ascent) / 2;
        if (leftValue != null) {
            // With yAxisLeft labels are aligned inward inside the plot; otherwise they are right-
            // or left-aligned just outside it.
            if (yAxisLeft) {
                labelPaint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(leftValue, contentRect.left + 2, tY, labelPaint);
            } else {
                labelPaint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(leftValue, contentRect.left - 2, tY, labelPaint);
            }
        }
        if (rightValue != null) {
            if (yAxisLeft) {
                labelPaint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(rightValue, contentRect.right - 2, tY, labelPaint);
            } else {
                labelPaint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(rightValue, contentRect.right + 2, tY, labelPaint);
            }
        }
    }

    protected void drawOverlay(Canvas canvas) {
    }

    /**
     * Draws, for the selected index, a dot, a horizontal cross line and value bubbles for each
     * line, then a date bubble under the plot and a vertical cross line.
     */
    protected final void drawSelection(Canvas canvas) {
        if (adapter == null || pointCount <= 0 || pointCount == 0 || selectedIndex < 0) {
            return;
        }
        // halfH is the full inner height, the same factor drawSeries uses, so dots land exactly on
        // the drawn lines.
        float xAxis, halfH = (contentRect.height() - 2);
        if (ascending)
            xAxis = contentRect.left + 1 + stepWidth * selectedIndex;
        else
            xAxis = contentRect.right - 1 - stepWidth * selectedIndex;
        // mid is the offset from baseline to the vertical centre of the font box; subtracting it
        // from a rectangle's centerY centres text in it.
        float descent = fontMetrics.descent, ascent = fontMetrics.ascent, mid = (fontMetrics.bottom - fontMetrics.top) / 2 + fontMetrics.top;
        for (int i = 0; i < lineCount; i++) {
            float v = adapter.getValue(i, selectedIndex);
            Range<Float> range = adapter.getRange(i);
            // Lines with NaN at this index or with no range get no dot, line or bubble.
            if (v != v || range == null)
                continue;
            float vY = contentRect.bottom - 1 - (v - range.min) * halfH / (range.max - range.min);
            selectionDotPaint.setColor(adapter.getLineColor(i));
            canvas.drawCircle(xAxis, vY, dotRadius, selectionDotPaint);
            Path path = new Path();
            path.moveTo(contentRect.left + 1, vY);
            path.lineTo(contentRect.right - 1, vY);
            crossLinePaint.setColor(adapter.getLineColor(i));
            canvas.drawPath(path, crossLinePaint);

            // Labels come from getLabelPair, which defaults to getLabelForValue of the point's
            // value.
            Pair<String, String> leftRight = adapter.getLabelPair(i, selectedIndex);
            String leftLabel = null;
            if (leftRight == null)
                leftLabel = null;
            else
                leftLabel = leftRight.first;
            String rightLabel = null;
            if (leftRight == null)
                rightLabel = null;
            else
                rightLabel = leftRight.second;

            bubbleBackgroundPaint.setColor(adapter.getLineColor(i));
            // Direction 1 grows the bubble rightwards from the edge and -1 leftwards, so inside
            // labels extend into the plot and outside labels extend into the label columns.
            if (leftLabel != null && leftLabel.length() > 0) {
                if (yAxisLeft) {
                    drawLabelBubble(canvas, leftLabel, contentRect.left, vY, 1);
                } else {
                    drawLabelBubble(canvas, leftLabel, contentRect.left, vY, -1);
                }
            }
            if (rightLabel != null && rightLabel.length() > 0) {
                if (yAxisLeft) {
                    drawLabelBubble(canvas, rightLabel, contentRect.right, vY, -1);
                } else {
                    drawLabelBubble(canvas, rightLabel, contentRect.right, vY, 1);
                }
            }
        }
        // The date bubble is tw + 24 px wide, centred on the selected x, and spans from just below
        // the plot to the padded view bottom.
        String dateStr = adapter.getXLabel(selectedIndex);
        float tw = labelPaint.measureText(dateStr);

        RectF rectF = createClampedRect(xAxis - 2 - tw / 2 - 10, contentRect.bottom + 1,
                xAxis + 2 + tw / 2 + 10, getHeight() - getPaddingBottom() - 1);
        // Keeps the bubble within x 1 to contentRect.right - 1: e.g. xAxis 10 and tw 40 give left
        // -22, shifted to left 1 and right 65.
        if (rectF.left < 1) {
            rectF.right = 1 + rectF.width();
            rectF.left = 1;
        } else if (rectF.right > contentRect.right - 1) {
            rectF.left = contentRect.right - 1 - rectF.width();
            rectF.right = contentRect.right - 1;
        }
        bubbleBackgroundPaint.setColor(selectionColor);
        canvas.drawRoundRect(rectF, 20, 20, bubbleBackgroundPaint);
        bubbleTextPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(dateStr, rectF.centerX(), rectF.centerY() - mid, bubbleTextPaint);

        // Vertical cross line through the selected x, drawn last so it sits above the bubbles.
        Path path = new Path();
        path.moveTo(xAxis, contentRect.top + 1);
        path.lineTo(xAxis, contentRect.bottom - 1);
        crossLinePaint.setColor(selectionColor);
        canvas.drawPath(path, crossLinePaint);
    }

    /**
     * Draws a rounded bubble of width tw + 24 and height one text line + 2, centred on y, starting
     * 1 px from x; direction values other than 1 and -1 draw nothing.
     */
    private void drawLabelBubble(Canvas canvas, String text, float x, float y, int direction) {
        float padding = 20, margin = 5, h1 = fontMetrics.descent - fontMetrics.ascent, mid = (fontMetrics.bottom - fontMetrics.top) / 2 + fontMetrics.top, h2 = h1 / 2,
                tw = labelPaint.measureText(text);
        RectF rectF;
        if (direction == 1) {
            rectF = createClampedRect(x + 1, y - h2 - 1, x + margin + tw + padding, y + h2 + 1);
            canvas.drawRoundRect(rectF, padding, padding, bubbleBackgroundPaint);
            bubbleTextPaint.setTextAlign(Paint.Align.LEFT);
            // The left-aligned text starts half the spare width in, e.g. x + 12, so it sits
            // centred in the bubble.
            canvas.drawText(text, x + (rectF.width() - tw) / 2, rectF.centerY() - mid, bubbleTextPaint);
        } else if (direction == -1) {
            rectF = createClampedRect(x - margin - tw - padding, y - h2 - 1, x - 1, y + h2 + 1);
            canvas.drawRoundRect(rectF, padding, padding, bubbleBackgroundPaint);
            bubbleTextPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(text, x - (rectF.width() - tw) / 2, rectF.centerY() - mid, bubbleTextPaint);
        }
    }

    /**
     * If top is above 0 the rectangle is moved down by that amount, keeping its height: top -3 and
     * bottom 10 give 0 and 13; left and right are never changed.
     */
    private static RectF createClampedRect(float left, float top, float right, float bottom) {
        if (top < 0) {
            bottom -= top;
            top = 0;
        }
        return new RectF(left, top, right, bottom);
    }

    /**
     * Draws everything except the selection; it is only invalidated by refreshData, not by
     * selection changes.
     */
    class CacheLayer extends View {
        public CacheLayer(Context context) {
            super(context);
        }

        @Override
        protected void onVisibilityChanged(View changedView, int visibility) {
            // A hardware layer is kept only while visible, so the static chart is cached while
            // shown and released when hidden.
            if (visibility == View.VISIBLE) {
                setLayerType(LAYER_TYPE_HARDWARE, null);
            } else {
                setLayerType(LAYER_TYPE_NONE, null);
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Skips drawing before the view has a size.
            if (getWidth() <= 0 || getHeight() <= 0) {
                return;
            }
            drawBorder(canvas);
            if (reserveTopLabelSpace())
                drawOverlay(canvas);
            // The border, and any overlay, are drawn even when there is no data.
            if (adapter == null || pointCount == 0) {
                return;
            }
            // 先绘制需要填充的线，再绘制时间轴和价格线，最后绘制不填充的线
            for (int i = 0; i < lineCount; i++) {
                if (adapter.getFillMode(i) != 0)
                    drawSeries(canvas, i);
            }
            drawTimeAxis(canvas);
            drawPriceLines(canvas);
            for (int i = 0; i < lineCount; i++) {
                if (adapter.getFillMode(i) == 0)
                    drawSeries(canvas, i);
            }
            // End labels are pinned to the plot's top and bottom edges: second is drawn at the
            // top, first at the bottom.
            Pair<String, String> leftLabels = adapter.getLeftEndLabels();
            if (leftLabels != null) {
                String topText = leftLabels.first;
                String bottomText = leftLabels.second;
                float topY = contentRect.top - fontMetrics.ascent;
                float bottomY = contentRect.bottom - fontMetrics.descent;
                // Same inside/outside placement rule as drawHorizontalLine.
                if (yAxisLeft) {
                    labelPaint.setTextAlign(Paint.Align.LEFT);
                    canvas.drawText(bottomText, contentRect.left + 2, topY, labelPaint);
                    canvas.drawText(topText, contentRect.left + 2, bottomY, labelPaint);
                } else {
                    labelPaint.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText(bottomText, contentRect.left - 2, topY, labelPaint);
                    canvas.drawText(topText, contentRect.left - 2, bottomY, labelPaint);
                }
            }
            Pair<String, String> rightLabels = adapter.getRightEndLabels();
            if (rightLabels != null) {
                String topText = rightLabels.first;
                String bottomText = rightLabels.second;
                float topY = contentRect.top - fontMetrics.ascent;
                float bottomY = contentRect.bottom - fontMetrics.descent;
                if (yAxisLeft) {
                    labelPaint.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText(bottomText, contentRect.right - 2, topY, labelPaint);
                    canvas.drawText(topText, contentRect.right - 2, bottomY, labelPaint);
                } else {
                    labelPaint.setTextAlign(Paint.Align.LEFT);
                    canvas.drawText(bottomText, contentRect.right + 2, topY, labelPaint);
                    canvas.drawText(topText, contentRect.right + 2, bottomY, labelPaint);
                }
            }
        }
    }

    /**
     * Redrawn alone on every selection change via setDateSelection.
     */
    class UpperLayer extends View {
        public UpperLayer(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (getWidth() <= 0 || getHeight() <= 0) {
                return;
            }
            drawSelection(canvas);
        }
    }

    /**
     * Always returns true so the view keeps receiving the whole gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While selecting, moves update the selection and are not passed to the detector, so they
        // cannot also scroll or fling the chart.
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (selecting) {
                selectAtX(event.getX());
                return true;
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // Releasing the finger or a cancelled gesture always clears the selection; the event is still forwarded to
            // the detector below.
            if (selecting) {
                selecting = false;
                setDateSelection(-1);
            }
        }
        gestureDetector.onTouchEvent(event);
        return true;
    }

    /**
     * Converts a touch x into a data index: inside contentRect it divides the distance from the
     * index-0 edge by stepWidth, and outside it clamps to the nearest end.
     */
    private void selectAtX(float x) {
        int index;
        float left = contentRect.left, right = contentRect.right;
        if (ascending) {
            if (x >= left && x <= right) {
                // Example: left 0, stepWidth 30, x 95 give index 3; the result may be pointCount
                // or more and is clamped by setDateSelection.
                index = (int) ((x - left) / stepWidth);
            } else if (x < left) {
                index = 0;
            } else if (x > right) {
                if (pointCount <= 0)
                    index = -1;
                else
                    index = pointCount - 1;
            } else {
                index = -1;
            }
        } else {
            if (x >= left && x <= right) {
                // Descending data counts from the right edge: right 300, stepWidth 30, x 250 give
                // index 1.
                index = (int) ((right - x) / stepWidth);
            } else if (x > right) {
                index = 0;
            } else if (x < left) {
                if (pointCount <= 0)
                    index = -1;
                else
                    index = pointCount - 1;
            } else {
                index = -1;
            }
        }
        setDateSelection(index);
    }

    /**
     * Clamps index to pointCount - 1, ignores repeats, stores it, redraws only the upper layer and
     * notifies the adapter.
     */
    private void setDateSelection(int index) {
        if (index >= pointCount) {
            index = pointCount - 1;
        }
        // Returning early on an unchanged index avoids a redraw and a duplicate onSelectionChanged
        // call on every move event.
        if (selectedIndex == index)
            return;
        selectedIndex = index;
        upperLayer.invalidate();
        if (adapter != null) {
            // Every negative index is reported as -1.
            if (index >= 0)
                adapter.onSelectionChanged(index);
            else
                adapter.onSelectionChanged(-1);
        }
    }

    /**
     * Turns a long press into selection mode and drags or flings into whole-point scroll steps for
     * the adapter.
     */
    final class ChartGestureListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * Fractional px left over from earlier scroll events, so slow drags still add up to whole
         * steps.
         */
        private float scrollRemainder;

        @Override
        public final void onLongPress(MotionEvent e) {
            // Selection mode lasts until onTouchEvent sees ACTION_UP or ACTION_CANCEL.
            selecting = true;
            selectAtX(e.getX());
            // Stops the parent from intercepting the following moves, so a scrolling container
            // does not take over the selection drag.
            if (getParent() != null)
                getParent().requestDisallowInterceptTouchEvent(true);
        }

        @Override
        public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (adapter == null)
                return false;
            // Uses the total drag distance, not velocityX: start x 400, end x 100, stepWidth 30
            // give (300 * 2) / 30 = 20 points.
            int velocity = (int) ((e1.getX() - e2.getX()) * 2 / stepWidth);
            if (velocity != 0)
                adapter.scrollBy(velocity);
            return true;
        }

        @Override
        public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (adapter == null)
                return false;
            // Example with stepWidth 30: distanceX 45 scrolls 1 and keeps 15; a further 20 makes
            // 35, scrolls 1 and keeps 5; Java's % keeps the sign, so backward drags accumulate the
            // same way.
            float offset = distanceX + scrollRemainder;
            int offsetIndex = (int) (offset / stepWidth);
            scrollRemainder = offset % stepWidth;
            if (offsetIndex != 0)
                adapter.scrollBy(offsetIndex);
            return true;
        }
    }

    /**
     * 数据改动监听
     */
    public static final class ChartDataObserver extends Observable<ScrollLineChartView> {
        /**
         * Calls refreshData on every registered view, from the last registered to the first.
         */
        public final void notifyChanged() {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).refreshData();
            }
        }
    }

    /**
     * 数据适配器
     */
    public static abstract class ChartAdapter {
        /**
         * Per-line ranges built lazily by createRanges and dropped on each notifyDataSetChanged.
         */
        private Range<Float>[] cachedRanges;
        /**
         * Package-private; setAdapter registers and unregisters views on it.
         */
        final ChartDataObserver observable = new ChartDataObserver();

        /**
         * 数据更新后调用此方法触发图表界面更新
         */
        public final void notifyDataSetChanged() {
            // The cache is cleared before notifying, so the redraw triggered by refreshData builds
            // fresh ranges.
            cachedRanges = null;
            observable.notifyChanged();
        }

        /**
         * x轴数据量。默认返回{@link #getPointCount()}的值
         *
         * @return
         */
        public int getItemCount() {
            // Used only for stepWidth; drawing and selection loops use getPointCount.
            return getPointCount();
        }

        /**
         * 获取数据范围，表示y轴最小值和最大值。<br>默认实现调用{@link #createRanges()}创建并缓存数据范围，如需求实现更为高效的方法，可重写此方法。
         *
         * @param lineIndex
         * @return 范围，null表示不绘制line
         */
        public Range<Float> getRange(int lineIndex) {
            // createRanges is called again on each call while it keeps returning null.
            if (cachedRanges == null) {
                cachedRanges = createRanges();
            }
            // A null array makes every line's range null, so no line is drawn.
            return cachedRanges == null ? null : cachedRanges[lineIndex];
        }

        /**
         * line数量
         *
         * @return
         */
        public abstract int getLineCount();

        /**
         * 创建数据范围，默认返回null，如不实现此方法，需重写方法{@link #getRange}
         *
         * @return 范围队列，队列下标是lineIndex。null表示不绘制line
         */
        @Deprecated
        public Range<Float>[] createRanges() {
            // The default null means getRange yields null for every line unless one of the two
            // methods is overridden.
            return null;
        }

        /**
         * 某个点的值
         *
         * @param lineIndex  line下标
         * @param dataIndex  数据下标
         * @return 如果不想绘制此点，请返回NaN
         */
        public abstract float getValue(int lineIndex, int dataIndex);

        /**
         * 获取某个点的显示label。
         *
         * @param lineIndex
         * @param dataIndex
         * @return Pair的first和second分别对应左侧和右侧显示的label。
         */
        public Pair<String, String> getLabelPair(int lineIndex, int dataIndex) {
            // Calls getValue for the point, so it may pass NaN to getLabelForValue.
            return getLabelForValue(lineIndex, getValue(lineIndex, dataIndex));
        }

        /**
         * 数据点数量
         *
         * @return
         */
        public abstract int getPointCount();

        /**
         * 获取某line的标题
         *
         * @param lineIndex
         * @return
         */
        public abstract String getLineTitle(int lineIndex);

        /**
         * 获取某line的颜色
         *
         * @param lineIndex
         * @return
         */
        public abstract int getLineColor(int lineIndex);

        /**
         * 按数据点数滚动
         *
         * @param dataIndex 滚动的数据点数
         */
        public void scrollBy(int dataIndex) {
        }

        /**
         * 某line的线值
         *
         * @param lineIndex
         * @return 不需要绘制返回null
         */
        public float[] getLineValues(int lineIndex) {
            // Default null gives no horizontal value lines and no value labels for sizing the side
            // columns.
            return null;
        }

        /**
         * 获取某个line某个值的label
         *
         * @param lineIndex
         * @param value
         * @return Pair的first和second分别对应左侧和右侧显示的label
         */
        public Pair<String, String> getLabelForValue(int lineIndex, float value) {
            // Default null gives no side labels on value lines or selection bubbles.
            return null;
        }

        /**
         * x轴label
         *
         * @param dataIndex 横轴下标
         * @return
         */
        public abstract String getXLabel(int dataIndex);

        /**
         * 设置Adapter或View布局改变时调用，传入内容区宽度
         *
         * @param width 宽度，单位dp
         */
        public void onViewWidthChanged(float width) {
        }

        /**
         * 返回非0时填充线下区域
         */
        protected int getFillMode(int lineIndex) {
            // Fill lines are drawn before the axis and value lines, the other lines after them.
            return 0;
        }

        /**
         * 左侧上下两端的label
         *
         * @return first:底部；second:顶部
         */
        public abstract Pair<String, String> getLeftEndLabels();

        /**
         * 右侧上下两端的label
         *
         * @return first:底部；second:顶部
         */
        public abstract Pair<String, String> getRightEndLabels();

        /**
         * 选中点改变时会调用此方法
         *
         * @param dataIndex -1表示取消选择。 range:[0, pointCount)
         */
        public void onSelectionChanged(int dataIndex) {
        }
    }
}
