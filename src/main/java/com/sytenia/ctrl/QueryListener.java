package com.sytenia.ctrl;

/** Hears the row that was tapped in a query table (TadeScrollView.setQueryListener). */
public interface QueryListener {
    void onItemSelected(int index);
}
