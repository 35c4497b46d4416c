/*
 * Names the trade tabs by their display labels, maps a label back to its tab, and lists the labels
 * in a fixed display order that differs from declaration order.
 */
package cn.com.ralvilix.trade;

import java.util.HashMap;

public enum TradeTab {
    MQHK("卖券还款"), MQHQ("买券还券"), XJHK("现金还款"), XQHQ("现券还券"), WTCD("委托撤单"),
    HYZQ("合约展期"), ZJCC("我的资产"), DBHZ("担保品划转");

    private static final HashMap<String, TradeTab> tabsByLabel;
    private static final TradeTab[] tabOrder;
    public String label;

    TradeTab(String name) {
        this.label = name;
    }

    /**
     * Returns null for a label that matches no tab.
     */
    public static TradeTab fromLabel(String label) {
        return tabsByLabel.get(label);
    }

    public static String[] labels() {
        int length = tabOrder.length;
        String[] labels = new String[length];
        for (int i = 0; i < length; i++) {
            labels[i] = tabOrder[i].label;
        }
        return labels;
    }

    static {
        tabsByLabel = new HashMap<>();
        TradeTab[] allTabs = TradeTab.values();
        for (TradeTab tab : allTabs) {
            tabsByLabel.put(tab.label, tab);
        }

        // This array puts XJHK ahead of MQHQ, unlike the declaration order, and labels() follows
        // it.
        TradeTab[] order = new TradeTab[]{MQHK, XJHK, MQHQ, XQHQ, WTCD, HYZQ, ZJCC, DBHZ};
        tabOrder = order;
    }
}
