/*
 * Builds two built-in shortcut layouts once, when the class is first initialized: homeShortcuts, a
 * single untitled page of ten entries, and allShortcuts, seven titled pages. Both share version ""
 * and five columns. Each entry comes from createItem, which always leaves it disabled and
 * substitutes a generic drawable when no icon is given. Each page comes from createPage with an
 * empty mutable list, which the static block fills in display order. Both fields are
 * package-private and mutable, so any code in the package that edits them changes the defaults for
 * every later reader.
 */
package cn.com.ralvilix.home.data;

import cn.com.ralvilix.home.R;

import java.util.ArrayList;
import java.util.List;

public final class ShortcutDefaults {
    /**
     * Declared above the static block so its initializer runs first; field initializers and static
     * blocks execute in textual order, and otherwise the block would meet null.
     */
    static ShortcutModel.ShortcutConfig homeShortcuts = new ShortcutModel.ShortcutConfig();
    /**
     * Same ordering rule as homeShortcuts; its pages are filled after the home page in the static
     * block.
     */
    static ShortcutModel.ShortcutConfig allShortcuts = new ShortcutModel.ShortcutConfig();

    /**
     * id keys per-item state such as the isUnclicked check in isAvailable; distinct ids keep that
     * state apart, so f_3 and a_1_1 open the same page yet are tracked separately.
     */
    private static ShortcutModel.ShortcutItem createItem( String id, String name, String iconUrl, String action, int defaultIcon) {
        ShortcutModel.ShortcutItem item = new ShortcutModel.ShortcutItem();
        item.id = id;
        item.name = name;
        item.iconUrl = iconUrl;
        item.action = action;
        // Every default starts disabled, so isAvailable is false for all of them until something
        // sets enabled.
        item.enabled = false;
        // 0 means no icon: every allShortcuts entry passes 0 and gets icon_shortcut_default, while
        // each home entry keeps its own drawable.
        if (defaultIcon == 0) {
            item.defaultIcon = R.drawable.icon_shortcut_default;
        } else {
            item.defaultIcon = defaultIcon;
        }

        return item;
    }

