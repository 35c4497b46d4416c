/*
 * The margin-trading activity. onCreate builds the page manager with its function pages and an
 * exit button. onResume either re-shows the current page or jumps to a page requested through
 * intent extras, which onNewIntent can also supply. saveState and restoreState copy the static
 * login and account state to and from a Bundle under matching keys. The account lookups from the
 * base class are answered from LoginActivity's credit account list. An options menu exists only
 * while the holdings page is current.
 */
package cn.galvizo.yh.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.Toast;

import cn.com.ralvilix.trade.login.LoginActivity;
import cn.com.ralvilix.trade.login.UnlockFrame;
import cn.galvizo.gui.base.BasePage;
import cn.galvizo.gui.base.CPageManager;
import cn.galvizo.gui.base.PageConstants;
import cn.galvizo.gui.stock.CPageQueryMyStocks;
import cn.galvizo.trade.data.model.AccountInfo;
import cn.galvizo.trade.config.TradeConfig;

import com.sytenia.stock.AppState;
import com.sytenia.stock.R;

import java.util.ArrayList;
import java.util.List;

public class SmtActivity extends AbstractTradeActivity {
	/**
	 * These static fields are shared by every instance and survive recreation only through
	 * saveState and restoreState.
	 */
	public static String accountType = "";
	public static String account = "";
	public static String branchCode = "";
	public static String prefixCode = "";
	public static String verifyCode = "";
	public UnlockFrame unlockFrame = null;
	private boolean thirdCalled = false;
	private String cmdUrl = null;
	private PageConstants pageId = null;

	/**
	 * Each value is written under a key that restoreState reads back; renaming a key on one side
	 * alone loses that value. unlockDeadline is written separately in onSaveInstanceState.
	 */
	public static void saveState(Bundle outState) {
		outState.putBoolean("SmtActivity.m_IsLock", LoginActivity.unlocked);
		outState.putSerializable("SmtActivity.m_vtStockHolders",
				LoginActivity.tradeAccounts);
		outState.putSerializable("SmtActivity.m_vtCreditStockHolders",
				LoginActivity.smtAccounts);
		outState.putByte("SmtActivity.currentLoginType",
				LoginActivity.loginType);
		outState.putString("SmtActivity.m_strAccountType", accountType);
		outState.putString("SmtActivity.m_strAccount", account);
		outState.putString("SmtActivity.m_strBranchCode", branchCode);
		outState.putString("SmtActivity.m_strPrefixCode", prefixCode);
		outState.putString("SmtActivity.m_strVerifyCode", verifyCode);
		outState.putString("RequestManager.m_strCommRequestUrl", TradeConfig.commonParams);
		outState.putString("CGlobal.m_singleFlag", AppState.singleFlag);
		outState.putByte("LoginActivity.lastLoginType",
				LoginActivity.lastLoginType);
		outState.putBoolean("LoginActivity.openLockPattern",
				LoginActivity.unlockUsesTabContent);
		outState.putString("LoginActivity.lockPatternStr",
				LoginActivity.pendingAccount);
		outState.putBoolean("LoginActivity.enterBackLock",
				LoginActivity.lockOnExit);
		outState.putBoolean("LoginActivity.galaxyLockFlag",
				LoginActivity.loginOnResume);
	}

