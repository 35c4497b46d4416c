/*
 * Animates a halo around a circle: after start, each drawFrame call paints the border circle, and
 * while pulsing a background circle behind it, then moves one step, so the halo widens to twice
 * the radius, shrinks back and stops. run only invalidates the view, so posting this object
 * schedules the next frame.
 */
package cn.com.ralvilix.hq.widget.minutes;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

public final class PulseAnimator implements Runnable {
    private final View view;
    private final float radius;
    private final int totalSteps;
    private int step;
    private int direction;

    public PulseAnimator(final View view,
                  final float radius,
                  final int totalSteps) {
        this.view = view;
        this.radius = radius;
        this.totalSteps = totalSteps;
    }

    public final void drawFrame(Canvas canvas, float cx, float cy, Paint borderPaint, Paint bgPaint) {
        if (step == 0) {
            canvas.drawCircle(cx, cy, radius, borderPaint);
            if (direction == -1) {
                direction = 0;
            } else {
                step += direction;
            }
        } else {
            // The halo grows by radius/totalSteps per step, e.g. radius 10 and totalSteps 4 give
            // 12.5, 15, 17.5, 20, then the same sizes back down.
            canvas.drawCircle(cx, cy, radius + step * radius/totalSteps, bgPaint);
            canvas.drawCircle(cx, cy, radius, borderPaint);

            step += direction;
            if (step == totalSteps) {
                direction = -1;
            }
        }
    }

    @Override
    public final void run() {
        view.invalidate();
    }

    public final void start() {
        if (isFinished()) {
            step = 0;
            direction = 1;
        }
    }

    public final boolean isFinished() {
        return direction == 0;
    }
}
