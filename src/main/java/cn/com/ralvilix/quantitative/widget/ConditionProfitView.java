/*
 * Draws a small price chart in two child views stacked over the whole group. BgLayer paints the
 * filled, bordered content area. UpLayer draws a dashed line for the label value and a dashed
 * buy-to-sell path with coloured points and pointer labels. onLayout computes the shared
 * contentRect, chartRect and point x positions that both layers read when drawing. setValues
 * stores the three strings and redraws only the upper layer, setBuyFirst swaps which point sits on
 * the left, and nothing appears on the upper layer until all three values parse as numbers.
 */
package cn.com.ralvilix.quantitative.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import cn.com.ralvilix.quantitative.R;
import cn.com.ralvilix.util.NumberParser;
import cn.com.ralvilix.util.ThemeUtils;
import cn.com.ralvilix.widget.TextDrawer;

public class ConditionProfitView extends ViewGroup {
    /**
     * Radii in pixels (5dp and 2.5dp) of the two concentric circles drawn at each point.
     */
    private int outerRadius;
    private int innerRadius;
    private int textColorPrimary;
    private int textColorReverse;
    private float textSize;
    /**
     * Height of the triangle pointer above each value label, and half its base width.
     */
    private int arrowOffset;
    private int textPadding; //内边距
    private int textBoxHeight; //文本框高度
    private int buyColor;
    private int sellColor;
    /**
     * The second shades fill each point's outer circle; the first shades fill the inner circle and
     * the value label.
     */
    private int buyColor2;
    private int sellColor2;

    private View bgLayer, upLayer; //背景层，上层

    private Paint bgFillPaint, borderPaint;
    private Paint dashPaint;
    private Paint pointPaint;

    private String labelValue, buyValue, sellValue;

    private Path linePath;

    private TextDrawer textHelper;

    /**
     * contentRect is the area inside padding, and chartRect is the part of it that values are
     * mapped onto; onLayout sets both.
     */
    private Rect contentRect = new Rect();
    private Rect chartRect = new Rect();

    /**
     * When true the buy point sits at 18% of the content width and the sell point at 50%; false
     * swaps them.
     */
    private boolean buyFirst = true;

    private int buyLabelX, sellLabelX;


    public ConditionProfitView(Context context) {
        this(context, null);
    }
    public ConditionProfitView(Context context, AttributeSet attrs) {
        super(context, attrs);

        linePath = new Path();
        textHelper = new TextDrawer();
        bgLayer = new BgLayer(context);
        upLayer = new UpLayer(context);
        this.addView(bgLayer);
        this.addView(upLayer);

        bgFillPaint = new Paint();
        bgFillPaint.setStyle(Paint.Style.FILL);
        bgFillPaint.setColor(ThemeUtils.getAttrColor(context, R.attr.global_background_bg));
        borderPaint = new Paint();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2f);
        borderPaint.setColor(ThemeUtils.getAttrColor(context, R.attr.global_background_grey));

        dashPaint = new Paint();
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setStrokeWidth(2f);
        dashPaint.setColor(ThemeUtils.getAttrColor(context, R.attr.global_background_grey));
        dashPaint.setPathEffect(new DashPathEffect(new float[]{10, 10}, 0f));

        pointPaint = new Paint();
        pointPaint.setStyle(Paint.Style.FILL);

        Resources resources = context.getResources();
        buyColor = resources.getColor(R.color.condition_t0_buy_bg);
        buyColor2 = resources.getColor(R.color.condition_t0_buy_bg2);
        sellColor = resources.getColor(R.color.condition_t0_sell_bg);
        sellColor2 = resources.getColor(R.color.condition_t0_sell_bg2);

        outerRadius = (int) ThemeUtils.dpToPx(context, 5f);
        innerRadius = (int) ThemeUtils.dpToPx(context, 2.5f);

