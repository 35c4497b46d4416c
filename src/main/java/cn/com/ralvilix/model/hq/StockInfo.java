/*
 * Describes one stock, index or list entry and picks which quote columns to show for it. It is
 * Parcelable, so it can be passed between Android components. The display columns depend on the
 * entry: section-market entries, A-H entries, and other entries with or without a sort field each
 * get their own set.
 */
package cn.com.ralvilix.model.hq;

import android.os.Parcel;
import android.os.Parcelable;

public class StockInfo implements Parcelable {
    public static final Parcelable.Creator<StockInfo> CREATOR = new Parcelable.Creator() {
        @Override
        public final Object[] newArray(int n) {
            return new StockInfo[n];
        }

        @Override
        public final Object createFromParcel(Parcel p) {
            StockInfo item = new StockInfo();
            item.category = (StockCategory) p.readSerializable();
            item.name = p.readString();
            item.code = p.readString();
            item.marketCode = p.readString();
            item.className = p.readString();
            item.sortType = (QuoteField) p.readSerializable();
            item.sortDirection = (SortDirection) p.readSerializable();
            item.desc = p.readString();
            return item;
        }
    };

    /**
     * getDefaultFields returns this same static array, so any change a caller makes to it shows up
     * for every instance.
     */
    public static final QuoteField defaultFields[] = new QuoteField[]{
            QuoteField.ZJCJ, // 最新成交
            QuoteField.ZDF, // 涨跌幅
            QuoteField.ZHD, // 涨跌
            QuoteField.CJSL, // 成交数量
            QuoteField.CJJE, // 成交金额
            QuoteField.HSL, // 换手率
            QuoteField.SYL, // 市盈率
            QuoteField.LB, // 量比
            QuoteField.WB, // 委比
            QuoteField.ZHF, // 振幅
            QuoteField.M5ZDF, // 5分钟涨速
            QuoteField.ZGCJ, // 最高成交
            QuoteField.ZDCJ, // 最低成交
            QuoteField.JRKP, // 今日开盘
            QuoteField.ZRSP, // 昨日收盘
            QuoteField.CJJJ, // 成交均价
            QuoteField.LIMUP, // 涨停价
            QuoteField.LIMDOWN, // 跌停价
            QuoteField.NP, // 内盘
            QuoteField.WP, // 外盘
    };

    public StockCategory category;

    /**
     * The displayed name of this stock.
     */
    public String name;

    /**
     * The code of the stock in its respective market.
     */
    public String code;

    /**
     * The class id of this stock.
     */
    public String className;

    public QuoteField sortType;

    public SortDirection sortDirection;

    public String desc;

    public String marketCode;

    /**
     * Checked in order: the section market comes first, even for an A-H category; then A-H;
     * otherwise last price and change, with the sort field as the third column when one is set.
     * Example: sortType HSL gives ZJCJ, ZHD, HSL.
     */
    public QuoteField[] getDisplayFields() {
        if (isSectionMarket()) {
            return new QuoteField[]{QuoteField.ZDF, QuoteField.BK_LZ_NAME};
        }

        if (category == StockCategory.AH) {
            return new QuoteField[]{QuoteField.AH_H, QuoteField.AH_A,
                    QuoteField.AH_DIFF};
        }

        if (sortType == null) {
            return new QuoteField[]{QuoteField.ZJCJ, QuoteField.ZHD,
                    QuoteField.ZDF};
        }
        return new QuoteField[]{QuoteField.ZJCJ, QuoteField.ZHD, sortType};
    }

    public boolean isHidden() {
        return false;
    }

    public boolean isEnabled() {
        return true;
    }

    public QuoteField[] getDefaultFields() {
        return defaultFields;
    }

    /**
     * Compares marketCode with the decimal text of Exchange.SECTION.id; a null marketCode gives
     * false.
     */
    public final boolean isSectionMarket() {
        return String.valueOf(Exchange.SECTION.id).equals(marketCode);
    }

    /**
     * A null category counts as not A-H.
     */
    public boolean isAh() {
        boolean ah;
        if (category == null) {
            ah = false;
        } else {
            switch (category) {
                case AH:
                    ah = true;
                    break;

                default:
                    ah = false;
                    break;
            }
        }
        return ah;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(category);
        dest.writeString(name);
        dest.writeString(code);
        dest.writeString(marketCode);
        dest.writeString(className);
        dest.writeSerializable(sortType);
        dest.writeSerializable(sortDirection);
        dest.writeString(desc);

    }
}
