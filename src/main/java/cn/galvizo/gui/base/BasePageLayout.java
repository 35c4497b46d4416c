package cn.galvizo.gui.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.sytenia.stock.R;

/**
 * A frame of the trade screens that shows its pages in a content manager (ctrade_content): the
 * trade page manager and the unlock frame. thirdCalled marks a frame opened for another app.
 */
public class BasePageLayout extends LinearLayout {
	public CContentManager contentManager = null;
	public boolean thirdCalled = false;

	public BasePageLayout(Context context) {
		super(context);
	}

	public BasePageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void initViews() {
		bindViews();
	}

	/**
	 * Finds the content manager among this frame's views once; it stays null while the layout has
	 * none.
	 */
	public void bindViews() {
		if (contentManager == null) {
			contentManager = (CContentManager) findViewById(R.id.ctrade_content);
			if (contentManager != null) {
				contentManager.bindViews();
			}
		}
	}

	public void setFromThirdCalled(boolean thirdCalled) {
		this.thirdCalled = thirdCalled;
	}

	/** Shows the current page again: it asks its data again. */
	public final void refresh() {
		if (contentManager != null && contentManager.currentPage != null) {
			contentManager.currentPage.refresh();
		}
	}

	/** True when no page is open or the open page is a first-level page (one without a parent). */
	public final boolean isRootPage() {
		return contentManager == null || contentManager.currentPage == null
				|| contentManager.currentPage.getParentPageType() == null;
	}

	public void release() {
		if (contentManager != null) {
			contentManager.release();
		}
	}
}
