/*
 * Draws a bar chart of TitledValue entries: each column is a filled rectangle in the entry's
 * color, with its value printed above it and its title in a label strip underneath. The
 * constructor reads styled attributes once into the PaintUtils holder, which keeps the paints,
 * sizes and rectangles that drawing needs. onLayout rebuilds the bounds, chart and label
 * rectangles whenever the view's frame changes, and onDraw reads them to place horizontal
 * dividers, size the columns and scale their heights. Adding or clearing columns does not trigger
 * a redraw by itself.
 */
package cn.com.ralvilix.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import cn.com.ralvilix.global.R;

import java.util.ArrayList;
import java.util.List;

/**
 * View that draws a column chart.
 */
public class ColumnChartView extends View {

	/**
	 * Shared drawing state: paints and offsets set in the constructor and rectangles set in
	 * onLayout, all read back in onDraw.
	 */
	private final PaintUtils renderer = new PaintUtils();

	/**
	 * Drawn in list order from left to right; duplicates are kept and drawn twice.
	 */
	private List<TitledValue> columns = new ArrayList<>();

	/**
	 * @param column
	 *            the column to add
	 */
	public final void addColumn(TitledValue column) {
		columns.add(column);
	}

	public final void removeAll() {
		columns.clear();
	}

	public ColumnChartView(Context context) {
		this(context, null);
	}

