/*
 * Holds one security's quote as public string fields and turns the feed's scaled integer "Raw"
 * values into derived figures and display text. calculateColumnValue fills change, change rate,
 * market values, valuation ratios and, for ids ending in "bj", turnover, amplitude and order
 * ratio. formatColumnValue rebuilds the display strings from the raw fields through FormatUtility,
 * keyed by market and subtype. initQuoteItem trims order-book depth for the hk market by
 * permission, and filterColumnValue blanks volume for one hk subtype. The Parcel constructor and
 * writeToParcel move every persisted field in one shared order, this class's fields first and then
 * the inherited ones.
 */
package com.drateto.core;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.drateto.core.bean.BaseQuoteItem;
import com.drateto.core.disklrucache.L;
import com.drateto.core.keys.KeysQuoteItem;
import com.drateto.core.parser.AddValueParser;
import com.drateto.core.permission.MarketPermission;
import com.drateto.core.util.ExchangeUtil;
import com.drateto.core.util.FormatUtility;

import java.util.ArrayList;

/**
 * Every field is public and mutable, with nothing synchronised, so an instance should be filled,
 * computed and formatted by one thread before others read it. Fields with no initializer start as
 * null, false or a null list, and each compute step below treats null input as "no value".
 */
public class QuoteItem extends BaseQuoteItem implements Parcelable, KeysQuoteItem {
    /**
     * writeToParcel does not write this array and the Parcel constructor does not read it, so a
     * QuoteItem rebuilt from a Parcel always has tradeTick null.
     */
    public String[][] tradeTick;
    public String status = null;
    public String datetime = null; //时间
    public String pinyin = null; //拼音
    public String highPrice = null; //最高价
    public String lowPrice = null; //最低价
    public String openPrice = null; //开盘价
    public String srcPreClosePrice = null; //原始昨收价
    public String volume = null; //成交量
    public String nowVolume = null; //现量
    public String turnoverRate = null; //换手率
    public String averageValue = null; //均价
    public String amount = null; //成交额
    public String volumeRatio = null; //量比
    public String buyPrice = null; //买价
    public String sellPrice = null; //卖价
    public String buyVolume = null; //买入数量
    public String sellVolume = null; //卖出数量
    public String totalValue = null; //总市值
    public String HKTotalValue = null; //港股总市值
    public String flowValue = null; //流通市值
    public String netAsset = null; //净资产
    public String pe = null; //市盈率
    public String pe2 = null; //市净率
    public String roe = null; //净资产收益率
    public String capitalization = null; //股本
    public String circulatingShares = null; //流通股本
    public ArrayList<String> buySingleVolumes; //买数量
    public ArrayList<String> sellSingleVolumes; //卖数量
    public String amplitudeRate = null; //振幅
    public String receipts = null; //每股收益
    /**
     * Starts as 76 false entries on a new instance; it is the first value written to and read from
     * a Parcel, so the length written is the length restored.
     */
    public boolean[] push = new boolean[76]; //是否显示涨跌动画 true 显示动画
    /**
     * Stored in a Parcel as one byte, 1 for true and 0 for false, and read back as any non-zero
     * byte meaning true.
     */
    public boolean soundOn; //委卖压提示音
    public boolean hasSoundPlay; //委买压提示音
    public String upCount; //上涨数
    public String sameCount; //持平数
    public String downCount;//下跌数

    //期权
    public String contractID; //合约代码
    public String objectID; //标的代码
    public String stockSymble; //标的简称
    public String stockType; //合约类型
    public String stockUnit; //合约单位
    public String exePrice; //行权价
    public String startDate; //首个交易日
    public String endDate; //最后交易日
    public String exeDate; //行权日
    public String delDate; //到期日
    public String expDate; //最后交易日
    public String version; //状态
    public String presetPrice; //昨结价
    public String setPrice; //结算价
    public String stockClose; //标的收盘
    public String stockLast; //标的前收
    public String isLimit; //做市
    public String marginUnit; //保证金单位
    public String roundLot; //最小买卖
    public String inVal; //内涵价值
    public String timeVal; //时间价值
    public String preInterest; //昨持仓量
    public String openInterest; //持仓量
    public String tradePhase; //交易所的交易阶段
    public String remainDate; //剩余日
    public String leverage; //杠杆
    public String premium; //溢价
    //hk
    public String orderRatio; //委比
    public String hk_paramStatus; //所有参数，状态
    public String fundType;
    public String sumBuy; //买盘
    public String sumSell; //卖盘
    public String averageBuy; //买盘均价
    public String averageSell; //卖盘均价
    //港股期权相关参数
    public String zh; //杠杆现价
    public String hh; //隐含波动率
    public String st; //内含 价值
    public String bu; //资金 费率
    public String su; //资金 利率
    public String hs; //每手 股数
    public String ac; //行权方向
    public String qf; //结算权利 金
    public String qc; //结算保证 金比例
    public String rp; //还原价
    public String cd; //分红除权 日
    public String hg; //合约分组
    public String sg; //风险测算持仓增量
    public String fx; //行权方向
    public String ts; //期权成交状态
    public String ah; //合约市值
    public String rpd; //还原价
    public String cdd; //分红除权日
    public String VCMFlag;//异常波动监测状态
    public String CASFlag;


    //港股期权均价
    public String add_option_avg_price;//均价
    public String add_option_avg_pb;//均价溢价
    public String add_option_avg_close;//收盘
    /**
     * Used in calculateColumnValue as the divisor for pe2; when it is empty, pe2 is set to null.
     */
    public String pe2_unit;//pe2单位
    public String hk_volum_for_every_hand;//每手成交量

    public String buy_cancel_count;//委买单笔
    public String buy_cancel_num;//委买撤单
    public String buy_cancel_amount;//委买笔数
    public String sell_cancel_count;//委卖单笔
    public String sell_cancel_num;//委卖撤单
    public String sell_cancel_amount;//委卖笔数

    public String addValueStr;//附加值string


    //=============================ETF开始===========================================
    public String IOPV;// IOPV

    public String preIOPV;//最新前收 盘净值

    public String stateOfTransfer;//过户状态

    public String exRighitDividend;//最新除权除息

    public String typeOfTransfer;//最新过户类型

    public String securityLevel;//证券等级(ETF、ETHK)
    //=============================end ===========================================


    public String tradingDay;//最新交易日

    public String settlementGroupID;//最新结算组代码

    public String settlementID;//最新结算编号

    public String preSettlement;//最新昨结算

    public String position_chg;//最新昨持仓量

    public String close;//最新昨收盘

    public String settlement;//最新今结算

