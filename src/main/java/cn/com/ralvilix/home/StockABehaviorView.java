/*
 * Draws two corner brackets over its children: one in the lower left in the up colour and one in
 * the upper right in the down colour, each mixing solid and faint segments.
 */
package cn.com.ralvilix.home;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import cn.com.ralvilix.util.ThemeUtils;

public class StockABehaviorView extends LinearLayout {
    public StockABehaviorView(Context context) {
        this(context, null);
    }

    public StockABehaviorView(Context context, AttributeSet set) {
        super(context, set);
        // LinearLayout, as a ViewGroup, skips onDraw unless this is cleared.
        setWillNotDraw(false);
    }
    int upColor;
    int downColor;

    Paint upPaint, downPaint;
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A colour of 0 counts as unset and gets a fixed default.
        if (upColor == 0) {
            upColor = Color.parseColor("#1EA30A");
        }
        if (downColor == 0) {
            downColor = Color.parseColor("#C93E2C");
        }
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        int lineWidth = (int) ThemeUtils.dpToPx(getContext(), 1.0f);
        // For a height of 90 and 1dp of 3 px, three is 30: each vertical stroke is 3 px wide and
        // 30 tall, and the horizontal arms are three/2 = 15 px long.
        int three = height/3;
        // Bracket in the lower left corner: faint middle third, solid lower third and bottom edge
        if (null != upPaint) {
            upPaint.setColor(upColor);
            upPaint.setStyle(Paint.Style.FILL);
            upPaint.setAlpha(50);
            canvas.drawRect(0,three,lineWidth,three*2,upPaint);

            upPaint.setAlpha(255);
            canvas.drawRect(0,three*2,lineWidth,height,upPaint);
            canvas.drawRect(0,height - lineWidth,three/2,height,upPaint);
        }

        // Bracket in the upper right corner: top edge, solid upper third and faint middle third
        if (null != downPaint) {
            // setColor also sets alpha from the colour, so the alpha of 50 left on downPaint by
            // the previous draw does not carry over.
            downPaint.setColor(downColor);
            downPaint.setStyle(Paint.Style.FILL);
            canvas.drawRect(width - three/2,0,width,lineWidth,downPaint);
            canvas.drawRect(width - lineWidth,0,width,three,downPaint);
            downPaint.setAlpha(50);
            canvas.drawRect(width - lineWidth,three,width,three*2,downPaint);
        }
    }
}
