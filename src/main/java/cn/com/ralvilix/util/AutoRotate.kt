/*
 * Calls rotateAction whenever the device tilts roughly a quarter turn from the display rotation
 * read at construction. It only does so if the system auto-rotate setting was on when enable()
 * last ran; enable() stores that setting and starts the inner listener, which does the angle test.
 */
package cn.com.ralvilix.util

import android.app.Activity
import android.content.Context
import android.provider.Settings
import android.view.OrientationEventListener
import android.view.Surface

class AutoRotate(private val activity: Activity, private val rotateAction: () -> Unit) {
    /**
     * Zero, which it stays until enable() runs, blocks every callback.
     */
    private var autoRotateEnabled = 0
    val listener = OrientationListener(activity)
    private val rotationOffset = when (activity.windowManager.defaultDisplay.rotation) {
        Surface.ROTATION_0 -> 0
        Surface.ROTATION_90 -> 90
        Surface.ROTATION_180 -> 180
        Surface.ROTATION_270 -> 270
        else -> 0
    }

    /**
     * 启用屏幕主动旋转
     */
    fun enable() {
        // 保存系统设置的自动更改屏幕方向功能是否开启
        autoRotateEnabled = Settings.System.getInt(activity.contentResolver, Settings.System.ACCELEROMETER_ROTATION, 0);
        listener.enable()
    }

    inner class OrientationListener(context: Context): OrientationEventListener(context) {

        override fun onOrientationChanged(orientation: Int) {
            if (orientation != ORIENTATION_UNKNOWN && autoRotateEnabled != 0) {
                // 相对初始方向偏转接近90°时旋转
                var rotate = (orientation - rotationOffset) % 180
                if (0 > rotate) rotate += 180
                if (75 <= rotate && 105 >= rotate) {
                    rotateAction()
                }
            }
        }
    }
}
