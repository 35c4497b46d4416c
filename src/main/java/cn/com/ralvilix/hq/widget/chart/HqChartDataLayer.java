/*
 * Draws the price labels along the y axis and one polyline per adapter line. Values come from the
 * adapter cast to BaseLineChartAdapter. setConfig supplies the label color and, through
 * HqChartLayer, the text renderer, while chartRect from layout bounds both the labels and the
 * lines.
 */
package cn.com.ralvilix.hq.widget.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import cn.com.ralvilix.util.ThemeUtils;
import cn.com.ralvilix.widget.TextDrawer;

import java.util.List;

public class HqChartDataLayer extends HqChartLayer {
    private int labelColor;

    /**
     * One Path is reused for every line: it is reset before each line and drawn before the next
     * reset.
     */
    private Path linePath = new Path();
    private Paint linePaint;

    public HqChartDataLayer(Context context) {
        super(context);

        linePaint = new Paint();
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(ThemeUtils.dipToPx(context, 0.75f));
        linePaint.setAntiAlias(true);
    }

    @Override
    public final void setConfig(ChartConfig config) {
        super.setConfig(config);
        if (config == null) {
            return;
        }

        labelColor = config.labelTextColor;

    }

    @Override
    public final boolean isDrawnWithCache() {
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (adapter == null)
            return;

        // 绘制y轴标签
        String[] priceLabels = ((BaseLineChartAdapter) adapter).getPriceLabels();
        if (priceLabels != null) {
            Rect rect = new Rect(chartRect);
            int y;
            // Spacing between labels, e.g. a chartRect height of 200 with 3 labels gives a gap of
            // 100. With one label or none the gap is 0, which avoids dividing by zero.
            int gap = priceLabels.length <= 1 ? 0 : (rect.height() / (priceLabels.length - 1));
            for (int i = 0; i < priceLabels.length; i++) {

                if (i == 0) {
                    textRenderer.drawText(canvas, priceLabels[i], chartRect, TextDrawer.Align.TOP_LEFT,
                            labelColor);
                } else if (i == priceLabels.length - 1) {
                    textRenderer.drawText(canvas, priceLabels[i], chartRect, TextDrawer.Align.CENTER_RIGHT,
                            labelColor);
                } else {
                    y = chartRect.bottom - gap * i;
                    rect.bottom = y;
                    textRenderer.drawText(canvas, priceLabels[i], rect, TextDrawer.Align.TOP_LEFT,
                            labelColor);
                }

            }
        }

        drawLines(canvas);

    }

    /**
     * 绘制折线
     */
    private void drawLines(Canvas canvas) {
        BaseLineChartAdapter adapter = (BaseLineChartAdapter) this.adapter;

        int lineCount = adapter.getLineCount();

        float minValue = adapter.getMinValue();
        float valueRange = adapter.getValueRange();

        // Width of one x slot: a chartRect width of 480 over 240 points gives 2 px, so point i
        // sits at x = 2 * i.
        float pointXRang = chartRect.width() / (float) adapter.getPointCount();

        for (int line = 0; line < lineCount; line++) {

            List<Float> values = adapter.getLineValues(line);
            if (values == null || values.size() == 0)
                continue;

            linePaint.setColor(adapter.getColor(line));

            Path linePath = this.linePath;
            Paint linePaint = this.linePaint;

            linePath.reset();

            // y轴首尾去部分极值做边距
            int MARGIN = 10;
            int MARGIN_DOUBLE = MARGIN * 2;
            // Values are mapped into the height less 10 px at top and bottom. With height 200,
            // baseLine is 190 and chartHeight is 180; minValue 1, valueRange 4 and value 3 give y
            // = 190 - 2 / 4 * 180 = 100.
            int baseLine = chartRect.height() - MARGIN;
            int chartHeight = chartRect.height() - MARGIN_DOUBLE;
            boolean isFirstPoint = true;

            float pointXPos = 0;
            // A null value draws nothing but still advances x. The next non-null value is joined
            // by lineTo, so the line runs straight across the gap instead of breaking.
            for (int i = 0; i < values.size(); i++) {
                Float value = values.get(i);
                if (value != null) {
                    float y = baseLine - (value - minValue) / valueRange * chartHeight;
                    if (isFirstPoint) {
                        linePath.moveTo(pointXPos, y);
                        isFirstPoint = false;
                    } else {
                        linePath.lineTo(pointXPos, y);
                    }
                }
                pointXPos += pointXRang;
            }

            canvas.drawPath(linePath, linePaint);
        }
    }

}
