package com.sytenia.ctrl;

import android.view.View;

/** A tap on a scrolling column's title; the title's id is its column index. */
class HeaderChildClickListener implements View.OnClickListener {
    private final ScrollListView view;

    HeaderChildClickListener(ScrollListView view) {
        this.view = view;
    }

    /** The tapped title's column. */
    int column(View title) {
        return title.getId();
    }

    @Override
    public final void onClick(View title) {
        if (view.headerClickListener != null) view.headerClickListener.onHeaderClick(column(title));
    }
}
