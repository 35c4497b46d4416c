package com.sytenia.ctrl;

/**
 * A tap on a row of CTrlPriceDiffArea; row is its index from the top.
 */
public interface OnItemListener {
    void onItemClick(int row);
}
