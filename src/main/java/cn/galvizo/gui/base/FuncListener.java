package cn.galvizo.gui.base;

/**
 * Takes over the pages that the content manager does not open itself (password change, contact
 * details, e-contracts, holders, permissions, fund account agreement): the trade screen checks the
 * risk test first and then opens them.
 */
public interface FuncListener {
	void onInterceptPage(PageConstants pageType, Object initialObject, PageConstants parentPageType);
}
