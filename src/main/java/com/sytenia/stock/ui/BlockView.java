// The legacy block framework: a block, the page view a FrameManager shows.
package com.sytenia.stock.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import com.sytenia.frame.FrameManager;

/**
 * A block of the legacy screens: the view R.id.yh_block of a page layout, which its screen's
 * FrameManager shows. A block is prepared (builds its views, asks its data), shown (becomes the
 * block that keys go to), and closed or released when another replaces it; BACK returns to the
 * block it was opened from (parentBlock).
 */
public class BlockView extends FrameLayout {
	/** The block this one was opened from; BACK shows it again. */
	public BlockView parentBlock;
	/** The page layout to show again when the screen comes back (0: the screen's own choice). */
	public int defaultBlockId;
	/** The options menu of the block (-1: none). */
	public int menuResId = -1;
	/** The selection kept by saveSelection (the chosen tab or page; -1: none). */
	protected int savedSelection = -1;
	protected FrameManager frameManager;
	/** The whole page layout the block is part of (the block itself when it stands alone). */
	protected View pageView = this;
	private boolean prepared, closed;

	public BlockView(Context context) {
		super(context);
	}

	public BlockView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Called by the frame manager that created the block from its page layout. */
	public void attach(FrameManager manager, View page) {
		frameManager = manager;
		pageView = page;
	}

	public View getPageView() {
		return pageView;
	}

	public Activity getActivity() {
		return (Activity) getContext();
	}

	/**
	 * Builds the block's views and asks its data. A prepared block that its screen neither shows
	 * nor closes is shown once the current message is handled.
	 */
	public void prepare() {
		closed = false;
		if (!prepared) {
			prepared = true;
			onPrepare();
		}
		post(new Runnable() {
			@Override
			public void run() {
				if (!closed && frameManager != null && frameManager.currentBlock != BlockView.this) {
					show();
				}
			}
		});
	}

	/** The block's own preparation. */
	protected void onPrepare() {
	}

	/** Shows the block: its page becomes the screen's content and the keys come to it. */
	public void show() {
		closed = false;
		setVisibility(View.VISIBLE);
		if (frameManager != null) {
			frameManager.show(this);
		}
		onShow();
	}

	protected void onShow() {
	}

	/** The block is replaced: it stops and lets go of its page. */
	public void close() {
		closed = true;
		release();
		if (frameManager != null) {
			frameManager.closed(this);
		}
	}

	/** Stops what the block runs (timers, requests). */
	public void release() {
	}

	public void saveSelection() {
		savedSelection = getSelection();
	}

	/** The block's selection (the chosen tab or page); -1 when it has none. */
	protected int getSelection() {
		return -1;
	}

	protected void setSelection(int selection) {
	}

	/**
	 * Takes over the selection of the block shown before it when that one is the same page; false
	 * when there was nothing to take over.
	 */
	public boolean restoreFrom(BlockView previous) {
		if (previous == null || previous == this || previous.getClass() != getClass() || previous.savedSelection < 0) {
			return false;
		}
		setSelection(previous.savedSelection);
		return true;
	}

	/** BACK returns to the block this one was opened from; false when there is none. */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && parentBlock != null) {
			BlockView parent = parentBlock;
			close();
			parent.show();
			return true;
		}
		return false;
	}

	/** An item of the block's options menu; false when the block does not handle it. */
	public boolean onOptionsItemSelected(MenuItem item) {
		return false;
	}

	/** The block of the given id inside this one's page, or null. */
	public BlockView findBlockView(int id) {
		View view = pageView.findViewById(id);
		return view instanceof BlockView ? (BlockView) view : null;
	}
}
