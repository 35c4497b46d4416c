/*
 * ScrollView that reports each scroll position change to one optional listener.
 */
package cn.com.ralvilix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ScrollViewExt extends ScrollView {
    public interface ScrollListener {
        void onScrolled();
    }
    private ScrollListener scrollListener;

    public ScrollViewExt(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollViewExt(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
    }

    public ScrollViewExt(Context context){
        super(context);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Runs after the base handling, and a null listener is skipped. The callback carries no
        // offsets, so a listener that needs them reads them from the view.
        if (scrollListener!=null) {
            scrollListener.onScrolled();
        }
    }

    public void setOnScrollListener(ScrollListener l) {
        // Replaces any earlier listener; null stops the callbacks.
        scrollListener = l;
    }
}
