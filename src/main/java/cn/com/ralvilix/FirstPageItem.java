/*
 * Defines the fixed set of home-page entries, each with a display title, an icon attribute id and,
 * for AnswerKing only, a stored-preference key that decides whether it shows. A static map filled
 * once at class load turns a title back into its entry. titlesOf and iconsOf turn an array of
 * entries into title and icon arrays, both dropping the entries that isVisible rejects.
 */
package cn.com.ralvilix;

import cn.com.ralvilix.db.PrefKey;
import cn.com.ralvilix.db.PrefStore;
import cn.com.ralvilix.global.R;

import java.util.ArrayList;
import java.util.HashMap;

public enum FirstPageItem {
    NEWSTOCK("新股申购", R.attr.firstpage_icon_newstock), INDEX("大盘指数", R.attr.firstpage_icon_dpzs),
    HSMARKET("沪深市场", R.attr.firstpage_icon_hsmarket), HOTSECTION("热门板块", R.attr.firstpage_icon_hotsection),
    MONEYTRANSFER("资金划转", R.attr.firstpage_icon_moneytransfer), MYASSETES("资产全景", R.attr.firstpage_icon_myassets),
    PORTRAIT("财富日历", R.attr.firstpage_icon_portrait), WEB_INFO("银河资讯", R.attr.firstpage_icon_homeinfo),
    DINGPAN("盯盘助手", R.attr.firstpage_icon_dingpan), CONDITIONORDER("条件单", R.attr.firstpage_icon_conditionorder),
    CONSULT("银河优顾", R.attr.firstpage_icon_consult), OPENACCOUNT("银河开户", R.attr.firstpage_icon_openacc),
    OPEN_FUND("基金", R.attr.firstpage_icon_jj), CURRENT_WMP("活期", R.attr.firstpage_icon_hqlc),
    FIXED_TERM_WMP("定期", R.attr.firstpage_icon_dqlc), HI_END_WMP("高端理财", R.attr.firstpage_icon_gdlc),
    WM_FINANCING("融资", R.attr.firstpage_icon_rz), PRECIOUS_METAL("贵金属", R.attr.firstpage_icon_gjs),
    WM_TRADING_RECORD("交易记录", R.attr.firstpage_icon_jyjl), MY_WEALTH("我的理财", R.attr.firstpage_icon_wdlc),
    ONLINESERVICE("在线客服",R.attr.firstpage_icon_onlineservice),
    STOCKFUNDBIGDATA("股基大数据", R.attr.firstpage_icon_stockfundbigdata),
    OPENFUNDAIP("基金定投", R.attr.firstpage_icon_openfundaip),
    FUND_MANAGE("财富管理", R.attr.firstpage_icon_cfgl),
    /**
     * AnswerKing is the only constant built with a key, so it is the only entry whose visibility
     * depends on stored data.
     */
    AnswerKing("银河答题王", R.attr.firstpage_icon_answerking, PrefKey.HOME_ANSWER_KING_URL);

    private String mName;
    private int iconRes;
    /**
     * Null for entries built with the two-argument constructor, which isVisible treats as always
     * visible.
     */
    private PrefKey.FieldKey extraInfo;
    private FirstPageItem(String name, int icon) {
        mName = name;
        iconRes = icon;
    }
    private FirstPageItem(String name, int icon, PrefKey.FieldKey storeKey) {
        mName = name;
        iconRes = icon;
        extraInfo = storeKey;
    }
    public final String getTitle() { return mName; }

    /**
     * Keyed by title; the 25 titles are distinct, so no entry overwrites another while the map is
     * filled.
     */
    private static final HashMap<String, FirstPageItem> titleMap = new HashMap<>();
    static {
        for(FirstPageItem p : FirstPageItem.values()) {
            titleMap.put(p.mName, p);
        }
    }
    /**
     * Returns null for a title that matches no entry.
     */
    public static FirstPageItem fromTitle(String title) {
        return titleMap.get(title);
    }

    /**
     * Keeps input order and skips hidden entries: for values() with nothing stored under
     * AnswerKing's key, 24 of the 25 titles come back.
     */
    public static String[] titlesOf(FirstPageItem[] items) {
        int len = items.length;
        ArrayList<String> lst = new ArrayList<>();
        for(int i = 0;i < len;i++) {
            if (isVisible(items[i])) {
                lst.add(items[i].mName);
            }
        }
        String[] titles = new String[lst.size()];
        lst.toArray(titles);
        return  titles;
    }

    /**
     * Uses the same filter in the same order as titlesOf, so while the stored value stays
     * unchanged, icons[i] belongs to titles[i]; the boxed list is then copied into a plain int
     * array.
     */
    public static int[] iconsOf(FirstPageItem[] items) {
        int len = items.length;
        ArrayList<Integer> lst = new ArrayList<>();
        for(int i = 0;i < len;i++) {
            if (isVisible(items[i])) {
                lst.add(items[i].iconRes);
            }
        }
        int[] icns = new int[lst.size()];
        for(int i = 0;i < lst.size();++i) {
            icns[i] = lst.get(i);
        }
        return icns;
    }

    /*
     * check if specified item needs to show in first page.
     * items bound to a stored key show only when a value is stored for it.
     */
    private static boolean isVisible(FirstPageItem item) {
        boolean visible = true;
        // instanceof is false for a null key, so only keyed entries reach the lookup; an empty
        // stored string hides the entry just as a missing one does.
        if (item.extraInfo instanceof PrefKey.FieldKey) {
            String val = PrefStore.getString((PrefKey.FieldKey) item.extraInfo);
            if (val == null || val.isEmpty()) {
                visible = false;
            }
        }
        return visible;
    }
}
