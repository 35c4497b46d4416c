/*
 * Hosts the trade screens. onCreate registers the gallery of trade pages, each with its request
 * string or strings, and makes this activity the content manager's FuncListener. When
 * onInterceptPage is called, it stores the target page as a PendingRequest and sends a risk-check
 * request. onRiskCheckResult then either opens the stored page or starts RiskTestActivity, and a
 * successful test sets riskTestPassed so the next onResume opens the page. Otherwise onResume
 * reloads the current page or jumps to the page named by pageID and cmdUrl extras. The options
 * menu is rebuilt per page type in onPrepareOptionsMenu and dispatched by item id in
 * onOptionsItemSelected, whose ids must match.
 */
package cn.galvizo.yh.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.ralvilix.trade.login.LoginActivity;
import cn.com.ralvilix.trade.login.RiskTestActivity;
import cn.com.ralvilix.trade.login.UnlockFrame;
import cn.com.ralvilix.trade.login.PendingRequest;
import cn.com.ralvilix.trade.login.RiskCheckHelper;
import cn.galvizo.gui.base.BasePage;
import cn.galvizo.gui.base.CBasePage;
import cn.galvizo.gui.base.CPageManager;
import cn.galvizo.gui.base.FuncListener;
import cn.galvizo.gui.base.PageConstants;
import cn.galvizo.gui.base.PageRequests;
import cn.galvizo.gui.bjhg.jzl.CPageJZLPreEntrustList;
import cn.galvizo.gui.fund.econtract.CPageEContractQuery;
import cn.galvizo.gui.fund.CPageFundQueryShare;
import cn.galvizo.gui.fund.ResetCostCancelListener;
import cn.galvizo.gui.fund.ResetCostConfirmListener;
import cn.galvizo.gui.stock.CPageQueryMyStocks;
import cn.galvizo.trade.config.TradeConfig;
import cn.galvizo.trade.data.model.AccountInfo;

import com.talvirex.data.DataPackage;
import com.talvirex.net.request.EnoRequest;
import com.sytenia.stock.GalaxyMainActivity;
import com.sytenia.stock.R;
import com.sytenia.stock.AppState;
import com.sytenia.stock.account.AccountPermissionPage;
import com.sytenia.stock.account.PermissionQueryDialog;
import com.sytenia.stock.account.jointcard.CPageJointCardList;
import com.sytenia.stock.account.jointcard.ContractSignDialog;
import com.sytenia.stock.account.jointcard.InquireDialog;
import com.sytenia.stock.account.jointcard.PageContractSignDialog;
import com.sytenia.stock.account.jointcard.PageProductDialog;
import com.sytenia.stock.account.jointcard.PageTerminateContractDialog;
import com.sytenia.stock.account.jointcard.ProductDialog;
import com.sytenia.stock.account.jointcard.SelectDialog;
import com.sytenia.stock.account.jointcard.TerminateContractDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 交易业务Activity.
 */
public class CTrade extends AbstractTradeActivity implements RiskCheckHelper.Callback, FuncListener {

    /**
     * Static account fields shared by every CTrade instance; saveState and restoreState copy them
     * under the CTrade.m_str* keys so they come back when the activity is rebuilt from a Bundle.
     */
    public static String accountType = "";
    public static String account = "";
    public static String branchCode = "";
    public static String prefixCode = "";
    public static String verifyCode = "";
	
    /**
     * 缓存账户数据到Bundle.
     * 
     * @param bundle
     */
    public static void saveState(Bundle bundle) {
    	// Every key written here must be read with the same key in restoreState. Several keys are
    	// not named after the field they hold (LoginActivity.lockPatternStr holds pendingAccount,
    	// CTrade.m_IsLock holds unlocked), so match the two methods by key, not by field name.
    	bundle.putBoolean("CTrade.m_IsLock", LoginActivity.unlocked);
        // Stored as a Serializable; restoreState casts it back to ArrayList<AccountInfo>, so the
        // object put here must be an ArrayList or null for that cast to succeed.
        bundle.putSerializable("CTrade.m_vtStockHolders", LoginActivity.tradeAccounts);
        bundle.putByte("CTrade.currentLoginType", LoginActivity.loginType);
        bundle.putString("CTrade.m_strAccountType", accountType);
        bundle.putString("CTrade.m_strAccount", account);
        bundle.putString("CTrade.m_strBranchCode", branchCode);
        bundle.putString("CTrade.m_strPrefixCode", prefixCode);
        bundle.putString("CTrade.m_strVerifyCode", verifyCode);
        bundle.putString("RequestManager.m_strCommRequestUrl", TradeConfig.commonParams);
        bundle.putString("CGlobal.m_singleFlag", AppState.singleFlag);
        bundle.putByte("LoginActivity.lastLoginType", LoginActivity.lastLoginType);
        bundle.putBoolean("LoginActivity.openLockPattern", LoginActivity.unlockUsesTabContent);
        bundle.putString("LoginActivity.lockPatternStr", LoginActivity.pendingAccount);
        bundle.putBoolean("LoginActivity.enterBackLock", LoginActivity.lockOnExit);
        bundle.putBoolean("LoginActivity.galaxyLockFlag", LoginActivity.loginOnResume);
    }
    
