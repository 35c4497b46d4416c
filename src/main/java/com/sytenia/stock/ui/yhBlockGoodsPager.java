// The legacy stock pages: one stock's pages, turned by a fling.
package com.sytenia.stock.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.sytenia.frame.FrameManager;
import com.sytenia.stock.data.QuoteData;

/**
 * The pages of one stock (yh_stock_goods_group): the blocks in it are its pages, one shown at a
 * time; a fling left or right turns the page, and the listener hears the page chosen and the
 * offset of the page strip. pagerView is the page layout around the pager (it holds the page
 * control), null when the pager stands alone.
 */
public class yhBlockGoodsPager extends BlockView {
	/** Hears the pages being turned. */
	public interface PageListener {
		void onPageSelected(int position);

		/** The strip of pages is scrolled to offset (the page times the page width). */
		void onPageScrolled(int offset);
	}

	public View pagerView;
	private PageListener pageListener;
	private int currentPage;
	private final GestureDetector gestures;

	public yhBlockGoodsPager(Context context) {
		this(context, null);
	}

	public yhBlockGoodsPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				if (Math.abs(velocityX) <= Math.abs(velocityY)) {
					return false;
				}
				setCurrentPage(currentPage + (velocityX < 0 ? 1 : -1));
				return true;
			}
		});
	}

	@Override
	public void attach(FrameManager manager, View page) {
		super.attach(manager, page);
		pagerView = page != this ? page : null;
	}

	public void setPageListener(PageListener listener) {
		pageListener = listener;
	}

	public int getPageWidth() {
		return getWidth();
	}

	public int getCurrentPage() {
		return currentPage;
	}

	/** Shows the page (kept within the pages there are) and tells the listener. */
	public void setCurrentPage(int page) {
		if (getChildCount() == 0) {
			return;
		}
		currentPage = Math.max(0, Math.min(page, getChildCount() - 1));
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setVisibility(i == currentPage ? VISIBLE : GONE);
		}
		if (pageListener != null) {
			pageListener.onPageSelected(currentPage);
			pageListener.onPageScrolled(currentPage * getPageWidth());
		}
	}

	/** Hands the stock to every page. */
	public void setQuote(QuoteData quote) {
		for (int i = 0; i < getChildCount(); i++) {
			View page = getChildAt(i);
			if (page instanceof StockBlockView) {
				((StockBlockView) page).setQuote(quote);
			} else if (page instanceof yhBlockPicCur) {
				((yhBlockPicCur) page).setQuote(quote);
			}
		}
	}

	@Override
	protected void onPrepare() {
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof BlockView) {
				((BlockView) getChildAt(i)).prepare();
			}
		}
	}

	@Override
	public void release() {
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof BlockView) {
				((BlockView) getChildAt(i)).release();
			}
		}
	}

	@Override
	protected int getSelection() {
		return currentPage;
	}

	@Override
	protected void setSelection(int selection) {
		setCurrentPage(selection);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		gestures.onTouchEvent(event);
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestures.onTouchEvent(event);
	}
}
