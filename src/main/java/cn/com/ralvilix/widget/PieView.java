/*
 * A view that draws a pie or ring chart from a list of Spacing items, each with a non-negative
 * size and a colour in style (0 means a colour from StringUtil2.getChartColor by list position).
 * Adding or removing items marks the data dirty, so onDraw recounts the items with positive sizes
 * and their total. onLayout sets the centre, the outer radius and the paints, so drawing relies on
 * layout having run. One positive item draws a full circle or ring. With more items, each gets its
 * share of the angle left after fixed gaps, going clockwise from the top.
 */
package cn.com.ralvilix.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import cn.com.ralvilix.util.StringUtil2;

import java.util.ArrayList;
import java.util.List;

public class PieView extends View {
    private float totalValue;
    private int outerRadius = 0;
    private int innerRadius = 0;
    private float innerRadiusRatio = 0.0f;
    /**
     * Count of items with size above zero; chooses between drawing nothing, a single circle, or
     * separate sectors.
     */
    private int validItemCount;

    Paint mPaint;
    Paint strokePaint;

    private RectF rectf_small = new RectF();
    private RectF rectf_big = new RectF();
    private Point point = new Point();

    private List<Spacing> spaces = new ArrayList<>();
    private boolean dirty;

    /**
     * Degrees of gap after each sector, used only when more than one sector is drawn.
     */
    protected int angleSpacing = 3;
    protected int minSweep = 5;//绘图时的最小扇区,若百分比值比较到, 则设置为此值

    /**
     * Negative values are ignored but the chart is still redrawn.
     */
    public void setAngleSplice(int angleSpacing) {
        if(angleSpacing>=0)
            this.angleSpacing = angleSpacing;
        requestRedraw();
    }

    public final void addItem(Spacing item) {
        if (item == null) return;
        // Negative sizes are rejected; zero sizes are kept but take no angle when drawn.
        if (item.size < 0) return;
        spaces.add(item);
        requestRedraw();
    }

    public PieView(Context context) {
        super(context);
    }

    public PieView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getPieItemCount() {
        return spaces.size();
    }

    public final Spacing getItem(int index) {
        if (index >= spaces.size()) return null;
        return spaces.get(index);
    }

    public final void removeAllItem() {
        spaces.clear();
        requestRedraw();
    }

    public final void requestRedraw() {
        dirty = true; //需要重新计算分布数据
        invalidate();
    }

