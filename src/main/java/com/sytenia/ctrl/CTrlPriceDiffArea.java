/*
 * Draws a grid of text cells, one text row per array row, and lets the user press a row to
 * highlight it and release to report its index. onMeasure stores the view size in
 * viewWidth/viewHeight, and onDraw and onTouchEvent both derive the row gap and baselines from it.
 * Each cell is split at ':' into a white label and a value drawn in the colour from colorArray.
 * The value starts right after the label, and wrapTextLines breaks text that is too wide onto
 * extra lines. One TextPaint is shared by every step and is resized per row from rowTextSizes or
 * textSizeDp before each use.
 */
package com.sytenia.ctrl;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.Arrays;

import com.sytenia.stock.StyleableAttrs;

/**
 * 文本区域控件
 */
public class CTrlPriceDiffArea extends View {
	/**
	 * Per-column alignment, used only when its length equals the current row's cell count;
	 * otherwise every cell is left-aligned.
	 */
	protected Paint.Align[] columnAligns;
	/**
	 * Colour of each cell's value part, or of the whole cell when it has no colon, indexed
	 * [row][col], so it must be at least as large as textArray. The default -1 is opaque white.
	 */
	private int[][] colorArray;
	/**
	 * Per-row divider colour; null draws no dividers, and the alpha-less value 0xFFFFFF skips that
	 * row. When non-null it needs an entry for every row.
	 */
	private int[] lineColor;
	/**
	 * Size in sp used when rowTextSizes is null or its length differs from the row count; touch
	 * hit-testing always uses it.
	 */
	protected int textSizeDp;
	/**
	 * Measuring, drawing and hit-testing all share this paint and overwrite its size, colour and
	 * style, so each use sets what it needs first.
	 */
	private TextPaint textPaint;
	/**
	 * Cell texts [row][col]; the length of row 0 fixes the column count for layout and measuring,
	 * so later rows need at least that many cells.
	 */
	private CharSequence[][] textArray;

	/**
	 * Set by onMeasure and read by onDraw and onTouchEvent to spread rows and columns; zero until
	 * the first measure.
	 */
	private int viewWidth;
	private int viewHeight;
	private int reserved;

	/**
	 * Row highlighted while pressed; -1 means none.
	 */
	private int selectedRow;
	/** * 每行文本大小尺寸 单位: sp */
	protected float[] rowTextSizes;

	/**
	 * 进行监听的回调器
	 */
	private OnItemListener onItemListener;

	public CTrlPriceDiffArea(Context context) {
		this(context, null);
	}

	public CTrlPriceDiffArea(Context paramContext, AttributeSet paramAttributeSet) {
		this(paramContext, paramAttributeSet, 0);
	}

	public CTrlPriceDiffArea(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
		super(paramContext, paramAttributeSet, paramInt);
		// Placeholder grid of three rows and two columns, each cell in label:value form.
		this.textArray = new String[][] { { "-:-", "-:-" }, { "-:-", "-:-" }, { "-:-", "-:-" } };
		this.colorArray = new int[][] { { -1, -1 }, { -1, -1 }, { -1, -1 } };

		this.lineColor = null;
		this.textPaint = null;
		this.viewWidth = 0;
		this.viewHeight = 0;
		this.reserved = 0;

		this.rowTextSizes = null;
		this.columnAligns = null;
		this.textSizeDp = 13;
		// 选中行
		this.selectedRow = -1;
		TypedArray localTypedArray = paramContext.obtainStyledAttributes(paramAttributeSet, StyleableAttrs.ImageBtnStyleable.com_sytenia_ctrl_PriceDiffArea);
		// Flag 1 is Paint.ANTI_ALIAS_FLAG.
		this.textPaint = new TextPaint(1);

		// Read before recycle(), after which the TypedArray must not be touched.
		this.textSizeDp = localTypedArray.getInteger(0, 13);
		localTypedArray.recycle();

		setScaledTextSize(this.textPaint, this.textSizeDp);
	}

	/**
	 * 计算列在整个View中左边的位置
	 */
	private float computeColumnX(float left, float columnWidth, boolean textWidthOk, int columnIndex, float[] widths) {
		float columnX = 0;
		// Equal-width case, e.g. left 10, width 150, column 2 gives 310; otherwise the measured
		// widths of earlier columns are summed, each followed by one space width.
		if (textWidthOk) {// 以固定列宽计算
			columnX = left + columnWidth * columnIndex;
		} else {// 按前面各列的实际宽度计算
			columnX = left;
			for (int i = 0; i < columnIndex; i++) {
				columnX += widths[i] + textPaint.measureText(" ");// 添加文本间距
			}
		}
		return columnX;
	}

