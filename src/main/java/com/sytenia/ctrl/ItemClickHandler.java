package com.sytenia.ctrl;

import android.view.View;
import android.widget.AdapterView;

/** A tapped row of a TadeScrollView goes to its page's QueryListener by its position. */
final class ItemClickHandler implements AdapterView.OnItemClickListener {
    private final TadeScrollView view;

    ItemClickHandler(TadeScrollView view) {
        this.view = view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
        if (view.pageListener != null) view.pageListener.onItemSelected(position);
    }
}