    public String preDelta;//最新昨虚实度

    public String currDelta;//最新今虚实度

    public String updateMillisec;//最新最后修改毫秒

    public String entrustDiff;//最新委托差额

    public String posDiff;//最新申卖持仓

    public String currDiff;//最新实际现金差额

    public String underlyingType;//最新标的品种类型

    public String underlyingLastPx;//最新标的最新价

    public String deliveryDay;//最新交割日

    public String underlyingPreClose;//最新标的昨收盘

    public String underlyingchg;//最新标的涨跌幅度

    public String underlyingSymbol;//最新标的品种名称

    public String profit;//盈亏平衡点

    public String suffrageDiff;//权利金差额

    public String masukura;

    public String earningsPerShare;// 每股收益

    public String earningsPerShareReportingPeriod;// 每股收益所属的年报所在的年份

    public String change2;//涨跌额2, 理财产品用

    public String decimal;//小数位

    public String volumeUnit;//成交量单位

    public String hkTExchangeFlag;//港股通标志位(0=不在通内，1=可买，2=可卖3=双向通)

    public String zgConvertCodes;//棒债转股的标志位

    public String vote;//提案表决

    public String upf;//异常类型编号


    //现行股份
    public String DRCurrentShare;
    //上浮前收盘价格
    public String DRPreviousClosingShare;
    //转换比例
    public String DRConversionBase;
    //托管机构编码
    public String DRDepositoryInstitutionCode;
    //托管机构名称
    public String DRDepositoryInstitutionName;
    //基数收盘参考价
    public String DRSubjectClosingReferencePrice;
    //GDR 标志
    public String GDR;
    //DR 标志
    public String DR;
    //摘要证券代码
    public String DRStockCode;
    //摘要证券简称
    public String DRStockName;
    //摘要证券转换比例
    public String DRSecuritiesConversionBase;
    //DR上市日期
    public String DRListingDate;
    //DR流通限制起始日期
    public String DRFlowStartDate;
    //DR流通限制结束日期
    public String DRFlowEndDate;
    /**
     * Set only by formatColumnValue for subtype "1311" when changeRaw is non-null; any other quote
     * keeps whatever value it already had.
     */
    public String lastPriceChangePB;
    //期权类别
    public String optionType;

    public String subscribeUpperLimit;//认购上限
    public String subscribeLowerLimit;//认购下限

    public String afterHoursVolume;
    public String afterHoursAmount;
    public String afterHoursTransactionNumber;
    public String afterHoursWithdrawBuyCount;
    public String afterHoursWithdrawBuyVolume;
    public String afterHoursWithdrawSellCount;
    public String afterHoursWithdrawSellVolume;
    public String afterHoursBuyVolume;
    public String afterHoursSellVolume;
    public String issuedCapital;
    /**
     * Lists of OrderQuantityItem that are sent through a Parcel with writeTypedList and rebuilt
     * with OrderQuantityItem.CREATOR, so that type must stay Parcelable.
     */
    public ArrayList<OrderQuantityItem> orderItems;
    public ArrayList<OrderQuantityItem> bidItems;

    /**
     * Copied through the Parcel only; nothing in this class reads it.
     */
    public String upDownLimitType;//上下限限定的类型

    /**
     * Leaves every field at its default. Raw values are expected to be set by the caller before
     * calculateColumnValue or formatColumnValue runs.
     */
    public QuoteItem() {
    }

