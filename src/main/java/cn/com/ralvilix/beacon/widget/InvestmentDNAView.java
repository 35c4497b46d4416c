/*
 * Draws one shareholder as a box on the left and the securities it holds as single-line texts on
 * the right, on top of the two-column layout of InvestmentView. During layout the base class calls
 * measureLeft and measureRight for each row, and later drawLeft and drawRight with the stored
 * rects. Both measure methods refresh the shared column geometry from the width they are given.
 * One TextFitter does all the measuring, so each measure method sets its single-line flag before
 * using it. When there are more than seven securities, the right column shows six and then a "show
 * all" row.
 */
package cn.com.ralvilix.beacon.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;

import cn.com.ralvilix.beacon.R;
import cn.com.ralvilix.beacon.model.StockParser;
import cn.com.ralvilix.util.ThemeUtils;

public class InvestmentDNAView
        extends InvestmentView<StockParser.ShareholderEntry, StockParser.SecurityEntry> {
    /**
     * Compared by reference in drawLeft, so only the very same object gets the highlighted
     * colours, not an equal copy.
     */
    private StockParser.ShareholderEntry mainItem;

    /**
     * Derived in updateColumns from the last width passed to a measure method.
     */
    private int columnWidth, textWidth, textLeft;
    /**
     * Minimum size of a left row; set back to null whenever the column width changes, so the next
     * measureLeft measures it again.
     */
    private Rect cachedMinRect = null;

    private float textSize;
    private TextFitter textMeasurer;
    private int normalTextColor;
    private int normalBackgroundColor;
    private int selectedTextColor;
    private int selectedBackgroundColor;
    private int primaryTextColor;
    private int linkColor;

    public InvestmentDNAView(Context context) {
        super(context);
        // The 20-pixel inset is subtracted twice from the width available to text and added twice
        // to each measured height.
        insetX = insetY = 20;

        textSize = ThemeUtils.getDimension(context, R.dimen.global_textsize_secondary);
        textMeasurer = new TextFitter();
        textMeasurer.setTextSize(textSize);
        normalTextColor = ThemeUtils.getAttrColor(context, R.attr.global_text_color_primary);
        normalBackgroundColor = context.getResources().getColor(R.color.grey_f0);
        selectedTextColor = ThemeUtils.getAttrColor(context, R.attr.global_text_color_reverse);
        selectedBackgroundColor = context.getResources().getColor(R.color.red_df);
        primaryTextColor = ThemeUtils.getAttrColor(context, R.attr.global_text_color_primary);
        linkColor = ThemeUtils.getAttrColor(context, R.attr.global_text_color_link);
    }

    public void setMainHolder(StockParser.ShareholderEntry mainItem) {
        this.mainItem = mainItem;
    }

    /**
     * Geometry follows the latest width measured. With a width of 1000, the left column
     * spans 0–500, the connector sits at 600 and the right text spans 720–1000.
     */
    private void updateColumns(int width) {
        int newColumnWidth = (int) (0.5f * width);
        if (newColumnWidth != columnWidth) {
            columnWidth = newColumnWidth;
            cachedMinRect = null;
        }
        textWidth = (int) (0.3f * width) - 20;
        textLeft = (int) (0.7f * width) + 20;
    }

    @Override
    protected final Rect measureLeft(StockParser.ShareholderEntry entry, int width) {
        updateColumns(width);
        // Shareholder names may wrap onto several lines; measureRight switches the shared measurer
        // back to single-line.
        textMeasurer.singleLine = false;

        // The minimum row height is three lines of a single character. It is computed once per
        // column width and reused, so short names still get a three-line box.
        if (cachedMinRect == null) {
            int height = insetY * 2 + (int) textMeasurer.measureHeight("啊",
                    columnWidth - insetX * 2) * 3;
            cachedMinRect = new Rect();
            cachedMinRect.right = columnWidth;
            cachedMinRect.bottom = height;
        }

        // Only the text width inside the insets is passed on, so a column of 500 with an inset of
        // 20 lays the name out in 460.
        int height = insetY * 2 + (int) textMeasurer.measureHeight(entry.name,
                columnWidth - insetX * 2);
        // A copy is returned because layoutLeft offsets the rect it gets, which would otherwise
        // move the cached one.
        if (height < cachedMinRect.height())
            return new Rect(cachedMinRect);
        Rect rect = new Rect();
        rect.right = columnWidth;
        rect.bottom = height;
        return rect;
    }

    @Override
    protected final void drawLeft(Canvas canvas, Rect rect, StockParser.ShareholderEntry entry) {
        if (entry == null) {
            return;
        }

        // The main holder is drawn with the selected background and reversed text colour, and
        // every other entry with the grey background.
        if (entry == mainItem) {
            drawLabel(canvas, rect, entry.name, textSize, selectedBackgroundColor,
                    selectedTextColor, false, TextFitter.Alignment.LEFT_CENTER);
        } else {
            drawLabel(canvas, rect, entry.name, textSize, normalBackgroundColor,
                    normalTextColor, false, TextFitter.Alignment.LEFT_CENTER);
        }
    }

    @Override
    protected final Rect measureRight(StockParser.SecurityEntry other, int width) {
        updateColumns(width);
        textMeasurer.singleLine = true;

        Rect rect = new Rect();
        rect.left = textLeft;
        rect.right = rect.left + textWidth;

        // A null entry is the "show all" row. It is measured with the literal count 999, while
        // drawRight shows rightItems.size().
        String content = other == null ? "查看全部" + 999 + "家"
                : other.name;
        rect.bottom = insetY * 2 + (int) textMeasurer.measureHeight(content, textWidth - insetX * 2);
        return rect;
    }

    @Override
    protected final void drawRight(Canvas canvas, Rect rect, StockParser.SecurityEntry other) {
        if (other != null) {
            // The text drawn here is the name followed by the code, but measureRight measured the
            // name alone.
            drawText(canvas, rect, other.name + " " + other.code, textSize, primaryTextColor,
                    true, TextFitter.Alignment.LEFT_CENTER);
        } else {
            drawText(canvas, rect, "查看全部" + rightItems.size() + "家", textSize, linkColor,
                    true, TextFitter.Alignment.LEFT_CENTER);
        }
    }

    @Override
    protected final int getConnectorX(int width) {
        // The connector point sits between the left column (ending at half width) and the right
        // text (starting at 70% plus 20).
        return (int) (0.6f * width);
    }

    @Override
    protected int getLeftMaxCount() {
        // Zero turns the limit off, so every left item gets its own row.
        return 0;
    }

    @Override
    protected int getItemPadding() {
        // Added above each row and once more below the last row, in both columns.
        return 20;
    }

    @Override
    protected int getRightMaxCount() {
        // With 10 securities, rows 0–5 are items and row 6 is "show all"; with exactly 7, all
        // seven are shown.
        return 7;
    }
}
