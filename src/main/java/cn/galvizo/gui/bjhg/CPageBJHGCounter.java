/*
 * Hosts an embedded web page inside a query-page frame: the constructor builds a CounterWebPage,
 * initLayout adds its view to contentLayout, and onDataLoaded loads its content.
 */
package cn.galvizo.gui.bjhg;

import android.content.Context;

import cn.galvizo.gui.base.WebQueryPage;
import cn.galvizo.gui.stock.CPageQuerybase;

/**
 * 
 * 内嵌h5页面
 *
 */
public class CPageBJHGCounter extends CPageQuerybase {
	private WebQueryPage webPage = null;
	
	public CPageBJHGCounter(Context context) {
		super(context);
		// Built in the constructor so the page already exists when initLayout reads its view.
		webPage = new CounterWebPage(this, context, session, "TC_MFUNCNO=500&TC_SFUNCNO=2001&type=ttljsq&market=1", "webaddr");
	}
	
	@Override
	public final void initLayout() {
		super.initFullLayout();
		contentLayout.addView(webPage.getView());
	}
	
	@Override
	public final void clearViews() {
		super.clearViews();
	}
	
	@Override
	public final void onDataLoaded(){
		webPage.loadPage();
	}
}
