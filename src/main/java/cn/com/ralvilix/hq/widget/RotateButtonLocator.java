/*
 * Single-method contract that reports where a rotate button sits, as a Point.
 */
package cn.com.ralvilix.hq.widget;

import android.graphics.Point;

public interface RotateButtonLocator {
    Point getRotateButtonLocation();
}
