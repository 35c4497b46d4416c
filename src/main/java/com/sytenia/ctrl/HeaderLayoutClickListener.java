package com.sytenia.ctrl;

import android.view.View;

/** A tap on the fixed column's title (column 1 of setupColumns). */
final class HeaderLayoutClickListener extends HeaderChildClickListener {
    HeaderLayoutClickListener(ScrollListView view) {
        super(view);
    }

    @Override
    int column(View title) {
        return 1;
    }
}
