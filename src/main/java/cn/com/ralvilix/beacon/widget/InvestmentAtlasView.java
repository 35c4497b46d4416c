/*
 * Draws one group of securities as a diagram: a ring with the group name on the left, a column of
 * two-line name/code labels in the middle and free-text details on the right, joined by curved
 * connectors. bindGroup stores the group and, once a width is known, computeLayout turns that
 * width and the text sizes into rectangles and the view's height. onMeasure recomputes the layout
 * when the width changes and forces that height. onDraw paints from the stored rectangles, and
 * onTouchEvent maps a tap on a middle label to its security for the listener.
 */
package cn.com.ralvilix.beacon.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;

import cn.com.ralvilix.beacon.R;
import cn.com.ralvilix.beacon.investment.InvestmentListener;
import cn.com.ralvilix.beacon.model.StockParser;
import cn.com.ralvilix.util.ThemeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 投资图谱
 */
public class InvestmentAtlasView extends AbsInvestmentView {
    private Rect headerRect, rowRect, priceRect;
    private Rect mainRect;
    /**
     * Parallel lists: entry i of each matches quotes entry i, and both are rebuilt on every
     * layout.
     */
    private List<Rect> itemRects, detailRects;

    /**
     * Used only for measuring line heights, so layout work doesn't change the size or mode of the
     * shared drawing renderer.
     */
    private TextFitter measureRenderer = new TextFitter();

    private List<StockParser.SecurityEntry> quotes;
    private String mainCode;
    private String mName;
    private InvestmentListener listener;

    private float primaryTextSize;
    private float secondaryTextSize;

    private int itemBgColor;
    private int detailTextColor;
    private int selectedColor;
    private int codeTextColor;
    private int reverseTextColor;
    private int accentColor;

    private Paint ringPaint;

    public InvestmentAtlasView(Context context) {
        super(context);
        insetX = 20;
        insetY = 20;
        accentColor = context.getResources().getColor(R.color.red_df);
        detailTextColor = ThemeUtils.getAttrColor(context, R.attr.global_text_color_primary);
        codeTextColor = ThemeUtils.getAttrColor(context, R.attr.global_text_color_primary);
        itemBgColor = context.getResources().getColor(R.color.grey_f0);
        reverseTextColor = ThemeUtils.getAttrColor(context, R.attr.global_text_color_reverse);
        selectedColor = context.getResources().getColor(R.color.red_df);
        primaryTextSize = ThemeUtils.getDimension(context, R.dimen.global_textsize_primary);
        secondaryTextSize = ThemeUtils.getDimension(context, R.dimen.global_textsize_secondary);

        ringPaint = new Paint();
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(2);
        ringPaint.setColor(accentColor);
    }

    public void setMainStockCode(String code) {
        this.mainCode = code;
    }

    public void setItemClickListener(InvestmentListener listener) {
        this.listener = listener;
    }

    private void computeLayout() {
        // All horizontal positions are fractions of the width. For width 1000, the ring box spans
        // x 4 to 200 and 200 px high, the labels span 310 to 596, and the details span 650 to
        // 1000.
        int ringDiameter = (int)(0.2f * mWidth);
        headerRect = new Rect();
        headerRect.left = 4;
        headerRect.right = ringDiameter;
        headerRect.bottom = headerRect.top + ringDiameter;

        new Rect(headerRect);

        rowRect = new Rect();
        rowRect.left = (int)(mWidth * 0.31f);
        rowRect.right = rowRect.left + (int)(mWidth * 0.286f);
        measureRenderer.singleLine = true;
        measureRenderer.setTextSize(primaryTextSize);
        // Label height is the line height of one CJK character at each text size, plus insetY on
        // both sides, so two lines always fit.
        rowRect.bottom = (int)measureRenderer.measureHeight("啊", rowRect.width());
        measureRenderer.setTextSize(secondaryTextSize);
        rowRect.bottom += (int)measureRenderer.measureHeight("啊", rowRect.width());
        rowRect.bottom += insetY * 2;

        new Rect(rowRect);

        priceRect = new Rect();
        priceRect.left = (int)(mWidth * 0.65f);
        priceRect.right = priceRect.left + (int)(mWidth * 0.35f);
        priceRect.bottom = rowRect.height();

        new Rect(priceRect);

        // Without data only the template rects are built; mHeight and the earlier item lists stay
        // as they were.
        if (quotes == null) {
            return;
        }
        // Total heights of the two columns, with 20 px gaps around each row. With row height 100
        // and 3 quotes, the rows need 3*120+20 = 380 against a ring block of 240, so the view is
        // 380 high and the ring is moved down by 70.
        int ringBlockHeight = headerRect.height() + 40;
        int rowBlockHeight = 0;
        if (quotes != null && quotes.size() != 0) {
            rowBlockHeight = quotes.size() * (rowRect.height() + 20) + 20;
        }

        int offset = 0;
        int referenceHeight = 0;
        int startingY = 20;
        if (ringBlockHeight > rowBlockHeight) {
            // When the ring block is taller, the rows are pushed down instead: one quote needs
            // 140, so rows start at 20 + 50 = 70 and the view is 240 high.
            offset = (ringBlockHeight - rowBlockHeight) / 2;
            mHeight = ringBlockHeight;
        } else {
            referenceHeight = (rowBlockHeight - ringBlockHeight) / 2;
            mHeight = rowBlockHeight;
        }

        itemRects = new ArrayList<>();
        mainRect = new Rect(headerRect);
        mainRect.offset(0, startingY + referenceHeight);
        detailRects = new ArrayList<>();

        if (quotes != null && quotes.size() != 0) {
            startingY += offset;
            for (int i = 0; i < quotes.size(); i++) {
                Rect itemRect = new Rect(rowRect);
                itemRect.offset(0, startingY);
                Rect detailRect = new Rect(priceRect);
                // Detail text shares each label's top edge, so both columns line up row by row.
                detailRect.offset(0, startingY + 0);
                itemRects.add(itemRect);
                detailRects.add(detailRect);
                startingY += itemRect.height() + 20;
            }
        }
    }

