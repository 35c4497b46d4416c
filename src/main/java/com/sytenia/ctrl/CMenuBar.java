/*
 * Keeps a list of child views inside a linear layout and lets at most one of them carry the
 * selected state at a time. addBar appends a view both as a child and to the list. selectView and
 * selectBar walk the list, set selected on the match, clear it on every other item and remember
 * the matching index. clearBars empties each item and then removes all children.
 */
package com.sytenia.ctrl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.Vector;

/**
 * 单选菜单框，主要用于菜单条
 */
public class CMenuBar extends LinearLayout {
    /**
     * Items in the order they were added; positions here are the indexes that selectBar and
     * getSelectedBar use.
     */
    protected Vector<View> menuItems = new Vector<View>();
    /**
     * Stays -1 until a selection matches an item; a call with no match keeps the previous value.
     */
    private int selectedBar = -1;

    public CMenuBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CMenuBar(Context context) {
        super(context);
    }

    public final void selectView(View v) {
        if (menuItems != null) {
            int count = menuItems.size();
            for (int i = 0; i < count; i++) {
                View tmptv = (View) menuItems.elementAt(i);
                if (tmptv.equals(v)) {
                    selectedBar = i;
                    tmptv.setSelected(true);
                } else {
                    tmptv.setSelected(false);
                }
            }
        }
    }

    public final void addBar(ViewGroup vg) {
        addView(vg);
        menuItems.add(vg);
        requestLayout();
        invalidate();
    }

    public final void selectBar(int idx) {
        if (menuItems != null) {
            int count = menuItems.size();
            for (int i = 0; i < count; i++) {
                View cv = menuItems.elementAt(i);
                if (i == idx) {
                    selectedBar = i;
                    cv.setSelected(true);
                } else {
                    cv.setSelected(false);
                }
            }
        }
    }

    public int getSelectedBar() {
        return selectedBar;
    }

    public final void clearBars() {
        if (menuItems != null) {
            int size = menuItems.size();
            for (int i = 0; i < size; i++) {
                View cv = menuItems.elementAt(i);
                // Grouped items lose their own children; any other item is detached from its
                // parent.
                if (cv instanceof ViewGroup) {
                    ((ViewGroup) cv).removeAllViewsInLayout();
                    ((ViewGroup) cv).removeAllViews();
                } else {
                    ((ViewGroup) cv.getParent()).removeView(cv);
                }
            }
            menuItems.removeAllElements();
        }
        removeAllViewsInLayout();
    }
}
