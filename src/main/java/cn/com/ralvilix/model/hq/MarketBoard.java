/*
 * Lists board and class ids and maps an id back to its constant. Constants built from a number use
 * that number's decimal text as their code. Constants built from a string carry a bar-joined code
 * list and keep id 0. The static block fills a SparseArray that findById reads.
 */
package cn.com.ralvilix.model.hq;

import android.util.SparseArray;

public enum MarketBoard {
    A(100), B(101), ZXB(1001),
    CYB(110), KCB(116),KCB_CDR(210), FXJS(901), TSZL(900), Innovation(1005), HLT(130),
    SECTION_ALL("10179|10180|10181"), SECTION_HANGYE(10181),
    SECTION_GAINIAN(10180),SECTION_DIQU(10179),SECTION_ZJH(10182), // 版块
    INDEX(2), FUND(4), BOND(6), FUTURE(8),
    CDR(11),
    HK_MAIN(108), HK_CYB(109), // 港股
    GZ_ALL("1111|1116|1113|1114|1115"), GZ_LW("1111|1114"), GZ_LWZR(1111),
    GZ_XYZR(1116), GZ_ZSZR(1113), GZ_TS(1114), GZ_PRESTK(1115), GZ_JCC("1116|1113"),
    GZ_B_TO_H(12),
    GZ_SR(""),
    FUND_CLOSE(102), FUND_OPEN(103), BOND_COMPANY(104),

    BOND_NATION(105), BOND_BUYBACK(106), BOND_ZY_BUYBACK(1004), BOND_CONVERTIBLE(107), FUND_ETF(
            1020), FUND_LOF(1021), FUND_FJ(1022), FUND_CLOSE_2(1023), FUND_CN_MONETARY(
            1024), FUND_SZ_JJT(1030), FUND_SS_MONETARY(1031), FUND_SSDM(1032), LOF_SS(
            1033), NEW_STOCK(1003),//新股
    RZRQ(20001),//融资融券
    HGT(20000),
    SGT(20004);
    public int id;
    public String mCode;

    public int getId() {
        return id;
    }

    public String getCode() {
        return mCode;
    }

    MarketBoard(int id) {
        this.id = id;
        this.mCode = String.valueOf(id);
    }

    /**
     * Leaves id at 0, so every string-built constant shares key 0 in the index.
     */
    MarketBoard(String code) {
        this.mCode = code;
    }

    private static final SparseArray<MarketBoard> idIndex =
            new SparseArray<>();

    /**
     * True only for the two buyback classes, 106 and 1004.
     */
    public static boolean isBuybackBoard(int classId) {
        return classId == BOND_BUYBACK.getId() || classId == BOND_ZY_BUYBACK.getId();
    }


    static {
        // All string-built constants have id 0, so each put overwrites the last one. findById(0)
        // therefore returns GZ_SR, the last of them in declaration order.
        for (MarketBoard board : values()) {
            idIndex.put(board.id, board);
        }
    }

    public static MarketBoard findById(int classId) {
        return idIndex.get(classId);
    }

    /**
     * True for KCB (116) and KCB_CDR (210).
     */
    public static boolean isKcbBoard(int boardId) {
        return boardId == KCB.id || boardId == KCB_CDR.id;
    }

}
