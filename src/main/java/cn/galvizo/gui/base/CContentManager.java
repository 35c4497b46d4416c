/*
 * Hosts the trade screens and, by page type, builds the matching BasePage and chooses the
 * container that shows it. openPage first hands seven types to funcListener when interception is
 * on, then hides the soft keyboard, calls createPage and places the result: a CListPage menu
 * becomes the sole child of the SwitchLayout at screen 0, a page with a parent type is added after
 * it at screen 1, and any other page fills the single LinearLayout. bindViews must bind both
 * containers before pages open. currentPage is the pointer that openPage, getPage and release
 * share, and switchPage opens a missing parent menu before its child.
 */
package cn.galvizo.gui.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import cn.com.ralvilix.trade.login.CPageUserLogin;
import cn.galvizo.ctrl.SwitchAnimationListener;
import cn.galvizo.ctrl.SwitchLayout;
import cn.galvizo.gui.xjcp.CPageYYQXEntrust;
import cn.galvizo.gui.xjcp.CPageYYQKEntrust;
import cn.galvizo.gui.xjcp.CPageYYCXHisBase;
import cn.galvizo.gui.xjcp.CPageCPCXQuery;
import cn.galvizo.gui.cash.QuickDrawPage;
import cn.galvizo.gui.cash.SignAgreementPage;
import cn.galvizo.gui.fund.CPageCFConvert;
import cn.galvizo.gui.fund.CPageCFRedeem;
import cn.galvizo.gui.fund.CPageCFSplit;
import cn.galvizo.gui.fund.CPageCFBuy;
import cn.galvizo.gui.fund.CPageCancel;
import cn.galvizo.gui.fund.CPageETFBuy;
import cn.galvizo.gui.fund.CPageETFSG;
import cn.galvizo.gui.fund.CPageETFSH;
import cn.galvizo.gui.fund.CPageETFStockBuy;
import cn.galvizo.gui.fund.CPageFundAIPCancel;
import cn.galvizo.gui.fund.CPageFundAIP;
import cn.galvizo.gui.fund.CPageFundCancelEntrust;
import cn.galvizo.gui.fund.CPageFundExchange;
import cn.galvizo.gui.fund.CPageFundRedeem;
import cn.galvizo.gui.fund.CPageFundQueryShare;
import cn.galvizo.gui.fund.CPageFundShareSet;
import cn.galvizo.gui.fund.CPageFundEntrust;
import cn.galvizo.gui.fund.CPageOfferEntrust;
import cn.galvizo.gui.fund.econtract.CPageEContractQuery;
import cn.galvizo.gui.fund.econtract.CPageEContractSign;
import cn.galvizo.gui.smt.CPageAdjustLimit;
import cn.galvizo.gui.smt.CPageRzrqMqhq;
import cn.galvizo.gui.smt.CPageSmtCashReturn;
import cn.galvizo.gui.smt.CPageSmtCreditEntrust;
import cn.galvizo.gui.smt.CPageRzrqGfhz;
import cn.galvizo.gui.smt.CPageRzrqXqhq;
import cn.galvizo.gui.smt.CPageSmtVote;
import cn.galvizo.gui.smt.CPageSmtVoteStat;
import cn.galvizo.gui.smt.CPageSmtSellStockReturn;
import cn.galvizo.gui.bjhg.CPageBJHGQryYyqx;
import cn.galvizo.gui.bjhg.CPageBJHGGhyy;
import cn.galvizo.gui.bjhg.CPageBJHGQryGhyy;
import cn.galvizo.gui.bjhg.CPageBJHGEntrust;
import cn.galvizo.gui.bjhg.CPageBJHGCounter;
import cn.galvizo.gui.bjhg.CPageBJHGQueryEntrust;
import cn.galvizo.gui.bjhg.CPageBJHGTodayandHisQuery;
import cn.galvizo.gui.bjhg.CPageTQGHEntrust;
import cn.galvizo.gui.bjhg.CPageBJHGQueryBase;
import cn.galvizo.gui.bjhg.CPageBJHGWXTS;
import cn.galvizo.gui.bjhg.jzl.CPageJZLBuyList;
import cn.galvizo.gui.bjhg.jzl.CPageJZLBuy;
import cn.galvizo.gui.bjhg.jzl.CPageJZLEntrustQuery;
import cn.galvizo.gui.bjhg.jzl.CPageJZLPreEntrustList;
import cn.galvizo.gui.bjhg.jzl.CPageJZLSell;
import cn.galvizo.gui.stock.CPageQueryBankMoney;
import cn.galvizo.gui.stock.CPageMoneyTransfer;
import cn.galvizo.gui.stock.CPageZqhgEntrust;
import cn.galvizo.gui.stock.CPageStockEntrust_Buy_Common;
import cn.galvizo.gui.stock.CPageStockQueryEntrusts;
import cn.galvizo.gui.stock.CPageCashSweep;
import cn.galvizo.gui.stock.CPageChangePWD;
import cn.galvizo.gui.stock.CPageStockConfirmEntrust;
import cn.galvizo.gui.stock.CPageQueryHisBase;
import cn.galvizo.gui.stock.CPageSignEContractYDS;
import cn.galvizo.gui.stock.CPageStockEntrust;
import cn.galvizo.gui.stock.CPageGenericPageTableQuery;
import cn.galvizo.gui.stock.CPageQueryFundTransfer;
import cn.galvizo.gui.stock.CPageMoneyInnerTransfer;
import cn.galvizo.gui.stock.CPageStockIntentEntrust;
import cn.galvizo.gui.stock.CPageQueryIntentQuote;
import cn.galvizo.gui.stock.CPageModifyMsg;
import cn.galvizo.gui.stock.CPageSubscribeMsg;
import cn.galvizo.gui.stock.CPageBuyNewStk;
import cn.galvizo.gui.stock.CPageQueryNewStock;
import cn.galvizo.gui.stock.CPageSetRight;
import cn.galvizo.gui.stock.CPageRiskExam;
import cn.galvizo.gui.stock.CPageRiskExamTip;
import cn.galvizo.gui.stock.CPageSetLockTime;
import cn.galvizo.gui.stock.CPageMoneyTransferCommon;
import cn.galvizo.gui.stock.CPageQueryMyStocks;
import cn.galvizo.gui.stock.CPageGenericTableQuery;
import cn.galvizo.gui.stock.CPageQueryTodayandHis;
import cn.galvizo.gui.stock.CPageMoneyQueryTransfer;
import cn.galvizo.gui.stock.CPageStockQZXQEntrust;
import cn.galvizo.trade.ggt.CPageQueryACL;
import cn.galvizo.trade.ggt.CPageACLSet;
import cn.galvizo.trade.ggt.CPageCancelAction;
import cn.galvizo.trade.ggt.CPageQueryCancelAction;
import cn.galvizo.trade.ggt.CPageCompanyAction;
import cn.galvizo.trade.ggt.CPageCancelOrder;
import cn.galvizo.trade.ggt.CPageHkStockEntrust;
import cn.galvizo.trade.ggt.CPageQueryNotice;
import cn.galvizo.trade.hkconnect.HkSetHolderPage;
import cn.galvizo.trade.ggt.CPageQueryTarget;
import cn.galvizo.trade.ggt.CPageVote;
import cn.galvizo.trade.netvote.CPageQueryVoteNotice;
import cn.galvizo.trade.netvote.CPageRightList;
import cn.galvizo.yh.main.AbstractTradeActivity;

import com.sytenia.trade.stock.new3board.CPageNew3BoardBuy;
import com.sytenia.trade.stock.new3board.CPageNew3BoardQueryQuote;
import com.sytenia.trade.stock.new3board.CPageNew3BoardSell;
import com.sytenia.stock.R;
import com.sytenia.stock.account.CPageQueryESign;
import com.sytenia.stock.account.AccountPermissionPage;
import com.sytenia.stock.account.CPageModifyUserinfo;
import com.sytenia.stock.account.jointcard.CPageJointCardList;

/**
 * A LinearLayout whose two inner containers, found by id in bindViews, take turns being visible:
 * the SwitchLayout holds menus and their child pages, the plain LinearLayout holds stand-alone
 * pages. Each placement path in openPage shows one container and hides the other, so after a page
 * is placed only one of them is VISIBLE.
 */
public class CContentManager extends LinearLayout {
    /**
     * 二级菜单容器
     */
    protected SwitchLayout switchLayout = null;
    /**
     * 单层页面容器
     */
    protected LinearLayout singleLayout = null;

    /**
     * 当前页
     */
    public BasePage currentPage = null;

    /**
     * Constructor for building the view in code: children stack from the top and are centred
     * horizontally. The two containers still have to be added as children and found by bindViews
     * before openPage can place anything.
     */
    public CContentManager(Context context) {
        super(context);
        setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
    }