	/**
	 * 从Bundle读取账户数据.
	 * 
	 * @param bundle
	 */
	public static void restoreState(Bundle bundle) {
		// A Bundle without these keys gives false for booleans, 0 for bytes and null for strings,
		// so the account strings can become null instead of their empty initial value.
		LoginActivity.unlocked = bundle.getBoolean("CTrade.m_IsLock");
		LoginActivity.splitAccounts((ArrayList<AccountInfo>)bundle.getSerializable("CTrade.m_vtStockHolders"));
		LoginActivity.loginType = bundle.getByte("CTrade.currentLoginType");
		accountType = bundle.getString("CTrade.m_strAccountType");
		account = bundle.getString("CTrade.m_strAccount");
		branchCode = bundle.getString("CTrade.m_strBranchCode");
		prefixCode = bundle.getString("CTrade.m_strPrefixCode");
		verifyCode = bundle.getString("CTrade.m_strVerifyCode");
		TradeConfig.commonParams = bundle.getString("RequestManager.m_strCommRequestUrl");
		AppState.singleFlag = bundle.getString("CGlobal.m_singleFlag");
		LoginActivity.lastLoginType = bundle.getByte("LoginActivity.lastLoginType");
		LoginActivity.unlockUsesTabContent = bundle.getBoolean("LoginActivity.openLockPattern");
		LoginActivity.pendingAccount = bundle.getString("LoginActivity.lockPatternStr");
		LoginActivity.lockOnExit = bundle.getBoolean("LoginActivity.enterBackLock");
		LoginActivity.loginOnResume = bundle.getBoolean("LoginActivity.galaxyLockFlag");
	}
	
    /**
     * 完成之前保存的页面请求.
     */
    private void finishPendingRequest() {
        // A no-op when nothing is pending. Clearing the field after opening means the request is
        // opened at most once, whether this runs from onRiskCheckResult or from onResume after a
        // passed risk test.
        if(pendingRequest != null) {
            contentManager.openPage(pendingRequest.pageItem, pendingRequest.initialObject, pendingRequest.parentPage, false);
            pendingRequest = null;
        }
    }    
    
	/**
	 * 取账户类型在账户列表中的索引.
	 */
	@Override
	public final int indexOfAccountType(String market) {
		// Delegates to LoginActivity, which owns the account list that restoreState refills.
		return LoginActivity.indexOfTradeAccountType(market);
	}
	
	/**
	 * 取资金账号在账户列表中的索引.
	 * 
	 * @param secuid
	 * @param market
	 * @return 索引
	 */
	@Override
	public final int indexOfAccount(String secuid, String market) {
		return LoginActivity.indexOfTradeAccount(secuid, market);
	}
	
	/**
	 * 待完成的页面请求.
	 */
	private PendingRequest pendingRequest;
	/**
	 * 风险测评处理类.
	 */
	private RiskCheckHelper loginCallback;
	/**
	 * 解锁视图.
	 */
	public UnlockFrame unlockFrame = null;
	/**
	 * 是否由第三方app调用.
	 */
	private boolean thirdCalled = false;
	/**
	 * 第三方app命令字.
	 */
	private String cmdUrl = null;
	/**
	 * 第三方app请求的页面类型.
	 */
	private PageConstants pageId = null;
	
	/**
	 * 是否完成风险测评
	 */
	private boolean riskTestPassed = false;
	
	/**
	 * Any earlier unfinished request is overwritten, so only the most recently intercepted page is
	 * opened after the risk check. The reply is handed to loginCallback, which onCreate creates,
	 * so this must not run before onCreate.
	 */
	@Override
	public final void onInterceptPage(PageConstants pageItem, Object initialObject, PageConstants parentPage) {
		// 保存请求
		pendingRequest = new PendingRequest();
		pendingRequest.pageItem = pageItem;
		pendingRequest.initialObject = initialObject;
		pendingRequest.parentPage = parentPage;
		// 发送风险测评请求
		String request = "tc_mfuncno=500&tc_sfuncno=4008&" + TradeConfig.commonParams;
		EnoRequest sender = new EnoRequest(this, LoginActivity.getTradeService(this));
		sender.showProgress = true;
		sender.send(1, request, loginCallback, (byte) 36, false);
	}
	
