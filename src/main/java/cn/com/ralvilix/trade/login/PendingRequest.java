package cn.com.ralvilix.trade.login;

import cn.galvizo.gui.base.PageConstants;

/**
 * A page that waits to be opened until the risk check answers: its type, initial object and
 * parent page.
 */
public class PendingRequest {
	public PageConstants pageItem;
	public Object initialObject;
	public PageConstants parentPage;
}
