package cn.com.ralvilix.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import cn.com.ralvilix.global.R;

import java.util.ArrayList;

/**
 * A row of columns, one per TitledValue: its height scaled to the largest value, its value above
 * and its title below, drawn in the item's colour.
 */
public class ColumnChartView extends View {
    private final ArrayList<TitledValue> columns = new ArrayList<>();
    private final Paint columnPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float topLabelSize;
    private float bottomLabelSize;
    private float maxColumnWidth;
    private float minColumnHeight;
    private float padding;
    private int labelColor;

    public ColumnChartView(Context context) {
        this(context, null);
    }

    public ColumnChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ColumnChartView);
        topLabelSize = a.getDimension(R.styleable.ColumnChartView_topLabelSize, 11 * density);
        bottomLabelSize = a.getDimension(R.styleable.ColumnChartView_bottomLabelSize, 11 * density);
        maxColumnWidth = a.getDimension(R.styleable.ColumnChartView_maxColumnWidth, 24 * density);
        minColumnHeight = a.getDimension(R.styleable.ColumnChartView_minColumnHeight, 2 * density);
        padding = a.getDimension(R.styleable.ColumnChartView_padding, 4 * density);
        labelColor = a.getColor(R.styleable.ColumnChartView_labelColor, 0xFF666666);
        a.recycle();
        labelPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void removeAll() {
        columns.clear();
    }

    public void addColumn(TitledValue value) {
        columns.add(value);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wanted = (int) (getResources().getDisplayMetrics().density * 120);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(wanted, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (columns.isEmpty()) return;
        int max = 1;
        for (TitledValue c : columns) max = Math.max(max, c.value);
        float slot = (getWidth() - 2 * padding) / columns.size();
        float width = Math.min(maxColumnWidth, slot * 0.6f);
        float top = padding + topLabelSize + padding;
        float bottom = getHeight() - padding - bottomLabelSize - padding;
        for (int i = 0; i < columns.size(); i++) {
            TitledValue c = columns.get(i);
            float cx = padding + slot * i + slot / 2;
            float h = Math.max(minColumnHeight, (bottom - top) * c.value / max);
            columnPaint.setColor(c.color);
            canvas.drawRect(cx - width / 2, bottom - h, cx + width / 2, bottom, columnPaint);
            labelPaint.setTextSize(topLabelSize);
            labelPaint.setColor(c.color);
            canvas.drawText(String.valueOf(c.value), cx, bottom - h - padding, labelPaint);
            labelPaint.setTextSize(bottomLabelSize);
            labelPaint.setColor(labelColor);
            if (c.title != null) canvas.drawText(c.title, cx, getHeight() - padding, labelPaint);
        }
    }
}