    /**
     * Reads values in exactly the order writeToParcel writes them, since a Parcel has no field
     * names. Adding, removing or moving a field in one method without the same change in the other
     * shifts every later read onto the wrong value or type.
     */
    protected QuoteItem(Parcel in) {
        // createBooleanArray returns an array as long as the one written, so push keeps its length
        // across the Parcel.
        push = in.createBooleanArray();
        status = in.readString();
        datetime = in.readString();
        pinyin = in.readString();
        highPrice = in.readString();
        lowPrice = in.readString();
        openPrice = in.readString();
        srcPreClosePrice = in.readString();
        volume = in.readString();
        nowVolume = in.readString();
        turnoverRate = in.readString();
        averageValue = in.readString();
        amount = in.readString();
        volumeRatio = in.readString();
        buyPrice = in.readString();
        sellPrice = in.readString();
        buyVolume = in.readString();
        sellVolume = in.readString();
        totalValue = in.readString();
        HKTotalValue = in.readString();
        flowValue = in.readString();
        netAsset = in.readString();
        pe = in.readString();
        pe2 = in.readString();
        roe = in.readString();
        capitalization = in.readString();
        circulatingShares = in.readString();
        // createStringArrayList pairs with writeStringList in writeToParcel; a list written as
        // null comes back as null, which initQuoteItem already checks for.
        buySingleVolumes = in.createStringArrayList();
        sellSingleVolumes = in.createStringArrayList();
        amplitudeRate = in.readString();
        receipts = in.readString();
        // Booleans travel as single bytes, so any non-zero byte reads as true.
        soundOn = in.readByte() != 0;
        hasSoundPlay = in.readByte() != 0;
        upCount = in.readString();
        sameCount = in.readString();
        downCount = in.readString();
        contractID = in.readString();
        objectID = in.readString();
        stockSymble = in.readString();
        stockType = in.readString();
        stockUnit = in.readString();
        exePrice = in.readString();
        startDate = in.readString();
        endDate = in.readString();
        exeDate = in.readString();
        delDate = in.readString();
        expDate = in.readString();
        version = in.readString();
        presetPrice = in.readString();
        setPrice = in.readString();
        stockClose = in.readString();
        stockLast = in.readString();
        isLimit = in.readString();
        marginUnit = in.readString();
        roundLot = in.readString();
        inVal = in.readString();
        timeVal = in.readString();
        preInterest = in.readString();
        openInterest = in.readString();
        tradePhase = in.readString();
        remainDate = in.readString();
        leverage = in.readString();
        premium = in.readString();
        orderRatio = in.readString();
        hk_paramStatus = in.readString();
        fundType = in.readString();
        sumBuy = in.readString();
        sumSell = in.readString();
        averageBuy = in.readString();
        averageSell = in.readString();
        zh = in.readString();
        hh = in.readString();
        st = in.readString();
        bu = in.readString();
        su = in.readString();
        hs = in.readString();
        ac = in.readString();
        qf = in.readString();
        qc = in.readString();
        rp = in.readString();
        cd = in.readString();
        hg = in.readString();
        sg = in.readString();
        fx = in.readString();
        ts = in.readString();
        ah = in.readString();
        rpd = in.readString();
        cdd = in.readString();
        VCMFlag = in.readString();
        CASFlag = in.readString();
        add_option_avg_price = in.readString();
        add_option_avg_pb = in.readString();
        add_option_avg_close = in.readString();
        pe2_unit = in.readString();
        hk_volum_for_every_hand = in.readString();
        buy_cancel_count = in.readString();
        buy_cancel_num = in.readString();
        buy_cancel_amount = in.readString();
        sell_cancel_count = in.readString();
        sell_cancel_num = in.readString();
        sell_cancel_amount = in.readString();
        addValueStr = in.readString();
        IOPV = in.readString();
        preIOPV = in.readString();
        stateOfTransfer = in.readString();
        exRighitDividend = in.readString();
        typeOfTransfer = in.readString();
        securityLevel = in.readString();
        tradingDay = in.readString();
        settlementGroupID = in.readString();
        settlementID = in.readString();
        preSettlement = in.readString();
        position_chg = in.readString();
        close = in.readString();
        settlement = in.readString();
        preDelta = in.readString();
        currDelta = in.readString();
        updateMillisec = in.readString();
        entrustDiff = in.readString();
        posDiff = in.readString();
        currDiff = in.readString();
        underlyingType = in.readString();
        underlyingLastPx = in.readString();
        deliveryDay = in.readString();
        underlyingPreClose = in.readString();
        underlyingchg = in.readString();
        underlyingSymbol = in.readString();
        profit = in.readString();
        suffrageDiff = in.readString();
        masukura = in.readString();
        earningsPerShare = in.readString();
        earningsPerShareReportingPeriod = in.readString();
        change2 = in.readString();
        decimal = in.readString();
        volumeUnit = in.readString();
        hkTExchangeFlag = in.readString();
        zgConvertCodes = in.readString();
        vote = in.readString();
        upf = in.readString();
        DRCurrentShare = in.readString();
        DRPreviousClosingShare = in.readString();
        DRConversionBase = in.readString();
        DRDepositoryInstitutionCode = in.readString();
        DRDepositoryInstitutionName = in.readString();
        DRSubjectClosingReferencePrice = in.readString();
        GDR = in.readString();
        DR = in.readString();
        DRStockCode = in.readString();
        DRStockName = in.readString();
        DRSecuritiesConversionBase = in.readString();
        DRListingDate = in.readString();
        DRFlowStartDate = in.readString();
        DRFlowEndDate = in.readString();
        lastPriceChangePB = in.readString();
        optionType = in.readString();
        subscribeUpperLimit = in.readString();
        subscribeLowerLimit = in.readString();
        afterHoursVolume = in.readString();
        afterHoursAmount = in.readString();
        afterHoursTransactionNumber = in.readString();
        afterHoursWithdrawBuyCount = in.readString();
        afterHoursWithdrawBuyVolume = in.readString();
        afterHoursWithdrawSellCount = in.readString();
        afterHoursWithdrawSellVolume = in.readString();
        afterHoursBuyVolume = in.readString();
        afterHoursSellVolume = in.readString();
        issuedCapital = in.readString();
        // Typed lists need the element type's CREATOR; a mismatch with the writeTypedList calls
        // would corrupt every read after this one.
        orderItems = in.createTypedArrayList(OrderQuantityItem.CREATOR);
        bidItems = in.createTypedArrayList(OrderQuantityItem.CREATOR);
        upDownLimitType = in.readString();

        // Inherited identity and price fields come after all of this class's fields, matching the
        // block that starts at dest.writeString(id) in writeToParcel.
        id = in.readString();
        name = in.readString();
        market = in.readString();
        subtype = in.readString();

        lastPrice = in.readString();
        preClosePrice = in.readString();
        limitUP = in.readString();
        limitDown = in.readString();
        change = in.readString();
        buyPrices = in.createStringArrayList();
        buyVolumes = in.createStringArrayList();
        sellPrices = in.createStringArrayList();
        sellVolumes = in.createStringArrayList();
        upDownFlag = in.readString();
        changeRate = in.readString();

        // The scaled integer "Raw" fields follow the display fields. calculateChange and
        // calculateColumnValue parse several of them with Long.parseLong, so they must come back
        // unchanged.
        changeRaw = in.readString();
        lastPriceRaw = in.readString();
        highPriceRaw = in.readString();
        lowPriceRaw = in.readString();
        openPriceRaw = in.readString();
        preClosePriceRaw = in.readString();
        limitUpRaw = in.readString();
        limitDownRaw = in.readString();
        averageValueRaw = in.readString();
        buyPriceRaw = in.readString();
        sellPriceRaw = in.readString();
        buyPricesRaw = in.createStringArrayList();
        sellPricesRaw = in.createStringArrayList();
        netAssetRaw = in.readString();
        buyVolumeRaw = in.readString();
        sellVolumeRaw = in.readString();
        volumeRaw = in.readString();
        buyVolumesRaw = in.createStringArrayList();
        sellVolumesRaw = in.createStringArrayList();
        addOptionAvgPriceRaw = in.readString();
        addOptionAvgCloseRaw = in.readString();
        addOptionAvgPbRaw = in.readString();
        buyCancelNumRaw = in.readString();
        sellCancelNumRaw = in.readString();
        nowVolumeRaw = in.readString();
        entrustDiffRaw = in.readString();
        presetPriceRaw = in.readString();
        pricePosition = in.readString();
        quantityUnit = in.readString();

        // The after-hours raw volumes are the last values in the Parcel, mirroring the end of
        // writeToParcel.
        afterHoursWithdrawBuyVolumeRaw = in.readString();
        afterHoursWithdrawSellVolumeRaw = in.readString();
        afterHoursVolumeRaw = in.readString();
        afterHoursBuyVolumeRaw = in.readString();
        afterHoursSellVolumeRaw = in.readString();
    }

    /**
     * Android calls createFromParcel to rebuild a QuoteItem after it has crossed a Parcel, for
     * example inside an Intent or a Bundle.
     */
    public static final Creator<QuoteItem> CREATOR = new Creator<QuoteItem>() {
        @Override
        public QuoteItem createFromParcel(Parcel in) {
            return new QuoteItem(in);
        }

        @Override
        public QuoteItem[] newArray(int size) {
            // Gives back an array of nulls of the requested size, which the framework then fills.
            return new QuoteItem[size];
        }
    };

