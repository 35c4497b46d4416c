package com.sytenia.ctrl;

/** Hears a tap on a ScrollListView's column title: the column's index in the titles given to setupColumns. */
public interface HeaderClickListener {
    void onHeaderClick(int column);
}
