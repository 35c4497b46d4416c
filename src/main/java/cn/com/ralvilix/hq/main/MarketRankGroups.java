/*
 * Holds seven fixed lists of MarketBoard entries, each wrapped in a RankGroupItem that carries
 * display options. The lists are static and start empty. The constructor fills them, and fillGroup
 * skips any list that already has entries, so later constructions add nothing. The static getters
 * return these shared lists directly, so they are empty until an instance has been constructed,
 * and a change made through one caller is seen by every other. textColor and iconRes stay 0 here,
 * which MoreListAdapter treats as unset.
 */
package cn.com.ralvilix.hq.main;

import cn.com.ralvilix.hq.MarketBoard;
import cn.com.ralvilix.model.hq.Exchange;

import java.util.ArrayList;

public final class MarketRankGroups {
    private static final MarketBoard[] boards1 = {MarketBoard.INDEX_IMP, MarketBoard.INDEX_CHINA, MarketBoard.INDEX_SZ, MarketBoard.INDEX_SH, MarketBoard.INDEX_GZ};
    private static final MarketBoard[] boardsC = {MarketBoard.STOCK_A, MarketBoard.STOCK_SH_A, MarketBoard.STOCK_SZ_A, MarketBoard.STOCK_B, MarketBoard.STOCK_SH_B, MarketBoard.STOCK_SZ_B, MarketBoard.STOCK_ZXB, MarketBoard.STOCK_CYB, MarketBoard.STOCK_KCB, MarketBoard.STOCK_FXJS, MarketBoard.STOCK_TSZL, MarketBoard.FUND_SH, MarketBoard.FUND_SZ, MarketBoard.BOND_SH, MarketBoard.BOND_SZ, MarketBoard.FUND_SZ_JJT, MarketBoard.FUND_ETF, MarketBoard.FUND_LOF, MarketBoard.FUND_FJ, MarketBoard.FUND_CLOSE_2, MarketBoard.FUND_MONETARY, MarketBoard.STOCK_RZRQ};
    private static final MarketBoard[] boardsD = {MarketBoard.GZ_ALL, MarketBoard.GZ_ZSZR, MarketBoard.GZ_JZZR, MarketBoard.GZ_SR, MarketBoard.GZ_LW, MarketBoard.GZ_JCC_QJ, MarketBoard.GZ_CXC_QJ, MarketBoard.GZ_JCC_ZSZR, MarketBoard.GZ_JCC_JJZR, MarketBoard.GZ_CXC_ZSZR, MarketBoard.GZ_CXC_JJZR, MarketBoard.GZ_PRE};
    private static final MarketBoard[] boardsE = {MarketBoard.STOCK_HKS_MAIN, MarketBoard.STOCK_HKS_CYB, MarketBoard.STOCK_AH, MarketBoard.GZ_BTOH};
    private static final MarketBoard[] boardsF = {MarketBoard.STOCK_HGT, MarketBoard.STOCK_SGT, MarketBoard.STOCK_GGT};
    private static final MarketBoard[] boards2 = {MarketBoard.FUTURE_ZJS, MarketBoard.FUTURE_SH, MarketBoard.FUTURE_DL, MarketBoard.FUTURE_ZZ};
    /**
     * Built here rather than taken from the constants. Its code comes from the model package's
     * MarketBoard.KCB_CDR, which is a different class with the same simple name, and its exchange
     * field is the Shanghai id turned into a String.
     */
    private static final MarketBoard kcbCdrItem = new MarketBoard("科创板CDR", "str_kcb_cdr", String.valueOf(Exchange.SHANGHAI.id), cn.com.ralvilix.model.hq.MarketBoard.KCB_CDR.mCode);
    private static final MarketBoard[] kcbCdrBoards = {kcbCdrItem};

    /**
     * Shared by every instance and every caller. Each list is filled once, from the board array
     * with the matching suffix.
     */
    private static ArrayList<RankGroupItem> group1 = new ArrayList();
    private static ArrayList<RankGroupItem> groupC = new ArrayList();
    private static ArrayList<RankGroupItem> groupD = new ArrayList();
    private static ArrayList<RankGroupItem> groupE = new ArrayList();
    private static ArrayList<RankGroupItem> groupF = new ArrayList();
    private static ArrayList<RankGroupItem> group2 = new ArrayList();
    private static ArrayList<RankGroupItem> kcbCdrGroup = new ArrayList();

    /**
     * A zero textColor or iconRes means the cell keeps whatever its layout defines.
     */
    public final static class RankGroupItem {
        public MarketBoard item;
        public int textColor;
        public int iconRes;
    }

    /**
     * Must run at least once before the getters are used. Calling it again is harmless because
     * each group is filled only while it is empty.
     */
    public MarketRankGroups() {
        fillGroup(boards1, group1);
        fillGroup(boardsC, groupC);
        fillGroup(boardsD, groupD);
        fillGroup(boardsE, groupE);
        fillGroup(boardsF, groupF);
        fillGroup(boards2, group2);
        fillGroup(kcbCdrBoards, kcbCdrGroup);
    }

    /**
     * Returns group1, which is filled from the five INDEX_ boards.
     */
    public static ArrayList<RankGroupItem> getPrimaryGroup() {
        return group1;
    }

    /**
     * Returns group2, which is filled from the four FUTURE_ boards in boards2.
     */
    public static ArrayList<RankGroupItem> getSectionGroup() {
        return group2;
    }

    public static ArrayList<RankGroupItem> getGroupC() {
        return groupC;
    }

    public static ArrayList<RankGroupItem> getGroupD() {
        return groupD;
    }

    public static ArrayList<RankGroupItem> getGroupE() {
        return groupE;
    }

    public static ArrayList<RankGroupItem> getGroupF() {
        return groupF;
    }

    public static ArrayList<RankGroupItem> getKcbCdrGroup() {
        return kcbCdrGroup;
    }

    /**
     * Fills only an empty group. On a second construction group1 already has 5 entries, so nothing
     * is added and no duplicates appear.
     */
    private static void fillGroup(MarketBoard[] items, ArrayList<MarketRankGroups.RankGroupItem> group) {
        if (group.size() == 0) {
            for (MarketBoard item : items) {
                RankGroupItem groupItem = new MarketRankGroups.RankGroupItem();
                groupItem.item = item;
                group.add(groupItem);
            }
        }
    }
}