    /**
     * Change for option codes, measured against presetPriceRaw rather than a previous close.
     * Example: lastPriceRaw "1250" and presetPriceRaw "1200" give change 50, upDownFlag "+",
     * changeRaw "+50" and a rate of 50 / 1200 × 100 ≈ 4.1667, which is then passed through
     * formatSuffixLen with length 2. changeRate is always stored without a sign; direction lives
     * only in upDownFlag and changeRaw.
     */
    private void calculateChange() {
        long change;
        double change_rate;
        // With no last price there is nothing to compare. The displayed lastPrice is cleared and
        // "!" marks the quote as having no price, unlike the "=" used when only the reference is
        // missing.
        if (AddValueParser.isEmpty(lastPriceRaw)) {
            this.lastPrice = null;
            this.upDownFlag = "!";
            this.changeRaw = null;
            this.changeRate = null;

            return;
        }

        // With a last price but no reference price, the quote is shown as unchanged ("=") and its
        // change fields are cleared, and the displayed presetPrice is cleared too.
        // formatColumnValue later rebuilds presetPrice from presetPriceRaw.
        if (AddValueParser.isEmpty(presetPriceRaw)) {
            this.presetPrice = null;
            this.upDownFlag = "=";
            this.changeRaw = null;
            this.changeRate = null;

            return;
        }

        // Both raw values must be whole-number strings. A decimal such as "12.5" makes
        // Long.parseLong throw NumberFormatException, and calculateColumnValue has no catch, so
        // the exception reaches its caller.
        change = Long.parseLong(lastPriceRaw) - Long.parseLong(presetPriceRaw);
        if (change == 0) {
            this.upDownFlag = "=";
            // An exact zero is written as "0" with no sign, so "+0" never appears.
            changeRaw = "0";
        } else {
            if (change > 0) {
                this.upDownFlag = "+";
            } else {
                this.upDownFlag = "-";
            }
            // Long.toString already puts "-" on negative values, so only positive changes need the
            // explicit "+" prefix added below.
            changeRaw = Long.toString(change);

            if (change > 0) {
                changeRaw = "+" + changeRaw;
            }
        }

        // Example: changeRaw "-30" and presetPriceRaw "1200" give -2.5. The flip below stores
        // "2.5", and upDownFlag "-" keeps the direction.
        change_rate = (FormatUtility.formatStringToDouble(changeRaw) / FormatUtility.formatStringToDouble(presetPriceRaw)) * 100;
        if (change_rate < 0)
            changeRate = change_rate * -1d + "";
        else
            changeRate = change_rate + "";
        changeRate = FormatUtility.formatSuffixLen(changeRate, 2);
    }

    /**
     * 计算列表各列的派生值。
     */
    public void calculateColumnValue() {
        //涨跌 涨跌幅比例
        if (ExchangeUtil.optionCode(id))//期权
        {
            // Option ids, as decided by ExchangeUtil.optionCode, measure change against
            // presetPriceRaw in calculateChange. Every other id uses the inherited computeChange.
            calculateChange();
        } else//非期权
        {
            computeChange();
        }


        // HK total market value is lastPriceRaw × hs, then integer-divided by the market's decimal
        // multiple. Example: lastPriceRaw 12345 and hs 1000 with a multiple of 1000 give 12345.
        // Division is done in long, so fractions are truncated toward zero. Non-hk ids leave
        // HKTotalValue untouched.
        if (ExchangeUtil.hkCode(id)) {
            if (!AddValueParser.isEmpty(lastPriceRaw) && !AddValueParser.isEmpty(hs)) {
                HKTotalValue = Long.toString((Long.parseLong(lastPriceRaw) * Long.parseLong(hs) / AddValueParser.getDecimalMultiple(market, subtype)));
            } else {
                HKTotalValue = null;
            }
        }

        //市盈率
        if (!AddValueParser.isEmpty(lastPriceRaw) && !AddValueParser.isEmpty(receipts)) {
            // Price-to-earnings is lastPriceRaw / receipts / decimal multiple, in double. Example:
            // 2500 / 0.5 / 100 = 50.0, then formatSuffixLen with length 2. Empty inputs give null
            // instead of a stale value.
            pe = FormatUtility.formatSuffixLen(Double.toString(Double.parseDouble(lastPriceRaw) / Double.parseDouble(receipts) / AddValueParser.getDecimalMultiple(market, subtype)), 2);
        } else {
            pe = null;
        }

        //pe2
        if (!AddValueParser.isEmpty(lastPriceRaw) && !AddValueParser.isEmpty(pe2_unit)) {
            // Same shape as pe but divides by pe2_unit. Both values must parse as doubles, or
            // NumberFormatException escapes this method.
            pe2 = FormatUtility.formatSuffixLen(Double.toString(Double.parseDouble(lastPriceRaw) / Double.parseDouble(pe2_unit) / AddValueParser.getDecimalMultiple(market, subtype)), 2);
        } else {
            pe2 = null;
        }
        //roe
        if (!AddValueParser.isEmpty(lastPriceRaw) && !AddValueParser.isEmpty(netAssetRaw)) {
            // Price divided by netAssetRaw and the decimal multiple, then formatSuffixLen with
            // length 2; null when either input is empty.
            roe = FormatUtility.formatSuffixLen(Double.toString(Double.parseDouble(lastPriceRaw) / Double.parseDouble(netAssetRaw) / AddValueParser.getDecimalMultiple(market, subtype)), 2);
        } else {
            roe = null;
        }

        //总市值
        if (!AddValueParser.isEmpty(lastPriceRaw) && !AddValueParser.isEmpty(capitalization)) {
            // Total market value is lastPriceRaw × capitalization / decimal multiple in long
            // arithmetic. Both must be whole-number strings, and any fraction is truncated.
            // Example: 2500 × 1000000 / 100 = 25000000.
            totalValue = Long.toString((Long.parseLong(lastPriceRaw) * Long.parseLong(capitalization) / AddValueParser.getDecimalMultiple(market, subtype)));
        } else {
            totalValue = null;
        }
        //流通市值
        if (!AddValueParser.isEmpty(lastPriceRaw) && !AddValueParser.isEmpty(circulatingShares)) {
            // Float market value uses circulatingShares in place of capitalization, with the same
            // long arithmetic and truncation.
            flowValue = Long.toString((Long.parseLong(lastPriceRaw) * Long.parseLong(circulatingShares) / AddValueParser.getDecimalMultiple(market, subtype)));
        } else {
            flowValue = null;
        }


        //bj 结尾的代码从原始值计算，其余只做格式化
        if ((!TextUtils.isEmpty(id))
                && (id.endsWith("bj"))) {
            //换手率	=成交量／流通股本
            if (!AddValueParser.isEmpty(volumeRaw) && !AddValueParser.isEmpty(circulatingShares)) {
                // Turnover percentage is volumeRaw / circulatingShares × 100. Example: 5000 /
                // 1000000 × 100 = 0.5. Only ids ending in "bj" compute it here; other ids keep the
                // supplied value and only reformat it.
                turnoverRate = FormatUtility.formatSuffixLen(Double.toString((Double.parseDouble(volumeRaw) / Double.parseDouble(circulatingShares)) * 100), 2);
            } else {
                turnoverRate = null;
            }
            // 振幅	=(最高-最低)／昨收盘
            if (!AddValueParser.isEmpty(preClosePriceRaw)
                    && (highPriceRaw != null && lowPriceRaw != null && preClosePriceRaw != null)
                    && (!highPriceRaw.equals("一") && !lowPriceRaw.equals("一") && !preClosePriceRaw.equals("一"))) {
                // Parsed as float only after all three raw prices are non-null and none equals the
                // placeholder string checked above; that placeholder would not parse as a number.
                float high = Float.parseFloat(highPriceRaw);
                float low = Float.parseFloat(lowPriceRaw);
                float preClose = Float.parseFloat(preClosePriceRaw);
                // A day with identical high and low gives null rather than "0". Example: high
                // 1100, low 1000 and preClose 1050 give 100 / 1050 × 100 ≈ 9.52. Math.abs keeps
                // the result positive even if the high is below the low.
                if ((high - low) != 0) {
                    amplitudeRate = FormatUtility.formatSuffixLen(Double.toString((Math.abs(high - low) / preClose) * 100), 2);
                } else {
                    amplitudeRate = null;
                }
            } else {
                amplitudeRate = null;
            }
            //委比	=(委买手数-委卖手数)／(委买手数+委卖手数)*100%
            if (buyVolumesRaw == null && sellVolumesRaw == null) {
                // Only when both depth lists are missing. With one list null, its side counts as
                // zero, so buy volumes alone always give 100 and sell volumes alone give -100.
                orderRatio = null;
            } else {
                String label = "";
                double sum = 0;
                double buytotal = 0;
                double selltotal = 0;
                if (buyVolumesRaw != null) {
                    // Sums every buy level's raw volume as a double; each entry must parse, or
                    // NumberFormatException escapes the method.
                    for (int i = 0; i < buyVolumesRaw.size(); i++) {
                        buytotal += Double.parseDouble(buyVolumesRaw.get(i));
                    }
                }
                if (sellVolumesRaw != null) {
                    for (int i = 0; i < sellVolumesRaw.size(); i++) {
                        selltotal += Double.parseDouble(sellVolumesRaw.get(i));
                    }
                }
                sum = buytotal + selltotal;
                // Zero total volume would divide by zero, so the ratio is left null instead.
                if (sum == 0) {
                    orderRatio = null;
                } else {
                    // Example: buy levels 600 and 200 against sell levels 100 and 100 give (800 −
                    // 200) / 1000 × 100 = 60, which is then rounded by fourOutButFiveInWithPoint
                    // to two places.
                    label += FormatUtility.fourOutButFiveInWithPoint(Double.toString(((buytotal - selltotal) / sum) * 100), 2);
                    orderRatio = label;
                }
            }
        } else {
            // Ids not ending in "bj" get these three values from the feed as they are, so they are
            // only trimmed to two places, and a null input is passed straight to formatSuffixLen.
            turnoverRate = FormatUtility.formatSuffixLen(turnoverRate, 2);
            amplitudeRate = FormatUtility.formatSuffixLen(amplitudeRate, 2);
            orderRatio = FormatUtility.formatSuffixLen(orderRatio, 2);
        }
    }