    /**
     * Inflation constructor with the same gravity. Because setGravity runs after the super call,
     * it overrides any gravity given in the XML attributes.
     */
    public CContentManager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
    }

    /**
     * Tears down in a fixed order: empties both containers and drops their references, releases
     * the current page, then removes this view's own children. With the fields null, a later
     * bindViews searches again, but findViewById only looks inside this view, so it finds nothing
     * unless child views have been added back first.
     */
    public final void release() {
        if (switchLayout != null) {
            switchLayout.removeAllViews();
            switchLayout.removeAllViewsInLayout();
            // Nulling the field is what lets bindViews look the container up again; while a field
            // is non-null bindViews keeps the old reference.
            switchLayout = null;
        }
        if (singleLayout != null) {
            singleLayout.removeAllViews();
            singleLayout.removeAllViewsInLayout();
            singleLayout = null;
        }
        if (currentPage != null) {
            // This is the only releasePage call in this class; pages that openPage replaced
            // earlier only got onStop and are not released here.
            currentPage.releasePage();
            currentPage = null;
        }
        // Runs after both containers were emptied, so this last step detaches the containers
        // themselves from this layout.
        removeAllViews();
        removeAllViewsInLayout();
    }

    /**
     * Looks up each container only while its field is null, so repeated calls change nothing for a
     * container already found and retry only a lookup that failed before, for example when called
     * before the children were inflated.
     */
    public final void bindViews() {
        if (switchLayout == null) {
            // findViewById checks this view and its descendants and gives null when no view has
            // the id; the cast requires the view with this id to be a SwitchLayout, otherwise a
            // ClassCastException is thrown.
            switchLayout = (SwitchLayout) findViewById(R.id.ctrade_switch);
            if (switchLayout != null) {
                // The anonymous SwitchAnimationListener overrides no method, so it contributes no
                // behaviour of its own.
                switchLayout.setOnSwitchAnimationListener(new SwitchAnimationListener() {});
                // The switch container starts hidden; showSwitchLayout makes it visible the first
                // time a menu or a page with a parent type is opened.
                switchLayout.setVisibility(GONE);
            }
        }
        if (singleLayout == null) {
            // Unlike the switch container, the single container keeps whatever visibility it was
            // inflated with.
            singleLayout = (LinearLayout) findViewById(R.id.ctrade_single);
        }
    }

    /**
     * 打开页面
     *
     * @param pageType 页面类型
     * @param initialObject      初始参数
     */
    public final void openPage(PageConstants pageType, Object initialObject) {
        // Opens a stand-alone page: the parent type is null and, through the next overload,
        // interception stays on.
        openPage(pageType, initialObject, null);
    }

    public final void openPage(PageConstants pageType, Object initialObject, PageConstants parentPageType) {
        // Delegates with interception on, so the seven listener types still go to funcListener
        // whenever one is set.
        openPage(pageType, initialObject, parentPageType, true);
    }

    /**
     * 打开页面
     *
     * @param pageType       页面类型
     * @param initialObject  初始参数
     * @param parentPageItem 父页面类型
     */
    public final void openPage(PageConstants pageType, Object initialObject, PageConstants parentPageItem, boolean isInterceptFund) {
        // Set only by the switch below; it stays false when interception is off, when no listener
        // is registered, or for any type not listed. After this check the method hides the
        // keyboard, builds the page, places it by kind, stops the old page and starts the new one,
        // in that order.
        boolean interceptFlag = false;

        // 部分页面交由功能监听器处理
        do {
            // The do-while(false) wrapper lets this break skip the type check without nesting.
            // With isInterceptFund false, even the listed types are built here instead of going to
            // funcListener.
            if (!isInterceptFund || funcListener == null) {
                break;
            }
            // 验证是否需要拦截
            switch (pageType) {
                // All seven labels fall through to the one assignment below. Switching on a null
                // enum throws NullPointerException, so pageType must be non-null whenever this
                // check runs, whereas createPage alone just returns null for it.
                case PAGE_CHANGEPWD:  // 修改密码
                    // 联系信息修改
                case PAGE_ACCOUNT_MODIFYINFO:
                    // 电子合同
                case PAGE_ECONTRACT_QUERYYDS:
                case PAGE_ECONTRACT_SIGN:
                    // 股东列表
                case PAGE_STOCK_QUERY_HOLDERS:
                    // 权限设置
                case PAGE_QXSZ:
                    // 基金自助开户协议签署
                case PAGE_ACCOUNT_FUNDZZKH_QUERYLIST:
                    interceptFlag = true;
                    break;
            }
        } while (false);


        // The listener receives the type, initial object and parent type unchanged, and the method
        // returns at once: no page is built, the keyboard is left as it is, and currentPage keeps
        // pointing at the page already shown.
        if (interceptFlag) {
            funcListener.onInterceptPage(pageType, initialObject, parentPageItem);
            return;
        }

        // 关闭软键盘
        if (getWindowToken() != null) {
            final Context context = getContext();
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

            // HIDE_NOT_ALWAYS asks the input method to hide the keyboard unless it was shown with
            // SHOW_FORCED.
            imm.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

        // 创建页面
        final BasePage page = createPage(pageType, initialObject, parentPageItem);
        // 如果页面不为空进行打开操作
        if (page != null) {
            // CListPage:隐藏前页,直接显示页
            if (page instanceof CListPage) {
                // Every path in this branch, whatever the previous page was, empties the switch
                // container, makes the new menu its only child and snaps to screen 0, so any child
                // page shown after an older menu goes with it. Example: menu A with a child page
                // at screen 1, then menu B opens, and only B remains, at screen 0.
                showSwitchLayout();
                if (currentPage != null) {
                    if (currentPage instanceof CListPage) {
                        // 如果前页与要打开的页面相同，以新页替换后切回首屏
                        if (currentPage.getPageType() == pageType) {
                            // The current page is a menu of the same type: the old menu view is
                            // replaced by a fresh instance, not reused.
                            switchLayout.removeAllViews();
                            switchLayout.removeAllViewsInLayout();
                            switchLayout.addView(page);
                            switchLayout.snapToScreen(0);
                        } else {
                            switchLayout.removeAllViews();
                            switchLayout.removeAllViewsInLayout();
                            switchLayout.addView(page);
                            switchLayout.snapToScreen(0);
                        }
                    } else {
                        // 前页为子页面
                        if (currentPage.getParentPageType() == pageType) {
                            // The current page is a child page; whether or not this menu is its
                            // parent, the container is rebuilt with the new menu alone.
                            switchLayout.removeAllViews();
                            switchLayout.removeAllViewsInLayout();
                            switchLayout.addView(page);
                            switchLayout.snapToScreen(0);
                        } else {
                            switchLayout.removeAllViews();
                            switchLayout.removeAllViewsInLayout();
                            switchLayout.addView(page);
                            switchLayout.snapToScreen(0);
                        }
                    }
                } else {
                    // Nothing was shown yet, so the new menu becomes the first child of the switch
                    // container.
                    switchLayout.removeAllViews();
                    switchLayout.removeAllViewsInLayout();
                    switchLayout.addView(page);
                    switchLayout.snapToScreen(0);
                }
            }
            // 单层页面
            else if (parentPageItem == null) {
                if (singleLayout != null) {
                    singleLayout.setVisibility(View.VISIBLE);
                }
                if (switchLayout != null) {
                    switchLayout.setVisibility(View.GONE);
                }
                // This call needs singleLayout to have been bound by bindViews beforehand.
                singleLayout.removeAllViews();
                singleLayout.removeAllViewsInLayout();
                singleLayout.addView(page);
            }
            // 二级页面
            else {
                // Child page of a menu: a previous non-menu page is taken out, while a menu stays
                // in place. When the previous page was the menu or a child in this container, the
                // result is the menu followed by this page at screen 1. Example: open
                // PAGELIST_BJHG, then PAGE_BJHG_BUY with that parent, then PAGE_BJHG_WXTS with the
                // same parent; the container goes from [menu] to [menu, buy] to [menu, wxts].
                showSwitchLayout();
                if (currentPage != null && !(currentPage instanceof CListPage)) {
                    switchLayout.removeView(currentPage);
                }
                switchLayout.addView(page);
                // Screen 1 is the index the new page gets when the menu is the only other child;
                // switchPage opens the parent menu first when getPage cannot find it.
                switchLayout.snapToScreen(1);
            }

            // 调用前页onStop方法
            if (currentPage != null) {
                // The outgoing page gets onStop before the pointer moves. It is not released, and
                // a menu that stays in its container keeps its view.
                currentPage.onStop();
            }
            // 修改前页指针为当前页面。
            currentPage = page;
            // startPage runs last, after the page is in its container and currentPage points to
            // it, and receives the same initialObject that createPage already stored with
            // setInitialObject.
            page.startPage(initialObject);
        }
    }

    /**
     * 在列表页下打开页面：列表页未显示时先打开列表页，再打开页面作为它的子页面
     */
    public final void switchPage(PageConstants pageType, Object initialObject, PageConstants parentPageType) {
        // The parent menu is opened, with no initial object, only when getPage finds no page of
        // that type as the current page or in the visible switch container. Example: called for
        // PAGE_FUND_REDEEM under PAGELIST_FUND_TRADE while a stand-alone page is shown, this opens
        // the fund menu at screen 0 and then the redeem page at screen 1.
        if (parentPageType != null && getPage(parentPageType) == null) {
            openPage(parentPageType, null);
        }
        // Runs even if opening the parent built nothing; a non-null parent type still routes the
        // child to the second-level branch. With a null parent type this is a plain stand-alone
        // openPage.
        openPage(pageType, initialObject, parentPageType);
    }

    /**
     * Forwards its three arguments unchanged to switchPage.
     */
    public final void showPage(PageConstants pageType, Object initialObject, PageConstants parentPageType) {
        switchPage(pageType, initialObject, parentPageType);
    }

    /**
     * 取容器中显示着的该类型页面（列表页或当前页），没有时为null
     */
    public final BasePage getPage(PageConstants pageType) {
        // A null type matches nothing, even though a page's own type could be null.
        if (pageType == null) {
            return null;
        }
        // The current page is returned first, even when it sits in the hidden single container.
        if (currentPage != null && currentPage.getPageType() == pageType) {
            return currentPage;
        }
        // Menus and child pages are searched only while the switch container is VISIBLE; its
        // children stay attached when a stand-alone page hides it, but are not returned then. The
        // scan starts at index 0 and the first child of the type wins.
        if (switchLayout != null && switchLayout.getVisibility() == VISIBLE) {
            for (int i = 0; i < switchLayout.getChildCount(); i++) {
                View child = switchLayout.getChildAt(i);
                if (child instanceof BasePage && ((BasePage) child).getPageType() == pageType) {
                    return (BasePage) child;
                }
            }
        }
        // A page in the single container is found only as the current page, because each
        // stand-alone placement removes the one before it.
        return null;
    }

    /**
     * Shows the switch container and hides the single one; each step is null-checked, so with
     * nothing bound the call has no effect.
     */
    private void showSwitchLayout() {
        if (singleLayout != null) {
            singleLayout.setVisibility(GONE);
        }
        if (switchLayout != null) {
            switchLayout.setVisibility(VISIBLE);
        }
    }

    /**
     * 创建页面
     *
     * @param pageType       页面类型
     * @param initialObject  初始参数
     * @param parentPageType 父页面类型
     * @return 创建的页面，无对应页面时为null
     */
    public final BasePage createPage(PageConstants pageType, Object initialObject, PageConstants parentPageType) {
        // Stays null for a null type, for any type without a case below, and for PAGE_JZL_ACLSET;
        // openPage then does nothing further. Each case only constructs the page and, for menus,
        // fills its items; type, parent type, initial object and initPage are applied once after
        // the switch.
        BasePage page = null;
        if (pageType == null) {
            return null;
        }
        // 创建新页面
        switch (pageType) {
            // 登陆模块
            // 证券登陆
            case PAGE_STOCK_USERLOGIN:
            // Both login types share one page class; the type stored after the switch is all that
            // tells them apart.
            case PAGE_FUTURE_USERLOGIN:
                page = new CPageUserLogin(getContext());
                break;

            // 股票买入
            case PAGE_STOCK_ENTRUST_BUY:
                // The buy page gets three request strings. The sell case below uses a different
                // class, passes 'S', and its first two strings carry TC_SFUNCNO 5 and 182 instead
                // of 4 and 181, while the third string is the same.
                page = new CPageStockEntrust_Buy_Common(getContext(), new String[]{
                        "TC_MFUNCNO=500&TC_SFUNCNO=4",
                        "TC_MFUNCNO=500&TC_SFUNCNO=181",
                        "TC_MFUNCNO=500&TC_SFUNCNO=6"});
                break;
            // 股票卖出
            case PAGE_STOCK_ENTRUST_SELL:
                page = new CPageStockEntrust(getContext(), 'S', new String[]{
                        "TC_MFUNCNO=500&TC_SFUNCNO=5",
                        "TC_MFUNCNO=500&TC_SFUNCNO=182",
                        "TC_MFUNCNO=500&TC_SFUNCNO=6"});
                break;
            // 修改密码
            case PAGE_CHANGEPWD:
                page = new CPageChangePWD(getContext());
                break;
            // 银证转账
            case PAGELIST_MONEY_TRANSFER:
                // Each addMenuItem pairs a title with the page type to open. The two transfer
                // directions both build CPageMoneyTransfer, so the Byte given with each item is
                // the only per-item difference here.
                page = new CListPage(getContext());
                // The third argument of addMenuItem takes several forms in this class: a Byte, a
                // request string, an array of request strings, a PageRequests value, a page
                // type, an empty string or null.
                page.addMenuItem("银行转证券", PageConstants.PAGE_MONEY_TRANSFER_YZ, Byte.valueOf((byte) 73));
                page.addMenuItem("证券转银行", PageConstants.PAGE_MONEY_TRANSFER_ZY, Byte.valueOf((byte) 79));
                // The last five items pass null as the third argument.
                page.addMenuItem("查询银行余额", PageConstants.PAGE_QUERY_BANKMONEY, null);
                page.addMenuItem("银证转账查询", PageConstants.PAGE_MONEY_QUERY_TRANSFER, null);
                page.addMenuItem("资金内转", PageConstants.PAGE_MONEY_INNERTRANSFER, null);
                page.addMenuItem("资金归集", PageConstants.PAGE_MONEY_CASHSWEEP, null);
                page.addMenuItem("资金划转查询", PageConstants.PAGE_MONEY_QUERY_FUND_TRANSFER, null);
                break;
            // 报价回购菜单page
            case PAGELIST_BJHG:
                // Fourteen items. PAGE_BJHG_QRY_YYSQ, PAGE_BJHG_QXYY and PAGE_BJHG_WDQCX all use
                // tc_sfuncno=151 and differ only by qrytype: 3, 4, or absent.
                page = new CListPage(getContext());
                page.addMenuItem("买入", PageConstants.PAGE_BJHG_BUY, null);
                page.addMenuItem("购回预约", PageConstants.PAGE_BJHG_QRY_YYSQ, "tc_mfuncno=500&tc_sfuncno=151&market=1&qrytype=3&fixedfieldname=pdctname&unlist=|autoflag|brkcontflag|");
                page.addMenuItem("取消预约", PageConstants.PAGE_BJHG_QXYY, "tc_mfuncno=500&tc_sfuncno=151&market=1&qrytype=4&fixedfieldname=pdctname&unlist=|autoflag|brkcontflag|");
                page.addMenuItem("终止续做", PageConstants.PAGE_BJHG_ZZXZ, Byte.valueOf((byte) 90));
                page.addMenuItem("提前购回", PageConstants.PAGE_BJHG_TQGH, Byte.valueOf((byte) 84));
                // The order and deal queries pass two-string arrays, with tc_sfuncno 154 and 155
                // here and 156 and 157 below, and both open CPageBJHGTodayandHisQuery, which is
                // built from the context alone.
                page.addMenuItem("委托查询", PageConstants.PAGE_BJHG_WTCX, new String[]{
                        "tc_mfuncno=500&tc_sfuncno=154&market=1&unlist=|poststr|",
                        "tc_mfuncno=500&tc_sfuncno=155&market=1&unlist=|poststr|"});
                page.addMenuItem("成交查询", PageConstants.PAGE_BJHG_CJCX, new String[]{
                        "tc_mfuncno=500&tc_sfuncno=156&market=1&unlist=|poststr|",
                        "tc_mfuncno=500&tc_sfuncno=157&market=1&unlist=|poststr|"});
                page.addMenuItem("未到期查询", PageConstants.PAGE_BJHG_WDQCX, "tc_mfuncno=500&tc_sfuncno=151&market=1&unlist=|autoflag|brkcontflag|");
                page.addMenuItem("预约流水查询", PageConstants.PAGE_BJHG_YYLSCX, "tc_mfuncno=500&tc_sfuncno=218&market=1");
                page.addMenuItem("资质申请查询", PageConstants.PAGE_BJHG_ZZSQCX, "tc_mfuncno=500&tc_sfuncno=171&market=1");
                page.addMenuItem("产品信息查询", PageConstants.PAGE_BJHG_CPXXCX, "tc_mfuncno=500&tc_sfuncno=150&market=1&unlist=|market|autobuyflag|buyflag|");
                page.addMenuItem("质押物查询", PageConstants.PAGE_BJHG_ZYWCX, "tc_mfuncno=500&tc_sfuncno=158&market=1&posstr=&count=2048&unlist=|posstr|market|qylb|");
                page.addMenuItem("温馨提示", PageConstants.PAGE_BJHG_WXTS, null);
                // The third argument here is the menu's own type, PAGELIST_BJHG.
                page.addMenuItem("天天利计算器", PageConstants.PAGE_BJHG_COUNTER, PageConstants.PAGELIST_BJHG);
                break;
            // 基金交易
            case PAGELIST_FUND_TRADE:
                // The subscription, purchase, redemption, exchange, dividend and plan items pass
                // PageRequests values; the two cancel items pass two-string arrays and the queries
                // pass single strings.
                page = new CListPage(getContext());
                page.addMenuItem("基金认购", PageConstants.PAGE_FUND_RENGOU, PageRequests.FUND_RENGOU);
                page.addMenuItem("基金申购", PageConstants.PAGE_FUND_SHENGOU, PageRequests.FUND_SHENGOU);
                page.addMenuItem("基金赎回", PageConstants.PAGE_FUND_REDEEM, PageRequests.FUND_REDEEM);
                page.addMenuItem("基金撤单", PageConstants.PAGE_FUND_CANCEL_ENTRUSTS, new String[]{
                        "tc_mfuncno=500&tc_sfuncno=55&unlist=|orderdate|jj_orderstatus|",
                        "tc_mfuncno=500&tc_sfuncno=37"});
                page.addMenuItem("份额查询", PageConstants.PAGE_FUND_QUERY_SHARE, "tc_mfuncno=500&tc_sfuncno=41&sign=proincome&unlist=|tacode|");
                page.addMenuItem("当日委托", PageConstants.PAGE_FUND_QUERY_ENTRUSTS_TODAY, "tc_mfuncno=500&tc_sfuncno=45");
                page.addMenuItem("历史委托", PageConstants.PAGE_FUND_QUERY_ENTRUSTS_HIS, "tc_mfuncno=500&tc_sfuncno=40&fixedfieldname=ofname");
                page.addMenuItem("成交查询", PageConstants.PAGE_FUND_QUERY_DEAL_HISTORY, "tc_mfuncno=500&tc_sfuncno=42&position=poststr");
                page.addMenuItem("基金行情查询", PageConstants.PAGE_FUND_QUERY_LIST, "tc_mfuncno=500&tc_sfuncno=50&unlist=|tacode|~shareclass|");
                page.addMenuItem("基金转换", PageConstants.PAGE_FUND_EXCHANGE, PageRequests.FUND_EXCHANGE);
                page.addMenuItem("基金分红设置", PageConstants.PAGE_FUND_SHARESET, PageRequests.FUND_SHARESET);
                page.addMenuItem("基金定投", PageConstants.PAGE_FUND_AIP, PageRequests.FUND_AIP);
                page.addMenuItem("基金定投撤单", PageConstants.PAGE_FUND_AIP_CANCEL, new String[]{
                        "tc_mfuncno=500&tc_sfuncno=60&unlist=|~overkind|overkind|actionmode|",
                        "tc_mfuncno=500&tc_sfuncno=61&"});
                break;
            // 查询其他
            case PAGELIST_QUERY_OTHERS:
                // The first two items, PAGE_QUERY_FUND_HIS and PAGE_QUERY_COMPLETE, use the same
                // types and strings as the first two items of the PAGELIST_SMT_QUERY_OTHERS menu.
                page = new CListPage(getContext());
                page.addMenuItem("资金流水", PageConstants.PAGE_QUERY_FUND_HIS, "tc_mfuncno=500&tc_sfuncno=54");
                page.addMenuItem("交割单", PageConstants.PAGE_QUERY_COMPLETE, "tc_mfuncno=500&tc_sfuncno=126&position=poststr");
                page.addMenuItem("当日委托汇总查询", PageConstants.PAGE_QUERY_ENTRUST_COLLECT, "tc_mfuncno=500&tc_sfuncno=228");
                page.addMenuItem("当日成交汇总查询", PageConstants.PAGE_QUERY_CONDLUDE_COLLECT, "tc_mfuncno=500&tc_sfuncno=227");
                page.addMenuItem("历史成交汇总查询", PageConstants.PAGE_QUERY_CONDLUDE_COLLECT_HIS, "tc_mfuncno=500&tc_sfuncno=229");
                page.addMenuItem("未解禁限售股查询", PageConstants.PAGE_QUERY_WJJXSGCX, "tc_mfuncno=500&tc_sfuncno=282");
                break;
            case PAGE_QUERY_FUND_HIS:
            case PAGE_QUERY_COMPLETE:
            case PAGE_QUERY_ASSIGN_NO: //配号查询
            case PAGE_QUERY_ASSIFN_STK:
            case PAGE_FUND_QUERY_DEAL_HISTORY:
            case PAGE_BJHG_YYLSCX:
            case PAGE_QUERY_CONDLUDE_COLLECT_HIS:
                // All these types share CPageQueryHisBase built from the context alone. They
                // differ only by the values set after the switch.
                page = new CPageQueryHisBase(getContext());
                break;

            // Four table-query types built from the context alone; like the group above, they
            // differ only by the type and initial object set after the switch.
            case PAGE_QUERY_ENTRUST_COLLECT:
            case PAGE_QUERY_CONDLUDE_COLLECT:
            case PAGE_NEW_STK_LIMIT:
            case PAGE_QUERY_WJJXSGCX:
                page = new CPageGenericTableQuery(getContext());
                break;

            // 股票交易
            case PAGELIST_STOCK_ASSIGN:
                // The intent and confirm pairs pass the same Bytes, 66 and 83, while the
                // fixed-price pair passes 71 and 72. The first four items build
                // CPageStockIntentEntrust and the confirm pair builds CPageStockConfirmEntrust.
                page = new CListPage(getContext());
                page.addMenuItem("意向买入", PageConstants.PAGE_STOCK_INTENT_ENTRUST_BUY, Byte.valueOf((byte) 66));
                page.addMenuItem("意向卖出", PageConstants.PAGE_STOCK_INTENT_ENTRUST_SELL, Byte.valueOf((byte) 83));
                page.addMenuItem("定价买入", PageConstants.PAGE_STOCK_PRICE_ENTRUST_BUY, Byte.valueOf((byte) 71));
                page.addMenuItem("定价卖出", PageConstants.PAGE_STOCK_PRICE_ENTRUST_SELL, Byte.valueOf((byte) 72));

                page.addMenuItem("成交确认买入", PageConstants.PAGE_STOCK_CONFIRM_ENTRUST_BUY, Byte.valueOf((byte) 66));
                page.addMenuItem("成交确认卖出", PageConstants.PAGE_STOCK_CONFIRM_ENTRUST_SELL, Byte.valueOf((byte) 83));

                // 意向行情查询
                page.addMenuItem("意向行情查询", PageConstants.PAGE_STOCK_QUERY_INTENT_QUOTE, null);
                break;

            case PAGE_MONEY_TRANSFER_YZ:
            case PAGE_MONEY_TRANSFER_ZY: // 证券转银行
                page = new CPageMoneyTransfer(getContext());
                break;

            // The margin transfer types build CPageMoneyTransferCommon instead, and their menu
            // under PAGELIST_SMT_MONEY_TRANSFER passes the same Byte pair as the ordinary one.
            case PAGE_SMT_MONEY_TRANSFER_YZ:
            case PAGE_SMT_MONEY_TRANSFER_ZY: // 证券转银行
                page = new CPageMoneyTransferCommon(getContext());
                break;

            // One balance page class serves both the ordinary and the margin transfer menu.
            case PAGE_QUERY_BANKMONEY: // 查询银行余额
            case PAGE_SMT_QUERY_BANKMONEY:
                page = new CPageQueryBankMoney(getContext());
                break;

            case PAGE_MONEY_INNERTRANSFER: // 资金内转
                page = new CPageMoneyInnerTransfer(getContext());
                break;
            case PAGE_MONEY_CASHSWEEP: // 资金归集
                page = new CPageCashSweep(getContext());
                break;

            case PAGE_FUND_RENGOU:
            case PAGE_FUND_SHENGOU:
                // The character follows the type: PAGE_FUND_SHENGOU gives 'S', and
                // PAGE_FUND_RENGOU, the only other type reaching this case, gives 'R'.
                page = new CPageFundEntrust(getContext(), pageType == PageConstants.PAGE_FUND_SHENGOU ? 'S' : 'R');
                break;
            case PAGE_STOCK_INTENT_ENTRUST_BUY: // 意向买入
            case PAGE_STOCK_INTENT_ENTRUST_SELL: // 意向卖出
            case PAGE_STOCK_PRICE_ENTRUST_BUY: // 定价买入
            case PAGE_STOCK_PRICE_ENTRUST_SELL: // 定价卖出
                // Four entrust types share one class built from the context alone.
                page = new CPageStockIntentEntrust(getContext());
                break;
            case PAGE_FUND_REDEEM: // 基金赎回
                page = new CPageFundRedeem(getContext());
                break;
            case PAGE_FUND_CANCEL_ENTRUSTS:
                page = new CPageFundCancelEntrust(getContext());
                break;
            case PAGE_FUND_QUERY_SHARE:
                page = new CPageFundQueryShare(getContext());
                break;
            case PAGE_FUND_QUERY_ENTRUSTS_TODAY:
            case PAGE_FUND_QUERY_ACCOUNT:
                // Two types share this class here, and PAGE_FUND_QUERY_LIST below builds the same
                // class in its own case.
                page = new CPageGenericPageTableQuery(getContext());
                break;
            case PAGE_FUND_QUERY_ENTRUSTS_HIS:
                // Historical fund orders reuse CPageQueryHisBase, the class of the other history
                // queries.
                page = new CPageQueryHisBase(getContext());
                break;
            case PAGE_FUND_QUERY_LIST:
                page = new CPageGenericPageTableQuery(getContext());
                break;

            case PAGE_FUND_EXCHANGE: // 基金转换
                page = new CPageFundExchange(getContext());
                break;
            case PAGE_FUND_SHARESET: // 基金分红设置
                page = new CPageFundShareSet(getContext());
                break;
            case PAGE_FUND_AIP: // 基金定投
                page = new CPageFundAIP(getContext());
                break;

            case PAGE_FUND_AIP_CANCEL: // 基金定投撤单
                page = new CPageFundAIPCancel(getContext());
                break;

            case PAGE_QUERY_STOCKS: // 持仓
                page = new CPageQueryMyStocks(getContext());
                break;
            case PAGE_QUERY_ENTRUSTS_CANCEL: // 撤单
                page = new CPageStockQueryEntrusts(getContext());
                break;
            case PAGE_MONEY_QUERY_TRANSFER: // 银证转账查询
            case PAGE_SMT_MONEY_QUERY_TRANSFER:
                page = new CPageMoneyQueryTransfer(getContext());
                break;
            case PAGE_MONEY_QUERY_FUND_TRANSFER: // 资金划转查询
                page = new CPageQueryFundTransfer(getContext());
                break;
            case PAGE_STOCK_CONFIRM_ENTRUST_BUY: // 确认买入
            case PAGE_STOCK_CONFIRM_ENTRUST_SELL: // 确认卖出
                page = new CPageStockConfirmEntrust(getContext());
                break;
            case PAGE_STOCK_QUERY_INTENT_QUOTE: // 意向行情查询
                page = new CPageQueryIntentQuote(getContext());
                break;
            case PAGE_RISK_EXAM: // 风险测试
                page = new CPageRiskExam(getContext());
                break;
            case PAGE_RISK_EXAM_TIP: // 风险测试说明
                page = new CPageRiskExamTip(getContext());
                break;
            case PAGE_QUERY_RISK: // 风险测评结果
                page = new CPageGenericTableQuery(getContext());
                break;
            case PAGE_QUERY_FUND:
            case PAGE_SMT_QUERY_HOLDERS:
                page = new CPageGenericTableQuery(getContext());
                break;
            case PAGE_STOCK_QUERY_HOLDERS:
                // The risk result, fund, margin holder and stock holder queries each build
                // CPageGenericTableQuery. PAGE_STOCK_QUERY_HOLDERS is one of the intercepted
                // types, so it reaches here only when openPage skips interception or createPage is
                // called directly.
                page = new CPageGenericTableQuery(getContext());
                break;
            case PAGE_BJHG_CPXXCX: //产品信息查询
            case PAGE_BJHG_WDQCX: //未到期查询
            case PAGE_BJHG_ZZSQCX: //资质申请查询
            case PAGE_BJHG_ZYWCX: //质押物查询
                // Four BJHG query types share one class, each fed by its own menu string.
                page = new CPageBJHGQueryBase(getContext());
                break;
            case PAGE_BJHG_COUNTER:
                page = new CPageBJHGCounter(getContext());
                break;
            case PAGE_QUERY_ENTRUSTS_ALL:
            case PAGE_QUERY_CONDLUDE_ALL:
                // These two types share CPageQueryTodayandHis, the same class that the GGT order
                // and deal queries build.
                page = new CPageQueryTodayandHis(getContext());
                break;
            case PAGE_BJHG_WTCX: //委托查询
            case PAGE_BJHG_CJCX: //成交查询
                page = new CPageBJHGTodayandHisQuery(getContext());
                break;
            case PAGE_BJHG_QRY_YYSQ: //查询申请--预约页面
                page = new CPageBJHGQryGhyy(getContext());
                break;
            case PAGE_BJHG_YYSQ: //申请--预约页面
                // PAGE_BJHG_YYSQ is not an item of the BJHG menu above, whose booking item opens
                // PAGE_BJHG_QRY_YYSQ.
                page = new CPageBJHGGhyy(getContext());
                break;
            case PAGE_BJHG_QXYY: //取消预约
                page = new CPageBJHGQryYyqx(getContext());
                break;
            case PAGELIST_SMT_ACCOUNT: //账户信息--融资融券
                // Margin account menu; the lock-time item passes an empty string where the others
                // pass request strings.
                page = new CListPage(getContext());
                page.addMenuItem("预留信息修改", PageConstants.PAGE_MODIFY_MSG, "tc_mfuncno=500&tc_sfuncno=704");
                page.addMenuItem("设置自动锁屏时间", PageConstants.PAGE_SET_LOCK, "");
                page.addMenuItem("风险测评", PageConstants.PAGE_QUERY_RISK, "tc_mfuncno=500&tc_sfuncno=162");
                page.addMenuItem("股东列表", PageConstants.PAGE_SMT_QUERY_HOLDERS, "tc_mfuncno=500&tc_sfuncno=100&unlist=|market|secuidtype|");
                break;
            case PAGE_MODIFY_MSG: //预留信息修改
                page = new CPageModifyMsg(getContext());
                break;
            case PAGE_SET_LOCK: //设置锁屏时间
                page = new CPageSetLockTime(getContext());
                break;
            case PAGE_NEW_STK_MENU: //--新股申购入口(新股、配号(中签)查询)
                // The buy item passes an empty string; that page gets its request strings from its
                // own case below.
                page = new CListPage(getContext());
                page.addMenuItem("新股申购", PageConstants.PAGE_NEW_STK_BUY, "");
                page.addMenuItem("新股列表", PageConstants.PAGE_NEW_STK_LIST, "tc_mfuncno=501&tc_sfuncno=45");
                page.addMenuItem("账户额度查询", PageConstants.PAGE_NEW_STK_LIMIT, "tc_mfuncno=500&tc_sfuncno=273&unlist=|market|");
                page.addMenuItem("配号查询", PageConstants.PAGE_QUERY_ASSIGN_NO, "tc_mfuncno=500&tc_sfuncno=23&position=poststr&unlist=|market|");
                page.addMenuItem("中签查询", PageConstants.PAGE_QUERY_ASSIFN_STK, "tc_mfuncno=500&tc_sfuncno=25&position=poststr");
                break;
            case PAGE_NEW_STK_BUY: //新股申购
                // Four request strings; the first carries tc_mfuncno=501 and is the same string
                // the PAGE_NEW_STK_LIST menu item passes.
                page = new CPageBuyNewStk(getContext(),
                        new String[]{
                                "tc_mfuncno=501&tc_sfuncno=45",
                                "TC_MFUNCNO=500&TC_SFUNCNO=4",
                                "TC_MFUNCNO=500&TC_SFUNCNO=6",
                                "TC_MFUNCNO=500&TC_SFUNCNO=181"});
                break;
            case PAGE_NEW_STK_LIST:
                page = new CPageQueryNewStock(getContext());
                break;
            case PAGELIST_SMT_QUERY_OTHERS: //账户信息--融资融券--资金查询.
                // Every item after the first two carries creditid=0 and rzrq=1 in its string, and
                // the closed-contract item is the only one with tc_mfuncno=600.
                page = new CListPage(getContext());
                page.addMenuItem("资金流水", PageConstants.PAGE_QUERY_FUND_HIS, "tc_mfuncno=500&tc_sfuncno=54");
                page.addMenuItem("交割单", PageConstants.PAGE_QUERY_COMPLETE, "tc_mfuncno=500&tc_sfuncno=126&position=poststr");
                page.addMenuItem("已平仓合约查询", PageConstants.PAGELIST_SMT_QUERY_CLOSE_INTEREST, "tc_mfuncno=600&tc_sfuncno=72&creditid=0&moneytype=0&unlist=|market|&lifestatus=1&rzrq=1");
                page.addMenuItem("未平仓合约查询", PageConstants.PAGELIST_SMT_QUERY_OPEN_INTEREST, "tc_mfuncno=500&tc_sfuncno=72&creditid=0&moneytype=0&unlist=|market|&rzrq=1");
                page.addMenuItem("标的证券查询", PageConstants.PAGELIST_SMT_QUERY_TARGET_STK, "tc_mfuncno=500&tc_sfuncno=77&creditid=0&rzrq=1&count=9999");
                page.addMenuItem("担保品证券查询", PageConstants.PAGELIST_SMT_QUERY_GAGE, "tc_mfuncno=500&tc_sfuncno=78&creditid=0&rzrq=1&count=9999");
                page.addMenuItem("融券可融额度查询", PageConstants.PAGELIST_SMT_QUERY_BORROWLIMIT, "tc_mfuncno=500&tc_sfuncno=131&creditid=0&rzrq=1&unlist=|market|");
                break;
            case PAGELIST_SMT_QUERY_CLOSE_INTEREST: //已平仓合约查询
                // Closed contracts use the history base, while the open-contract query below uses
                // the generic table query.
                page = new CPageQueryHisBase(getContext());
                break;
            case PAGELIST_SMT_QUERY_OPEN_INTEREST: // 未平仓合约查询
            case PAGELIST_SMT_QUERY_TARGET_STK: //标的证券查询
            case PAGELIST_SMT_QUERY_GAGE: //担保品证券查询
            case PAGELIST_SMT_QUERY_VOTE: //投票查询
            case PAGELIST_SMT_QUERY_PROPOSAL: //融资融券-----议案查询
            case PAGELIST_SMT_QUERY_BORROWLIMIT: //融券可融额度查询
                // Six margin query types share the generic table query, each fed by its menu
                // string.
                page = new CPageGenericTableQuery(getContext());
                break;

            case PAGE_SMT_VOTE_LIST:
                // The online vote and vote statistics types get dedicated classes, while the vote
                // and proposal queries share CPageGenericTableQuery.
                page = new CListPage(getContext());
                page.addMenuItem("网上投票", PageConstants.PAGELIST_SMT_VOTE, "tc_mfuncno=500&tc_sfuncno=213&creditid=0&rzrq=1");
                page.addMenuItem("投票查询", PageConstants.PAGELIST_SMT_QUERY_VOTE, "tc_mfuncno=500&tc_sfuncno=214&rzrq=1");
                page.addMenuItem("议案查询", PageConstants.PAGELIST_SMT_QUERY_PROPOSAL, "tc_mfuncno=500&tc_sfuncno=212&rzrq=1");
                page.addMenuItem("投票统计", PageConstants.PAGELIST_SMT_STAT_VOTE, "tc_mfuncno=500&tc_sfuncno=215&rzrq=1");
                break;
            case PAGELIST_SMT_VOTE: //网上投票
                page = new CPageSmtVote(getContext());
                break;

            case PAGELIST_SMT_STAT_VOTE: //融资融券---投票统计
                page = new CPageSmtVoteStat(getContext());
                break;

            case PAGE_SMT_GUARANTEE_BUY: //担保品买入
                // The guarantee buy and sell pages pass 'B' or 'S' and add creditflag=6 or 7 to
                // each of their three strings. The credit pages below use CPageSmtCreditEntrust
                // with creditflag=a for buying and A for selling.
                page = new CPageStockEntrust(getContext(), 'B', new String[]{
                        "TC_MFUNCNO=500&TC_SFUNCNO=4&creditid=0&creditflag=6",
                        "TC_MFUNCNO=500&TC_SFUNCNO=181&creditid=0&creditflag=6",
                        "TC_MFUNCNO=500&TC_SFUNCNO=6&creditid=0&creditflag=6"});
                break;

            case PAGE_SMT_GUARANTEE_SELL: //担保品卖出
                page = new CPageStockEntrust(getContext(), 'S', new String[]{
                        "TC_MFUNCNO=500&TC_SFUNCNO=5&creditid=0&creditflag=7",
                        "TC_MFUNCNO=500&TC_SFUNCNO=182&creditid=0&creditflag=7",
                        "TC_MFUNCNO=500&TC_SFUNCNO=6&creditid=0&creditflag=7"});
                break;

            case PAGE_SMT_CREDIT_BUY:
                // 融资买入：
                page = new CPageSmtCreditEntrust(getContext(), 'B', new String[]{"TC_MFUNCNO=500&TC_SFUNCNO=4&creditid=0&creditflag=a",
                        "TC_MFUNCNO=500&TC_SFUNCNO=181&creditid=0&creditflag=a",
                        "TC_MFUNCNO=500&TC_SFUNCNO=6&creditid=0&creditflag=a"});
                break;

            case PAGE_SMT_SELL_STOCK_RETURN: // 卖券还款：
                // Uses the sell-side numbers 5 and 182 with creditflag=b and takes no direction
                // character.
                page = new CPageSmtSellStockReturn(getContext(), new String[]{
                        "TC_MFUNCNO=500&TC_SFUNCNO=5&creditid=0&creditflag=b",
                        "TC_MFUNCNO=500&TC_SFUNCNO=182&creditid=0&creditflag=b",
                        "TC_MFUNCNO=500&TC_SFUNCNO=6&creditid=0&creditflag=b"});
                break;

            // Two strings only, the first with TC_MFUNCNO=600.
            case PAGE_SMT_CASH_RETURN:
                // 直接还款：
                page = new CPageSmtCashReturn(getContext(), new String[]{
                        "TC_MFUNCNO=600&TC_SFUNCNO=275",
                        "TC_MFUNCNO=500&TC_SFUNCNO=76"});
                break;

            // CPageDualList gets a single request string; PAGE_GGT_QUERY_LIMIT builds the same
            // class with its own string.
            case PAGE_SMT_ASSETS:
                // 信用资产明细
                page = new CPageDualList(getContext(), "TC_MFUNCNO=600&TC_SFUNCNO=74&moneytype=0");
                break;

            case PAGE_SMT_CREDIT_SELL: // 融券卖出
                page = new CPageSmtCreditEntrust(getContext(), 'S', new String[]{
                        "TC_MFUNCNO=500&TC_SFUNCNO=5&creditid=0&creditflag=A",
                        "TC_MFUNCNO=500&TC_SFUNCNO=182&creditid=0&creditflag=A",
                        "TC_MFUNCNO=500&TC_SFUNCNO=6&creditid=0&creditflag=A"});
                break;

            case PAGE_BJHG_BUY:
                page = new CPageBJHGEntrust(getContext());
                break;

            case PAGE_BJHG_ZZXZ: //终止续做
            case PAGE_BJHG_TQGH: //提前购回
                // Both types open one class; the menu passes Byte 90 for PAGE_BJHG_ZZXZ and 84 for
                // PAGE_BJHG_TQGH.
                page = new CPageTQGHEntrust(getContext());
                break;

            case PAGE_BJHG_CANCEL: //撤销
                page = new CPageBJHGQueryEntrust(getContext());
                break;

            case PAGE_BJHG_WXTS:
                // Same class and string as PAGE_JZL_RULE, except market=1 here and market=0 there.
                page = new CPageBJHGWXTS(getContext(), "TC_MFUNCNO=500&TC_SFUNCNO=169&tc_packageid=6&market=1");
                break;

            case PAGE_SMT_BUY_STOCK_RETURN: // 买券还券
                // These three margin pages receive identical arrays and differ only in class; the
                // third string of each carries bsflag=B.
                page = new CPageRzrqMqhq(getContext(), new String[]{
                        "TC_MFUNCNO=500&TC_SFUNCNO=4",
                        "TC_MFUNCNO=500&TC_SFUNCNO=181",
                        "TC_MFUNCNO=500&TC_SFUNCNO=6&bsflag=B"});
                break;

            case PAGE_SMT_HAND_STOCK_RETURN: // 现券还券
                page = new CPageRzrqXqhq(getContext(), new String[]{
                        "TC_MFUNCNO=500&TC_SFUNCNO=4",
                        "TC_MFUNCNO=500&TC_SFUNCNO=181",
                        "TC_MFUNCNO=500&TC_SFUNCNO=6&bsflag=B"});
                break;

            case PAGE_SMT_GUARANTEE_TRANSFER: // 担保品划转
                page = new CPageRzrqGfhz(getContext(), new String[]{
                        "TC_MFUNCNO=500&TC_SFUNCNO=4",
                        "TC_MFUNCNO=500&TC_SFUNCNO=181",
                        "TC_MFUNCNO=500&TC_SFUNCNO=6&bsflag=B"});
                break;
            case PAGELIST_SMT_MONEY_TRANSFER:
                // Four items, matching the first four items of the ordinary transfer menu but with
                // the SMT types.
                page = new CListPage(getContext());
                page.addMenuItem("银行转证券", PageConstants.PAGE_SMT_MONEY_TRANSFER_YZ, Byte.valueOf((byte) 73));
                page.addMenuItem("证券转银行", PageConstants.PAGE_SMT_MONEY_TRANSFER_ZY, Byte.valueOf((byte) 79));
                page.addMenuItem("查询银行余额", PageConstants.PAGE_SMT_QUERY_BANKMONEY, null);
                page.addMenuItem("银证转账查询", PageConstants.PAGE_SMT_MONEY_QUERY_TRANSFER, null);
                break;

            case PAGE_ZQHG_MENU: // 国债回购菜单
                // The six trade items pass null. Of the three queries, one opens CPageQueryHisBase
                // and two open CPageGenericTableQuery.
                page = new CListPage(getContext());
                page.addMenuItem("融资回购", PageConstants.PAGE_ZQHG_RZHG, null);
                page.addMenuItem("融券回购", PageConstants.PAGE_ZQHG_RQHG, null);
                page.addMenuItem("质押入库", PageConstants.PAGE_ZQHG_ZYQRK, null);
                page.addMenuItem("质押出库", PageConstants.PAGE_ZQHG_ZYQCK, null);
                page.addMenuItem("可转债转股", PageConstants.PAGE_ZQHG_ZG, null);
                page.addMenuItem("可转债回售", PageConstants.PAGE_ZQHG_HS, null);
                page.addMenuItem("未到期回购查询", PageConstants.PAGE_ZQHG_QUERY_WDQHG, "tc_mfuncno=500&tc_sfuncno=203");
                page.addMenuItem("质押库明细查询", PageConstants.PAGE_ZQHG_QUERY_ZTKMX, "tc_mfuncno=500&tc_sfuncno=208&position=poststr");
                page.addMenuItem("标准券查询", PageConstants.PAGE_ZQHG_QUERY_BZQ, "tc_mfuncno=500&tc_sfuncno=207&position=poststr");
                break;

            case PAGE_ZQHG_RZHG: // 融资回购
                // CPageZqhgEntrust receives a direction character, three strings and an int equal
                // to the jmlx value in the first string: 1 for the two repurchase pages, 2 for
                // pledge in and out, and 3 and 4 for the last two.
                page = new CPageZqhgEntrust(getContext(), 'B', new String[]{
                        "TC_MFUNCNO=500&TC_SFUNCNO=4&jmlx=1",
                        "TC_MFUNCNO=500&TC_SFUNCNO=181",
                        "TC_MFUNCNO=500&TC_SFUNCNO=6"},
                        1);
                break;

            case PAGE_ZQHG_RQHG: // 融券回购
                // This 'S' page uses 5 and 182 as its first two numbers.
                page = new CPageZqhgEntrust(getContext(), 'S', new String[]{
                        "TC_MFUNCNO=500&TC_SFUNCNO=5&jmlx=1",
                        "TC_MFUNCNO=500&TC_SFUNCNO=182",
                        "TC_MFUNCNO=500&TC_SFUNCNO=6"},
                        1);
                break;

            case PAGE_ZQHG_ZYQRK: // 质押入库
                page = new CPageZqhgEntrust(getContext(), 'B', new String[]{
                        "TC_MFUNCNO=500&TC_SFUNCNO=4&jmlx=2",
                        "TC_MFUNCNO=500&TC_SFUNCNO=181",
                        "TC_MFUNCNO=500&TC_SFUNCNO=6"},
                        2);
                break;

            case PAGE_ZQHG_ZYQCK: // 质押出库
                page = new CPageZqhgEntrust(getContext(), 'S', new String[]{"TC_MFUNCNO=500&TC_SFUNCNO=4&jmlx=2",
                        "TC_MFUNCNO=500&TC_SFUNCNO=181",
                        "TC_MFUNCNO=500&TC_SFUNCNO=6"},
                        2);
                break;

            case PAGE_ZQHG_ZG: // 可转债转股
                page = new CPageZqhgEntrust(getContext(), 'S', new String[]{
                        "TC_MFUNCNO=500&TC_SFUNCNO=4&jmlx=3",
                        "TC_MFUNCNO=500&TC_SFUNCNO=181",
                        "TC_MFUNCNO=500&TC_SFUNCNO=6"},
                        3);
                break;

            case PAGE_ZQHG_HS: // 可转债回售
                page = new CPageZqhgEntrust(getContext(), 'S', new String[]{
                        "TC_MFUNCNO=500&TC_SFUNCNO=4&jmlx=4",
                        "TC_MFUNCNO=500&TC_SFUNCNO=181",
                        "TC_MFUNCNO=500&TC_SFUNCNO=6"},
                        4);
                break;

            case PAGE_ZQHG_QUERY_WDQHG: // 未到期回购查询
                page = new CPageQueryHisBase(getContext());
                break;

            case PAGE_ZQHG_QUERY_ZTKMX: // 质押库明细查询
            case PAGE_ZQHG_QUERY_BZQ: // 标准券查询
                page = new CPageGenericTableQuery(getContext());
                break;

            case PAGE_STOCK_QZXQ: // 权证行权
            case PAGE_SMT_STOCK_QZXQ:
                // The stock and margin types share one page class and one array.
                page = new CPageStockQZXQEntrust(getContext(), new String[]{
                        "TC_MFUNCNO=500&TC_SFUNCNO=4",
                        "TC_MFUNCNO=500&TC_SFUNCNO=3",
                        "TC_MFUNCNO=500&TC_SFUNCNO=6"});
                break;

            case PAGE_QXSZ: //权限设置
                // PAGE_QXSZ is intercepted by openPage when a listener is set and interception is
                // on, so it is built here only when openPage skips interception or createPage is
                // called directly.
                page = new CPageSetRight(getContext());
                break;

            case PAGE_MSG_SUBSCRIBE: //消息订阅
                page = new CPageSubscribeMsg(getContext());
                break;

            // 现金产品
            case PAGELIST_XJCP:
                // The cancel item passes two strings, and the first of them shares tc_sfuncno=213
                // with the booking query item below it.
                page = new CListPage(getContext());
                page.addMenuItem("快速取款", PageConstants.PAGE_XJCP_QUICKDRAW, null);
                page.addMenuItem("预约取款", PageConstants.PAGE_XJCP_YYQK, null);
                page.addMenuItem("预约取消", PageConstants.PAGE_XJCP_YYQX, new String[]{
                        "tc_mfuncno=500&tc_sfuncno=213&begindate=0&status=0&enddate=0&ofcode=&unlist=|orgid|custid|tacode|fundid|",
                        "tc_mfuncno=500&tc_sfuncno=212&action=D"});
                page.addMenuItem("预约取款查询", PageConstants.PAGE_XJCP_YYQKCQ, "tc_mfuncno=500&tc_sfuncno=213&unlist=|orgid|custid|tacode|fundid|");
                page.addMenuItem("产品信息查询", PageConstants.PAGE_XJCP_CPXXCX, "tc_mfuncno=500&tc_sfuncno=216&tacode=0&ofcode=&protype=3&qryflag=1&count=999&unlist=|tacode|~shareclass|poststr|");
                break;
            case PAGE_XJCP_QUICKDRAW: //快速取款
                page = new QuickDrawPage(getContext());
                break;
            case PAGE_XJCP_SIGNAGREEMENT: //现金签约
                // PAGE_XJCP_SIGNAGREEMENT has no item in the cash menu built above.
                page = new SignAgreementPage(getContext());
                break;
            case PAGE_XJCP_YYQK: //预约取款
                page = new CPageYYQKEntrust(getContext());
                break;
            case PAGE_XJCP_YYQX: //预约取消
                page = new CPageYYQXEntrust(getContext());
                break;
            case PAGE_XJCP_YYQKCQ: // 预约取款查询
                page = new CPageYYCXHisBase(getContext());
                break;
            case PAGE_XJCP_CPXXCX: //产品信息查询
                page = new CPageCPCXQuery(getContext());
                break;
            case PAGE_ECONTRACT_SIGNYDS: //电子签名约定书
                page = new CPageSignEContractYDS(getContext());
                break;
            case PAGE_ECONTRACT_QUERYYDS:
                // This type and PAGE_ECONTRACT_SIGN are among the intercepted types;
                // PAGE_ECONTRACT_SIGNYDS and PAGE_ECONTRACT_QUERY are not.
                page = new CPageQueryESign(getContext());
                break;
            case PAGE_ECONTRACT_SIGN:
                page = new CPageEContractSign(getContext());
                break;
            case PAGE_ECONTRACT_QUERY:
                page = new CPageEContractQuery(getContext());
                break;

            case PAGELIST_CF:
                // All six items pass null; each page class instead receives a fixed code string in
                // its own case.
                page = new CListPage(getContext());
                page.addMenuItem("基金认购", PageConstants.PAGE_CF_RENGOU, null);
                page.addMenuItem("基金申购", PageConstants.PAGE_CF_SHENGOU, null);
                page.addMenuItem("基金赎回", PageConstants.PAGE_CF_REDEEM, null);
                page.addMenuItem("基金转换", PageConstants.PAGE_CF_CONVERT, null);
                page.addMenuItem("基金拆分", PageConstants.PAGE_CF_SPLIT, null);
                page.addMenuItem("基金合并", PageConstants.PAGE_CF_MERGE, null);
                break;

            case PAGE_CF_RENGOU:
                // Subscription and purchase share CPageCFBuy and differ only by the code, "5" or
                // "3".
                page = new CPageCFBuy(getContext(), "5");
                break;

            case PAGE_CF_SHENGOU:
                page = new CPageCFBuy(getContext(), "3");
                break;

            case PAGE_CF_REDEEM:
                page = new CPageCFRedeem(getContext(), "4");
                break;

            case PAGE_CF_CONVERT: // 基金转换
                page = new CPageCFConvert(getContext(), "k");
                break;

            case PAGE_CF_MERGE: //基金合并
                // Merge and split share CPageCFSplit, with "86" for merge and "85" for split.
                page = new CPageCFSplit(getContext(), "86");
                break;

            case PAGE_CF_SPLIT: // 基金拆分
                page = new CPageCFSplit(getContext(), "85");
                break;

            case PAGELIST_ETF: // ETF交易入口
                // All eight items pass null; the codes come from the cases below.
                page = new CListPage(getContext());
                page.addMenuItem("网下现金认购", PageConstants.PAGE_ETF_MONEYRENGOU, null);
                page.addMenuItem("网下股票认购", PageConstants.PAGE_ETF_STOCKRENGOU, null);
                page.addMenuItem("跨市场网下股票认购", PageConstants.PAGE_ETF_CROSSSTOCKRENGOU, null);
                page.addMenuItem("ETF申购", PageConstants.PAGE_ETF_SHENGOU, null);
                page.addMenuItem("ETF赎回", PageConstants.PAGE_ETF_SHUHUI, null);
                page.addMenuItem("跨境ETF申购", PageConstants.PAGE_ETF_CROSSSHENGOU, null);
                page.addMenuItem("跨境ETF赎回", PageConstants.PAGE_ETF_CROSSSHUHUI, null);
                page.addMenuItem("ETF撤单查询", PageConstants.PAGE_ETF_CANCEL, null);
                break;

            case PAGE_ETF_MONEYRENGOU: // ETF网下现金认购
                // Cash subscription uses CPageETFBuy, while the two stock subscriptions share
                // CPageETFStockBuy with "0C" or "0y".
                page = new CPageETFBuy(getContext(), "0K");
                break;

            case PAGE_ETF_STOCKRENGOU: // ETF网下股票认购
                page = new CPageETFStockBuy(getContext(), "0C");
                break;

            case PAGE_ETF_CROSSSTOCKRENGOU: // ETF跨市场网下股票认购
                page = new CPageETFStockBuy(getContext(), "0y");
                break;

            case PAGE_ETF_SHENGOU: // ETF申购
                // The purchase and redemption classes each serve an ordinary and a cross-border
                // type, told apart by the code passed: "1" or "90" for purchase, "2" or "91" for
                // redemption.
                page = new CPageETFSG(getContext(), "1");
                break;

            case PAGE_ETF_CROSSSHENGOU: // 跨境ETF申购
                page = new CPageETFSG(getContext(), "90");
                break;

            case PAGE_ETF_SHUHUI: // ETF赎回
                page = new CPageETFSH(getContext(), "2");
                break;

            case PAGE_ETF_CROSSSHUHUI: // 跨境ETF赎回
                page = new CPageETFSH(getContext(), "91");
                break;

            case PAGE_ETF_CANCEL: // ETF撤单查询
                // Two request strings, tc_sfuncno 231 then 230, go to CPageCancel.
                page = new CPageCancel(getContext(), new String[]{
                        "tc_mfuncno=500&tc_sfuncno=231&position=poststr&unlist=|market|orderstatus|bsflag|cancelflag|sysdate|",
                        "tc_mfuncno=500&tc_sfuncno=230"});
                break;

            case PAGELIST_OFFER:
                page = new CListPage(getContext());
                page.addMenuItem("要约申报", PageConstants.PAGE_OFFER_DECLARE, null);
                page.addMenuItem("要约解除", PageConstants.PAGE_OFFER_RELEASE, null);
                break;

            case PAGE_OFFER_DECLARE: // 要约申报
                // Declaration and release share CPageOfferEntrust, with "Y" or "E".
                page = new CPageOfferEntrust(getContext(), "Y");
                break;

            case PAGE_OFFER_RELEASE: // 要约解除
                page = new CPageOfferEntrust(getContext(), "E");
                break;

            case PAGELIST_JZL:
                // Five items pass null; the two pledge queries pass strings and each builds
                // CPageGenericTableQuery.
                page = new CListPage(getContext());
                page.addMenuItem("业务规则", PageConstants.PAGE_JZL_RULE, null);
                page.addMenuItem("买入向导", PageConstants.PAGE_JZL_BUYGUIDE, null);
                page.addMenuItem("未到期委托", PageConstants.PAGE_JZL_PREENTRUST, null);
                page.addMenuItem("委托查询", PageConstants.PAGE_JZL_ENTRUSTQUERY, null);
                page.addMenuItem("权限设置", PageConstants.PAGE_JZL_ACLSET, null);
                page.addMenuItem("质押信息查询", PageConstants.PAGE_JZL_ZYXX, "TC_MFUNCNO=500&TC_SFUNCNO=264");
                page.addMenuItem("质押折算率", PageConstants.PAGE_JZL_ZYZSL, "TC_MFUNCNO=500&TC_SFUNCNO=265");
                break;

            case PAGE_JZL_RULE: // 业务规则
                page = new CPageBJHGWXTS(getContext(), "TC_MFUNCNO=500&TC_SFUNCNO=169&tc_packageid=6&market=0");
                break;

            case PAGE_JZL_BUYGUIDE: // 买入向导
                page = new CPageJZLBuyList(getContext(), new String[]{
                        "tc_mfuncno=500&tc_sfuncno=150&market=0&reqversion=1&stkcode=&unlist=|autobuyflag|market|buyflag|contmaxdays|isbuy|isprebook|pdctname|pdctcode|stkcode|type|info|"});
                break;

            case PAGE_JZL_PREENTRUST: // 未到期委托
                page = new CPageJZLPreEntrustList(getContext(),
                        new String[] { "tc_mfuncno=500&tc_sfuncno=151&market=0&unlist=|secuid|~market|market|stkcode|autoflag|brkcontflag|pdctname|pdctcode|" });
                break;

            case PAGE_JZL_BUY: // 买入
                // The buy and booked-buy pages use the same code "1K"; only the title passed as
                // the third argument differs.
                page = new CPageJZLBuy(getContext(), "1K", "买入");
                break;

            case PAGE_JZL_BUYBOOK: // 预约买入
                page = new CPageJZLBuy(getContext(), "1K", "预约买入");
                break;
            case PAGE_JZL_PREREPURCHURS: // 未到期回购
                // Three types share CPageJZLSell, with codes JZL1, JZL12 and JZL13.
                page = new CPageJZLSell(getContext(), "JZL1");
                break;
            case PAGE_JZL_TERMINATECON: // 提前终止
                page = new CPageJZLSell(getContext(), "JZL12");
                break;
            case PAGE_JZL_REPURCHURSBOOK: // 预约回购
                page = new CPageJZLSell(getContext(), "JZL13");
                break;
            case PAGE_JZL_ENTRUSTQUERY: // 委托查询
                page = new CPageJZLEntrustQuery(getContext());
                break;
            case PAGE_JZL_ACLSET: { //权限设置
                // This case builds nothing. It requires the view's context to be an
                // AbstractTradeActivity; any other context throws ClassCastException. It opens PAGE_QXSZ
                // as a stand-alone page through that activity's manager. That overload keeps
                // interception on, so PAGE_QXSZ goes to funcListener whenever one is set. The null
                // result then makes the outer openPage return without further changes.
                AbstractTradeActivity mca = (AbstractTradeActivity) getContext();
                // When getContentManager returns this same instance, the nested openPage below can
                // change currentPage and the containers while the outer openPage is still inside
                // createPage; the outer call then changes nothing further.
                CContentManager ccm = mca.getContentManager();
                page = null;
                ccm.openPage(PageConstants.PAGE_QXSZ, (Object) null, (PageConstants) null);
            }
            break;
            case PAGE_JZL_ZYXX:
                // PAGE_JZL_ZYXX and PAGE_JZL_ZYZSL each build the generic table query in separate
                // cases.
                page = new CPageGenericTableQuery(getContext());
                break;
            case PAGE_JZL_ZYZSL:
                page = new CPageGenericTableQuery(getContext());
                break;
            case PAGELIST_NEW3BOARD: // 新三板交易
                // Buy and sell pass null, while the quote item passes a string.
                page = new CListPage(getContext());
                page.addMenuItem("买入", PageConstants.PAGE_NEW3BOARD_BUY, null);
                page.addMenuItem("卖出", PageConstants.PAGE_NEW3BOARD_SELL, null);
                page.addMenuItem("协议转让行情", PageConstants.PAGE_NEW3BOARD_QUERYPRICE, "tc_mfuncno=500&tc_sfuncno=280&unlist=|bsflag|status|gotoflag|gotobsflag|");
                break;
            case PAGE_NEW3BOARD_BUY: // 新三板买入
                // Buy and sell use separate classes with codes "mr" and "mc".
                page = new CPageNew3BoardBuy(getContext(), "mr");
                break;
            case PAGE_NEW3BOARD_SELL: // 新三板卖出
                page = new CPageNew3BoardSell(getContext(), "mc");
                break;
            case PAGE_NEW3BOARD_QUERYPRICE: // 协议转让行情
                page = new CPageNew3BoardQueryQuote(getContext());
                break;
            case PAGELIST_ACCOUNT: // 账号信息菜单
                // Fourteen items, among them all seven types that openPage can hand to
                // funcListener.
                page = new CListPage(getContext());
                page.addMenuItem("银证联名卡", PageConstants.PAGE_ACCOUNT_JOINTCARDLIST, "tc_mfuncno=660&tc_sfuncno=1003&unlist=|issigncont|isbindautorepayment|isautoredeemprd|");
                page.addMenuItem("账户订阅", PageConstants.PAGE_MSG_SUBSCRIBE, null);
                page.addMenuItem("权限设置", PageConstants.PAGE_QXSZ, null);
                page.addMenuItem("创业板转签", PageConstants.PAGE_ACCOUNT_QUERY_CYBZQ, "tc_mfuncno=500&tc_sfuncno=3016&unlist=|market|status|");
                page.addMenuItem("基金自助开户协议签署", PageConstants.PAGE_ACCOUNT_FUNDZZKH_QUERYLIST, "tc_mfuncno=500&tc_sfuncno=294&unlist=|status_5|");
                page.addMenuItem("电子合同签署", PageConstants.PAGE_ECONTRACT_SIGN, null);
                page.addMenuItem("密码修改", PageConstants.PAGE_CHANGEPWD, null);
                page.addMenuItem("联系信息修改", PageConstants.PAGE_ACCOUNT_MODIFYINFO, null);

                page.addMenuItem("风险测评", PageConstants.PAGE_QUERY_RISK, "tc_mfuncno=500&tc_sfuncno=162");
                page.addMenuItem("电子签名约定书", PageConstants.PAGE_ECONTRACT_QUERYYDS, "tc_mfuncno=500&tc_sfuncno=3009&unlist=|status|");
                page.addMenuItem("预留信息修改", PageConstants.PAGE_MODIFY_MSG, "tc_mfuncno=500&tc_sfuncno=704");
                page.addMenuItem("锁屏设置", PageConstants.PAGE_SET_LOCK, "");
                page.addMenuItem("股东列表", PageConstants.PAGE_STOCK_QUERY_HOLDERS, "tc_mfuncno=500&tc_sfuncno=4006&unlist=|market|~secuidtype|secuseq|");
                page.addMenuItem("基金账户列表", PageConstants.PAGE_FUND_QUERY_ACCOUNT, "tc_mfuncno=500&tc_sfuncno=43&unlist=|tacode|");
                break;
            case PAGE_ACCOUNT_MODIFYINFO: // 修改联系信息
                page = new CPageModifyUserinfo(getContext(), null);
                break;
            case PAGE_ACCOUNT_JOINTCARDLIST: // 银证联名卡
                page = new CPageJointCardList(getContext());
                break;
            case PAGE_ACCOUNT_FUNDZZKH_QUERYLIST: // 基金自助开户协议签署
                // PAGE_ACCOUNT_FUNDZZKH_QUERYLIST is intercepted like the other account types;
                // when it does reach here, it is a plain generic table query.
                page = new CPageGenericTableQuery(getContext());
                break;
            case PAGE_ACCOUNT_QUERY_CYBZQ: //创业板转签
                page = new AccountPermissionPage(getContext());
                break;
            case PAGELIST_GGT: // 港股通入口
                // Items pass null, a single string, two-string arrays for the order and deal
                // queries, or an empty string for the holder setting.
                page = new CListPage(getContext());
                page.addMenuItem("买入", PageConstants.PAGE_GGT_BUY, null);
                page.addMenuItem("整手卖出", PageConstants.PAGE_GGT_SELL, null);
                page.addMenuItem("零股卖出", PageConstants.PAGE_GGT_SELL_ODD, null);
                page.addMenuItem("撤单", PageConstants.PAGE_GGT_CANCEL, "tc_mfuncno=500&tc_sfuncno=553&count=9999&unlist=|poststr|");
                page.addMenuItem("回转资金查询", PageConstants.PAGE_GGT_QUERYBACKMONEY, "tc_mfuncno=500&tc_sfuncno=534");
                page.addMenuItem("负债查询", PageConstants.PAGE_GGT_QUERYDEBT, "tc_mfuncno=500&tc_sfuncno=536");
                page.addMenuItem("委托查询", PageConstants.PAGE_GGT_QUERYORDER, new String[]{
                        "tc_mfuncno=500&tc_sfuncno=531&unlist=|poststr|",
                        "tc_mfuncno=500&tc_sfuncno=532&position=poststr"});
                page.addMenuItem("成交查询", PageConstants.PAGE_GGT_QUERYBARGAIN, new String[]{
                        "tc_mfuncno=500&tc_sfuncno=533&sign=bsflag&unlist=|poststr|",
                        "tc_mfuncno=500&tc_sfuncno=543&position=poststr"});
                page.addMenuItem("交割单查询", PageConstants.PAGE_GGT_QUERY_COMPLETE, "tc_mfuncno=500&tc_sfuncno=546&position=poststr");
                page.addMenuItem("对账单查询", PageConstants.PAGE_GGT_QUERY_BILL, "tc_mfuncno=500&tc_sfuncno=547&position=poststr");
                page.addMenuItem("未交收明细查询", PageConstants.PAGE_GGT_QUERY_UNSETTLED_DETAILS, "tc_mfuncno=500&tc_sfuncno=548&count=9999&&position=poststr&unlist=|busitype|");
                page.addMenuItem("交易日历查询", PageConstants.PAGE_GGT_QUERY_TRADE_DAYS, "tc_mfuncno=500&tc_sfuncno=549&position=poststr");
                page.addMenuItem("证券组合费查询", PageConstants.PAGE_GGT_QUERYFEE, "tc_mfuncno=500&tc_sfuncno=535&position=poststr");
                page.addMenuItem("汇率查询", PageConstants.PAGE_GGT_QUERY_EXCHANGE_RATE, "tc_mfuncno=500&tc_sfuncno=539");
                page.addMenuItem("价差查询", PageConstants.PAGE_GGT_PRICEUNITQUERY, "tc_mfuncno=500&tc_sfuncno=538");
                page.addMenuItem("额度查询", PageConstants.PAGE_GGT_QUERY_LIMIT, null);
                page.addMenuItem("标的查询", PageConstants.PAGE_GGT_QUERY_TARGET, "tc_mfuncno=500&tc_sfuncno=545");
                // The vote query and the cancel-action item below both use tc_sfuncno=559 and
                // differ by service_type, 03 or 01, and by the fields in unlist.
                page.addMenuItem("投票查询", PageConstants.PAGE_GGT_QUERY_VOTE, "tc_mfuncno=500&tc_sfuncno=559&service_type=03");
                page.addMenuItem("投票申报", PageConstants.PAGE_GGT_VOTE, null);
                page.addMenuItem("其它公司行为申报", PageConstants.PAGE_GGT_ACTION, null);
                page.addMenuItem("公司行为撤销", PageConstants.PAGE_GGT_QUERY_CAN_CANCEL_ACTION, "tc_mfuncno=500&tc_sfuncno=559&service_type=01&unlist=|hk_type|trust_type|market|");
                page.addMenuItem("通知信息查询", PageConstants.PAGE_GGT_QUERY_NOTICE, null);
                page.addMenuItem("交易权限设置", PageConstants.PAGE_GGT_ACL_SET, null);
                page.addMenuItem("交易权限查询", PageConstants.PAGE_GGT_ACL_QUERY, "tc_mfuncno=500&tc_sfuncno=3011");
                page.addMenuItem("默认市场设置", PageConstants.PAGE_GGT_SETHOLDER, "");
                break;

            case PAGE_GGT_BUY: // 港股通买入
                // One class serves the three entrust types; the code passed is "B", "S" or "4S".
                page = new CPageHkStockEntrust(getContext(), "B");
                break;

            case PAGE_GGT_SELL: // 港股通卖出
                page = new CPageHkStockEntrust(getContext(), "S");
                break;

            case PAGE_GGT_SELL_ODD: // 港股通零股卖出
                page = new CPageHkStockEntrust(getContext(), "4S");
                break;

            case PAGE_GGT_QUERYORDER: // 港股通委托查询
            case PAGE_GGT_QUERYBARGAIN: // 港股通成交查询
                // The GGT order and deal queries share this class, and both of their menu items
                // pass two-string arrays.
                page = new CPageQueryTodayandHis(getContext());
                break;

            case PAGE_GGT_QUERY_COMPLETE:
            case PAGE_GGT_QUERY_BILL:
                page = new CPageQueryHisBase(getContext());
                break;

            case PAGE_GGT_CANCEL: // 港股通撤单
                page = new CPageCancelOrder(getContext());
                break;

            case PAGE_GGT_QUERY_UNSETTLED_DETAILS:
                // 未交收明细
                page = new CPageGenericTableQuery(getContext());
                break;

            case PAGE_GGT_QUERY_TRADE_DAYS:
                // 交易日历
                page = new CPageGenericTableQuery(getContext());
                break;

            case PAGE_GGT_QUERYBACKMONEY:
            case PAGE_GGT_QUERYDEBT:
            case PAGE_GGT_QUERYFEE:
            case PAGE_GGT_PRICEUNITQUERY:
            case PAGE_GGT_QUERY_EXCHANGE_RATE:
                // Five GGT queries share the generic table query, each fed by its own menu string.
                page = new CPageGenericTableQuery(getContext());
                break;

            case PAGE_GGT_QUERY_TARGET: // 港股通标的查询
                page = new CPageQueryTarget(getContext());
                break;

            case PAGE_GGT_QUERY_LIMIT: // 港股通额度查询
                // The limit query gets its string here, while its menu item passes null.
                page = new CPageDualList(getContext(), "TC_MFUNCNO=500&TC_SFUNCNO=544");
                break;

            case PAGE_GGT_VOTE: // 投票申报
                page = new CPageVote(getContext());
                break;

            case PAGE_GGT_ACTION: // 港股通公司行为申报
                page = new CPageCompanyAction(getContext());
                break;
            case PAGE_GGT_QUERY_CAN_CANCEL_ACTION:
                // 港股通公司行为撤单查询
                page = new CPageQueryCancelAction(getContext());
                break;

            case PAGE_GGT_CANCEL_ACTION: // 港股通公司行为撤单
                page = new CPageCancelAction(getContext());
                break;

            case PAGE_GGT_QUERY_VOTE: // 港股通查询投票记录
                // Anonymous CPageQueryHisBase that overrides dateRangeParams: for begin b and end
                // e it yields "&bgn_date=b&end_date=e". Unlike the vote and postpone queries, it
                // does not call setDayCount.
                page = new CPageQueryHisBase(getContext()) {
                    @Override
                    protected final String dateRangeParams(String begin, String end) {
                        return "&bgn_date=" + begin + "&end_date=" + end;
                    }
                };
                break;

            case PAGE_GGT_QUERY_NOTICE: // 港股通查询通知消息
                // The notice page gets its string here, while its menu item passes null; the ACL
                // set page below does the same.
                page = new CPageQueryNotice(getContext(), "tc_mfuncno=500&tc_sfuncno=554");
                break;

            case PAGE_GGT_ACL_SET: // 港股通设置权限
                page = new CPageACLSet(getContext(), "tc_mfuncno=500&tc_sfuncno=561");
                break;

            case PAGE_GGT_ACL_QUERY: // 港股通查询权限
                page = new CPageQueryACL(getContext());
                break;

            case PAGE_GGT_SETHOLDER: // 港股通设置默认股东
                page = new HkSetHolderPage(getContext());
                break;
            case PAGE_SMT_ADJUSTLIMIT: // 融资设置
                page = new CPageAdjustLimit(getContext());
                break;
            case PAGELIST_NETVOTE:
                // The vote item and the notice item pass the same tc_sfuncno=285 string but open
                // different classes.
                page = new CListPage(getContext());
                page.addMenuItem("网络投票", PageConstants.PAGE_NETVOTE_VOTE, "tc_mfuncno=500&tc_sfuncno=285&unlist=|display|market|meetingseq|");
                page.addMenuItem("投票委托查询", PageConstants.PAGE_NETVOTE_QUERYENTRUST, "tc_mfuncno=500&tc_sfuncno=289");
                page.addMenuItem("投票结果查询", PageConstants.PAGE_NETVOTE_QUERYRESULT, "tc_mfuncno=500&tc_sfuncno=287&leftgravity=|vinfo|&centergravity=|vid|");
                page.addMenuItem("投票公告", PageConstants.PAGE_NETVOTE_QUERYNOTICE, "tc_mfuncno=500&tc_sfuncno=285&unlist=|display|market|meetingseq|");
                break;
            case PAGE_NETVOTE_VOTE: //网络投票
                page = new CPageRightList(getContext());
                break;
            case PAGE_NETVOTE_QUERYENTRUST: //投票委托查询
                // Both vote queries send "&begindate=b&enddate=e". They differ only in the value
                // given to setDayCount: 0 for the entrust query and 30 for the result query.
                page = new CPageQueryHisBase(getContext()) {
                    @Override
                    protected final String dateRangeParams(String begin, String end) {
                        return "&begindate=" + begin + "&enddate=" + end;
                    }
                };
                ((CPageQueryHisBase) page).setDayCount(0);
                break;
            case PAGE_NETVOTE_QUERYRESULT: //投票结果查询
                page = new CPageQueryHisBase(getContext()) {
                    @Override
                    protected final String dateRangeParams(String begin, String end) {
                        return "&begindate=" + begin + "&enddate=" + end;
                    }
                };
                ((CPageQueryHisBase) page).setDayCount(30);
                break;
            case PAGE_NETVOTE_QUERYNOTICE://投票公告
                page = new CPageQueryVoteNotice(getContext());
                break;

            // 融资融券合同展期
            case PAGELIST_SMT_CONTRACTPOSTPONE:
                // The apply item opens a generic table query, and the query item opens a dated
                // history page.
                page = new CListPage(getContext());
                page.addMenuItem("合约展期申请", PageConstants.PAGE_SMT_POSTPONEAPPLY, "tc_mfuncno=500&tc_sfuncno=303&unlist=|creditdirect|");
                page.addMenuItem("展期申请查询", PageConstants.PAGE_SMT_POSTPONEQUERY, "tc_mfuncno=500&tc_sfuncno=305");
                break;
            case PAGE_SMT_POSTPONEAPPLY:
                page = new CPageGenericTableQuery(getContext());
                break;
            case PAGE_SMT_POSTPONEQUERY: {
                // Same pattern as the vote queries but with startdate: begin b and end e give
                // "&startdate=b&enddate=e", and the day count is set to 30 right after.
                page = new CPageQueryHisBase(getContext()) {
                    @Override
                    protected final String dateRangeParams(String begin, String end) {
                        return "&startdate=" + begin + "&enddate=" + end;
                    }
                };
                ((CPageQueryHisBase) page).setDayCount(30);
                break;
            }
        }
        // Shared setup for every built page, skipped when page is null. LayoutParams here resolves
        // to LinearLayout.LayoutParams, which this class inherits, and MATCH_PARENT in both
        // directions fills the container. initPage runs last so it sees the type, parent type and
        // initial object already set.
        if (page != null) {
            page.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT));
            page.setPageType(pageType);
            page.setPrarentPageType(parentPageType);
            // The initial object is stored before initPage; openPage passes the same object to
            // startPage again after placing the page.
            page.setInitialObject(initialObject);
            page.initPage();
        }
        // The page returned is in no container; only openPage adds it to one, so a direct caller
        // receives a detached view.
        return page;

    }

    /**
     * Set through setFuncListener; while it is null, openPage intercepts nothing and builds every
     * type itself.
     */
    private FuncListener funcListener;

    /**
     * Replaces any earlier listener; passing null turns interception off for all later openPage
     * calls.
     */
    public void setFuncListener(FuncListener listener) {
        this.funcListener = listener;
    }

}