    public void setInnerRadius(float val) {
        // Accepts a ratio of the outer radius in [0, 1), where 0 gives a solid pie. Before the
        // first layout only the ratio is stored and onLayout applies it.
        if (val >= 1.0f || val < 0.0f) return;
        innerRadiusRatio = val;
        if (outerRadius != 0.0f) {
            innerRadius = (int) (outerRadius * val);
            rectf_small.set(point.x - innerRadius, point.y - innerRadius, point.x + innerRadius, point.y + innerRadius);
        }
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Rect rect = new Rect();
        rect.left = getPaddingLeft();
        rect.right = getWidth() - getPaddingRight();
        rect.top = getPaddingTop();
        rect.bottom = getHeight() - getPaddingBottom();
        int w = rect.width();
        int h = rect.height();
        // Radius is half the shorter side of the padded area, e.g. 300x200 gives 100, so the chart
        // fits and stays centred.
        outerRadius = w > h ? h / 2 : w / 2;
        point.x = rect.centerX();
        point.y = rect.centerY();
        rectf_big.set(point.x - outerRadius, point.y - outerRadius, point.x + outerRadius, point.y + outerRadius);
        innerRadius = (int) (outerRadius * innerRadiusRatio);
        rectf_small.set(point.x - innerRadius, point.y - innerRadius, point.x + innerRadius, point.y + innerRadius);
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (dirty) {
            dirty = false;
            totalValue = 0.0f;
            validItemCount = 0;
            for (int i = 0; i < spaces.size(); i++) {
                Spacing item = spaces.get(i);
                if (item.size > 0.0f) {
                    validItemCount++;
                    totalValue += item.size;
                }
            }
        }
        // Gaps come out of the 360 degrees only when there are two or more sectors, e.g. 3 items
        // with spacing 3 leave 351 degrees.
        float anglesum = 360.0f - (validItemCount > 1 ? angleSpacing*validItemCount : 0);//已排列的角度，或不同扇形之间的空隙非0，所以整圆的360度就不能全都用于绘制扇形了
        if (validItemCount == 0) {//没有数据
            return;
        } else if (validItemCount == 1) {//只有一项数据
            for (int i = 0; i < spaces.size(); i++) {
                if (spaces.get(i).size != 0) {
                    if (innerRadius == 0) {
                        strokePaint.setStyle(Paint.Style.FILL);
                        strokePaint.setStrokeWidth(0.0f);
                    } else {
                        strokePaint.setStyle(Paint.Style.STROKE);//空心圆
                        strokePaint.setStrokeWidth(outerRadius- innerRadius);//空心圆的线宽会占到半径上
                    }
                    if (spaces.get(i).style == 0) {
                        strokePaint.setColor(StringUtil2.getChartColor(getContext(), 0));
                    } else {
                        strokePaint.setColor(spaces.get(i).style);
                    }
                    // For a ring the stroke is centred between the radii, e.g. outer 100 and inner
                    // 60 give radius 80 and width 40, covering 60 to 100.
                    float radius = innerRadius == 0 ? outerRadius : innerRadius + (outerRadius- innerRadius)/2;
                    canvas.drawCircle(point.x, point.y, radius, strokePaint);//空心圆半径取内径和外径的均值
                }
            }
        } else {//两项或以上数据
            float startangle = -90.0f;
            float remainingValue = totalValue;
            for (int i = 0; i < spaces.size(); i++) {
                Spacing item = spaces.get(i);
                if (item.size == 0) continue;
                // Each item takes its share of the angle still unused, not of 360, so widening a
                // small sector to minSweep shrinks only later ones. Sizes 1, 1, 2 with 351 degrees
                // give 87.75, then 1/3 of 263.25 = 87.75, then all of 175.5.
                float sweepangle = item.size / remainingValue * anglesum;
                if (sweepangle < minSweep) sweepangle = minSweep ;//每个扇形区域应有最小尺寸
                float restangle = anglesum - sweepangle;
                int rest = spaces.size() - i - 1;//之后还有几项
                // If the items after this one could not each get minSweep from what would remain,
                // this sector is cut so that exactly rest*minSweep degrees are left for them.
                if ((rest != 0) && ( rest * minSweep >= restangle)) {
                    sweepangle = anglesum - rest * minSweep;
                    restangle = anglesum - sweepangle;
                }
                remainingValue -= item.size;
                float endangle = sweepangle + startangle;
                float start = (float) Math.toRadians(startangle);
                float sweep = (float) Math.toRadians(endangle);//扇形结束角(弧度)
                if (item.style == 0) {
                    mPaint.setColor(StringUtil2.getChartColor(getContext(), i));
                } else {
                    mPaint.setColor(item.style);
                }

                Path path = new Path();
                if (innerRadius == 0) {//实心的
                    path.moveTo(point.x, point.y);
                    path.lineTo(point.x + outerRadius * (float) Math.cos(start), point.y + outerRadius * (float) Math.sin(start));
                    path.arcTo(rectf_big, startangle, endangle - startangle);
                    path.lineTo(point.x, point.y);
                    path.close();
                } else {//空心的
                    // A ring sector is traced along the outer edge forward from start to end, then
                    // along the inner edge backward, with straight radial lines joining the two.
                    path.moveTo(point.x + innerRadius * (float) Math.cos(start), point.y + innerRadius * (float) Math.sin(start));
                    path.lineTo(point.x + outerRadius * (float) Math.cos(start), point.y + outerRadius * (float) Math.sin(start));
                    path.arcTo(rectf_big, startangle, endangle - startangle);
                    path.lineTo(point.x + innerRadius * (float) Math.cos(sweep), point.y + innerRadius * (float) Math.sin(sweep));
                    path.arcTo(rectf_small, endangle, startangle - endangle);
                    path.close();
                }
                canvas.drawPath(path, mPaint);
                // The next sector starts angleSpacing degrees after this one ends, and the budget
                // becomes what was left; in the example above the first sector ends at -2.25 and
                // the second starts at 0.75.
                startangle = endangle + angleSpacing;
                anglesum = restangle;
            }
        }
    }
}