	/**
	 * Only an isrisk value of exactly "2" leads to the test. Any other value, or a missing field
	 * (null), opens the stored page at once. For example, "0" calls finishPendingRequest directly.
	 */
	@Override
	public final void onRiskCheckResult(DataPackage reply) {
		String isrisk = reply.toString("isrisk");
		if(isrisk != null && isrisk.equals("2")) {
			// 如果需要评测，则转到风险等级评测
		    Intent intent = new Intent(this, RiskTestActivity.class);
		    intent.putExtra("tipsData", reply.toBytes());
	        // Request code 5 must match the case in onActivityResult, which is the only place the
	        // outcome of the test is recorded.
	        startActivityForResult(intent, 5);
		} else {
			// 无需评测，直接完成之前的请求
			finishPendingRequest();
		}
	}
	
	@Override
	public final void showErrorDialog(String message) {
		CBasePage.showAlertDialog("错误提示", message, "确定", this);
	}

	@Override
	public final List<AccountInfo> getAccounts() {
	    return LoginActivity.tradeAccounts;
	}
	
	/**
	 * Only records the outcome. The page is opened later in onResume, which Android calls after
	 * onActivityResult when the activity returns to the front. A cancelled or failed test leaves
	 * the pending request stored but unopened until the next interception replaces it.
	 */
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
        case 5:
            if(resultCode == Activity.RESULT_OK) {
            	riskTestPassed = true;
            }
            break;
        }
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.cstock_tradeframe);

		// The page manager is the view inflated from the layout, and it has to bind its views
		// before the gallery menu and pages are set up. The local below refers to the same object.
		pageManager = (CPageManager)findViewById(R.id.ctrade_page);
		pageManager.bindViews();
		CPageManager pageManager = this.pageManager;
    	pageManager.galleryMenu.initViews();
    	// Each addPage takes the page type, its initial object and a two-line gallery label. The
    	// initial object is null, a request string, or an array of two request strings.
    	pageManager.addPage(PageConstants.PAGE_STOCK_ENTRUST_BUY, null, "委托\n买入");
    	pageManager.addPage(PageConstants.PAGE_STOCK_ENTRUST_SELL, null, "委托\n卖出");
        pageManager.addPage(PageConstants.PAGE_QUERY_ENTRUSTS_CANCEL, 
        		"tc_mfuncno=500&tc_sfuncno=121&position=poststr&unlist=|market|orderstatus|bsflag|cancelflag|", "委托\n撤单");
        pageManager.addPage(PageConstants.PAGE_NEW_STK_MENU, null, "新股\n申购");
    	pageManager.addPage(PageConstants.PAGELIST_GGT, null, "港股\n通");
        pageManager.addPage(PageConstants.PAGE_QUERY_FUND, "tc_mfuncno=500&tc_sfuncno=2", "资金\n查询");
        pageManager.addPage(PageConstants.PAGE_QUERY_STOCKS, "tc_mfuncno=500&tc_sfuncno=3&sign=proincome&position=poststr&unlist=|market|hq_market|", "持仓\n查询");
        // These two entries pass two request strings, so the page receives both queries as its
        // initial object.
        pageManager.addPage(PageConstants.PAGE_QUERY_ENTRUSTS_ALL, new String[] {
        				"tc_mfuncno=500&tc_sfuncno=9&sign=bsflag&unlist=|poststr|", 
        				"tc_mfuncno=500&tc_sfuncno=10&position=poststr"
        		}, "成交\n查询");
        pageManager.addPage(PageConstants.PAGE_QUERY_CONDLUDE_ALL, new String[] {
        				"tc_mfuncno=500&tc_sfuncno=8&unlist=|market|bsflag|poststr|",
        				"tc_mfuncno=500&tc_sfuncno=125&position=poststr",
        		}, "委托\n查询");
        pageManager.addPage(PageConstants.PAGELIST_MONEY_TRANSFER, null, "资金\n划转");
        pageManager.addPage(PageConstants.PAGELIST_BJHG, null, "天天\n利");
        // onResume looks up PAGELIST_JZL in pageManager.pageItems with indexOf to reselect this
        // tab for the 金自来 sub-pages. Dropping this entry would make that lookup return -1.
        pageManager.addPage(PageConstants.PAGELIST_JZL, null, "金自\n来");
        pageManager.addPage(PageConstants.PAGE_ZQHG_MENU, null, "质押\n回购");
    	pageManager.addPage(PageConstants.PAGELIST_FUND_TRADE, null, "开放\n基金");
    	pageManager.addPage(PageConstants.PAGELIST_CF, null, "场内\n基金");
    	pageManager.addPage(PageConstants.PAGELIST_ETF, null, "ETF\n业务");
    	pageManager.addPage(PageConstants.PAGELIST_OFFER, null, "其他\n业务");
        pageManager.addPage(PageConstants.PAGELIST_XJCP, null, "现金\n产品");
        pageManager.addPage(PageConstants.PAGELIST_QUERY_OTHERS, null, "其他\n查询");
        pageManager.addPage(PageConstants.PAGELIST_NEW3BOARD, null, "股份\n转让");
    	pageManager.addPage(PageConstants.PAGE_STOCK_QZXQ, null, "权证\n行权");
        pageManager.addPage(PageConstants.PAGELIST_NETVOTE, null, "网络\n投票");
        pageManager.addPage(PageConstants.PAGELIST_ACCOUNT, null, "账户\n管理");
    	
    	pageManager.addExitButton();
    	
		// The content manager is taken only after all pages exist, and it is pointed at this
		// activity so page requests reach onInterceptPage.
		this.contentManager = pageManager.getContentManager();
    	this.contentManager.setFuncListener(this);

        // Created last; onInterceptPage passes it as the reply handler, so it must be non-null
        // before any page request is intercepted.
        loginCallback = new RiskCheckHelper(this);
	}
	
	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		super.onCreateOptionsMenu(menu);
    	// Returning true here is what lets Android show the options menu, so the menu appears only
    	// for these six page types. The items themselves are filled in by onPrepareOptionsMenu. A
    	// null current page fails every instanceof and hides the menu.
    	return (contentManager.currentPage instanceof CPageQueryMyStocks
    			|| contentManager.currentPage instanceof CPageFundQueryShare
    			|| contentManager.currentPage instanceof CPageEContractQuery
    			|| contentManager.currentPage instanceof CPageJZLPreEntrustList
    			|| contentManager.currentPage instanceof CPageJointCardList
    			|| contentManager.currentPage instanceof AccountPermissionPage);
	}
	
	@Override
	protected void onDestroy() {
        // Pages are cleared before the superclass teardown, and the exit receiver is unregistered
        // after it.
        clearPages();
		super.onDestroy();
		unregisterExitReceiver();
	}

	@Override
	public void onNewIntent(Intent intent) {
    	// These values are kept in fields rather than through setIntent, because getIntent still
    	// returns the original launch intent. onResume, which follows onNewIntent, reads these
    	// fields first and falls back to getIntent only while they are null.
    	thirdCalled = intent.getBooleanExtra("thirdCalledFlag", false);
    	cmdUrl = intent.getStringExtra("cmdUrl");
    	pageId = (PageConstants) intent.getSerializableExtra("pageID");
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
    	// Item ids must agree with those added in onPrepareOptionsMenu for the same page type. The
    	// method returns true even when no case matches.
    	if(contentManager.currentPage instanceof CPageQueryMyStocks) {
        	CPageQueryMyStocks stockBusiPage = (CPageQueryMyStocks)contentManager.currentPage;
        	switch(item.getItemId()) {
        	case 1:
        		stockBusiPage.openTradePage(PageConstants.PAGE_STOCK_ENTRUST_BUY, "B");
        		break;
        	case 2:
        		stockBusiPage.openTradePage(PageConstants.PAGE_STOCK_ENTRUST_SELL, "S");
        		break;
        	case 3:
        		stockBusiPage.showResetCostDialog();
        		break;
        	case 4: {
        		// 个股诊断
        		stockBusiPage.resultPacket.moveTo(stockBusiPage.selectedIndex);
        		Intent intent = new Intent(stockBusiPage.getContext(), GalaxyMainActivity.class);
        		// SINGLE_TOP lets an existing GalaxyMainActivity at the top of the stack receive
        		// this intent instead of a new instance being created. Cases 4 and 5 differ only
        		// in the blockid layout passed.
        		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        		intent.putExtra("blockid", R.layout.yh_page_diagnosis);
        		intent.putExtra("goodsid", stockBusiPage.resultPacket.toString("stkcode"));
        		intent.putExtra("goodsname", stockBusiPage.resultPacket.toString("stkname"));
        		intent.putExtra("market", stockBusiPage.resultPacket.toString("hq_market"));
        		stockBusiPage.getContext().startActivity(intent);
        		break;
        	}
        	case 5: {
        		// 个股研报
        		stockBusiPage.resultPacket.moveTo(stockBusiPage.selectedIndex);
        		Intent intent = new Intent(stockBusiPage.getContext(), GalaxyMainActivity.class);
        		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        		intent.putExtra("blockid", R.layout.yh_page_reports);
        		intent.putExtra("goodsid", stockBusiPage.resultPacket.toString("stkcode"));
        		intent.putExtra("goodsname", stockBusiPage.resultPacket.toString("stkname"));
        		intent.putExtra("market", stockBusiPage.resultPacket.toString("hq_market"));
        		stockBusiPage.getContext().startActivity(intent);
        		break;
        	}
        	case 6:
        		stockBusiPage.openGoodsGroupPage();
        		break;
        	}
        } else if(contentManager.currentPage instanceof CPageFundQueryShare) {
        	CPageFundQueryShare fundPage = (CPageFundQueryShare)contentManager.currentPage;
        	switch(item.getItemId()) {
        	// Ids 0 to 5 here must match the items added by CPageFundQueryShare.addMenuItems.
        	case 0:
        		fundPage.openTradePage(PageConstants.PAGE_FUND_SHENGOU, PageRequests.FUND_SHENGOU);
        		break;
        	case 1:
        		fundPage.openTradePage(PageConstants.PAGE_FUND_REDEEM, PageRequests.FUND_REDEEM);
        		break;
        	case 2:
				// The scroll offset is used as the row index for every field read below. The old
				// and new cost views both start from the same currentcost value.
				int row = fundPage.getScrollOffset();
				String currentcost = fundPage.getFieldValue("currentcost", row);

				LinearLayout view = (LinearLayout) CPageFundQueryShare.inflate(fundPage.getContext(), R.layout.ctrade_resetcost, null);
				TextView wtcode = (TextView) view.findViewById(R.id.ctrade_wtcode);

				wtcode.setText(fundPage.getContext().getString(R.string.ctrade_cf_fundCode));
				TextView wtname = (TextView) view.findViewById(R.id.ctrade_wtname);
				wtname.setText(fundPage.getContext().getString(R.string.ctrade_cf_fundName));

				TextView oldcostvalue = (TextView) view.findViewById(R.id.ctrade_oldcostvalue);
				oldcostvalue.setText(currentcost);

				TextView newcostvalue = (TextView) view.findViewById(R.id.ctrade_newcostvalue);
				newcostvalue.setText(currentcost);

				String ofcode = fundPage.getFieldValue("ofcode", row);
				// Only the first six characters of ofcode are shown; for example "123456AB"
				// becomes "123456". A shorter value throws StringIndexOutOfBoundsException, and a
				// null value throws NullPointerException.
				String code = ofcode.substring(0, 6);
				TextView codevalue = (TextView) view.findViewById(R.id.ctrade_codevalue);
				codevalue.setText(code);

				String ofname = fundPage.getFieldValue("ofname", row);
				TextView namevalue = (TextView) view.findViewById(R.id.ctrade_namevalue);
				namevalue.setText(ofname);

				AlertDialog.Builder builder = new AlertDialog.Builder(fundPage.getContext());
				builder.setTitle("重置成本价");
				builder.setView(view);
				// Not cancelable, so the dialog closes only through its two buttons. The confirm
				// listener receives the inflated view as well as the page.
				builder.setCancelable(false);
				builder.setPositiveButton("确认", new ResetCostConfirmListener(fundPage, view));
				builder.setNegativeButton("取消", new ResetCostCancelListener(fundPage));
				builder.show();
        		break;
        	case 3:
        		fundPage.openTradePage(PageConstants.PAGE_FUND_EXCHANGE, PageRequests.FUND_EXCHANGE);
        		break;
        	case 4:
        		fundPage.openTradePage(PageConstants.PAGE_FUND_AIP, PageRequests.FUND_AIP);
        		break;
        	case 5:
        		fundPage.openTradePage(PageConstants.PAGE_FUND_SHARESET, PageRequests.FUND_SHARESET);
        		break;
        	}
        } else if(contentManager.currentPage instanceof CPageEContractQuery) {
        	CPageEContractQuery zqPage = (CPageEContractQuery)contentManager.currentPage;
        	switch(item.getItemId()) {
        	case 0:
        		// Each item passes a contract key and the dialog title to show.
        		zqPage.showContractDialog("fxjss", "风险揭示书");
        		break;
        	case 1:
        		zqPage.showContractDialog("cpht", "产品合同");
        		break;
        	}
        } else if(contentManager.currentPage instanceof CPageJZLPreEntrustList) {
        	((CPageJZLPreEntrustList)contentManager.currentPage).onMenuItemSelected(item);
        } else if(contentManager.currentPage instanceof CPageJointCardList) {
        	CPageJointCardList page = (CPageJointCardList)contentManager.currentPage;
    		switch(item.getItemId()) {
    		// The row under the scroll offset supplies the bank fields. The context is cast to
    		// Activity, so the page must have been created with an Activity context. Each dialog
    		// is registered through AbstractTradeActivity.registerDialog before it is shown.
    		case 0://绑定
   				Context context = page.getContext();
    			int index = page.getScrollOffset();
    			HashMap<String, Object> infoMap = new HashMap<String, Object>();
   				infoMap.put("bankNo", page.getFieldValue("bankno", index));
   				infoMap.put("bankName", page.getFieldValue("bankname", index));
   				infoMap.put("assignFlag", page.getFieldValue("issigncont", index));
   				ContractSignDialog dialog = new PageContractSignDialog(page, context, (Activity)context, infoMap);
   		    	AbstractTradeActivity.registerDialog(dialog, null);
   				dialog.show();
                break;
    		case 1://解绑
    			// index, context and infoMap are declared in case 0 but stay in scope for the
    			// later cases. Each case therefore has to assign them again before use, as is done
    			// here.
    			index = page.getScrollOffset();
    			context = page.getContext();
    			infoMap = new HashMap<String, Object>();
   				infoMap.put("bankNo", page.getFieldValue("bankno", index));
   				infoMap.put("bankName", page.getFieldValue("bankname", index));
   				TerminateContractDialog unBingDialog = new PageTerminateContractDialog(page, context, (Activity)context, infoMap);
		    	AbstractTradeActivity.registerDialog(unBingDialog, null);
   				unBingDialog.show();
                break;    	
    		case 2://代赎回设置
    			index = page.getScrollOffset();
    			context = page.getContext();
    			infoMap = new HashMap<String, Object>();
   				infoMap.put("bankNo", page.getFieldValue("bankno", index));
   				infoMap.put("bankName", page.getFieldValue("bankname", index));
   				// Only this case adds the product code and name, which are read from the prdcode
   				// and prdname columns of the same row.
   				infoMap.put("productCode", page.getFieldValue("prdcode", index));
   				infoMap.put("productName", page.getFieldValue("prdname", index));
   				ProductDialog setDialog = new PageProductDialog(page, context, (Activity)context, infoMap);
		    	AbstractTradeActivity.registerDialog(setDialog, null);
	   			setDialog.show();
	            break;
    		case 3://申请查询
    			context = page.getContext();
    			SelectDialog applyDialog = new SelectDialog(context, (Activity)context);
		    	AbstractTradeActivity.registerDialog(applyDialog, null);
		    	applyDialog.show();
                break;
    		case 4://还款查询
    			context = page.getContext();
    			InquireDialog repayDialog = new InquireDialog(context, (Activity)context);
		    	AbstractTradeActivity.registerDialog(repayDialog, null);
		    	repayDialog.show();
    			break;
    		}
        } else if(contentManager.currentPage instanceof AccountPermissionPage){
        	AccountPermissionPage pae = (AccountPermissionPage)contentManager.currentPage;
    		switch (item.getItemId()) 
    		{
					// Id 0 exists only when the selected row's status is "0" (see
					// onPrepareOptionsMenu). Both buttons use inner-class listeners of the
					// permission page itself.
					case 0:
						AlertDialog.Builder builder = new AlertDialog.Builder(pae.getContext());
						builder.setTitle("提示");
						builder.setMessage("创业板转签业务仅适用于已在其它家券商签署创业板协议的客户，是否确认？");
						builder.setPositiveButton("确认", pae.new PositiveButtonClick());
						builder.setNegativeButton("取消", pae.new NegativeButtonClick());
						builder.setCancelable(false);
						builder.show();
						break;
					case 1:
						PermissionQueryDialog zirFrm = new PermissionQueryDialog(pae.getContext(),(Activity)pae.getContext() );
						zirFrm.show();
						break;
    		}         	
        }
        
		return true;
	}

	/**
	 * The menu is cleared and rebuilt every time it opens, so its items follow the current page
	 * and the currently scrolled row. Returning false hides it for any other page.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
	    super.onPrepareOptionsMenu(menu);
	    menu.clear();
	    
    	if(contentManager.currentPage instanceof CPageQueryMyStocks){
			// Menu.FIRST is 1, so these six items get ids 1 to 6, matching cases 1 to 6 in
			// onOptionsItemSelected. For example, 个股行情 has id 6 and calls openGoodsGroupPage.
			menu.add(Menu.FIRST, Menu.FIRST, 1, "买入").setIcon(R.drawable.yh_goods_menu_buy);
			menu.add(Menu.FIRST, Menu.FIRST + 1, 2, "卖出").setIcon(R.drawable.yh_goods_menu_sell);
			menu.add(Menu.FIRST, Menu.FIRST + 2, 3, "调整成本价").setIcon(R.drawable.trade_menu_setcost);
			menu.add(Menu.FIRST, Menu.FIRST + 3, 4, "个股诊断").setIcon(R.drawable.trade_menu_analysis);
			menu.add(Menu.FIRST, Menu.FIRST + 4, 5, "个股研报").setIcon(R.drawable.trade_menu_research);
			menu.add(Menu.FIRST, Menu.FIRST + 5, 6, "个股行情").setIcon(R.drawable.trade_menu_quot);
	    	return true;
	    } else if(contentManager.currentPage instanceof CPageFundQueryShare){
	    	CPageFundQueryShare.addMenuItems(menu);
	    	return true;
	    } else if(contentManager.currentPage instanceof CPageEContractQuery){
	    	CPageEContractQuery.populateMenu(menu);
	    	return true;
	    } else if(contentManager.currentPage instanceof CPageJZLPreEntrustList){
	    	CPageJZLPreEntrustList.addMenuItems(menu);
	    	return true;
	    } else if(contentManager.currentPage instanceof CPageJointCardList){
	    	CPageJointCardList pae=(CPageJointCardList)contentManager.currentPage;
	    	menu.clear();
		    int index = pae.getScrollOffset();
		    boolean status =true;
		    // A flag of "0" offers only binding. Any other value, including null, offers unbind
		    // and the redeem setting instead. For example, "1" yields ids 1, 2, 3 and 4.
		    String autoRepayFlag=pae.getFieldValue("isbindautorepayment", index);
		    if(autoRepayFlag!=null && autoRepayFlag.equals("0")) {
		    	// Menu.FIRST - 1 is 0. Ids 0 to 4 here match the CPageJointCardList cases: 0 bind, 1
		    	// unbind, 2 redeem setting, 3 apply query and 4 repay query.
		    	menu.add(Menu.FIRST, Menu.FIRST - 1, 1, "绑定").setIcon(R.drawable.yh_goods_menu_buy);
		    }else{
		    	menu.add(Menu.FIRST, Menu.FIRST, 2, "解绑").setIcon(R.drawable.yh_goods_menu_buy);
		    	menu.add(Menu.FIRST, Menu.FIRST + 1, 3, "代赎回现金产品设置").setIcon(R.drawable.yh_goods_menu_buy);
		    }
			menu.add(Menu.FIRST, Menu.FIRST + 2, 4, "申请查询").setIcon(R.drawable.yh_goods_menu_buy);
		    menu.add(Menu.FIRST, Menu.FIRST + 3, 5, "还款查询").setIcon(R.drawable.yh_goods_menu_buy);
		    
	    	return status;
	    }else if(contentManager.currentPage instanceof AccountPermissionPage ){	    	
	    	AccountPermissionPage pae=(AccountPermissionPage)contentManager.currentPage;
	    	menu.clear();
		    int index = pae.getScrollOffset();
		    boolean status =true;
		    String rowStatus=pae.getFieldValue("status", index);
		    // A status of "0" adds the transfer-sign item with id 0. The permission query item
		    // with id 1 is added for every row; for example, status "1" shows only the query.
		    if(rowStatus!=null && rowStatus.equals("0")) {
		    	menu.add(Menu.FIRST, Menu.FIRST - 1, 1, "创业板转签").setIcon(R.drawable.yh_goods_menu_buy);
		    }
		    menu.add(Menu.FIRST, Menu.FIRST, 2, "权限申请查询").setIcon(R.drawable.yh_goods_menu_buy);
		    return status; 
	    }
	    return false;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	    // The unlock deadline is saved only here and not in saveState, and onRestoreInstanceState
	    // reads it back with the same key before restoring the rest.
	    outState.putLong("CTrade.m_iLockTime", LoginActivity.unlockDeadline);
	    saveState(outState);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		LoginActivity.unlockDeadline = savedInstanceState.getLong("CTrade.m_iLockTime");
		restoreState(savedInstanceState);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// 处理风险测评返回后切换页面请求
		if(riskTestPassed) {
		    finishPendingRequest();
		    riskTestPassed = false;
		    return;
		}
				
		// 判断是否需要执行第三方app调用的页面
		if (!thirdCalled) {
			// A flag already set by onNewIntent wins, and the launch intent is consulted only when
			// the field is false. pageId and cmdUrl below follow the same rule, and pageId falls
			// back to PAGE_STOCK_ENTRUST_BUY.
			thirdCalled = getIntent().getBooleanExtra("thirdCalledFlag", false);
		}
		pageManager.setFromThirdCalled(thirdCalled);
		pageManager.refresh();
		if (pageId == null) {
			pageId = (PageConstants) getIntent().getSerializableExtra("pageID");
		}
		if (pageId == null) {
			pageId = PageConstants.PAGE_STOCK_ENTRUST_BUY;
		}
		if (cmdUrl == null) {
			cmdUrl = getIntent().getStringExtra("cmdUrl");
		}
		// With a current page, no third-party flag and an empty cmdUrl, the current page is
		// reloaded. Otherwise the else branch runs: with no extras at all and no current page, it
		// shows PAGE_STOCK_ENTRUST_BUY with a null cmdUrl.
		if (contentManager != null && contentManager.currentPage != null
				&& !thirdCalled && (cmdUrl == null || cmdUrl.equals(""))) {
			// 非第三方调用，从当前页面数据加载
			PageConstants pageItem = contentManager.currentPage.getPageType();
			PageConstants parentItem = contentManager.currentPage.getParentPageType();
			Object initialObject = contentManager.currentPage.getInitialObject();
			pageManager.switchPage(pageItem, initialObject, parentItem);
		    // The five 金自来 sub-page types reselect the 金自来 gallery tab, because that tab is not
		    // the page type that switchPage received. Other page types are left as switchPage set
		    // them.
		    switch(pageItem) {
		    case PAGE_JZL_BUY://金自来
		    case PAGE_JZL_BUYBOOK:
		    case PAGE_JZL_PREREPURCHURS:
		    case PAGE_JZL_TERMINATECON:
		    case PAGE_JZL_REPURCHURSBOOK:
		    	int i = pageManager.pageItems.indexOf(PageConstants.PAGELIST_JZL);
		    	pageManager.galleryMenu.selectItem(i);
		    	break;
		    }
		} else {
			// 第三方调用切换页面
			PageConstants newPageId = pageId;
			if(cmdUrl != null && cmdUrl.length() > 0) {
				// 如果 market = 3 或 6 跳港股通交易
				// 如果 market = 5 跳新三板交易
				String market = BasePage.getUrlParam(cmdUrl, "market");
				if(market != null) {
					if(market.equals("3") || market.equals("6")) {
						if(newPageId == PageConstants.PAGE_STOCK_ENTRUST_BUY) {// 买入
							newPageId = PageConstants.PAGE_GGT_BUY;
						} else if(newPageId == PageConstants.PAGE_STOCK_ENTRUST_SELL) {// 卖出
							newPageId = PageConstants.PAGE_GGT_SELL;
						}						
					} else if(market.equals("5")) {
						if(newPageId == PageConstants.PAGE_STOCK_ENTRUST_BUY) {// 买入
							newPageId = PageConstants.PAGE_NEW3BOARD_BUY;
						} else if(newPageId == PageConstants.PAGE_STOCK_ENTRUST_SELL) {// 卖出
							newPageId = PageConstants.PAGE_NEW3BOARD_SELL;
						}						
					}
				}
			}
			pageId = newPageId;
			PageConstants parentItem = null;
			// Pages that belong to a gallery list get their parent, and only they go through
			// switchPage. Any other page is shown directly with showPage.
			if(pageId == PageConstants.PAGE_MSG_SUBSCRIBE) {
				parentItem = PageConstants.PAGELIST_ACCOUNT;
			} else if(pageId == PageConstants.PAGE_GGT_BUY ||
			        pageId == PageConstants.PAGE_GGT_SELL) {
				parentItem = PageConstants.PAGELIST_GGT;
			} else if(pageId == PageConstants.PAGE_NEW3BOARD_BUY ||
			        pageId == PageConstants.PAGE_NEW3BOARD_SELL) {
				parentItem = PageConstants.PAGELIST_NEW3BOARD;
			}
			if(parentItem != null) {
				pageManager.switchPage(pageId, cmdUrl, parentItem);
			} else {
			    pageManager.showPage(pageId, cmdUrl);
			}
			// The fields are reset and the extras removed so that a later onResume, such as after
			// returning from another activity, takes the reload branch instead of repeating this
			// jump.
			thirdCalled = false;
			cmdUrl = null;
			pageId = null;
			getIntent().removeExtra("thirdCalledFlag");
			getIntent().removeExtra("cmdUrl");
			getIntent().removeExtra("pageID");
		}
	}
}
