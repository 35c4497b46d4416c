/*
 * Base layout for trade pages. It wires the title bar buttons and the content manager from the
 * page's inflated children, and it tears them down again in recycle. It also keeps a topLevel
 * flag. refreshButtonsAndNetAddr uses that flag to choose between the close and back buttons, and
 * to add or remove a from:(...) tag inside the netaddr entry of the shared
 * TradeConfig.commonParams string. Callers must inflate the children before calling initTitleBar,
 * and should call setTopLevel before refreshing.
 */
package cn.galvizo.gui.base;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.galvizo.ctrl.CTitleBar;
import cn.galvizo.trade.config.TradeConfig;

import cn.com.ralvilix.model.store.UrlParams;
import com.sytenia.stock.AppRoot;
import com.sytenia.stock.R;

public class AbstractTradePage extends LinearLayout {

	protected CContentManager contentManager;
	private CTitleBar titleBar;
	private TextView backButton;
	private TextView searchButton;
	private TextView closeButton;
	private Dialog dialog;
	/**
	 * False until setTopLevel is called. This makes a page a sub page by default, showing the back
	 * button and stripping the from tag.
	 */
	protected boolean topLevel;

	public AbstractTradePage(Context context) {
		super(context);
		contentManager = null;
		titleBar = null;
		backButton = null;
		searchButton = null;
		closeButton = null;
		dialog = null;
		topLevel = false;
	}

	public AbstractTradePage(Context context, AttributeSet attributeset) {
		super(context, attributeset);
		contentManager = null;
		titleBar = null;
		backButton = null;
		searchButton = null;
		closeButton = null;
		dialog = null;
		topLevel = false;
	}

	/**
	 * Each view is looked up and given its listener only while its field is still null, so
	 * repeated calls do not stack listeners. findViewById only finds children that are already
	 * attached, so call this after the layout is inflated. The close button is optional. The
	 * content manager is bound once, here.
	 */
	protected void initTitleBar() {
		if (titleBar == null) {
			titleBar = (CTitleBar) findViewById(R.id.ctrade_title);
			if (titleBar != null) {
				if (backButton == null) {
					backButton = (TextView) titleBar.findViewById(R.id.title_btn_back);
					backButton.setClickable(true);
					backButton.setOnClickListener(new BackClickListener(this));
				}
				if (closeButton == null) {
					closeButton = (TextView) titleBar.findViewById(R.id.title_btn_close);
					if (closeButton != null) {
						closeButton.setClickable(true);
						closeButton.setOnClickListener(new CloseClickListener(this));
					}
				}
				if (searchButton == null) {
					searchButton = (TextView) titleBar.findViewById(R.id.yh_title_search);
					searchButton.setClickable(true);
					searchButton.setOnClickListener(new SearchClickListener(this));
				}
			}
		}
		if (contentManager == null) {
			contentManager = (CContentManager) findViewById(R.id.ctrade_content);
			contentManager.bindViews();
		}

	}

	public final void setTopLevel(boolean topLevel) {
		this.topLevel = topLevel;
	}

	/**
	 * Releases the content manager and resets the title bar, then clears every cached button. A
	 * later initTitleBar therefore looks everything up again instead of using stale views.
	 */
	public void recycle() {
		if (contentManager != null) {
			contentManager.release();
			contentManager = null;
		}
		if (titleBar != null) {
			titleBar.reset();
			titleBar = null;
		}
		backButton = null;
		searchButton = null;
		closeButton = null;
		removeAllViews();
		removeAllViewsInLayout();
	}

	public final boolean isTopLevel() {
		return topLevel;
	}

	/**
	 * 刷新标题栏按钮，并按是否顶层页面更新网络地址中的 from 参数
	 */
	public final void refreshButtonsAndNetAddr() {
		// When closeButton is absent, the buttons are left as they are, but the netaddr is still
		// updated.
		if (closeButton != null) {
			if (topLevel) {
				closeButton.setVisibility(View.VISIBLE);
				closeButton.setText("返回");
				backButton.setVisibility(View.GONE);
			} else {
				closeButton.setVisibility(View.INVISIBLE);
				backButton.setVisibility(View.VISIBLE);
				backButton.setText("返回");
			}
		}
		// Updates TradeConfig.commonParams in place, so every later request that appends
		// commonParams carries the new netaddr. A null params string leaves everything untouched.
		String params = TradeConfig.commonParams;
		if (params != null) {
			String netaddr = UrlParams.getParam(params, "netaddr");
			if (netaddr == null) {
				netaddr = "";
			}
			// The from tag runs from "from:(" up to the first ")" after it. Without that ")", fromTag
			// stays empty and the tag is treated as absent.
			int i = netaddr.indexOf("from:(");
			int j = -1;
			String fromTag = "";
			if (i != -1) {
				j = netaddr.indexOf(")", i);
				if (j != -1) {
					fromTag = netaddr.substring(i, j + 1);
				}
			}
			// For a top-level page the tag is rewritten or appended. With sourceId S, netaddr
			// "abfrom:(X)cd" becomes "abfrom:(S)cd", and "ab" becomes "abfrom:(S)".
			if (topLevel) {
				String newTag = "from:(" + AppRoot.sourceId + ")";
				if (fromTag != null && !fromTag.equals("")) {
					String head = netaddr.substring(0, i);
					TradeConfig.commonParams = UrlParams.replaceParam(params, "netaddr",
							head + newTag + netaddr.substring(j + 1));
				} else {
					TradeConfig.commonParams = UrlParams.replaceParam(params, "netaddr", netaddr + newTag);
				}
			} else if (fromTag != null && !fromTag.equals("")) {
				// For a sub page an existing tag is cut out, so "abfrom:(X)cd" becomes "abcd".
				// Without a tag nothing is written back.
				String head = netaddr.substring(0, i);
				TradeConfig.commonParams = UrlParams.replaceParam(params, "netaddr",
						head + netaddr.substring(j + 1));
			}
		}
	}

}