        this.textColorPrimary = ThemeUtils.getAttrColor(context, R.attr.global_text_color_primary);
        this.textColorReverse = ThemeUtils.getAttrColor(context, R.attr.global_text_color_reverse);
        this.textSize = ThemeUtils.getDimension(context, R.dimen.global_textsize_secondary);
        this.textHelper.setTextSize(this.textSize);
        this.textHelper.autoSize = true;
        this.arrowOffset = (int) ThemeUtils.dpToPx(context, 2.5f);
        this.textPadding = (int) ThemeUtils.dpToPx(context, 4f);
        // Fixed once here from the text height at textSize; drawValueLabel uses it for every box.
        this.textBoxHeight = (int) this.textHelper.getHeight() + textPadding; //设置文字框高度
    }

    //设置三条线文字和值
    public final void setValues(String labelValue, String buyValue, String sellValue) {
        this.labelValue = labelValue;
        this.buyValue = buyValue;
        this.sellValue = sellValue;
        // Only the upper layer depends on these values, so the background is not redrawn.
        this.upLayer.invalidate();
    }

    public void setBuyFirst(boolean first) {
        this.buyFirst = first;
        if (this.buyFirst) {
            // Positions are fractions of the content width; before the first layout contentRect is
            // empty, so both come out 0 until onLayout sets them again.
            this.buyLabelX = (int) (this.contentRect.width() * 0.18f);
            this.sellLabelX = (int) (this.contentRect.width() * 0.5f);
        } else {
            this.buyLabelX = (int) (this.contentRect.width() * 0.5f);
            this.sellLabelX = (int) (this.contentRect.width() * 0.18f);
        }
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are laid out on every pass, but the rects below are recomputed only when the
        // bounds changed.
        bgLayer.layout(0, 0, this.getWidth(), this.getHeight());
        upLayer.layout(0, 0, this.getWidth(), this.getHeight());

        if (!changed) {
            return;
        }
        contentRect.left = getPaddingLeft();
        contentRect.top = getPaddingTop();
        contentRect.right = getWidth() - getPaddingRight();
        contentRect.bottom = getHeight() - getPaddingBottom();

        chartRect.set(contentRect);
        int diff = chartRect.height();
        // chartRect keeps the left 72.5% of the width and trims 15% of the height from the top and
        // 30% from the bottom. For example, content of 400x200 at the origin gives a chartRect
        // from 0,30 to 290,140. That leaves a strip on the right for the label text and room at
        // the bottom for the value labels.
        chartRect.right = chartRect.left + (int) (chartRect.width() * 0.725f);
        chartRect.top += diff * 0.15f;
        chartRect.bottom -= diff * 0.3f;

        // Repeated here because setBuyFirst may have run before the width was known.
        if (buyFirst) {
            this.buyLabelX = (int) (this.contentRect.width() * 0.18f);
            this.sellLabelX = (int) (this.contentRect.width() * 0.5f);
        } else {
            this.buyLabelX = (int) (this.contentRect.width() * 0.5f);
            this.sellLabelX = (int) (this.contentRect.width() * 0.18f);
        }
    }
    /**
     * Draws a pointer label under the point at (x, y): a triangle with its apex 4px plus
     * outerRadius below y, then a rounded box centred on x, as wide as the text plus padding on
     * each side. For example, text 40 wide with padding 8 at x 100 gives a box from 52 to 148. It
     * reuses linePath and pointPaint, so callers must finish their own path first.
     */
    private void drawValueLabel(Canvas canvas, int x, int y, String text, int circleColor) {
        // Reset before measuring so the width matches the size the text is drawn at.
        textHelper.setTextSize(this.textSize);
        int width = (int) textHelper.measureWidth(text); //文字宽度
        int m = y + 4;
        Rect box = new Rect();
        box.top = m + outerRadius + arrowOffset;
        box.bottom = box.top + this.textBoxHeight;
        box.left = x - width / 2 - this.textPadding; //取他的一半
        box.right = box.left + width + (this.textPadding * 2);

        pointPaint.setColor(circleColor);
        linePath.reset();
        linePath.moveTo(x, m + outerRadius);
        linePath.lineTo(x + this.arrowOffset, box.top);
        linePath.lineTo(x - this.arrowOffset, box.top);
        linePath.lineTo(x, m + outerRadius);
        canvas.drawPath(linePath, pointPaint); //画三角形

        canvas.drawRoundRect(new RectF(box), 6f, 6f, pointPaint); //画圆角矩形
        this.textHelper.drawText(canvas, text, box, TextDrawer.Align.BOTTOM_LEFT, textColorReverse);
    }

    class BgLayer extends View {
        public BgLayer(Context context) {
            super(context);
        }
        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // Fill first, then the 2px border on top of the same rect.
            canvas.drawRect(contentRect, bgFillPaint); //画背景图
            canvas.drawRect(contentRect, borderPaint); //画外框
        }
    }

    class UpLayer extends View {
        public UpLayer(Context context) {
            super(context);
        }
        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            // Nothing is drawn while any value is empty or parses to the NaN fallback, so the
            // layer stays blank.
            if (TextUtils.isEmpty(labelValue)
                    || TextUtils.isEmpty(buyValue)
                    || TextUtils.isEmpty(sellValue)) {
                return;
            }
            Float labelFloat = NumberParser.parseFloat(labelValue, Float.NaN);
            Float buyFloat = NumberParser.parseFloat(buyValue, Float.NaN);
            Float sellFloat = NumberParser.parseFloat(sellValue, Float.NaN);
            if (Float.isNaN(labelFloat) || Float.isNaN(buyFloat) || Float.isNaN(sellFloat)) {
                return;
            }

            // Levels are scaled between the smallest and largest of the three values, so when they
            // differ one value lands on chartRect.top and one on its bottom.
            float max = Math.max(sellFloat, Math.max(labelFloat, buyFloat));
            float min = Math.min(sellFloat, Math.min(labelFloat, buyFloat));
            float diff = max - min;
            int labelY, buyY, sellY;
            // Equal values would divide by zero, so every line is put at half the content height
            // instead.
            if (diff == 0) {
                labelY = contentRect.height() / 2;
            } else{
                // Higher values plot higher: y = top + height * (1 - (v - min) / diff). For
                // example, label 10, buy 8 and sell 12 with a chartRect top of 30 and height of
                // 110 give labelY 85, buyY 140 and sellY 30.
                labelY = (int) (chartRect.top + chartRect.height() * (1-((labelFloat - min) / diff)));
            }
            //第一个值的水平虚线
            linePath.reset();
            linePath.moveTo(chartRect.left, labelY);
            linePath.lineTo(chartRect.right, labelY);
            canvas.drawPath(linePath, dashPaint);

            //虚线后面显示文字
            Rect rect = new Rect();
            // The label text goes in the strip right of the chart, 10px past its end, centred
            // vertically on the dashed line.
            rect.left = chartRect.right + 10;
            rect.top = labelY - (int) (textHelper.getHeight() / 2);
            rect.bottom = labelY + (int) (textHelper.getHeight() / 2);
            rect.right = contentRect.right;
            textHelper.setTextSize(textSize);
            textHelper.drawText(canvas, labelValue, rect, TextDrawer.Align.CENTER, textColorPrimary);

            //买入线、卖出线
            linePath.reset();
            if (diff == 0) {
                buyY = contentRect.height() / 2;
                sellY = contentRect.height() / 2;
            } else {
                buyY = (int) (chartRect.top + chartRect.height() * (1-((buyFloat - min) / diff) ) );
                sellY = (int) (chartRect.top + chartRect.height() * (1-((sellFloat - min) / diff) ) );
            }

            // A local copy keeps buyLabelX as laid out. If half the buy text width exceeds it, the
            // point moves to half that width plus 10; for example, text 160 wide at x 72 moves to
            // 90.
            int _buyLabelX = buyLabelX;
            float measureWidth = textHelper.measureWidth(buyValue);
            if (measureWidth / 2 > _buyLabelX) {
                _buyLabelX = (int) (measureWidth / 2 + 10);
            }
            // The path runs flat from the chart's left edge at the first point's level to that
            // point, diagonally to the second point, then flat to the chart's right edge at the
            // second level.
            if (buyFirst) {
                linePath.moveTo(chartRect.left, buyY);
                linePath.lineTo(_buyLabelX, buyY);
                linePath.lineTo(sellLabelX, sellY);
                linePath.lineTo(chartRect.right, sellY);
            } else {
                linePath.moveTo(chartRect.left, sellY);
                linePath.lineTo(sellLabelX, sellY);
                linePath.lineTo(_buyLabelX, buyY);
                linePath.lineTo(chartRect.right, buyY);
            }
            canvas.drawPath(linePath, dashPaint);

            //买入点
            pointPaint.setColor(buyColor2);
            canvas.drawCircle(_buyLabelX, buyY, outerRadius, pointPaint);
            pointPaint.setColor(buyColor);
            canvas.drawCircle(_buyLabelX, buyY, innerRadius, pointPaint);

            //卖出点
            pointPaint.setColor(sellColor2);
            canvas.drawCircle(sellLabelX, sellY, outerRadius, pointPaint);
            pointPaint.setColor(sellColor);
            canvas.drawCircle(sellLabelX, sellY, innerRadius, pointPaint);

            // Labels are drawn last so their boxes cover the path and circles; drawValueLabel
            // overwrites linePath, which only works because the path above is already drawn.
            drawValueLabel(canvas, _buyLabelX, buyY, buyValue, buyColor); //买入里面文字
            drawValueLabel(canvas, sellLabelX, sellY, sellValue, sellColor); //卖出里面文字
        }
    }
}