    /**
     * Matches "hk" anywhere in the id, not just at the end. The blank is overwritten whenever
     * formatColumnValue runs afterwards, because formatColumnValue rebuilds volume from volumeRaw,
     * so this must run after formatting to take effect.
     */
    public void filterColumnValue() {
        if ((id != null) && (id.contains("hk"))) {
            if (subtype != null && subtype.equals("1400")) {//港股 1400 类型不显示成交量
                volume = "";
            }
        }
    }

    /**
     * Rebuilds the display strings from the raw fields in one try block. If any step throws, the
     * exception is logged and the remaining fields keep their earlier values. It returns this, so
     * it can be chained with initQuoteItem.
     */
    public QuoteItem formatColumnValue() {
        try {
            // Inherited step that runs before the rest. The block below reads the change field,
            // which is not assigned anywhere in this method.
            formatPrices();
            // Only subtype "1311" with a computed changeRaw gets this value. It is built from the
            // display field change times 100, so change must parse through formatStringToFloat at
            // this point.
            if ("1311".equals(subtype) && changeRaw != null) {
                lastPriceChangePB = FormatUtility.format(FormatUtility.formatStringToFloat(change) * 100, 99);
            }
            // Each price is formatted from its raw counterpart with market and subtype, so the raw
            // field, not the display field, is the source of truth. A second call gives the same
            // output.
            highPrice = FormatUtility.formatPrice(highPriceRaw, market, subtype);

            lowPrice = FormatUtility.formatPrice(lowPriceRaw, market, subtype);

            openPrice = FormatUtility.formatPrice(openPriceRaw, market, subtype);

            averageValue = FormatUtility.formatPrice(averageValueRaw, market, subtype);

            buyPrice = FormatUtility.formatPrice(buyPriceRaw, market, subtype);

            sellPrice = FormatUtility.formatPrice(sellPriceRaw, market, subtype);

            // Net asset is always trimmed to two places, whatever the market, unlike the prices
            // around it.
            netAsset = FormatUtility.formatSuffixLen(netAssetRaw, 2);

            // Volume fields go through formatVolumeRowData, also keyed by market and subtype, and
            // each reads only its raw counterpart.
            buyVolume = FormatUtility.formatVolumeRowData(buyVolumeRaw, market, subtype);

            sellVolume = FormatUtility.formatVolumeRowData(sellVolumeRaw, market, subtype);

            volume = FormatUtility.formatVolumeRowData(volumeRaw, market, subtype);

            nowVolume = FormatUtility.formatVolumeRowData(nowVolumeRaw, market, subtype);

            entrustDiff = FormatUtility.formatVolumeRowData(entrustDiffRaw, market, subtype);

            add_option_avg_price = FormatUtility.formatPrice(addOptionAvgPriceRaw, market, subtype);
            add_option_avg_close = FormatUtility.formatPrice(addOptionAvgCloseRaw, market, subtype);
            add_option_avg_pb = FormatUtility.formatPrice(addOptionAvgPbRaw, market, subtype);
            buy_cancel_num = FormatUtility.formatVolumeRowData(buyCancelNumRaw, market, subtype);
            sell_cancel_num = FormatUtility.formatVolumeRowData(sellCancelNumRaw, market, subtype);

            // IOPV, preIOPV and change2 have no raw counterpart and are formatted in place, so
            // each extra call to formatColumnValue formats an already formatted string again.
            IOPV = FormatUtility.formatPrice(IOPV, market, subtype);
            preIOPV = FormatUtility.formatPrice(preIOPV, market, subtype);
            change2 = FormatUtility.formatPrice(change2, market, subtype);
            //每股收益
            earningsPerShare = FormatUtility.format(earningsPerShare, FormatUtility.getSuffixRetainLen(market, subtype));

            // Rebuilt from presetPriceRaw, so a presetPrice cleared by calculateChange gets a
            // value back here whenever the raw reference is present.
            presetPrice = FormatUtility.formatPrice(presetPriceRaw, market, subtype);

            // After-hours volumes follow the same raw-to-display rule as the daytime volumes
            // above.
            afterHoursWithdrawBuyVolume = FormatUtility.formatVolumeRowData(afterHoursWithdrawBuyVolumeRaw, market, subtype);
            afterHoursWithdrawSellVolume = FormatUtility.formatVolumeRowData(afterHoursWithdrawSellVolumeRaw, market, subtype);
            afterHoursVolume = FormatUtility.formatVolumeRowData(afterHoursVolumeRaw, market, subtype);
            afterHoursBuyVolume = FormatUtility.formatVolumeRowData(afterHoursBuyVolumeRaw, market, subtype);
            afterHoursSellVolume = FormatUtility.formatVolumeRowData(afterHoursSellVolumeRaw, market, subtype);

        } catch (Exception e) {
            // Failures are only logged through L, with no rethrow, so callers always get this back
            // and cannot tell that formatting stopped partway.
            L.printStackTrace(e);
        }
        return this;
    }