    /**
     * items starts as an empty ArrayList so the static block can add to it directly.
     */
    private static ShortcutModel.ShortcutPage createPage( String title) {
        ShortcutModel.ShortcutPage page = new ShortcutModel.ShortcutPage();
        page.title = title;
        page.items = new ArrayList<>();
        return page;
    }
    static {
        homeShortcuts.version = "";
        homeShortcuts.cols = 5;
        homeShortcuts.pages = new ArrayList<>();
        // The home layout has exactly one page, with an empty title.
        ShortcutModel.ShortcutPage page = createPage("");
        homeShortcuts.pages.add(page);
        List<ShortcutModel.ShortcutItem> items = page.items;
        // Home entries pass a null iconUrl and a dedicated drawable; full-layout entries pass ""
        // and 0 instead.
        ShortcutModel.ShortcutItem item = createItem("f_1", "新股申购", (String)null, "runtimepage:/{classname:'cn.com.ralvilix.trade.activity.NewStockActivity'}", R.drawable.icon_hsc_newstock);
        items.add(item);
        // Re-reading page.items returns the same list, so each add lands on the current page.
        items = page.items;
        item = createItem("f_2", "股基大数据", (String)null, "runtimepage:/{classname:'cn.com.ralvilix.supermarket.OpenFundMainActivity', param:{funcType:7}}", R.drawable.icon_hsc_fundbigdata);
        items.add(item);
        items = page.items;
        item = createItem("f_3", "盯盘助手", (String)null, "runtimepage:/{classname:'cn.com.ralvilix.quantitative.StockWarnActivity'}", R.drawable.icon_hsc_stockwarn);
        items.add(item);
        items = page.items;
        item = createItem("f_4", "条件单", (String)null, "runtimepage:/{classname:'cn.com.ralvilix.quantitative.ConditionMenuActivity'}", R.drawable.icon_hsc_conditionorder);
        items.add(item);
        items = page.items;
        // Actions come in two forms: "page:/" followed by a path, and "runtimepage:/" followed by
        // a brace object naming a classname and, optionally, tradetype and param values.
        item = createItem("f_5", "星辰开户", (String)null, "page:/kh", R.drawable.icon_hsc_openacc);
        items.add(item);
        items = page.items;
        item = createItem("f_6", "星辰优顾", (String)null, "runtimepage:/{classname:'cn.com.ralvilix.talent.EliconsActivity'}", R.drawable.icon_hsc_talent);
        items.add(item);
        items = page.items;
        item = createItem("f_7", "资产全景", (String)null, "runtimepage:/{classname:'cn.com.ralvilix.assets.AssetsMainActivity'}", R.drawable.icon_hsc_assets);
        items.add(item);
        items = page.items;
        item = createItem("f_8", "财富日历", (String)null, "runtimepage:/{classname:'cn.com.ralvilix.assets.PortraitMainActivity'}", R.drawable.icon_hsc_portrait);
        items.add(item);
        items = page.items;
        // The tag array and targetPage value travel inside the action string as written; the same
        // form recurs in the later entries that open this class with a different targetPage.
        item = createItem("f_9", "沪深市场", (String)null, "runtimepage:/{classname:'cn.com.ralvilix.MainActivity', tag:[0x04000000, 0x20000000], param:{targetPage:'hq_hs'}}", R.drawable.icon_hsc_hsmarket);
        items.add(item);
        items = page.items;
        // Ten entries in all on the home page, twice the cols value of 5.
        item = createItem("f_10", "全部功能", (String)null, "runtimepage:/{classname:'cn.com.ralvilix.home.HomeFullFuncActivity'}", R.drawable.icon_hsc_allfunc);
        items.add(item);
        // The full layout takes the same version and column count as the home layout.
        allShortcuts.version = "";
        allShortcuts.cols = 5;
        allShortcuts.pages = new ArrayList<>();
        // Pages appear in the order they are added: seven pages holding 3, 5, 10, 9, 1, 3 and 2
        // entries, 33 in total.
        page = createPage("星辰特色");
        allShortcuts.pages.add(page);
        items = page.items;
        // Ids follow a_<page>_<position>, both counted from 1, so a_3_4 is the fourth entry on the
        // third page.
        item = createItem("a_1_1", "盯盘助手", "", "runtimepage:/{classname:'cn.com.ralvilix.quantitative.StockWarnActivity'}", 0);
        items.add(item);
        items = page.items;
        item = createItem("a_1_2", "条件单", "", "runtimepage:/{classname:'cn.com.ralvilix.quantitative.ConditionMenuActivity'}", 0);
        items.add(item);
        items = page.items;
        item = createItem("a_1_3", "星辰优顾", "", "runtimepage:/{classname:'cn.com.ralvilix.talent.EliconsActivity'}", 0);
        items.add(item);
        // Each createPage call starts a new page; page and items are then rebound so that later
        // adds go to it.
        page = createPage("行情");
        allShortcuts.pages.add(page);
        items = page.items;
        item = createItem("a_2_1", "自选", "", "runtimepage:/{classname:'cn.com.ralvilix.MainActivity', tag:[0x04000000, 0x20000000], param:{targetPage:'zxg'}}", 0);
        items.add(item);
        items = page.items;
        item = createItem("a_2_2", "大盘指数", "", "page:/hq/hqlist?rankCode=srt_index_china", 0);
        items.add(item);
        items = page.items;
        item = createItem("a_2_3", "沪深市场", "", "runtimepage:/{classname:'cn.com.ralvilix.MainActivity', tag:[0x04000000, 0x20000000], param:{targetPage:'hq_hs'}}", 0);
        items.add(item);
        items = page.items;
        item = createItem("a_2_4", "港股", "", "runtimepage:/{classname:'cn.com.ralvilix.MainActivity', tag:[0x04000000, 0x20000000], param:{targetPage:'hq_hks'}}", 0);
        items.add(item);
        items = page.items;
        item = createItem("a_2_5", "港股通", "", "runtimepage:/{classname:'cn.com.ralvilix.MainActivity', tag:[0x04000000, 0x20000000], param:{targetPage:'hq_hkt'}}", 0);
        items.add(item);
        page = createPage("交易");
        allShortcuts.pages.add(page);
        items = page.items;
        // The 买 and 卖 entries differ only in BsFlag, 0 versus 1; tradetype is a bare number here
        // but quoted in some later actions, and both forms are kept as written.
        item = createItem("a_3_1", "买", "", "runtimepage:/{classname:'cn.com.ralvilix.trade.activity.TradeOrderActivity', tradetype:0, param:{BsFlag:0}}", 0);
        items.add(item);
        items = page.items;
        item = createItem("a_3_2", "卖", "", "runtimepage:/{classname:'cn.com.ralvilix.trade.activity.TradeOrderActivity', tradetype:0, param:{BsFlag:1}}", 0);
        items.add(item);
        items = page.items;
        item = createItem("a_3_3", "撤", "", "runtimepage:/{classname:'cn.com.ralvilix.trade.activity.TradePageActivity', tradetype:'0', param:{pageType:'common_cancel'}}", 0);
        items.add(item);
        items = page.items;
        // The four margin entries share tradetype 1 and combine TradeOrderType 2 or 1 with BsFlag
        // 0 or 1.
        item = createItem("a_3_4", "融资买入", "", "runtimepage:/{classname:'cn.com.ralvilix.trade.activity.TradeOrderActivity', tradetype:1, param:{BsFlag:0, TradeOrderType:2}}", 0);
        items.add(item);
        items = page.items;
        item = createItem("a_3_5", "融资卖出", "", "runtimepage:/{classname:'cn.com.ralvilix.trade.activity.TradeOrderActivity', tradetype:1, param:{BsFlag:1, TradeOrderType:2}}", 0);
        items.add(item);
        items = page.items;
        item = createItem("a_3_6", "担保品买入", "", "runtimepage:/{classname:'cn.com.ralvilix.trade.activity.TradeOrderActivity', tradetype:1, param:{BsFlag:0, TradeOrderType:1}}", 0);
        items.add(item);
        items = page.items;
        item = createItem("a_3_7", "担保品卖出", "", "runtimepage:/{classname:'cn.com.ralvilix.trade.activity.TradeOrderActivity', tradetype:1, param:{BsFlag:1, TradeOrderType:1}}", 0);
        items.add(item);
        items = page.items;
        item = createItem("a_3_8", "融资融券撤单", "", "runtimepage:/{classname:'cn.com.ralvilix.trade.activity.TradePageActivity', tradetype:'1', param:{pageType:'rzrq_cancel'}}", 0);
        items.add(item);
        items = page.items;
        item = createItem("a_3_9", "新股申购", "", "runtimepage:/{classname:'cn.com.ralvilix.trade.activity.NewStockActivity'}", 0);
        items.add(item);
        items = page.items;
        // This action carries both param0 and param1 instead of a single param.
        item = createItem("a_3_10", "资金划转", "", "runtimepage:/{classname:'cn.com.ralvilix.trade.activity.MoneyTransferActivity',tradetype:'99', param0:{funcType:0}, param1:{funcType:1}}", 0);
        items.add(item);
        page = createPage("理财");
        allShortcuts.pages.add(page);
        items = page.items;
        // Nested objects such as argument are embedded in the action string as written.
        item = createItem("a_4_1", "星辰优选", "", "runtimepage:/{classname:'cn.com.ralvilix.supermarket.SupermarketOpenFundDetailActivity', param:{fragment_type:'HotProduct', argument:{full_screen:true}}}", 0);
        items.add(item);
        items = page.items;
        item = createItem("a_4_2", "国债逆回购", "", "runtimepage:/{classname:'cn.com.ralvilix.supermarket.FixedTermWmpActivity', param:{FixedTermWmpFunction:3}}", 0);
        items.add(item);
        items = page.items;
        item = createItem("a_4_3", "股基大数据", "", "runtimepage:/{classname:'cn.com.ralvilix.supermarket.OpenFundMainActivity', param:{funcType:7}}", 0);
        items.add(item);
        items = page.items;
        // The inner value uses escaped double quotes, unlike the single quotes used elsewhere;
        // both styles are kept as written.
        item = createItem("a_4_4", "基金定投", "", "runtimepage:/{classname:'cn.com.ralvilix.supermarket.FundAipActivity', param:{Function:\"main\"}}", 0);
        items.add(item);
        items = page.items;
        item = createItem("a_4_5", "贵金属", "", "runtimepage:/{classname:'cn.com.ralvilix.supermarket.preciousmetal.PreciousMetalActivity'}", 0);
        items.add(item);
        items = page.items;
        item = createItem("a_4_6", "天天利", "", "runtimepage:/{classname:'cn.com.ralvilix.trade.activity.TtlActivity', tradetype:0, param:{FunctionArgs:{hasTitle:true}}}", 0);
        items.add(item);
        items = page.items;
        item = createItem("a_4_7", "金自来", "", "runtimepage:/{classname:'cn.com.ralvilix.trade.activity.JzlActivity', tradetype:0, param:{FunctionArgs:{hasTitle:true}}}", 0);
        items.add(item);
        items = page.items;
        item = createItem("a_4_8", "鑫易雨", "", "runtimepage:/{classname:'cn.com.ralvilix.trade.activity.PledgeLoanActivity', tradetype:0, param:{FunctionArgs:{hasTitle:true}}}", 0);
        items.add(item);
        items = page.items;
        // The product code and name are literal values inside the action.
        item = createItem("a_4_9", "水星1号", "", "runtimepage:/{classname:'cn.com.ralvilix.supermarket.CashProductDetailActivity', param:{code:'AA0007', name:'水星1号'}}", 0);
        items.add(item);
        page = createPage("资讯");
        allShortcuts.pages.add(page);
        items = page.items;
        // The page address is fixed inside the action string.
        item = createItem("a_5_1", "星辰资讯", "", "runtimepage:/{classname:'cn.com.ralvilix.webinfo.WebInfoActivity',param:{PageURL:'https://www.broker.example/web/news/indexNews.html'}}", 0);
        items.add(item);
        page = createPage("我的");
        allShortcuts.pages.add(page);
        items = page.items;
        item = createItem("a_6_1", "资产全景", "", "runtimepage:/{classname:'cn.com.ralvilix.assets.AssetsMainActivity'}", 0);
        items.add(item);
        items = page.items;
        item = createItem("a_6_2", "财富日历", "", "runtimepage:/{classname:'cn.com.ralvilix.assets.PortraitMainActivity'}", 0);
        items.add(item);
        items = page.items;
        item = createItem("a_6_3", "我的理财", "", "runtimepage:/{classname:'cn.com.ralvilix.supermarket.SupermarketMineActivity', tradetype:'99'}", 0);
        items.add(item);
        page = createPage("其他");
        allShortcuts.pages.add(page);
        items = page.items;
        item = createItem("a_7_1", "星辰开户", "", "page:/kh", 0);
        items.add(item);
        items = page.items;
        // Uses classname0 and classname1 instead of a single classname, with tradetype '99' as in
        // the fund-transfer entry.
        item = createItem("a_7_2", "业务办理", "", "runtimepage:/{classname0:'cn.com.ralvilix.trade.business.TradeBusinessActivity', classname1:'cn.com.ralvilix.trade.activity.RzrqBusinessActivity', tradetype:'99'}", 0);
        items.add(item);
    }
}
