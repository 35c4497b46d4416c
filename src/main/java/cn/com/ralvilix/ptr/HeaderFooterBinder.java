package cn.com.ralvilix.ptr;

import android.view.View;

/**
 * Lets a page supply and bind the footer view that a FooterAttacher adds to its list.
 */
public final class HeaderFooterBinder {

    /**
     * Makes the footer view from a layout resource and adds it to the list.
     */
    public interface ViewFactory {
        View createView(int res);
    }

    /**
     * Creates the footer through the factory and wires its click listener.
     */
    public interface Binder {
        void bind(ViewFactory factory, View.OnClickListener listener);
    }
}
