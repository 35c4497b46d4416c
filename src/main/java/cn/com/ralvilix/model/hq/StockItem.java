/*
 * Holds a security's identity: code, name, class id, exchange id and extra text. It answers which
 * kind of security it is by comparing the class id with MarketBoard ids, or the exchange id with
 * Exchange ids. Those checks feed the detail-page questions, such as hasF10 and hasNews, and the
 * login-type choices. fillFrom reads the fields from a quote map, and the Parcelable methods write
 * and read them in one fixed order.
 */
package cn.com.ralvilix.model.hq;

import android.os.Parcel;
import android.os.Parcelable;

import cn.com.ralvilix.model.account.LoginType;

import java.util.EnumMap;

public class StockItem implements Parcelable {

    public String stockName;
    public int classId;

    public int exchangeId;
    public String stockCode;
    public String extraInfo;

    /**
     * Class and exchange ids start at 0, which isAvailable treats as not set.
     */
    public StockItem() {
        super();
    }

    public StockItem(String code, int exchId) {
        super();
        this.stockCode = code;
        this.exchangeId = exchId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // createFromParcel must read in the same order: code, name, class id, exchange id, extra
        // info.
        dest.writeString(stockCode);
        dest.writeString(stockName);
        dest.writeInt(classId);
        dest.writeInt(exchangeId);
        dest.writeString(extraInfo);
    }

    @Override
    public String toString() {
        // For example, code 600000 on exchange 2 with class 100 prints "600000.2(100)".
        return stockCode + "." + exchangeId + "(" + classId + ")";
    }

    public static final Parcelable.Creator<StockItem> CREATOR = new Parcelable.Creator<StockItem>() {
        @Override
        public StockItem[] newArray(int size) {
            return new StockItem[size];
        }

        @Override
        public StockItem createFromParcel(Parcel source) {
            StockItem item = new StockItem();
            item.stockCode = source.readString();
            item.stockName = source.readString();
            item.classId = source.readInt();
            item.exchangeId = source.readInt();
            item.extraInfo = source.readString();
            return item;
        }
    };

    /**
     * Matches the numeric id exactly. String-built boards such as GZ_ALL have id 0, so an item
     * whose class id is still 0 matches them.
     */
    public boolean isClass(MarketBoard board) {
        return classId == board.getId();
    }

    /** The detail pages' name for isClass. */
    public boolean isBoard(MarketBoard board) {
        return isClass(board);
    }

    /**
     * What the detail pages show for a security: stocks (isStockBoard) have news, the info pages
     * and the A/B/H quote page, Hong Kong shares the F10 pages (f10.F10PagerAdapter builds them for
     * Hong Kong shares only); a Hong Kong share relates to its A share and a B-to-H
     * or CDR line pairs with another listing; funds and bonds get the plain info page; the
     * signal (beacon) page and Level-2 serve the main boards.
     */
    public boolean isStock() {
        return isStockBoard();
    }

    public boolean hasF10() {
        return isHkStock();
    }

    /**
     * News is on only for Hong Kong share classes and the index class; A-share classes do not turn
     * it on.
     */
    public boolean hasNews() {
        return isHkStock() || isIndex();
    }

    public boolean hasInfo() {
        return isFundLike() || isBondLike();
    }

    /**
     * Beacon and Level-2 both follow isMainBoard, so changing that method changes both.
     */
    public boolean hasBeacon() {
        return isMainBoard();
    }

    public boolean isLevelStock() {
        return isMainBoard();
    }

    public boolean isRelatedShare() {
        return isHkStock();
    }

    /**
     * Pairing is decided by the B2H exchange id or by the CDR class.
     */
    public boolean isPairedShare() {
        return isB2H() || isClass(MarketBoard.CDR);
    }

    public boolean isLof() {
        return isClass(MarketBoard.FUND_LOF) || isClass(MarketBoard.LOF_SS);
    }

    public boolean isOpenEndedFund() {
        return isClass(MarketBoard.FUND_OPEN);
    }

    /**
     * Compared with isMainBoard, this adds B shares and HLT and leaves out Innovation.
     */
    public boolean isStockBoard() {
        return isAShare() || isBShare() || isClass(MarketBoard.ZXB) || isClass(MarketBoard.CYB)
                || isClass(MarketBoard.FXJS)
                || isClass(MarketBoard.TSZL)
                || isClass(MarketBoard.NEW_STOCK)
                || isClass(MarketBoard.HLT)
                || isClass(MarketBoard.KCB)
                || isClass(MarketBoard.KCB_CDR);
    }

    public boolean isGgtExchange() {
        return exchangeId == Exchange.GGT.getId();
    }

    /**
     * Covers the traded funds, the two monetary classes, FUND_SZ_JJT and LOF_SS, but not
     * FUND_OPEN.
     */
    public boolean isFundLike() {
        return isClass(MarketBoard.FUND_SS_MONETARY) || isFundTraded() || isFundSzOrSs() || isClass(MarketBoard.FUND_CN_MONETARY);
    }

    private boolean isAShare() {
        return classId == MarketBoard.A.getId();
    }

    private boolean isBShare() {
        return classId == MarketBoard.B.getId();
    }

    /**
     * Decided by class; isHongKong below is decided by exchange, so the two can disagree.
     */
    public boolean isHkStock() {
        return isClass(MarketBoard.HK_CYB) || isClass(MarketBoard.HK_MAIN);
    }

    public boolean isIndex() {
        return classId == MarketBoard.INDEX.getId();
    }

