/*
 * Page for signing an electronic contract, built around an EContractPageTask view. Each
 * constructor builds the signing request from fixed function numbers plus custid and fundid taken
 * out of the shared common parameters, and passes it to the view along with a fixed second
 * request. The page fills its layout with that view and loads the view's data when onDataLoaded
 * runs. A static helper opens the contract query page with its own request string.
 */
package cn.galvizo.gui.stock;

import android.content.Context;
import android.util.AttributeSet;

import cn.galvizo.gui.base.CBasePage;
import cn.galvizo.gui.base.PageConstants;
import cn.galvizo.gui.fund.econtract.EContractView;
import cn.galvizo.trade.config.TradeConfig;
import cn.galvizo.yh.main.AbstractTradeActivity;
import cn.com.ralvilix.model.store.UrlParams;

/**
 * 签署电子合同
 * 
 */
public class CPageSignEContractYDS extends CBasePage{

	public CPageSignEContractYDS(Context context, AttributeSet attr) {
		super(context, attr);
		initContract(context);
	}

	public CPageSignEContractYDS(Context context) {
		super(context);
		initContract(context);
	}
	
	/**
	 * Set by initContract from each constructor. The initializer runs before the constructor body,
	 * so it does not overwrite that value.
	 */
	private EContractView econtractView = null;
	
	/**
	 * 初始化电子合同
	 */
	private void initContract(Context context){
		// Request for the contract agreement. Function 168 with fixed operation and agreement
		// types, then the customer and fund account appended.
		StringBuffer sb2 = new StringBuffer("TC_MFUNCNO=500&TC_SFUNCNO=168");
		sb2.append("&rightfunc=s");
		sb2.append("&operation_type=0");
		sb2.append("&cust_agmt_type=X1");
		// custid and fundid are read from the shared common parameters. If a parameter is absent,
		// its value is appended as it is returned.
		String custid = UrlParams.getParam(TradeConfig.commonParams, "custid");
		sb2.append("&cust_code=").append(custid);
		String accountid = UrlParams.getParam(TradeConfig.commonParams, "fundid");
		sb2.append("&cucacct_code=").append(accountid);
		// The view receives the page, context, session, the fixed 3010 request and the signing
		// request built above.
		econtractView = new EContractPageTask(this, context, session, 
				"TC_MFUNCNO=500&TC_SFUNCNO=3010", sb2.toString());
	}

	/**
	 * 打开电子合同查询页面
	 */
	static void showContractQuery(CPageSignEContractYDS page) {
		((AbstractTradeActivity) page.getContext()).getContentManager()
				.openPage(PageConstants.PAGE_ECONTRACT_QUERYYDS, "tc_mfuncno=500&tc_sfuncno=3009&unlist=|status|",
				PageConstants.PAGELIST_ACCOUNT);
	}

	@Override
	public final void initLayout() {
		// Uses the full layout variant before adding the contract view as its only content.
		super.initFullLayout();
		contentLayout.addView(econtractView.getView());
	}

	@Override
	public final void clearViews() {
		super.clearViews();
	}

	@Override
	public final void onDataLoaded() {
		// Loading is delegated entirely to the contract view.
		econtractView.loadData();
	}
}
