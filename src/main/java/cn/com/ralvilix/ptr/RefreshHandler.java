package cn.com.ralvilix.ptr;

import android.view.View;

/**
 * Decides when a pull may start and what a finished pull triggers.
 */
public interface RefreshHandler {

    /**
     * Checks whether the content view can no longer scroll up.
     *
     * @return true if the view is not ready to scroll up, otherwise false
     */
    boolean isAtTop(View contentView);

    void performRefresh();

}