	/**
	 * Expects a bundle written by saveState, because both account lists are dereferenced.
	 */
	public static void restoreState(Bundle savedInstanceState) {
		LoginActivity.unlocked = savedInstanceState
				.getBoolean("SmtActivity.m_IsLock");
		ArrayList<AccountInfo> vtStockHolders = (ArrayList<AccountInfo>) savedInstanceState
				.getSerializable("SmtActivity.m_vtStockHolders");
		ArrayList<AccountInfo> vtCreditStockHolders = (ArrayList<AccountInfo>) savedInstanceState
				.getSerializable("SmtActivity.m_vtCreditStockHolders");
		// The two lists are merged and then handed to splitAccounts, which rebuilds
		// LoginActivity's account lists from the combined list.
		vtStockHolders.addAll(vtCreditStockHolders);
		LoginActivity.splitAccounts(vtStockHolders);
		LoginActivity.loginType = savedInstanceState
				.getByte("SmtActivity.currentLoginType");
		SmtActivity.accountType = savedInstanceState
				.getString("SmtActivity.m_strAccountType");
		SmtActivity.account = savedInstanceState
				.getString("SmtActivity.m_strAccount");
		SmtActivity.branchCode = savedInstanceState
				.getString("SmtActivity.m_strBranchCode");
		SmtActivity.prefixCode = savedInstanceState
				.getString("SmtActivity.m_strPrefixCode");
		SmtActivity.verifyCode = savedInstanceState
				.getString("SmtActivity.m_strVerifyCode");
		TradeConfig.commonParams = savedInstanceState
				.getString("RequestManager.m_strCommRequestUrl");
		AppState.singleFlag = savedInstanceState
				.getString("CGlobal.m_singleFlag");
		LoginActivity.lastLoginType = savedInstanceState
				.getByte("LoginActivity.lastLoginType");
		LoginActivity.unlockUsesTabContent = savedInstanceState
				.getBoolean("LoginActivity.openLockPattern");
		LoginActivity.pendingAccount = savedInstanceState
				.getString("LoginActivity.lockPatternStr");
		LoginActivity.lockOnExit = savedInstanceState
				.getBoolean("LoginActivity.enterBackLock");
		LoginActivity.loginOnResume = savedInstanceState
				.getBoolean("LoginActivity.galaxyLockFlag");
	}

	/**
	 * The ordinary (non-credit) holders of the login, which the margin pages list beside the
	 * credit ones.
	 */
	public static List<AccountInfo> getNormalHolders() {
		return LoginActivity.getTradeAccounts();
	}

	/**
	 * These overrides point the shared trade pages at the credit accounts instead of the ordinary
	 * ones.
	 */
	@Override
	public final int indexOfAccount(String secuid, String market) {
		return LoginActivity.indexOfSmtAccount(secuid, market);
	}

	@Override
	public final List<AccountInfo> getAccounts() {
		return LoginActivity.smtAccounts;
	}

	@Override
	public final int indexOfAccountType(String market) {
		return LoginActivity.indexOfSmtAccountType(market);
	}
		
