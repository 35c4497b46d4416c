package com.sytenia.ctrl;

import android.view.View;
import android.widget.AdapterView;

/** A tapped row of a TadeScrollView becomes its scrollPosition and goes to its page's QueryListener by its position. */
final class ItemClickHandler implements AdapterView.OnItemClickListener {
    private final TadeScrollView view;

    ItemClickHandler(TadeScrollView view) {
        this.view = view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
        view.scrollPosition = position;
        if (view.pageListener != null) view.pageListener.onItemSelected(position);
    }
}
