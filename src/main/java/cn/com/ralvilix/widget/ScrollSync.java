/*
 * Keeps several ScrollView and HorizontalScrollView containers at one shared scroll position. Each
 * scroll reported to onScrollChanged is stored in scrollX and scrollY and copied to every other
 * registered container whose kind matches the scroll direction. The syncing flag makes any nested
 * callback those copies trigger return at once. Containers added later are moved straight to the
 * stored position.
 */
package cn.com.ralvilix.widget;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;

import java.util.ArrayList;

//同步滾動
public final class ScrollSync implements ScrollListener {
    //x軸滾動位置
    private int scrollX;
    //y軸滾動位置
    private int scrollY;
    /** 同步滾動的容器 */
    private ArrayList<FrameLayout> scrollViews = new ArrayList<>(4);
    /**
     * True only while onScrollChanged copies a position, so a re-entrant call made by a copied
     * scroll returns without copying again.
     */
    private volatile boolean syncing = false;

    /**
     * Other FrameLayouts are ignored without error; adding the same container twice keeps it twice
     * in the list.
     */
    public final void addScrollView(FrameLayout scrollView) {
        if (scrollView instanceof ScrollView
        || scrollView instanceof HorizontalScrollView) {
            scrollViews.add(scrollView);
            //恢復狀態
            syncScrollPosition(scrollView);
        }
    }

    @Override
    public final void onScrollChanged(final View scrollView, final int x, final int y, final int oldX, final int oldY) {
        if (this.syncing)
            return;

        this.syncing = true;
        //1: 水平滾動, 2: 垂直滾動
        int type;

        this.scrollX = x;
        this.scrollY = y;
        // A horizontal change wins when both coordinates change; e.g. x from 0 to 120 copies (120,
        // y) only to the other HorizontalScrollViews. With neither coordinate changed, the flag is
        // cleared and nothing moves.
        if (x != oldX) {
            type = 1;
        } else if (y != oldY) {
            type = 2;
        } else {
            this.syncing = false;
            return ;
        }

        for(FrameLayout v : this.scrollViews) {
            if (v == scrollView)
                continue;
            //滾動方向與容器類型相符，才做滾動
            if (type == 1 && v instanceof HorizontalScrollView
            || type == 2 && v instanceof ScrollView) {
                v.scrollTo(x, y);
            }
        }

        this.syncing = false;
    }

    //將容器滾動到目前的同步位置
    public final void syncScrollPosition(FrameLayout view) {
        if (view instanceof ScrollView
        || view instanceof HorizontalScrollView) {
            view.scrollTo(this.scrollX, this.scrollY);
        }
    }
}
