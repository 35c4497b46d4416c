/*
 * Holds one process-wide manager whose public container and floatingView fields callers assign
 * directly. remove posts the teardown of floatingView to the main thread, and getContentView looks
 * up an activity's content frame, a likely parent to store in container.
 */
package cn.com.ralvilix.floatingview;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;

/**
 * 悬浮View管理器,单例
 */
public class FloatingViewManager {
    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a reference
     * before the constructor has finished.
     */
    private static volatile FloatingViewManager instance;
    public FrameLayout container;
    public FloatingView floatingView;

    private FloatingViewManager() {
    }

    public static FloatingViewManager getInstance() {
        if (instance == null) {
            synchronized (FloatingViewManager.class) {
                if (instance == null) {
                    instance = new FloatingViewManager();
                }
            }
        }
        return instance;
    }

    /**
     * 删除floatingView
     */
    public final void remove() {
        // The work is posted to the main looper so view removal runs on the UI thread even when
        // remove is called elsewhere; the fields are read when the runnable runs, not when remove
        // is called.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public final void run() {
                if (floatingView == null) {
                    return;
                }
                // onDestroy and removeView run only if the view is attached and a container is
                // set, but floatingView is cleared in every case.
                if (ViewCompat.isAttachedToWindow(floatingView)) {
                    if (container != null) {
                        floatingView.onDestroy();
                        container.removeView(floatingView);
                    }
                }
                floatingView = null;
            }
        });
    }

    public static FrameLayout getContentView(Activity activity) {
        try {
            // Any exception, such as a failed cast, is printed and the method falls through to
            // return null.
            return (FrameLayout) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