    /**
     * Cuts order-book depth for the "hk" market, matched case-insensitively, to what the
     * permission for this id allows. The permission string ending in "5" allows 5 levels, ending
     * in "1" allows 1, and anything else allows 10. Other markets are returned unchanged.
     */
    public QuoteItem initQuoteItem() {
        try {
            // Both market and id are needed for the permission lookup, so a quote missing either
            // is returned as is.
            if (TextUtils.isEmpty(market) || TextUtils.isEmpty(id)) {
                return this;
            }
            if (market.equalsIgnoreCase("hk")) {//港股 权限
                // Any exception in this block, including one from the permission lookup or
                // endsWith, is caught below and logged, leaving the lists as they were at that
                // point.
                String permission = MarketPermission.getInstance().getPermission(id);
                int defaultUS = 10;
                if (permission.endsWith("5")) {//0 - 5 档
                    defaultUS = 5;
                } else if (permission.endsWith("1")) {//0 - 1 档
                    defaultUS = 1;
                }
                // Inherited trimming of the price and volume levels runs first; the two per-order
                // volume lists of this class are cut by hand below.
                trimLevels(defaultUS);
                if (buySingleVolumes != null) {
                    // Buy entries are dropped from the front, so the last defaultUS entries stay.
                    // Example: 10 entries with limit 5 keep indices 5 to 9.
                    while (buySingleVolumes.size() > defaultUS) {
                        buySingleVolumes.remove(0);
                    }
                }
                if (sellSingleVolumes != null) {
                    while (sellSingleVolumes.size() > defaultUS) {
                        // Sell entries are dropped at index defaultUS, so the first defaultUS
                        // entries stay, the opposite end from the buy list.
                        sellSingleVolumes.remove(defaultUS);
                    }
                }
            }
        } catch (Exception e) {
            L.printStackTrace(e);
        }
        return this;
    }

