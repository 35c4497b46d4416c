package com.sytenia.ctrl;

import android.view.View;

/** A tap on the fixed column's title (column 1 of setupColumns). */
final class HeaderLayoutClickListener implements View.OnClickListener {
    private final ScrollListView view;

    HeaderLayoutClickListener(ScrollListView view) {
        this.view = view;
    }

    @Override
    public void onClick(View title) {
        if (view.headerClickListener != null) view.headerClickListener.onHeaderClick(1);
    }
}
