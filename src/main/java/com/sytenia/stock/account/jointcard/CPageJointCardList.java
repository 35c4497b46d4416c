/*
 * Lists the customer's signed banks and offers actions on each row through the activity's options
 * menu. Selecting a row stores its index and opens the menu. onMenuItemSelected maps item ids 0 to
 * 4 to dialogs, and each dialog is registered with AbstractTradeActivity before it is shown. Ids 0
 * to 2 read bank and product fields from the row at getScrollOffset, while ids 3 and 4 open
 * dialogs without row data.
 */
package com.sytenia.stock.account.jointcard;

import android.app.Activity;
import android.content.Context;
import android.view.MenuItem;

import cn.galvizo.gui.stock.CPageQuerybase;
import cn.galvizo.yh.main.AbstractTradeActivity;
import com.sytenia.ctrl.QueryListener;

import java.util.HashMap;

/**
 * 签约银行
 */
public class CPageJointCardList extends CPageQuerybase implements QueryListener{
	public CPageJointCardList(Context context) {
		super(context);
	}

	/**
	 * Set by onItemSelected; the menu handler locates its row through getScrollOffset instead.
	 */
	private int selectedIndex = -1;

	@Override
	public final void onItemSelected(int index) {
		selectedIndex = index;
		Activity parent = (Activity)this.getContext();
		parent.openOptionsMenu();
	}

	@Override
	public final void onResponse(int requestType, byte[] data, boolean isTimeOut) {
		super.onResponse(requestType, data, isTimeOut);
		// resultScrollView can be null. The listener is attached after each response so row taps reach
		// onSelectItem.
		if(resultScrollView != null) {
			resultScrollView.setQueryListener(this);
		}
	}

	// 选中option菜单触发
	public final void onMenuItemSelected(MenuItem menuItem) {
		ContractSignDialog dialog;
		ProductDialog dialog2;
		TerminateContractDialog terminalDialog;
		int index;
		HashMap<String, Object> map;
		int itemId = menuItem.getItemId();
		switch (itemId) {
			case 0:
				// The contract-sign dialog gets the current row's bank number, bank name and
				// issigncont flag.
				index = getScrollOffset();
				map = new HashMap<String, Object>();
				map.put("bankNo", getFieldValue("bankno", index));
				map.put("bankName", getFieldValue("bankname", index));
				map.put("assignFlag", getFieldValue("issigncont", index));
				dialog = new PageContractSignDialog(this, getContext(),
						(Activity) getContext(), map);
				AbstractTradeActivity.registerDialog(dialog, null);
				dialog.show();
				break;
			case 1:
				index = getScrollOffset();
				map = new HashMap<String, Object>();
				map.put("bankNo", getFieldValue("bankno", index));
				map.put("bankName", getFieldValue("bankname", index));
				// Termination needs only the two bank fields.
				terminalDialog = new PageTerminateContractDialog(this, getContext(),
						(Activity) getContext(), map);
				AbstractTradeActivity.registerDialog(terminalDialog, null);
				terminalDialog.show();
				break;
			case 2:
				index = getScrollOffset();
				map = new HashMap<String, Object>();
				map.put("bankNo", getFieldValue("bankno", index));
				map.put("bankName", getFieldValue("bankname", index));
				// The product dialog also receives prdcode and prdname.
				map.put("productCode", getFieldValue("prdcode", index));
				map.put("productName", getFieldValue("prdname", index));
				dialog2 = new PageProductDialog(this, getContext(), (Activity) getContext(),
						map);
				AbstractTradeActivity.registerDialog(dialog2, null);
				dialog2.show();
				break;
			case 3:
				SelectDialog selectDialog = new SelectDialog(
						getContext(), (Activity) getContext());
				AbstractTradeActivity.registerDialog(selectDialog, null);
				selectDialog.show();
				break;
			case 4:
				InquireDialog inquireDialog = new InquireDialog(getContext(),
						(Activity) getContext());
				AbstractTradeActivity.registerDialog(inquireDialog, null);
				inquireDialog.show();
				break;
			// Unknown item ids are ignored.
			default:
				break;
		}
	}

}
