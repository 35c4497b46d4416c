/*
 * Lists the user's earlier corporate-action declarations over a date range and opens the
 * cancel-declaration page for a tapped row. After every response handled by the base class, this
 * page registers itself as the row listener on resultScrollView. Tapping a row copies that row's
 * fields into a map under the cancel page's keys and opens the page with the map as its data.
 */
package cn.galvizo.trade.ggt;

import android.content.Context;

import cn.galvizo.gui.base.PageConstants;
import cn.galvizo.gui.stock.CPageQueryHisBase;
import cn.galvizo.yh.main.AbstractTradeActivity;

import com.sytenia.ctrl.QueryListener;

import java.util.HashMap;

/**
 * 沪港通公司行为撤消申报
 */
public class CPageQueryCancelAction extends CPageQueryHisBase  implements QueryListener {

	public CPageQueryCancelAction(Context context) {
		super(context);
	}

	/**
	 * Index of the last tapped row, set before the field values are read.
	 */
	int selectedRow = 0;
	
    @Override
    public final void onItemSelected(int index) {
        selectedRow = index;
        
        // 撤单信息跳转
        final HashMap map = new HashMap();
        
        // 获取对应字段值,并压入PageData中
        map.put("stockholderId", this.getFieldValue("trdacct", selectedRow));
        map.put("stockCode", this.getFieldValue("stk_code", selectedRow));
        map.put("stockName", this.getFieldValue("stk_name", selectedRow));
        map.put("serviceType", this.getFieldValue("hk_type", selectedRow));
        // The "~hk_type" column supplies the display name that goes with the hk_type code.
        map.put("serviceTypeName", this.getFieldValue("~hk_type", selectedRow));
        map.put("actionNo", this.getFieldValue("org_no", selectedRow));
        map.put("amount", this.getFieldValue("declare_quan", selectedRow));
        
        AbstractTradeActivity act = (AbstractTradeActivity)getContext();
        act.getContentManager().openPage(PageConstants.PAGE_GGT_CANCEL_ACTION, map, null);   

    }

	@Override
	protected final String dateRangeParams(String beginDate, String endDate) {
		 // For example, begin 20240101 and end 20240131 give
		 // "&bgn_date=20240101&end_date=20240131".
		 return "&bgn_date=" + beginDate + "&end_date=" + endDate;
	}

	@Override
	public final void onResponse(int type, byte[] data, boolean failed) {
		// The base class handles the data first. The row listener is then attached after every
		// response, once resultScrollView exists.
		super.onResponse(type, data, failed);
		
		// 注册行选择监听
		if(null != resultScrollView) {
			
			this.resultScrollView.setQueryListener((QueryListener) this);
		}
	}
	


}