	/**
	 * 释放资源
	 */
	@Override
	protected void onDestroy() {
		// Pages are cleared before the superclass teardown, and the exit receiver is unregistered
		// last.
		clearPages();
		super.onDestroy();
		unregisterExitReceiver();
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onNewIntent(android.content.Intent)
	 */	
	@Override
	public void onNewIntent(Intent intent)
	{
		// The extras are stored in fields because onResume checks these fields before it reads
		// getIntent.
		thirdCalled = Boolean.valueOf(intent.getBooleanExtra("thirdCalledFlag", false));
		cmdUrl = intent.getStringExtra("cmdUrl");
		pageId = (PageConstants)intent.getSerializableExtra("pageID");
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Item ids 1 to 6 are the ones added in onCreateOptionsMenu; ids 4 and 5 open credit
		// return pages with side "S". The item counts as handled even when the holdings page is
		// not current.
		if (contentManager.currentPage instanceof CPageQueryMyStocks) {
			CPageQueryMyStocks dPage = (CPageQueryMyStocks) contentManager.currentPage;
			switch (item.getItemId()) {
			case 1:
				dPage.openTradePage(PageConstants.PAGE_SMT_GUARANTEE_BUY, "B");
				break;
			case 2:
				dPage.openTradePage(PageConstants.PAGE_SMT_GUARANTEE_SELL, "S");
				break;
			case 3:
				dPage.showResetCostDialog();
				break;
			case 4:
				dPage.openTradePage(PageConstants.PAGE_SMT_HAND_STOCK_RETURN, "S");
				break;
			case 5:
				dPage.openTradePage(PageConstants.PAGE_SMT_SELL_STOCK_RETURN, "S");
				break;
			case 6:
				dPage.openGoodsGroupPage();
				break;
			default:
				break;
			}
		}
		return true;
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see android.app.Activity#onPrepareOptionsMenu(android.view.Menu)
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu opens only on the holdings page; returning false suppresses it on every other
		// page.
		if (contentManager.currentPage instanceof CPageQueryMyStocks) {
			return true;
		} else {
			return false;
		}
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean result = false;
		super.onCreateOptionsMenu(menu);
		if (contentManager.currentPage instanceof CPageQueryMyStocks) {
			menu.add(1, 1, 1, "普通买入").setIcon(
					R.drawable.yh_goods_menu_buy);
			menu.add(1, 2, 2, "普通卖出").setIcon(
					R.drawable.yh_goods_menu_sell);
			menu.add(1, 3, 3, "调整成本价").setIcon(
					R.drawable.trade_menu_setcost);
			menu.add(1, 4, 4, "现券还券").setIcon(
					R.drawable.yh_goods_menu_sell);
			menu.add(1, 5, 5, "卖券还款").setIcon(
					R.drawable.yh_goods_menu_sell);
			menu.add(1, 6, 6, "个股行情").setIcon(
					R.drawable.trade_menu_quot);
			result = true;
		}
		return result;
	}

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
    	
    	// unlockDeadline is saved here rather than in saveState, and onRestoreInstanceState reads it
    	// under the same key.
    	outState.putLong("SmtActivity.m_iLockTime", LoginActivity.unlockDeadline);
    	saveState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
    	super.onRestoreInstanceState(savedInstanceState);
   	
    	LoginActivity.unlockDeadline = savedInstanceState
    			.getLong("SmtActivity.m_iLockTime");
    	restoreState(savedInstanceState);
    }

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cstock_tradeframe);
		// The page manager must be bound to its views before the menu is initialised and pages are
		// added.
		this.pageManager = (CPageManager) findViewById(R.id.ctrade_page);
		this.pageManager.bindViews();

		// contentmanager模式，要先清菜单，再加上各个功能页面，这样才能正确显示
		CPageManager contentManager = pageManager;
		contentManager.galleryMenu.initViews();

		contentManager.addPage(PageConstants.PAGE_SMT_GUARANTEE_BUY, null,
				"普通\n买入");
		contentManager.addPage(PageConstants.PAGE_SMT_GUARANTEE_SELL, null,
				"普通\n卖出");
		contentManager.addPage(PageConstants.PAGE_NEW_STK_MENU, null,
				"新股\n申购");
		contentManager.addPage(PageConstants.PAGE_SMT_CREDIT_BUY, null,
				"融资\n买入");
		contentManager.addPage(PageConstants.PAGE_SMT_CREDIT_SELL, null,
				"融券\n卖出");
		contentManager.addPage(PageConstants.PAGE_SMT_ADJUSTLIMIT, null,
				"额度\n调整");
		contentManager.addPage(PageConstants.PAGELIST_SMT_CONTRACTPOSTPONE, null,
				"合约\n展期");
		// Query pages receive their request string as page data; the two entrust pages below
		// receive a two-element array of requests.
		contentManager.addPage(PageConstants.PAGE_QUERY_ENTRUSTS_CANCEL,
				"tc_mfuncno=500&tc_sfuncno=121&position=poststr&unlist=|market|orderstatus|bsflag|cancelflag|", "委托\n撤单");
		contentManager.addPage(PageConstants.PAGE_QUERY_FUND,
				"tc_mfuncno=500&tc_sfuncno=2", "资金\n查询");
		contentManager.addPage(PageConstants.PAGE_QUERY_STOCKS,
				"tc_mfuncno=500&tc_sfuncno=3&sign=proincome&position=poststr&unlist=|market|hq_market|",
				"持仓\n查询");
		contentManager.addPage(PageConstants.PAGE_SMT_ASSETS, null, "信用\n资产");
		contentManager
				.addPage(
						PageConstants.PAGE_QUERY_ENTRUSTS_ALL,
						new String[] {
								"tc_mfuncno=500&tc_sfuncno=9&sign=bsflag&unlist=|poststr|",
								"tc_mfuncno=500&tc_sfuncno=10&position=poststr" },
						"成交\n查询");
		contentManager
				.addPage(
						PageConstants.PAGE_QUERY_CONDLUDE_ALL,
						new String[] {
								"tc_mfuncno=500&tc_sfuncno=8&unlist=|market|bsflag|poststr|",
								"tc_mfuncno=500&tc_sfuncno=125&position=poststr" },
						"委托\n查询");

		contentManager.addPage(PageConstants.PAGELIST_SMT_MONEY_TRANSFER, null,
				"银证\n转账");
		contentManager.addPage(PageConstants.PAGE_SMT_BUY_STOCK_RETURN, null,
				"买券\n还券");		
		contentManager.addPage(PageConstants.PAGE_SMT_HAND_STOCK_RETURN, null,
				"现券\n还券");
		contentManager.addPage(PageConstants.PAGE_SMT_GUARANTEE_TRANSFER, null, "担保\n划转");
		contentManager.addPage(PageConstants.PAGE_SMT_CASH_RETURN, null,
				"现金\n还款");
		contentManager.addPage(PageConstants.PAGE_SMT_SELL_STOCK_RETURN, null,
				"卖券\n还款");
		contentManager.addPage(PageConstants.PAGELIST_SMT_QUERY_OTHERS, null,
				"其他\n查询");

		contentManager.addPage(PageConstants.PAGE_SMT_STOCK_QZXQ, null,
				"权证\n行权");
		contentManager.addPage(PageConstants.PAGE_CHANGEPWD, null,
				"修改\n密码");
		contentManager.addPage(PageConstants.PAGE_SMT_VOTE_LIST, null,
				"网上\n投票");
		contentManager.addPage(PageConstants.PAGELIST_SMT_ACCOUNT, null,
				"账户\n管理");
		contentManager.addExitButton();
		// The field is set only after every page and the exit button are added; onResume and the
		// menu methods read it.
		this.contentManager = pageManager.getContentManager();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();

		// The flag from onNewIntent is kept; otherwise it is read from the launching intent.
		thirdCalled = thirdCalled || getIntent().getBooleanExtra("thirdCalledFlag", false);
		// The page manager is told about a third-party launch before refresh and before any page
		// is shown.
		pageManager.setFromThirdCalled(thirdCalled);
		pageManager.refresh();
		
		//处理第三方跳转过来时再次显示
		if (pageId == null)
			pageId = (PageConstants)getIntent().getSerializableExtra("pageID");
		
		if (pageId == null)
			pageId = PageConstants.PAGE_SMT_GUARANTEE_BUY;

		if (cmdUrl == null)
			cmdUrl = getIntent().getStringExtra("cmdUrl");

		// With a current page, no third-party launch and an empty command, that same page is shown
		// again with its type, data and parent.
		if (contentManager != null && contentManager.currentPage != null && !thirdCalled
				&& (cmdUrl == null || cmdUrl.equals(""))) {
			PageConstants pageType = contentManager.currentPage.getPageType();
			PageConstants currentID = contentManager.currentPage.getParentPageType();
			Object curData = contentManager.currentPage.getInitialObject();
			pageManager.switchPage(pageType, curData, currentID);
		}
		else {
			// The subscription page is not offered here, so the request is turned into the
			// ordinary buy page with an empty command.
			if (pageId == PageConstants.PAGE_MSG_SUBSCRIBE) {
				pageId = PageConstants.PAGE_SMT_GUARANTEE_BUY;
				cmdUrl = "";
				Toast.makeText(
						this, 
						"融资融券暂不支持账户订阅！", 
						Toast.LENGTH_SHORT
				).show();
			}
			
			if (cmdUrl != null && cmdUrl.length() > 0) {
				// For example, a command whose market parameter is "6" is emptied, and showPage
				// then opens the page without it.
				String market = BasePage.getUrlParam(cmdUrl, "market");
				
				if (market != null) {
					if (market.equals("3") || market.equals("6")) {	//港股
						cmdUrl = "";
						Toast.makeText(
								this, 
								"融资融券暂不支持港股通！", 
								Toast.LENGTH_SHORT
						).show();						
					}
					else if (market.equals("5")) {	//股份转让
						cmdUrl = "";
						Toast.makeText(
								this, 
								"融资融券暂不支持股份转让！", 
								Toast.LENGTH_SHORT
						).show();						
					}
				}
			}
			
			// showPage receives the command, which may be null or empty after the checks above.
			pageManager.showPage(pageId, cmdUrl);
			// These are cleared, and their extras removed from the intent, so a later resume does
			// not repeat this jump.
			thirdCalled = false;
			cmdUrl = null;
			pageId = null;
			getIntent().removeExtra("thirdCalledFlag");
			getIntent().removeExtra("cmdUrl");
			getIntent().removeExtra("pageID");
		}
	}
}
