/*
 * Maps numeric exchange ids to exchange constants and gives each exchange its daily trading
 * sessions. A static SparseArray is filled once from values() when the class loads, and findById
 * reads from it. getSessions picks one of several static session arrays by exchange and by the
 * report flag. For each group of exchanges every call returns the same array instance.
 */
package cn.com.ralvilix.model.hq;

import android.util.SparseArray;

public enum Exchange {
    SHENZHEN(1), SHANGHAI(2), HONGKONG(3), ZJS(4), GZ(5), GGT(6), SHQH(7),DLQH( 8), ZZQH(9), B2H(10), SECTION(99);

    public int id;

    public int getId() {
        return id;
    }

    Exchange(int id) {
        this.id = id;
    }

    /**
     * Keyed by each constant's id; findById returns null for an id that no constant has.
     */
    private static final SparseArray<Exchange> idIndex =
            new SparseArray<>();

    static {
        for (Exchange exch: values()) {
            idIndex.put(exch.id, exch);
        }
    }

    public static Exchange findById(int exchId) {
        return idIndex.get(exchId);
    }

    public static String getStockIds() {
        // Joins the Shanghai and Shenzhen ids with a bar, giving "2|1".
        return String.valueOf(Exchange.SHANGHAI.getId()) + '|' + String.valueOf(Exchange.SHENZHEN.getId());
    }

    private static final TradingSession[] sessionsA = new TradingSession[]{
            new TradingSession(120, 930, 1130), new TradingSession(120, 1300, 1500)};
    private static final TradingSession[] sessionsAAuction = new TradingSession[]{
            new TradingSession(121, 930, 1130), new TradingSession(120, 1300, 1500)};
    private static final TradingSession[] sessionsHk = new TradingSession[]{
            new TradingSession(150, 930, 1200), new TradingSession(180, 1300, 1600)};
    private static final TradingSession[] sessionsHkAuction = new TradingSession[]{
            new TradingSession(151, 930, 1200), new TradingSession(180, 1300, 1600)};
    private static final TradingSession[] sessionsZjs = new TradingSession[]{
            new TradingSession(135, 915, 1130), new TradingSession(135, 1300, 1515)};
    private static final TradingSession[] sessionsShqh = new TradingSession[]{
            new TradingSession(75, 900, 1015), new TradingSession(60, 1030, 1130),
            new TradingSession(40, 1330, 1410), new TradingSession(40, 1420, 1500)};
    private static final TradingSession[] sessionsDlqh = new TradingSession[]{
            new TradingSession(75, 900, 1015), new TradingSession(60, 1030, 1130),
            new TradingSession(90, 1330, 1500)};

    /**
     * Shanghai and Shenzhen, and the Hong Kong group, use report only to pick an array whose first
     * session differs in its first argument. ZJS, SHQH, ZZQH and DLQH ignore report.
     */
    public TradingSession[] getSessions(boolean report) {
        switch (this) {
            case SHANGHAI:
            case SHENZHEN:
                return report ? sessionsAAuction : sessionsA;
            case HONGKONG:
            case GGT:
            case B2H:
                return report ? sessionsHkAuction : sessionsHk;
            case ZJS:
                return sessionsZjs;
            case SHQH:
                return sessionsShqh;
            case ZZQH:
            case DLQH:
                return sessionsDlqh;

        }
        // Only GZ and SECTION reach this line, because no case names them, so they get the A-share
        // sessions.
        return sessionsA;
    }

}
