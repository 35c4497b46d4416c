/*
 * Query list page whose rows open a reservation page. onResponse lets the superclass handle the
 * reply, keeps its result as recordSet and registers this page as the scroll view's query
 * listener. onItemSelected moves recordSet to the chosen row and passes that row's fields as an
 * "&key=value" string to the reservation page.
 */
package cn.galvizo.gui.bjhg;

import android.content.Context;

import cn.galvizo.gui.base.CBasePage;
import cn.galvizo.gui.base.PageConstants;
import cn.galvizo.gui.stock.CPageQuerybase;

import com.talvirex.data.EnoPacket;
import com.sytenia.ctrl.QueryListener;

public class CPageBJHGQryGhyy extends CPageQuerybase implements QueryListener {
	
	/* page state define*/
	protected static int stateNormal = 0;
	protected static int stateQuery = 1;
	
	protected CBasePage detailPage = null;
	
	protected EnoPacket recordSet;

	public CPageBJHGQryGhyy(Context context) {
		super(context);
	}
	
	@Override
	public final void initLayout() { super.initLayout();}
	
	@Override
	public void onItemSelected(int index) {
			// recordSet is null until the first response arrives, so a selection before then does
			// nothing.
			if(recordSet != null){
					recordSet.moveTo(index);
					//orderdate|pdctcode|pdctname|matchqty|matchamt|lastrate|matchcode
					String param = "&orderdate" + "=" + recordSet.getString("orderdate");
					param +=  "&pdctcode" + "=" + recordSet.getString("pdctcode");
					param +=  "&pdctname" + "=" + recordSet.getString("pdctname");
					param +=  "&matchqty" + "=" + recordSet.getString("matchqty");
					param +=  "&matchamt" + "=" + recordSet.getString("matchamt");
					param +=  "&lastrate" + "=" + recordSet.getString("lastrate");
					param +=  "&matchcode" + "=" + recordSet.getString("matchcode");
					// matchdate carries the row's orderdate value.
					param +=  "&matchdate" + "=" + recordSet.getString("orderdate");
					// The market is always sent as 1, whatever the row holds.
					param +=  "&market" + "=" + "1";
	
				getContentManager().switchPage(PageConstants.PAGE_BJHG_YYSQ, param, PageConstants.PAGELIST_BJHG);
			}
	}
	
	@Override
	public void onResponse(int reqType, byte[] buf, boolean failed) {
		super.onResponse(reqType, buf, failed);
		// recordSet refers to the superclass result after super.onResponse has run, so
		// onItemSelected reads the latest rows.
		recordSet = result;
		if (resultScrollView != null) {
			resultScrollView.setQueryListener(this);
		}
	}
}
