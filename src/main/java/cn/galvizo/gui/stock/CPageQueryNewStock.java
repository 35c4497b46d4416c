/*
 * Lists the new stocks open for subscription and opens the subscription page for a tapped row.
 * onResponse takes the first parsed packet as the list, shows a second packet's content as a
 * notice when one is present, and stores the list in AppConfig.newStockData. onItemSelected passes
 * the tapped row index on to the buy page.
 */
package cn.galvizo.gui.stock;

import android.content.Context;
import android.widget.Toast;

import cn.galvizo.gui.base.CBasePage;
import cn.galvizo.gui.base.PageConstants;
import com.talvirex.data.EnoPacket;
import com.sytenia.ctrl.QueryListener;
import com.sytenia.stock.AppConfig;

/**
 * 每日可申购新股查询
 * 
 */
public class CPageQueryNewStock extends CPageQuerybase implements
		QueryListener {

	private EnoPacket queryResult;

	@Override
	public final void onItemSelected(int index) {
		queryResult.moveTo(index);
		// The row index travels as a parameter, so the third row gives "&codeindex=2". It counts
		// rows of the same packet that is stored in AppConfig.newStockData.
		String queryUrl = "&codeindex=" + index;
		getContentManager().openPage(PageConstants.PAGE_NEW_STK_BUY,
				queryUrl, PageConstants.PAGE_NEW_STK_MENU);
	}

	public CPageQueryNewStock(Context context) {
		super(context);
	}

	// 基本页面
	protected CBasePage basePage = null;

	/**
	 * 初始化布局与控件
	 */
	@Override
	public final void initLayout() {
		super.initLayout();
	}

	@Override
	public final void onResponse(int type, byte[] data, boolean error) {
		if (error) {
			showAlert("请求异常", session.getLastError(), "确定");
		} else {
			unlistFields = "|bsflag|";
			signFields = getUrlParam("", "sign");
			positionFields = getUrlParam("", "position");

			EnoPacket[] packets = EnoPacket.parse(data);
			// An empty parse leaves queryResult null, and that case goes to the empty-result toast
			// below.
			queryResult = packets.length > 0 ? packets[0] : null;

			if (queryResult != null && queryResult.isError()) {
				showAlert("提示", queryResult.getErrorMessage(), "确定");
			} else {
				if (queryResult != null && queryResult.getRowCount() > 0) {
					multiLineIndexes = new int[1];
					multiLineIndexes[0] = queryResult.getColumnIndex("ZQMC");
					bindResult(queryResult);
					attachScrollView();
					resultScrollView.setQueryListener((QueryListener) this);
				} else {
					// Cleared so an empty list stores null rather than a packet with no rows.
					queryResult = null;
					if (emptyToast == null) {
						emptyToast = Toast.makeText(getContext(), "没有符合条件的记录",
								Toast.LENGTH_SHORT);
					} else {
						emptyToast.setText("没有符合条件的记录");
					}
					emptyToast.show();
				}

				// A second packet, when present, holds a notice whose content field is shown even
				// when the list is empty.
				if (packets.length > 1) {
					packets[1].moveToFirst();
					showAlert("提示", packets[1].getString("content"), "确定");
				}

				// Reached only when the first packet is not an error; an error leaves the value
				// stored earlier in place.
				AppConfig.newStockData = queryResult;
			}
		}
	}

	protected Toast emptyToast;

}
