/*
 * Extends the base quote item with trade-panel fields (price position, buy and sell quantity
 * units, a price-difference category) and makes it Parcelable. initQuoteItem computes change,
 * trims the order-book depth of "hk" quotes according to market permission, then formats prices.
 * writeToParcel and the Parcel constructor read and write the same fields in the same order.
 * Parcel data is read back by position, so the two lists must change together.
 */
package com.drateto.core;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.drateto.core.bean.BaseQuoteItem;
import com.drateto.core.disklrucache.L;
import com.drateto.core.permission.MarketPermission;

public class TradeQuoteItem extends BaseQuoteItem implements
        Parcelable {
    /** 委托0栏，1档，2档顺延，以此类推 */
    public String pricePosition;

    /**
     * Filled by setQuantityUnit from the part before '|'. quantityUnitSell gets the part after it,
     * or the same value when there is no '|'.
     */
    public String quantityUnitBuy;

    /** 数量单位 */
    public String quantityUnitSell;

    public TradeQuoteItem() {

    }

    /** 是否使用港股价差表 */
    public String hkPriceDifferenceCategory;

    /**
     * Returns this so calls can be chained. Any exception from computeChange, the permission
     * lookup or trimming is logged and swallowed, and formatPrices still runs after the catch.
     */
    public TradeQuoteItem initQuoteItem() {
        try {

            computeChange();

            // Without a market and id no permission can be looked up, so the item is only
            // formatted. The return skips the trailing formatPrices, so formatting happens once on
            // this path.
            if (TextUtils.isEmpty(market) || TextUtils.isEmpty(id)) {
                this.formatPrices();
                return this;
            }

            // 按港股行情权限决定档位数
            if (market.equalsIgnoreCase("hk")) {
                // The last character of the permission string picks the depth. "15" or "5" keeps 5
                // levels, "1" keeps 1, and anything else keeps 10. A null permission throws on
                // endsWith, the catch below handles it, and the depth is left untrimmed.
                String perString = MarketPermission.getInstance().getPermission(id);

                if (perString.endsWith("5")) {
                    this.trimLevels(5);
                } else if (perString.endsWith("1")) {
                    this.trimLevels(1);
                } else {
                    this.trimLevels(10);
                }
            }


        } catch (Exception e) {
            L.printStackTrace(e);
        }

        this.formatPrices();

        return this;
    }

    @Override
    public void setPricePosition(String pricePosition) {
        this.pricePosition = pricePosition;
    }

    /**
     * Empty or null input leaves both units unchanged, and so does any input that splits into
     * three or more parts.
     */
    @Override
    public void setQuantityUnit(String quantityUnitStr) {

        if (!TextUtils.isEmpty(quantityUnitStr)) {
            // split drops trailing empty strings, so "5|" yields one part and sets both units to
            // "5". "|5" yields two parts, giving an empty buy unit and a sell unit of "5".
            String[] quantityUnitArr = quantityUnitStr.split("\\|");
            if (quantityUnitArr.length == 2) {
                quantityUnitBuy = quantityUnitArr[0];
                quantityUnitSell = quantityUnitArr[1];
            } else if (quantityUnitArr.length == 1) {
                quantityUnitBuy = quantityUnitArr[0];
                quantityUnitSell = quantityUnitArr[0];
            }
        }
    }

    /**
     * Order is trade fields, then base display fields, then raw fields. The Parcel constructor
     * reads them back in exactly this sequence, so any new field must be written and read at the
     * same position.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(pricePosition);
        out.writeString(quantityUnitBuy);
        out.writeString(quantityUnitSell);
        out.writeString(hkPriceDifferenceCategory);
        out.writeString(id); // 股票代号
        out.writeString(name); // 股票名称
        out.writeString(market); // 股票市场
        out.writeString(subtype); // 股票子类型
        out.writeString(lastPrice); // 股票最后价格
        out.writeString(preClosePrice); // 股票昨收价
        out.writeString(limitUP); // 股票涨停版
        out.writeString(limitDown); // 股票跌停版
        out.writeString(change);
        out.writeStringList(buyPrices);
        out.writeStringList(buyVolumes);
        out.writeStringList(sellPrices);
        out.writeStringList(sellVolumes);

        // === raw ===
        out.writeString(changeRaw);
        out.writeString(lastPriceRaw);
        out.writeString(highPriceRaw);
        out.writeString(lowPriceRaw);
        out.writeString(openPriceRaw);
        out.writeString(preClosePriceRaw);
        out.writeString(limitUpRaw);
        out.writeString(limitDownRaw);
        out.writeString(averageValueRaw);

        // 最优买入价
        out.writeString(buyPriceRaw);
        // 最优卖出价
        out.writeString(sellPriceRaw);

        // 委买委卖价
        out.writeStringList(buyPricesRaw);
        out.writeStringList(sellPricesRaw);

        // 净资产
        out.writeString(netAssetRaw);
        // 委买笔数
        out.writeString(buyVolumeRaw);
        // 委卖笔数
        out.writeString(sellVolumeRaw);
        // 现量
        out.writeString(volumeRaw);

        // 委买量，委卖量
        out.writeStringList(buyVolumesRaw);
        out.writeStringList(sellVolumesRaw);

        // 新增权证平均价格
        out.writeString(addOptionAvgPriceRaw);
        // 收平均价
        out.writeString(addOptionAvgCloseRaw);
        // 行权量
        out.writeString(addOptionAvgPbRaw);
        // 买撤单数
        out.writeString(buyCancelNumRaw);
        out.writeString(sellCancelNumRaw);
        // 当前量
        out.writeString(nowVolumeRaw);
        out.writeString(entrustDiffRaw);

    }

    /**
     * Android's Parcelable contract looks up this static CREATOR to rebuild items through the
     * protected Parcel constructor and to allocate typed arrays.
     */
    public static final Parcelable.Creator<TradeQuoteItem> CREATOR = new Parcelable.Creator<TradeQuoteItem>() {
        @Override
        public TradeQuoteItem createFromParcel(Parcel in) {
            return new TradeQuoteItem(in);
        }

        @Override
        public TradeQuoteItem[] newArray(int size) {
            return new TradeQuoteItem[size];
        }
    };

    /**
     * Mirrors writeToParcel field for field. Reading one field out of order shifts every later
     * value into the wrong field.
     */
    protected TradeQuoteItem(Parcel in) {
        pricePosition = in.readString();
        quantityUnitBuy = in.readString();
        quantityUnitSell = in.readString();
        hkPriceDifferenceCategory = in.readString();
        id = in.readString(); // 股票代号
        name = in.readString(); // 股票名称
        market = in.readString(); // 股票市场
        subtype = in.readString(); // 股票子类型
        lastPrice = in.readString(); // 股票最后价格
        preClosePrice = in.readString(); // 股票昨收价
        limitUP = in.readString(); // 股票涨停版
        limitDown = in.readString(); // 股票跌停版
        change = in.readString();
        buyPrices = in.createStringArrayList();
        buyVolumes = in.createStringArrayList();
        sellPrices = in.createStringArrayList();
        sellVolumes = in.createStringArrayList();

        // === raw ===
        changeRaw = in.readString();
        lastPriceRaw = in.readString();
        highPriceRaw = in.readString();
        lowPriceRaw = in.readString();
        openPriceRaw = in.readString();
        preClosePriceRaw = in.readString();
        limitUpRaw = in.readString();
        limitDownRaw = in.readString();
        averageValueRaw = in.readString();

        // 最优买入价
        buyPriceRaw = in.readString();
        // 最优卖出价
        sellPriceRaw = in.readString();

        // 委买委卖价
        buyPricesRaw = in.createStringArrayList();
        sellPricesRaw = in.createStringArrayList();

        // 净资产
        netAssetRaw = in.readString();
        // 委买笔数
        buyVolumeRaw = in.readString();
        // 委卖笔数
        sellVolumeRaw = in.readString();
        // 现量
        volumeRaw = in.readString();

        // 委买量，委卖量
        buyVolumesRaw = in.createStringArrayList();
        sellVolumesRaw = in.createStringArrayList();

        // 新增权证平均价格
        addOptionAvgPriceRaw = in.readString();
        // 收平均价
        addOptionAvgCloseRaw = in.readString();
        // 行权量
        addOptionAvgPbRaw = in.readString();
        // 买撤单数
        buyCancelNumRaw = in.readString();
        sellCancelNumRaw = in.readString();
        // 当前量
        nowVolumeRaw = in.readString();
        entrustDiffRaw = in.readString();

    }

    /**
     * 0 means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void setTradeQuoteItem(BaseQuoteItem baseQuoteItem) {
        super.setTradeQuoteItem(baseQuoteItem);

    }

    @Override
    public void setTCPTradeQuoteItem(BaseQuoteItem baseQuoteItem) {
        super.setTCPTradeQuoteItem(baseQuoteItem);

    }

}