    public final void bindGroup(StockParser.PostGroup group) {
        quotes = group.securities;
        mName = group.name;
        // With width still zero the layout waits for onMeasure; requestLayout makes sure the new
        // height gets measured.
        if (mWidth != 0) {
            computeLayout();
        }
        requestLayout();
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listener != null) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                // Taking the down event is what makes the matching up event arrive here; this
                // happens only while a listener is set.
                return true;
            } else if (action == MotionEvent.ACTION_UP) {
                // A tap counts only if it lands on a middle label; the ring and the details are
                // not tap targets.
                int index = hitTest(itemRects, (int)event.getX(), (int)event.getY());
                if (index >= 0) {
                    if (index <= quotes.size()) {
                        listener.onStockSelected(quotes.get(index));
                    }
                    return true;
                }
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (mWidth != width) {
            mWidth = width;
            computeLayout();
        }
        // The height passed on always comes from computeLayout, whatever the parent asked for.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(mHeight, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until both a group and a layout exist.
        if (mainRect == null || detailRects == null || mName == null || quotes == null) {
            return;
        }

        // Paint the main stock
        canvas.drawCircle(mainRect.centerX(), mainRect.centerY(), mainRect.width() / 2, ringPaint);
        textRenderer.setTextSize(primaryTextSize);
        textRenderer.singleLine = true;
        Rect mainRectInset = new Rect(mainRect);
        mainRectInset.inset(10, 0);
        textRenderer.drawText(canvas, mName, mainRectInset, TextFitter.Alignment.CENTER, accentColor);

        for (int i = 0; i < itemRects.size(); i++) {
            StockParser.SecurityEntry quote = quotes.get(i);
            // The label whose code matches the main code gets the highlight background and the
            // reverse text colour.
            int textColor = quote.code.equals(mainCode) ? reverseTextColor : codeTextColor;
            int bgColor = quote.code.equals(mainCode) ? selectedColor : itemBgColor;
            Rect rr = new Rect(itemRects.get(i));
            // Passes a copy because drawTwoLineLabel insets and moves the rect it is given.
            drawTwoLineLabel(canvas, rr, quote.name, quote.code, primaryTextSize, secondaryTextSize, bgColor, textColor, TextFitter.Alignment.TOP_CENTER);
        }

        for (int i = 0; i < detailRects.size(); i++) {
            Rect qsRect = new Rect(detailRects.get(i));
            drawText(canvas, qsRect, quotes.get(i).postNames, secondaryTextSize, detailTextColor, false, TextFitter.Alignment.LEFT_CENTER);
        }

        // Connectors run only from the ring to the first and last labels, so the curves frame the
        // whole column; one label gets a single connector.
        Point start = new Point(mainRect.right + 5, mainRect.centerY());
        if (itemRects.size() > 0) {
            Rect rectTop = itemRects.get(0);
            Point end = new Point(rectTop.left, rectTop.centerY());
            drawConnector(canvas, start, end);
            if (itemRects.size() > 1) {
                Rect rectBottom = itemRects.get(itemRects.size() - 1);
                end = new Point(rectBottom.left, rectBottom.centerY());
                drawConnector(canvas, start, end);
            }
        }
    }

}
