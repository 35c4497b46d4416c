/*
 * Draws a list of securities on the left, each as a two-line box of name and code, linked to a
 * right-hand list of shareholder names that may wrap. It builds on the two-column layout of
 * InvestmentView. The base class measures each row through measureLeft and measureRight, which
 * also refresh the shared column geometry, and then draws each row through drawLeft and drawRight.
 * One TextFitter is shared, so its text size and single-line flag are set again before each
 * measurement. When there are more than seven securities, the left column shows six and then a
 * "show all" row.
 */
package cn.com.ralvilix.beacon.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;

import cn.com.ralvilix.beacon.R;
import cn.com.ralvilix.beacon.model.StockParser;
import cn.com.ralvilix.util.ThemeUtils;

public class InvestmentRelationView
        extends InvestmentView<StockParser.SecurityEntry, StockParser.ShareholderEntry> {
    /**
     * Compared by reference in drawLeft to pick the highlighted colours.
     */
    private StockParser.SecurityEntry mainStock;

    private int columnWidth, textWidth, textLeft;
    /**
     * Size shared by every left row; set back to null only when the column width changes.
     */
    private Rect cachedMainRect = null;

    private float textSize;
    /**
     * Size of the security name in the left boxes; the code and all other text use textSize.
     */
    private float primaryTextSize;
    private TextFitter textMeasurer;
    private int normalTextColor;
    private int selectedTextColor;
    private int selectedBackgroundColor;
    private int primaryTextColor;
    private int normalBackgroundColor;
    private int linkColor;

    public InvestmentRelationView(Context context) {
        super(context);
        // The inset is subtracted twice from each text width and added twice to each measured
        // height.
        insetX = insetY = 20;

        textSize = ThemeUtils.getDimension(context, R.dimen.global_textsize_secondary);
        primaryTextSize = ThemeUtils.getDimension(context, R.dimen.global_textsize_primary);
        textMeasurer = new TextFitter();
        textMeasurer.setTextSize(textSize);
        normalTextColor = ThemeUtils.getAttrColor(context, R.attr.global_text_color_primary);
        selectedTextColor = ThemeUtils.getAttrColor(context, R.attr.global_text_color_reverse);
        selectedBackgroundColor = context.getResources().getColor(R.color.red_df);
        primaryTextColor = ThemeUtils.getAttrColor(context, R.attr.global_text_color_primary);
        normalBackgroundColor = context.getResources().getColor(R.color.grey_f0);
        linkColor = ThemeUtils.getAttrColor(context, R.attr.global_text_color_link);
    }

    public void setMainStock(StockParser.SecurityEntry mainStock) {
        this.mainStock = mainStock;
    }

    /**
     * Geometry follows the latest width measured. With a width of 1000, the left column
     * spans 0–300, the connector sits at 400 and the right text spans 520–1000.
     */
    private void updateColumns(int width) {
        int newColumnWidth = (int) (0.3f * width);
        if (newColumnWidth != columnWidth) {
            columnWidth = newColumnWidth;
            cachedMainRect = null;
        }
        textWidth = (int) (0.5f * width) - 20;
        textLeft = (int) (0.5f * width) + 20;
    }

    @Override
    protected final Rect measureLeft(StockParser.SecurityEntry entry, int width) {
        updateColumns(width);

        // Every left row, including "show all", gets the size measured from the first entry. The
        // cache is kept until the column width changes, and setItems does not reset it.
        if (cachedMainRect == null) {
            // Names and codes are measured as single lines, so every left box has the same height
            // no matter how long the name is.
            textMeasurer.singleLine = true;

            // The name is measured at the larger size and the code at the normal size. The two
            // heights are added to the padded name height.
            textMeasurer.setTextSize(primaryTextSize);
            cachedMainRect = new Rect();
            cachedMainRect.right = columnWidth;
            cachedMainRect.bottom = insetY * 2 + (int) textMeasurer.measureHeight(entry.name,
                    columnWidth - insetX * 2);
            // The measurer is restored to textSize because measureRight also measures with it.
            textMeasurer.setTextSize(textSize);
            cachedMainRect.bottom += (int) textMeasurer.measureHeight(entry.code,
                    columnWidth - insetX * 2);
        }

        // A copy is returned because layoutLeft offsets the rect, which would otherwise shift the
        // cached one.
        return new Rect(cachedMainRect);
    }

    @Override
    protected final void drawLeft(Canvas canvas, Rect rect, StockParser.SecurityEntry entry) {
        if (entry != null) {
            if (entry == mainStock) {
                // Top-aligned, so the name line sits above the code line.
                drawTwoLineLabel(canvas, rect, entry.name, entry.code, primaryTextSize, textSize,
                        selectedBackgroundColor, selectedTextColor, TextFitter.Alignment.TOP_CENTER);
            } else {
                drawTwoLineLabel(canvas, rect, entry.name, entry.code, primaryTextSize, textSize,
                        normalBackgroundColor, primaryTextColor,TextFitter.Alignment.TOP_CENTER);
            }
        } else {
            // A null entry is the "show all" slot; the count shown is the full size of leftItems,
            // not the number of rows drawn.
            drawLabel(canvas, rect, "查看全部" + leftItems.size() + "家", textSize,
                    normalBackgroundColor, linkColor, true, TextFitter.Alignment.CENTER);
        }
    }

    @Override
    protected final Rect measureRight(StockParser.ShareholderEntry other, int width) {
        updateColumns(width);

        // Shareholder names may wrap onto several lines, unlike the single-line left boxes.
        textMeasurer.singleLine = false;
        // The text size is set again because measureLeft changes it while filling its cache.
        textMeasurer.setTextSize(textSize);

        Rect rect = new Rect();
        rect.left = textLeft;
        rect.right = rect.left + textWidth;
        String content = other.name;
        // Each right row is as tall as its wrapped name plus the vertical insets.
        rect.bottom = insetY * 2 + (int) textMeasurer.measureHeight(content, textWidth - insetX * 2);

        return rect;
    }

    @Override
    protected final void drawRight(Canvas canvas, Rect rect, StockParser.ShareholderEntry other) {
        drawText(canvas, rect, other.name, textSize, normalTextColor, false, TextFitter.Alignment.LEFT_CENTER);
    }

    @Override
    protected final int getConnectorX(int width) {
        // The connector point sits between the left column, which ends at 30% of the width, and
        // the right text, which starts at half the width plus 20.
        return (int) (0.4f * width);
    }

    @Override
    protected int getLeftMaxCount() {
        // With nine securities, rows 0–5 are items and row 6 is "show all"; with exactly seven,
        // all seven are shown.
        return 7;
    }

    @Override
    protected int getItemPadding() {
        return 20;
    }

    @Override
    protected int getRightMaxCount() {
        // Zero turns the limit off, so every shareholder gets its own row.
        return 0;
    }
}
