package com.sytenia.ctrl;

import android.view.View;

/** A tap on a scrolling column's title; the title's id is its column index. */
final class HeaderChildClickListener implements View.OnClickListener {
    private final ScrollListView view;

    HeaderChildClickListener(ScrollListView view) {
        this.view = view;
    }

    @Override
    public void onClick(View title) {
        if (view.headerClickListener != null) view.headerClickListener.onHeaderClick(title.getId());
    }
}