    /**
     * Checks the exchange, not the class, so a GGT or B2H item is not Hong Kong here.
     */
    public boolean isHongKong() {
        return exchangeId == Exchange.HONGKONG.getId();
    }

    public boolean isGzSpecial() {
        return isClass(MarketBoard.GZ_LWZR) || isClass(MarketBoard.GZ_XYZR)
                || isClass(MarketBoard.GZ_TS)
                || isClass(MarketBoard.GZ_ZSZR);
    }

    /**
     * Same as isGzSpecial except that GZ_XYZR is left out.
     */
    public boolean isGzLike() {
        return isClass(MarketBoard.GZ_LWZR) || isClass(MarketBoard.GZ_TS)
                || isClass(MarketBoard.GZ_ZSZR);
    }

    public boolean isMainBoard() {
        return isClass(MarketBoard.A) || isClass(MarketBoard.CYB) || isClass(MarketBoard.TSZL)
                || isClass(MarketBoard.FXJS)
                || isClass(MarketBoard.ZXB)
                || isClass(MarketBoard.NEW_STOCK)
                || isClass(MarketBoard.Innovation)
                || isClass(MarketBoard.KCB)
                || isClass(MarketBoard.KCB_CDR);
    }

    public boolean isFundTraded() {
        return isClass(MarketBoard.FUND_ETF) || isClass(MarketBoard.FUND_LOF)
                || isClass(MarketBoard.FUND_FJ)
                || isClass(MarketBoard.FUND_CLOSE)
                || isClass(MarketBoard.FUND_CLOSE_2);
    }

    public boolean isKcb() {
        return isClass(MarketBoard.KCB) || isClass(MarketBoard.KCB_CDR);
    }

    public boolean isFundSzOrSs() {
        return isClass(MarketBoard.FUND_SZ_JJT) || isClass(MarketBoard.LOF_SS);
    }

    // 固收
    public boolean isBondLike() {
        // The buyback test goes through MarketBoard, which holds both buyback ids.
        return isNationBond() || isCompanyBond() || MarketBoard.isBuybackBoard(classId) || isConvertibleBond();
    }

    public boolean isFuture() {
        return classId == MarketBoard.FUTURE.getId();
    }

    public boolean isConvertibleBond() {
        return classId == MarketBoard.BOND_CONVERTIBLE.getId();
    }

    private boolean isNationBond() {
        return classId == MarketBoard.BOND_NATION.getId();
    }

    private boolean isCompanyBond() {
        return classId == MarketBoard.BOND_COMPANY.getId();
    }

    /**
     * GZ-like items get the common login only; all other items may also use credit.
     */
    public static LoginType[] getLoginTypes(StockItem stockItem) {
        if(stockItem.isGzLike()) {  // 这几类只支持普通账户
            return new LoginType[]{LoginType.LOGIN_TYPE_COMMON};
        }
        return new LoginType[]{LoginType.LOGIN_TYPE_COMMON,
                LoginType.LOGIN_TYPE_CREDIT};
    }

    /**
     * Names line up by index with getLoginTypes, so entry i here names entry i there.
     */
    public static String[] getLoginTypeNames(StockItem stockItem) {
        if(stockItem.isGzLike()) {  // 这几类只支持普通账户
            return new String[]{"普通"};
        }
        return new String[]{"普通", "信用"};
    }

    public boolean isB2H() {

        // Compares the decimal text of both ids, which gives the same result as comparing the
        // ints.
        return String.valueOf(exchangeId).equals(
                String.valueOf(Exchange.B2H.getId()));
    }

    /**
     * Compared with isMainBoard, this also admits FUND_ETF, FUND_LOF, FUND_FJ and HLT, and leaves
     * out TSZL and Innovation.
     */
    public boolean isTradableType() {
        return classId == MarketBoard.A.getId()
                || classId == MarketBoard.ZXB.getId()
                || classId == MarketBoard.NEW_STOCK.getId()
                || classId == MarketBoard.FXJS.getId()
                || classId == MarketBoard.CYB.getId()
                || classId == MarketBoard.FUND_ETF.getId()
                || classId == MarketBoard.FUND_LOF.getId()
                || classId == MarketBoard.FUND_FJ.getId()
                || classId == MarketBoard.HLT.getId()
                || classId == MarketBoard.KCB.getId()
                || classId == MarketBoard.KCB_CDR.getId();
    }

    public boolean isAvailable() {
        // All four identity fields must be set; extraInfo does not count. An item from the
        // two-argument constructor stays unavailable until its class and name are filled in.
        return classId != 0 && stockName != null && stockCode != null && exchangeId != 0;
    }

    public void fillFrom(EnumMap<QuoteField, Object> quoteInfo) {
        // Fields missing from the map keep their values. Ids are taken only from Number values, so
        // an id held as a String is ignored.
        Object tmp = quoteInfo.get(QuoteField.NAME);
        if(tmp != null) {
            stockName = tmp.toString();
        }
        tmp = quoteInfo.get(QuoteField.CODE);
        if(tmp != null) {
            stockCode = tmp.toString();
        }
        tmp = quoteInfo.get(QuoteField.CLASSID);
        if(tmp instanceof Number) {
            classId = ((Number) tmp).intValue();
        }
        tmp = quoteInfo.get(QuoteField.EXCHID);
        if(tmp instanceof Number) {
            exchangeId = ((Number) tmp).intValue();
        }
    }

}
