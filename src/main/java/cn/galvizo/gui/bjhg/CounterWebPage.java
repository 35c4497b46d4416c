// The 天天利 calculator page embedded in its trade page: its failures are told in the page's alert.
package cn.galvizo.gui.bjhg;

import android.content.Context;

import cn.galvizo.gui.base.CBasePage;
import cn.galvizo.gui.base.WebQueryPage;

import com.talvirex.net.RequestConfig;

/**
 * 天天利计算器网页，请求失败时以所在页面的提示框告知。
 */
class CounterWebPage extends WebQueryPage {
	private final CBasePage page;

	CounterWebPage(CBasePage page, Context context, RequestConfig session, String query, String addressField) {
		super(context, session, query, addressField);
		this.page = page;
	}

	@Override
	protected void onError(String message) {
		page.showAlert("提示", message, "确定");
	}
}