	public ColumnChartView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Dimension defaults are raw pixels, not density-scaled: 12px text, 50px column spacing,
		// and 0 for padding, width cap and minimum height.
		TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.ColumnChartView);

		float toptextSize = attributes.getDimension(R.styleable.ColumnChartView_topLabelSize, 12.0f);
		float bottomtextSize = attributes.getDimension(R.styleable.ColumnChartView_bottomLabelSize, 12.0f);
		float horizontalPadding = attributes.getDimension(R.styleable.ColumnChartView_padding, 0);
		float columnSpacing = attributes.getDimension(R.styleable.ColumnChartView_minSpec, 50);
		float maxColumnWidth = attributes.getDimension(R.styleable.ColumnChartView_maxColumnWidth, 0);
		int labelColor = attributes.getColor(R.styleable.ColumnChartView_labelColor, 0);
		float minColumnHeight = attributes.getDimension(R.styleable.ColumnChartView_minColumnHeight, 0);
		// A count of 0 or 1 draws no middle divider lines, since onDraw needs more than one part.
		int dividerPartsCount = attributes.getInt(R.styleable.ColumnChartView_dividerPartsCount, 0);
		// A resource id of 0 means the style is absent, so the matching divider paint stays null
		// and that divider is skipped.
		int topDividerStyle = attributes.getResourceId(R.styleable.ColumnChartView_topDividerStyle, 0);
		int bottomDividerStyle = attributes.getResourceId(R.styleable.ColumnChartView_bottomDividerStyle, 0);
		int midDividerStyle = attributes.getResourceId(R.styleable.ColumnChartView_midDividerStyle, 0);

		attributes.recycle();

		renderer.textSize = toptextSize;
		renderer.topPaint.setTextSize(toptextSize);
		renderer.topPaint.setStyle(Paint.Style.FILL);
		renderer.topPaint.setAntiAlias(true);

		renderer.bottomPaint.setTextSize(bottomtextSize);
		renderer.bottomPaint.setStyle(Paint.Style.FILL);
		renderer.bottomPaint.setAntiAlias(true);
		// A label color of 0 counts as unset, and labels then take each column's own color in
		// onDraw, so a fully transparent fixed label color cannot be chosen.
		renderer.labelColor = labelColor;
		if (renderer.labelColor != 0) {
			renderer.topPaint.setColor(renderer.labelColor);
			renderer.bottomPaint.setColor(renderer.labelColor);
		}
		renderer.fillPaint.setStyle(Paint.Style.FILL);
		// Height reserved above the columns for their value text; onDraw subtracts it from the
		// chart height so the tallest column's label stays inside the chart.
		renderer.labelAreaHeight = PaintUtils.fontHeight(renderer.topPaint) + 30;

		renderer.columnSpacing = (int) columnSpacing;
		renderer.maxColumnWidth = (int) maxColumnWidth;
		Paint.FontMetrics fm = renderer.topPaint.getFontMetrics();
		// The value text baseline sits this far above the column top, roughly centring the text in
		// the reserved label area.
		renderer.topTextOffset = (renderer.labelAreaHeight / 2) - fm.descent;
		// Title baseline offset below the label strip's top, where the strip is one font height
		// plus 20 tall, as onLayout reserves it.
		renderer.bottomTextOffset = ((PaintUtils.fontHeight(renderer.topPaint) + 20) / 2) + fm.descent;
		renderer.horizontalPadding = (int) horizontalPadding;

		renderer.minColumnHeight = (int) minColumnHeight;
		renderer.dividerPartsCount = dividerPartsCount;
		if (topDividerStyle != 0) {
			renderer.topDividerPaint = new Paint();
			PaintUtils.applyCommonPaint(context, renderer.topDividerPaint, topDividerStyle);
		}
		if (bottomDividerStyle != 0) {
			renderer.bottomDividerPaint = new Paint();
			PaintUtils.applyCommonPaint(context, renderer.bottomDividerPaint, bottomDividerStyle);
		}
		if (midDividerStyle != 0) {
			renderer.midDividerPaint = new Paint();
			PaintUtils.applyCommonPaint(context, renderer.midDividerPaint, midDividerStyle);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		// Rectangles are rebuilt only when the frame changed; an unchanged layout keeps the
		// previous ones.
		if (!changed) {
			return;
		}

		// Coordinates are local to the view: a view at left 100 and right 500 with right padding
		// 10 gets bounds.right 390.
		renderer.bounds = new Rect();
		renderer.bounds.left = getPaddingLeft();
		renderer.bounds.right = right - left - getPaddingRight();
		renderer.bounds.top = getPaddingTop();
		renderer.bounds.bottom = getBottom() - getPaddingBottom() - getTop();

		renderer.chartRect = new Rect();
		renderer.chartRect.top = getPaddingTop();
		// Leaves a strip one font height plus 20 pixels tall below the chart for the column
		// titles.
		renderer.chartRect.bottom = renderer.bounds.bottom - PaintUtils.fontHeight(renderer.topPaint) - 20;
		// Columns are inset by horizontalPadding on top of the view padding, while dividers still
		// span the full bounds width.
		renderer.chartRect.left = getPaddingLeft() + renderer.horizontalPadding;
		renderer.chartRect.right = right - left - getPaddingRight() - renderer.horizontalPadding;

		renderer.labelRect = new Rect();
		// The label strip starts one pixel below the chart's baseline.
		renderer.labelRect.top = renderer.chartRect.bottom + 1;
		renderer.labelRect.bottom = renderer.bounds.bottom;
		renderer.labelRect.left = renderer.bounds.left + renderer.horizontalPadding;
		renderer.labelRect.right = renderer.bounds.right - renderer.horizontalPadding;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Nothing is drawn before the view has a size.
		if (getWidth() <= 0 || getHeight() <= 0) {
			return;
		}

		PaintUtils renderer = this.renderer;
		List<TitledValue> columns = this.columns;
		if (renderer.topDividerPaint != null) {
			Path p = new Path();
			p.moveTo(renderer.bounds.left, renderer.chartRect.top);
			p.lineTo(renderer.bounds.right, renderer.chartRect.top);
			canvas.drawPath(p, renderer.topDividerPaint);
		}
		if (renderer.midDividerPaint != null && renderer.dividerPartsCount > 1) {
			// Integer division: a height of 200 with 4 parts puts lines at top+50, +100 and +150,
			// and any remainder stays in the last part.
			int partHeight = renderer.chartRect.height() / renderer.dividerPartsCount;
			for (int i = 1; i < renderer.dividerPartsCount; i++) {
				int y = renderer.chartRect.top + (partHeight * i);
				Path p = new Path();
				p.moveTo(renderer.bounds.left, y);
				p.lineTo(renderer.bounds.right, y);
				canvas.drawPath(p, renderer.midDividerPaint);
			}
		}
		if (renderer.bottomDividerPaint != null) {
			Path p = new Path();
			p.moveTo(renderer.bounds.left, renderer.chartRect.bottom);
			p.lineTo(renderer.bounds.right, renderer.chartRect.bottom);
			canvas.drawPath(p, renderer.bottomDividerPaint);
		}
		if (columns == null) {
			return;
		}

		// A single column is sized as if there were two, so it takes about half the width, and the
		// spacing divisor below is never zero.
		int columnsNumber = columns.size() > 1 ? columns.size() : 2;
		int spacing = renderer.columnSpacing;
		// Columns share the chart width left after the gaps: 600px, 3 columns and spacing 50 give
		// (600 - 100) / 3 = 166.
		int width = (renderer.chartRect.width() - (columnsNumber - 1) * spacing) / columnsNumber;
		if (renderer.maxColumnWidth > 0 && width > renderer.maxColumnWidth) {
			width = renderer.maxColumnWidth;
			// When widths are capped, the leftover goes into the gaps so the columns still span
			// the chart: a cap of 100 gives (600 - 300) / 2 = 150 spacing.
			spacing = (renderer.chartRect.width() - (columnsNumber * width)) / (columnsNumber - 1);
		}

		DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
		// The result divides every value below, so column heights are proportional to it.
		int maxValue = PaintUtils.maxValue(columns);
		int left = renderer.chartRect.left;
		int totalHeight = renderer.chartRect.height() - renderer.labelAreaHeight;
		for (int i = 0; i < columns.size(); i++) {
			TitledValue ticker = columns.get(i);
			// Float division before scaling keeps fractions: value 30 against 60 with totalHeight
			// 200 gives 100 pixels.
			int height = (int) (((float) ticker.value / maxValue) * (float) totalHeight);
			// Lets zero or tiny values still show a visible stub when minColumnHeight is set.
			if (height < renderer.minColumnHeight) {
				height = renderer.minColumnHeight;
			}
			int top = renderer.chartRect.bottom - height;

			renderer.fillPaint.setColor(ticker.color);
			canvas.drawRect(left, top, left + width, renderer.chartRect.bottom, renderer.fillPaint);

			// Per-column label color when no fixed labelColor was configured.
			if (renderer.labelColor == 0) {
				renderer.topPaint.setColor(ticker.color);
				renderer.bottomPaint.setColor(ticker.color);
			}
			// Reset for every column because a previous column may have shrunk the shared paint's
			// text size.
			renderer.topPaint.setTextSize(renderer.textSize);
			float valueWidth = renderer.topPaint.measureText(String.valueOf(ticker.value));
			// The value may spread over its column plus one gap; wider text is shrunk with
			// fitTextSize, bounded by 0 and the configured size, then measured again for centring.
			if (valueWidth > width + spacing) {
				float fitSize = PaintUtils.fitTextSize(String.valueOf(ticker.value), renderer.topPaint, width + spacing,
						0, renderer.textSize, displayMetrics);
				renderer.topPaint.setTextSize(fitSize);
				valueWidth = renderer.topPaint.measureText(String.valueOf(ticker.value));
			}
			canvas.drawText(String.valueOf(ticker.value), left + width / 2.0f - (valueWidth / 2.0f),
					top - renderer.topTextOffset, renderer.topPaint);

			// Titles are centred under their column and, unlike the value text, are never shrunk
			// to fit.
			float titleWidth = renderer.bottomPaint.measureText(String.valueOf(ticker.title));
			canvas.drawText(String.valueOf(ticker.title), left + width / 2.0f - titleWidth / 2.0f,
					renderer.labelRect.top + renderer.bottomTextOffset, renderer.bottomPaint);

			// Advance by one column plus one gap.
			left += width + spacing;
		}
	}
}
