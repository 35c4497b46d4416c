/*
 * Title bar layout that holds a reference to a content view group and can strip both its own
 * children and that group's children.
 */
package com.sytenia.ctrl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 标题栏
 *
 */
public class CTitleBar extends LinearLayout {
    protected ViewGroup contentView = null;
    private TextView cxgpTextView = null;
    private TextView titleView = null;

    public CTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CTitleBar(Context context) {
        super(context);
    }

    public TextView getCXGPTextView() {
        return cxgpTextView;
    }

    /**
     * 清空内部控件，丢弃引用，以便垃圾回收
     */
    public final void reset() {
        // contentView is emptied whenever it is set.
        if (this.contentView != null) {
            // The content group's children are removed here because setting the field to null
            // below does not detach them.
            this.contentView.removeAllViewsInLayout();
        }
        this.removeAllViews();
        this.removeAllViewsInLayout();

        this.contentView = null;
        this.titleView = null;
        this.cxgpTextView = null;
    }

    public ViewGroup getContentView() {
        return contentView;
    }

    /**
     * Only stores the reference; the group is not added as a child of this bar.
     */
    public void setContentView(ViewGroup v) {
        contentView = v;
    }
}
