// The notice after a permission's answers were accepted: its button goes on to the permission's next page.
package cn.galvizo.trade.ggt;

import cn.galvizo.gui.base.BasePage;

/**
 * 答案提交后的提示，确定后进入下一页。
 */
class AclAnswerOkListener implements BasePage.DialogCallback {
	private final CPageACLSet page;

	AclAnswerOkListener(CPageACLSet page) {
		this.page = page;
	}

	@Override
	public void onConfirm() {
		page.showNextPage();
	}
}