    @Override
    public String toString() {
        // Lists only a subset of fields; the ETF, DR, after-hours and order-item fields, plus
        // tradeTick and push, do not appear in the output.
        return "QuoteItem{" +
                "status='" + status + '\'' +
                ", id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", datetime='" + datetime + '\'' +
                ", pinyin='" + pinyin + '\'' +
                ", market='" + market + '\'' +
                ", subtype='" + subtype + '\'' +
                ", lastPrice='" + lastPrice + '\'' +
                ", highPrice='" + highPrice + '\'' +
                ", lowPrice='" + lowPrice + '\'' +
                ", openPrice='" + openPrice + '\'' +
                ", preClosePrice='" + preClosePrice + '\'' +
                ", srcPreClosePrice='" + srcPreClosePrice + '\'' +
                ", changeRate='" + changeRate + '\'' +
                ", volume='" + volume + '\'' +
                ", nowVolume='" + nowVolume + '\'' +
                ", turnoverRate='" + turnoverRate + '\'' +
                ", limitUP='" + limitUP + '\'' +
                ", limitDown='" + limitDown + '\'' +
                ", averageValue='" + averageValue + '\'' +
                ", change='" + change + '\'' +
                ", amount='" + amount + '\'' +
                ", volumeRatio='" + volumeRatio + '\'' +
                ", buyPrice='" + buyPrice + '\'' +
                ", sellPrice='" + sellPrice + '\'' +
                ", buyVolume='" + buyVolume + '\'' +
                ", sellVolume='" + sellVolume + '\'' +
                ", totalValue='" + totalValue + '\'' +
                ", flowValue='" + flowValue + '\'' +
                ", netAsset='" + netAsset + '\'' +
                ", pe='" + pe + '\'' +
                ", pe2='" + pe2 + '\'' +
                ", roe='" + roe + '\'' +
                ", capitalization='" + capitalization + '\'' +
                ", circulatingShares='" + circulatingShares + '\'' +
                ", amplitudeRate='" + amplitudeRate + '\'' +
                ", receipts='" + receipts + '\'' +
                ", upDownFlag='" + upDownFlag + '\'' +
                ", soundOn=" + soundOn +
                ", hasSoundPlay=" + hasSoundPlay +
                ", upCount='" + upCount + '\'' +
                ", sameCount='" + sameCount + '\'' +
                ", downCount='" + downCount + '\'' +
                ", contractID='" + contractID + '\'' +
                ", objectID='" + objectID + '\'' +
                ", stockSymble='" + stockSymble + '\'' +
                ", stockType='" + stockType + '\'' +
                ", stockUnit='" + stockUnit + '\'' +
                ", exePrice='" + exePrice + '\'' +
                ", startDate='" + startDate + '\'' +
                ", endDate='" + endDate + '\'' +
                ", exeDate='" + exeDate + '\'' +
                ", delDate='" + delDate + '\'' +
                ", expDate='" + expDate + '\'' +
                ", version='" + version + '\'' +
                ", presetPrice='" + presetPrice + '\'' +
                ", setPrice='" + setPrice + '\'' +
                ", stockClose='" + stockClose + '\'' +
                ", stockLast='" + stockLast + '\'' +
                ", isLimit='" + isLimit + '\'' +
                ", marginUnit='" + marginUnit + '\'' +
                ", roundLot='" + roundLot + '\'' +
                ", inVal='" + inVal + '\'' +
                ", timeVal='" + timeVal + '\'' +
                ", preInterest='" + preInterest + '\'' +
                ", openInterest='" + openInterest + '\'' +
                ", tradePhase='" + tradePhase + '\'' +
                ", remainDate='" + remainDate + '\'' +
                ", leverage='" + leverage + '\'' +
                ", premium='" + premium + '\'' +
                ", orderRatio='" + orderRatio + '\'' +
                ", hk_paramStatus='" + hk_paramStatus + '\'' +
                ", fundType='" + fundType + '\'' +
                ", sumBuy='" + sumBuy + '\'' +
                ", sumSell='" + sumSell + '\'' +
                ", averageBuy='" + averageBuy + '\'' +
                ", averageSell='" + averageSell + '\'' +
                ", zh='" + zh + '\'' +
                ", hh='" + hh + '\'' +
                ", st='" + st + '\'' +
                ", bu='" + bu + '\'' +
                ", su='" + su + '\'' +
                ", hs='" + hs + '\'' +
                ", ac='" + ac + '\'' +
                ", qf='" + qf + '\'' +
                ", qc='" + qc + '\'' +
                ", rp='" + rp + '\'' +
                ", cd='" + cd + '\'' +
                ", hg='" + hg + '\'' +
                ", sg='" + sg + '\'' +
                ", fx='" + fx + '\'' +
                ", ts='" + ts + '\'' +
                ", add_option_avg_price='" + add_option_avg_price + '\'' +
                ", add_option_avg_pb='" + add_option_avg_pb + '\'' +
                ", add_option_avg_close='" + add_option_avg_close + '\'' +
                ", pe2_unit='" + pe2_unit + '\'' +
                ", hk_volum_for_every_hand='" + hk_volum_for_every_hand + '\'' +
                ", buy_cancel_count='" + buy_cancel_count + '\'' +
                ", buy_cancel_num='" + buy_cancel_num + '\'' +
                ", buy_cancel_amount='" + buy_cancel_amount + '\'' +
                ", sell_cancel_count='" + sell_cancel_count + '\'' +
                ", sell_cancel_num='" + sell_cancel_num + '\'' +
                ", sell_cancel_amount='" + sell_cancel_amount + '\'' +
                ", addValueStr='" + addValueStr + '\'' +
                ", IOPV='" + IOPV + '\'' +
                ", preIOPV='" + preIOPV + '\'' +
                ", tradingDay='" + tradingDay + '\'' +
                ", settlementGroupID='" + settlementGroupID + '\'' +
                ", settlementID='" + settlementID + '\'' +
                ", preSettlement='" + preSettlement + '\'' +
                ", position_chg='" + position_chg + '\'' +
                ", close='" + close + '\'' +
                ", settlement='" + settlement + '\'' +
                ", preDelta='" + preDelta + '\'' +
                ", currDelta='" + currDelta + '\'' +
                ", updateMillisec='" + updateMillisec + '\'' +
                ", entrustDiff='" + entrustDiff + '\'' +
                ", posDiff='" + posDiff + '\'' +
                ", currDiff='" + currDiff + '\'' +
                ", underlyingType='" + underlyingType + '\'' +
                ", underlyingLastPx='" + underlyingLastPx + '\'' +
                ", underlyingPreClose='" + underlyingPreClose + '\'' +
                ", underlyingchg='" + underlyingchg + '\'' +
                ", underlyingSymbol='" + underlyingSymbol + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes in exactly the order the Parcel constructor reads. Any field added to one method
        // must be added at the same position in the other, or all later values are misread.
        dest.writeBooleanArray(push);
        dest.writeString(status);
        dest.writeString(datetime);
        dest.writeString(pinyin);
        dest.writeString(highPrice);
        dest.writeString(lowPrice);
        dest.writeString(openPrice);
        dest.writeString(srcPreClosePrice);
        dest.writeString(volume);
        dest.writeString(nowVolume);
        dest.writeString(turnoverRate);
        dest.writeString(averageValue);
        dest.writeString(amount);
        dest.writeString(volumeRatio);
        dest.writeString(buyPrice);
        dest.writeString(sellPrice);
        dest.writeString(buyVolume);
        dest.writeString(sellVolume);
        dest.writeString(totalValue);
        dest.writeString(HKTotalValue);
        dest.writeString(flowValue);
        dest.writeString(netAsset);
        dest.writeString(pe);
        dest.writeString(pe2);
        dest.writeString(roe);
        dest.writeString(capitalization);
        dest.writeString(circulatingShares);
        dest.writeStringList(buySingleVolumes);
        dest.writeStringList(sellSingleVolumes);
        dest.writeString(amplitudeRate);
        dest.writeString(receipts);
        // Booleans are written as one byte each, 1 or 0, because the constructor reads them back
        // with readByte.
        dest.writeByte((byte) (soundOn ? 1 : 0));
        dest.writeByte((byte) (hasSoundPlay ? 1 : 0));
        dest.writeString(upCount);
        dest.writeString(sameCount);
        dest.writeString(downCount);
        dest.writeString(contractID);
        dest.writeString(objectID);
        dest.writeString(stockSymble);
        dest.writeString(stockType);
        dest.writeString(stockUnit);
        dest.writeString(exePrice);
        dest.writeString(startDate);
        dest.writeString(endDate);
        dest.writeString(exeDate);
        dest.writeString(delDate);
        dest.writeString(expDate);
        dest.writeString(version);
        dest.writeString(presetPrice);
        dest.writeString(setPrice);
        dest.writeString(stockClose);
        dest.writeString(stockLast);
        dest.writeString(isLimit);
        dest.writeString(marginUnit);
        dest.writeString(roundLot);
        dest.writeString(inVal);
        dest.writeString(timeVal);
        dest.writeString(preInterest);
        dest.writeString(openInterest);
        dest.writeString(tradePhase);
        dest.writeString(remainDate);
        dest.writeString(leverage);
        dest.writeString(premium);
        dest.writeString(orderRatio);
        dest.writeString(hk_paramStatus);
        dest.writeString(fundType);
        dest.writeString(sumBuy);
        dest.writeString(sumSell);
        dest.writeString(averageBuy);
        dest.writeString(averageSell);
        dest.writeString(zh);
        dest.writeString(hh);
        dest.writeString(st);
        dest.writeString(bu);
        dest.writeString(su);
        dest.writeString(hs);
        dest.writeString(ac);
        dest.writeString(qf);
        dest.writeString(qc);
        dest.writeString(rp);
        dest.writeString(cd);
        dest.writeString(hg);
        dest.writeString(sg);
        dest.writeString(fx);
        dest.writeString(ts);
        dest.writeString(ah);
        dest.writeString(rpd);
        dest.writeString(cdd);
        dest.writeString(VCMFlag);
        dest.writeString(CASFlag);
        dest.writeString(add_option_avg_price);
        dest.writeString(add_option_avg_pb);
        dest.writeString(add_option_avg_close);
        dest.writeString(pe2_unit);
        dest.writeString(hk_volum_for_every_hand);
        dest.writeString(buy_cancel_count);
        dest.writeString(buy_cancel_num);
        dest.writeString(buy_cancel_amount);
        dest.writeString(sell_cancel_count);
        dest.writeString(sell_cancel_num);
        dest.writeString(sell_cancel_amount);
        dest.writeString(addValueStr);
        dest.writeString(IOPV);
        dest.writeString(preIOPV);
        dest.writeString(stateOfTransfer);
        dest.writeString(exRighitDividend);
        dest.writeString(typeOfTransfer);
        dest.writeString(securityLevel);
        dest.writeString(tradingDay);
        dest.writeString(settlementGroupID);
        dest.writeString(settlementID);
        dest.writeString(preSettlement);
        dest.writeString(position_chg);
        dest.writeString(close);
        dest.writeString(settlement);
        dest.writeString(preDelta);
        dest.writeString(currDelta);
        dest.writeString(updateMillisec);
        dest.writeString(entrustDiff);
        dest.writeString(posDiff);
        dest.writeString(currDiff);
        dest.writeString(underlyingType);
        dest.writeString(underlyingLastPx);
        dest.writeString(deliveryDay);
        dest.writeString(underlyingPreClose);
        dest.writeString(underlyingchg);
        dest.writeString(underlyingSymbol);
        dest.writeString(profit);
        dest.writeString(suffrageDiff);
        dest.writeString(masukura);
        dest.writeString(earningsPerShare);
        dest.writeString(earningsPerShareReportingPeriod);
        dest.writeString(change2);
        dest.writeString(decimal);
        dest.writeString(volumeUnit);
        dest.writeString(hkTExchangeFlag);
        dest.writeString(zgConvertCodes);
        dest.writeString(vote);
        dest.writeString(upf);
        dest.writeString(DRCurrentShare);
        dest.writeString(DRPreviousClosingShare);
        dest.writeString(DRConversionBase);
        dest.writeString(DRDepositoryInstitutionCode);
        dest.writeString(DRDepositoryInstitutionName);
        dest.writeString(DRSubjectClosingReferencePrice);
        dest.writeString(GDR);
        dest.writeString(DR);
        dest.writeString(DRStockCode);
        dest.writeString(DRStockName);
        dest.writeString(DRSecuritiesConversionBase);
        dest.writeString(DRListingDate);
        dest.writeString(DRFlowStartDate);
        dest.writeString(DRFlowEndDate);
        dest.writeString(lastPriceChangePB);
        dest.writeString(optionType);
        dest.writeString(subscribeUpperLimit);
        dest.writeString(subscribeLowerLimit);
        dest.writeString(afterHoursVolume);
        dest.writeString(afterHoursAmount);
        dest.writeString(afterHoursTransactionNumber);
        dest.writeString(afterHoursWithdrawBuyCount);
        dest.writeString(afterHoursWithdrawBuyVolume);
        dest.writeString(afterHoursWithdrawSellCount);
        dest.writeString(afterHoursWithdrawSellVolume);
        dest.writeString(afterHoursBuyVolume);
        dest.writeString(afterHoursSellVolume);
        dest.writeString(issuedCapital);
        // writeTypedList relies on OrderQuantityItem writing itself. A null list is accepted here,
        // and the constructor's createTypedArrayList reads the two lists in the same order.
        dest.writeTypedList(orderItems);
        dest.writeTypedList(bidItems);
        dest.writeString(upDownLimitType);

        // Inherited fields are written after all of this class's own fields, starting with id,
        // name, market and subtype, then the display and raw values.
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(market);
        dest.writeString(subtype);

        dest.writeString(lastPrice);
        dest.writeString(preClosePrice);
        dest.writeString(limitUP);
        dest.writeString(limitDown);
        dest.writeString(change);
        dest.writeStringList(buyPrices);
        dest.writeStringList(buyVolumes);
        dest.writeStringList(sellPrices);
        dest.writeStringList(sellVolumes);
        dest.writeString(upDownFlag);
        dest.writeString(changeRate);
        dest.writeString(changeRaw);
        dest.writeString(lastPriceRaw);
        dest.writeString(highPriceRaw);
        dest.writeString(lowPriceRaw);
        dest.writeString(openPriceRaw);
        dest.writeString(preClosePriceRaw);
        dest.writeString(limitUpRaw);
        dest.writeString(limitDownRaw);
        dest.writeString(averageValueRaw);
        dest.writeString(buyPriceRaw);
        dest.writeString(sellPriceRaw);
        dest.writeStringList(buyPricesRaw);
        dest.writeStringList(sellPricesRaw);
        dest.writeString(netAssetRaw);
        dest.writeString(buyVolumeRaw);
        dest.writeString(sellVolumeRaw);
        dest.writeString(volumeRaw);
        dest.writeStringList(buyVolumesRaw);
        dest.writeStringList(sellVolumesRaw);
        dest.writeString(addOptionAvgPriceRaw);
        dest.writeString(addOptionAvgCloseRaw);
        dest.writeString(addOptionAvgPbRaw);
        dest.writeString(buyCancelNumRaw);
        dest.writeString(sellCancelNumRaw);
        dest.writeString(nowVolumeRaw);
        dest.writeString(entrustDiffRaw);
        dest.writeString(presetPriceRaw);
        dest.writeString(pricePosition);
        dest.writeString(quantityUnit);

        // The after-hours raw block closes the Parcel, matching the last reads in the constructor.
        dest.writeString(afterHoursWithdrawBuyVolumeRaw);
        dest.writeString(afterHoursWithdrawSellVolumeRaw);
        dest.writeString(afterHoursVolumeRaw);
        dest.writeString(afterHoursBuyVolumeRaw);
        dest.writeString(afterHoursSellVolumeRaw);
    }
}