	/**
	 * 计算各列文本的实际宽度
	 */
	private float measureColumnWidths(final Paint p, float[] widths) {
		// Rows with any blank cell are left out of the width measurement.
		String exceptRows = getExceptRows();
		int rows = textArray.length;
		int columns = textArray[0].length;
		float maxWidth = 0;
		float tmpW;
		for (int col = 0; col < columns; col++) {
			for (int row = 0; row < rows; row++) {
				// The commas around each index keep row 1 from matching inside ",11,".
				if (exceptRows.indexOf("," + row + ",") == -1) {
					// Rows holding a null cell were excluded above, so toString here never meets a
					// null. The widths array must start zeroed, hold at least one slot per column
					// and is filled in place.
					tmpW = p.measureText(textArray[row][col].toString());
					if (tmpW > widths[col]) {
						widths[col] = tmpW;
					}
					if (tmpW > maxWidth) {
						maxWidth = tmpW;
					}
				}
			}
		}
		return maxWidth;// 返回最长的那个宽度
	}

	private void drawWrappedText(Canvas canvas, String text, String prefix, float x, float y, Paint textPaint, Paint.Align textAlign, float availableW) {
		// x arrives as the column's left edge; for CENTER and RIGHT the anchor is moved to the
		// middle or right end of availableW, as Paint's alignment expects.
		textPaint.setTextAlign(textAlign);
		if (textAlign == Paint.Align.CENTER) {
			// 居中显示需要加上可用宽度的一半
			x += availableW / 2f;
		} else if (textAlign == Paint.Align.RIGHT) {
			// 靠右显示需要加上整个可用宽度
			x += availableW;
		}
		// 根据文本长度分几次绘制
		String[] lines = wrapTextLines(text, textPaint, getWidth() - textPaint.measureText(prefix));
		try {
			for (String line : lines) {
				canvas.drawText(line, x, y, textPaint);
				// Each further line moves down by the ascent height.
				y -= textPaint.ascent();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 设置字体大小
	 * 
	 * @param scaledSizeInSP
	 *            sp
	 */
	private void setScaledTextSize(Paint textPaint, float scaledSizeInSP) {
		Context ctx = getContext();
		Resources res = ctx == null ? Resources.getSystem() : ctx.getResources();
		// Converts sp to pixels with the display's scaling, e.g. 13 sp at a scaled density of 2
		// gives 26 px.
		float scaledSizeInPixels = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, scaledSizeInSP, res.getDisplayMetrics());
		// onDraw calls this for every cell, so an unchanged size neither resets the paint nor
		// requests another redraw.
		if (scaledSizeInPixels != textPaint.getTextSize()) {
			textPaint.setTextSize(scaledSizeInPixels);
			invalidate();
		}
	}

	private static String[] wrapTextLines(String text, Paint textPaint, float availableW) {
		int startIndex = 0;
		int endIndex = 1;
		int length = text.length();
		float textWidth = textPaint.measureText(text);
		// 如果文本的宽度小于设定的文本指定宽度
		if (textWidth <= availableW || availableW <= 0) {
			return new String[] { text };
		}
		// 预计分几次绘制
		int lineCount = Math.max((int) Math.ceil(textWidth / availableW), length);
		String[] lines = new String[lineCount];
		int lineIndex = 0;
		// Example: "ABCDE" at 10 px per character with width 25: the check fails at "ABC" (30), so
		// "AB" is stored and measuring restarts at C, giving "AB", "CD" and finally "E" when
		// endIndex reaches the length.
		while (startIndex < length) {
			try {
				if (textPaint.measureText(text, startIndex, endIndex) > availableW) {
					// 分行
					lines[lineIndex++] = (String) text.subSequence(startIndex, (endIndex - 1));
					endIndex--;
					startIndex = endIndex;
				}
				if (endIndex == length) {
					// 剩下的就是最后一行
					lines[lineIndex] = (String) text.subSequence(startIndex, endIndex);
					break;
				}
				endIndex++;
			} catch (Exception e) {
				break;
			}
		}
		// Drops the unused slots, e.g. three of five in the example above.
		return Arrays.copyOf(lines, Math.min(lineIndex + 1, lines.length));
	}

	/**
	 * 取出含有空值的行(不计算这些行的宽度)
	 */
	private String getExceptRows() {
		int rows = textArray.length;
		int cols = 0;
		// Builds a comma-framed list such as ",0,2," for rows 0 and 2.
		StringBuffer rowCols = new StringBuffer(",");
		for (int row = 0; row < rows; row++) {
			cols = textArray[row].length;
			for (int col = 0; col < cols; col++) {
				if (textArray[row][col] == null || textArray[row][col].toString().trim().length() == 0) {
					rowCols.append(row).append(",");
					break;// 任意一列为空即可
				}
			}
		}
		return rowCols.toString();
	}

	public int[][] getColorArray() {
		return this.colorArray;
	}

	public int[] getLineColor() {
		return this.lineColor;
	}

	public CharSequence[][] getTextArray() {
		return this.textArray;
	}

	/**
	 * Width of the widest row as the sum of its cells' desired widths at that row's text size,
	 * plus 20 px. It leaves the paint at the last row's size.
	 */
	protected int getTextWidth() {
		int width = 0;
		int row = 0;
		while (true) {
			if (row >= this.textArray.length)
				return width + 20;
			if ((this.rowTextSizes == null) || (this.rowTextSizes.length != this.textArray.length))
				setScaledTextSize(this.textPaint, this.textSizeDp);
			else if (row < this.rowTextSizes.length)
				setScaledTextSize(this.textPaint, this.rowTextSizes[row]);
			int rowWidth = 0;
			int cell = 0;
			while (true) {
				if (cell >= this.textArray[row].length) {
					if (rowWidth > width)
						width = rowWidth;
					row++;
					break;
				}
				rowWidth += (int) Math.ceil(Layout.getDesiredWidth(this.textArray[row][cell], this.textPaint));
				cell++;
			}
		}
	}

	/**
	 * 组件绘制
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float textHeight = -this.textPaint.ascent();
		// Example: height 100, no padding, three rows with text height 20 gives (100 - 60) / 4 =
		// 10 px gaps, one above each row and one below the last.
		float rowSpace = (this.viewHeight - textHeight * this.textArray.length - getPaddingTop() - getPaddingBottom()) / (this.textArray.length + 1);// 行间隔高度(留出上下空位)
		// Integer division, e.g. 301 / 2 gives 150.
		float colWidth = (this.viewWidth - getPaddingLeft() - getPaddingRight()) / this.textArray[0].length;// 列宽度

		float left = getPaddingLeft();// 起点
		// Baseline of row 0; row r sits at top + (rowSpace + textHeight) * r, i.e. 30, 60 and 90
		// in the example above.
		float top = getPaddingTop() + textHeight + rowSpace;// 顶点
		int rows = textArray.length;
		int columns = textArray[0].length;
		boolean fitsInView = true;// 最长文本是否能放进固定列宽

		float[] widths = new float[columns];
		float maxWidth = 0;

		for (int row = 0; row < rows; row++) {
			if (selectedRow == row) {//选中的行标记
				textPaint.setColor(Color.GRAY);
				textPaint.setStyle(Paint.Style.FILL);
				// With the example numbers, row 1 fills 35 to 65, half a gap past the previous
				// baseline and half a gap past its own.
				RectF rect = new RectF(left, top + (rowSpace + textHeight) * (row - 1) + rowSpace / 2f, this.viewWidth - this.getPaddingRight(),
						top + (rowSpace + textHeight) * row + rowSpace / 2f);
				canvas.drawRoundRect(rect, 2, 2, this.textPaint);
				textPaint.setStyle(Paint.Style.STROKE);
			}
			for (int col = 0; col < textArray[row].length; col++) {
				/** 指定行文本大小尺寸不为空 */
				if ((this.rowTextSizes == null) || (this.rowTextSizes.length != this.textArray.length)) {
					setScaledTextSize(this.textPaint, this.textSizeDp);
				} else if (row < this.rowTextSizes.length) {
					setScaledTextSize(this.textPaint, this.rowTextSizes[row]);
				}

				// 改善宽度比例
				if (row == 0 && col == 0) {
					// Column widths are measured once per draw, at the first row's text size, and
					// decide between fixed and measured column positions.
					maxWidth = measureColumnWidths(textPaint, widths);
					if (maxWidth > colWidth) {
						fitsInView = false;
					}
				}
				// The divider sits half a gap below the row's baseline, e.g. at 35 for row 0.
				if (lineColor != null && lineColor[row] != 0xFFFFFF) {
					// 如果行分割线颜色存在的情况下，在每一行绘制指定颜色的分割线
					textPaint.setColor(lineColor[row]);
					canvas.drawLine(left, rowSpace / 2f + top + (rowSpace + textHeight) * row, this.viewWidth - this.getPaddingRight(),
							rowSpace / 2f + top + (rowSpace + textHeight) * row, this.textPaint);
				}

				// 对齐控制
				Paint.Align align = null;
				if (columnAligns == null || columnAligns.length != textArray[row].length) {
					align = Paint.Align.LEFT;// 默认左对齐
				} else {
					if (col < columnAligns.length) {
						align = columnAligns[col];
					}
				}
				// Text of the earlier cells, each followed by a space, e.g. "A BB " for column 2;
				// it shrinks the wrap width.
				String prefix = "";
				for (int i = 0; i < col; i++) {
					prefix += (textArray[row][i] == null ? "" : textArray[row][i].toString()) + " ";
				}
				float x = computeColumnX(left, colWidth, fitsInView, col, widths);
				// "Bid:12.30" splits into a label and a value. split drops trailing empty parts,
				// so "abc:" yields one part.
				String[] texts = (this.textArray[row][col] == null ? "" : this.textArray[row][col].toString()).split(":");
				//如果文本存在
				if(texts != null && texts.length > 1){
					//第一个
					if(texts[0] != null){//非空
						textPaint.setColor(Color.WHITE);
						textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
						// The colon is appended before the value is placed, so the value's x
						// offset includes its width.
						texts[0] += ":";//加上符号
						if (col > 0) {
							// Label width is the column width minus the value's width, e.g. 150 -
							// 90 + 40 = 100 for a 90 px cell with a 40 px label.
							drawWrappedText(//
									canvas, //
									texts[0], //
									prefix, //
									x, //
									top + (rowSpace + textHeight) * row, //
									textPaint, //
									align, //
									colWidth - (float) Math.ceil(Layout.getDesiredWidth(textArray[row][col], textPaint)) + (float) Math.ceil(Layout.getDesiredWidth(texts[0], textPaint)));
							
						} else {
							drawWrappedText(//
									canvas, //
									texts[0], //
									prefix, //
									x, //
									top + (rowSpace + textHeight) * row, //
									textPaint, //
									align, //
									colWidth - (float) Math.ceil(Layout.getDesiredWidth(textArray[row][col], textPaint)) + (float) Math.ceil(Layout.getDesiredWidth(texts[0], textPaint)));
						}
					}
					//对第二个赋值
					if(texts[1] != null){//非空
						if(colorArray != null){
							textPaint.setColor(colorArray[row][col]);
						} else {
							textPaint.setColor(Color.WHITE);
						}
						textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
						// Only the second and third parts are rejoined, so "a:b:c:d" shows the
						// value "b:c".
						if(texts.length > 2){//如果有更多以冒号分隔的部分
							if (col > 0) {
								drawWrappedText(//
										canvas, //
										texts[1] + ":" + texts[2], //
										texts[0] + ":" + prefix, //
										(float) (x + Math.ceil(Layout.getDesiredWidth(texts[0], textPaint))), //
										top + (rowSpace + textHeight) * row, //
										textPaint, //
										align, //
										colWidth - (float) Math.ceil(Layout.getDesiredWidth(texts[0], textPaint)));
							} else {
								drawWrappedText(//
										canvas, //
										texts[1] + ":" + texts[2], //
										texts[0] + ":" + prefix, //
										(float) (x + Math.ceil(Layout.getDesiredWidth(texts[0], textPaint))), //
										top + (rowSpace + textHeight) * row, //
										textPaint, //
										align, //
										colWidth - (float) Math.ceil(Layout.getDesiredWidth(texts[0], textPaint)));
							}
						} else {
							if (col > 0) {
								drawWrappedText(//
									canvas, //
									texts[1], //
									texts[0] + ":" + prefix, //
									(float) (x + Math.ceil(Layout.getDesiredWidth(texts[0], textPaint))), //
									top + (rowSpace + textHeight) * row, //
									textPaint, //
									align, //
									colWidth - (float) Math.ceil(Layout.getDesiredWidth(texts[0], textPaint)));
							} else {
								drawWrappedText(//
									canvas, //
									texts[1], //
									texts[0] + ":" + prefix, //
									(float) (x + Math.ceil(Layout.getDesiredWidth(texts[0], textPaint))),//
									top + (rowSpace + textHeight) * row, //
									textPaint, //
									align, //
									colWidth - (float) Math.ceil(Layout.getDesiredWidth(texts[0], textPaint)));
							}
						}
					}
				} else if(texts != null && texts.length == 1){
					// A cell without a colon, or an empty one, is drawn whole in its cell colour.
					textPaint.setColor(colorArray != null ? colorArray[row][col] : Color.WHITE);
					textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
					drawWrappedText(//
							canvas, //
							texts[0], //
							prefix, //
							x, //
							top + (rowSpace + textHeight) * row, //
							textPaint, //
							align, //
							colWidth);
				}
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
		int width = View.MeasureSpec.getSize(widthMeasureSpec);
		// Without an exact size the parent's current width is taken, or 0 with no parent; AT_MOST
		// then uses the text width plus padding instead, without capping it at the offered size.
		if (widthMode != MeasureSpec.EXACTLY) {
			View parent = (View) getParent();
			if (parent != null) {
				width = parent.getWidth();
			} else {
				width = 0;
			}

			if (widthMode == MeasureSpec.AT_MOST) {
				width = getTextWidth() + getPaddingLeft() + getPaddingRight();
			}
		}
		this.viewWidth = width;
		int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
		int height = View.MeasureSpec.getSize(heightMeasureSpec);

		if (heightMode != MeasureSpec.EXACTLY) {
			View parent = (View) getParent();
			if (parent != null) {
				height = parent.getHeight();
			} else {
				height = 0;
			}
			
			if (heightMode == MeasureSpec.AT_MOST) {
				// textHeight * textArray.length + rowSpace * (textArray.length + 1) + padding = 总高度
				
				float allTextHeight = 0f;
				// Fixed gap used only for this height estimate; onDraw spreads the real gap from
				// the measured height.
				float rowSpace = 5f;//需调整的行间隔
				for (int row = 0; row < textArray.length; row++) {
					if (rowTextSizes != null && rowTextSizes.length == textArray.length) {
						if (row < rowTextSizes.length) {
							setScaledTextSize(textPaint, rowTextSizes[row]);
						}
					} else {
						setScaledTextSize(textPaint, textSizeDp);
					}
					float textHeight = - textPaint.ascent();
					float h = (float) Math.ceil(textHeight);//向上取整
					allTextHeight += h;
				}
				// Example: three rows with ascents of 24 px each and no padding give 72 + 5 * 4 =
				// 92.
				height = (int)allTextHeight + getPaddingTop() + getPaddingBottom() + (int)rowSpace * (textArray.length + 1);
			}
		}
		this.viewHeight = height;
		setMeasuredDimension(width, height);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Always returns true so the view keeps receiving the gesture after ACTION_DOWN.
		super.onTouchEvent(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			setScaledTextSize(this.textPaint, this.textSizeDp);
			float textHeight = -this.textPaint.ascent();
			float rowSpace = (this.viewHeight - textHeight * this.textArray.length - getPaddingTop() - getPaddingBottom()) / (this.textArray.length + 1);// 行间隔高度(留出上下空位)
			float top = getPaddingTop();
			int oldSelectedRow = selectedRow;
			// Truncating division, e.g. y = 45 with text height 20 and gap 10 gives row 1; the
			// result is not clamped to the row count.
			selectedRow = (int) ((event.getY() - top) / (textHeight + rowSpace));
			if (oldSelectedRow != selectedRow) {//选中行变化时重新绘制
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
			setScaledTextSize(this.textPaint, this.textSizeDp);
			textHeight = -this.textPaint.ascent();
			rowSpace = (this.viewHeight - textHeight * this.textArray.length - getPaddingTop() - getPaddingBottom()) / (this.textArray.length + 1);// 行间隔高度(留出上下空位)
			top = getPaddingTop();
			// The selection is cleared on release only when a listener is set.
			if (onItemListener != null) {
				onItemListener.onItemClick((int) ((event.getY() - top) / (textHeight + rowSpace)));
				selectedRow = -1;//取消选中
				invalidate();
			}
			break;
		default:
			// Any other action, such as a move or cancel, removes the highlight.
			selectedRow = -1;//取消选中
			invalidate();
			break;
		}
		return true;
	}
	
	/**
	 * Takes effect on the next draw; it does not request one.
	 */
	public void setColorArray(int[][] paramArray) {
		this.colorArray = paramArray;
	}

	public void setColumnAlign(Paint.Align[] paramVarArgs) {
		this.columnAligns = paramVarArgs;
	}

	public void setLineColor(int[] paramArray) {
		this.lineColor = paramArray;
	}

	public void setOnItemListener(OnItemListener paramOnItemListener) {
		this.onItemListener = paramOnItemListener;
	}

	/**
	 * Relayout so an AT_MOST height is recomputed from the new per-row sizes.
	 */
	public void setRowTextSize(float[] cols) {
		this.rowTextSizes = cols;
		requestLayout();
	}

	public void setTextArray(CharSequence[][] charSequences) {
		if (charSequences == null)
			throw new NullPointerException("TextArray is null");
		// A new grid can change both the measured size and the content, hence relayout and redraw.
		this.textArray = charSequences;
		requestLayout();
		invalidate();
	}

	public void setTextSize(float textSize) {
		setScaledTextSize(this.textPaint, textSize);
		requestLayout();
		invalidate();
	}
}
