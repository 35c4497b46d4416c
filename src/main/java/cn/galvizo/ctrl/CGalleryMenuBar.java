/*
 * A horizontally scrolling menu bar. initViews inflates the bar layout, binds its content row,
 * scroll view and arrow images, and adds it as a child. addItem then inflates one item per title,
 * wires its click listener and keeps the item's mark view in markViews. selectItem highlights one
 * mark, grays the rest and scrolls the chosen item into view. initViews must run before addItem or
 * selectItem, because markViews and contentLayout start out null.
 */
package cn.galvizo.ctrl;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sytenia.stock.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class CGalleryMenuBar extends RelativeLayout {
    private ImageView naviLeft=null, naviRight=null;
    public LinearLayout contentLayout = null;
    public HorizontalScrollView scrollView = null;
    public Vector<ViewGroup> markViews = null;
    /**
     * Item titles in insertion order; only addItem appends to this list and only initViews clears
     * it.
     */
    private List<String> titles = new ArrayList<String>();

    public CGalleryMenuBar(Context context) {
        super(context);
    }

    public CGalleryMenuBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CGalleryMenuBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The item goes into contentLayout and its mark into markViews in the same call, so index i of
     * each refers to the same item; selectItem depends on that pairing.
     */
    public final void addItem(final String title, final View.OnClickListener listener) {
        final ViewGroup item = (ViewGroup) inflate(getContext(), R.layout.gallerymenu_item, null);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        item.setPadding(1, 1, 1, 1);
        item.setLayoutParams(params);
        item.setClickable(true);
        item.setOnClickListener(listener);

        final TextView titleTx = (TextView) item.findViewById(R.id.menuitem_title);
        titleTx.setText(title);
        final LinearLayout markView = (LinearLayout) item.findViewById(R.id.menuitem_mark);

        markViews.add(markView);
        contentLayout.addView(item);
        titles.add(title);
    }

    /**
     * The loop walks contentLayout's children and reads markViews at the same index; an index
     * outside the range leaves every mark gray and skips the scroll.
     */
    public final void selectItem(int index) {
        View selected = null;
        for (int i = 0; i < contentLayout.getChildCount(); i++) {
            if (index == i) {
                selected = contentLayout.getChildAt(i);
                markViews.get(i).setBackgroundResource(R.drawable.shape3);
            } else {
                markViews.get(i).setBackgroundColor(Color.GRAY);
            }
        }

        if (null != selected) {
            final View temp = selected;
            // Posted so the scroll runs after the pending layout pass, once the item's getLeft is
            // set. An item at left 400 scrolls to 210, leaving it 190 px from the left edge of the
            // bar.
            scrollView.post(new Runnable() {
                @Override
                public final void run() {
                    scrollView.smoothScrollTo(temp.getLeft() - 190, scrollView.getScrollY());
                }
            });
        }
    }

    /**
     * Views already bound are kept on a repeat call. markViews, the items and titles are emptied and another inflated
     * layout is added.
     */
    public final void initViews() {
        ViewGroup history = (ViewGroup) inflate(getContext(), R.layout.gallerymenubar, null);
        return_init :
        {
            if (null == history) {
                break return_init;
            }
            history.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            if (null == naviLeft) {
                naviLeft = (ImageView) history.findViewById(R.id.menubar_navileft);
            }
            if (null == naviRight) {
                naviRight = (ImageView) history.findViewById(R.id.menubar_naviright);
            }
            if (null == contentLayout) {
                contentLayout = (LinearLayout) history.findViewById(R.id.menubar_content);
            }
            if (null == scrollView) {
                scrollView = (HorizontalScrollView) history.findViewById(R.id.menubar_scroll);
            }
            // The first call creates the vector. Later calls empty markViews, the content row and
            // titles together, so their indices stay aligned and restart at 0.
            if (null == markViews) {
                markViews = new Vector<ViewGroup>();
            } else {
                markViews.clear();
                contentLayout.removeAllViews();
                titles.clear();
            }
        }
        addView(history);
    }
}
