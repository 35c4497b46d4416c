package cn.com.ralvilix.ptr;

import android.view.View;

/**
 * Adds a "load more" footer to a list view and reports when the list reaches its end.
 */
public interface FooterAttacher {
    boolean attach(View view, HeaderFooterBinder.Binder binder, View.OnClickListener listener);

    void showFooter();

    void hideFooter();

    void attach(View view, OnLoadMoreListener listener);
}
