/*
 * Holds one instrument's quote in two layers: protected fields ending in Raw take strings through
 * the setters, and public fields hold display strings derived from them. computeChange turns the
 * raw last price and previous close into a signed change, an up/down flag and an unsigned
 * percentage. formatPrices then formats prices, limits and the order-book lists with FormatUtility
 * for the item's market and subtype, and must follow computeChange to pick up the fresh change.
 * trimLevels cuts the raw order-book lists to a depth, and the two copy methods take display
 * fields from another item.
 */
package com.drateto.core.bean;

import android.text.TextUtils;

import com.drateto.core.parser.AddValueParser;
import com.drateto.core.util.FormatUtility;
import com.drateto.core.util.SseSerializable;

import java.util.ArrayList;
import java.util.Collections;

public class BaseQuoteItem implements SseSerializable {
    //最新成交價
    protected String lastPriceRaw;
    //市場別
    public String market;
    //商品代碼
    public String id;
    //股票子類型
    public String subtype;
    //昨收價
    protected String preClosePriceRaw;
    //最新價
    public String lastPrice;
    //昨收
    public String preClosePrice;
    //漲停價
    public String limitUP;
    //跌停價
    public String limitDown;
    //漲跌值
    public String change;
    //漲跌標記
    public String upDownFlag;
    //委買價
    protected ArrayList<String> buyPricesRaw;
    //委賣價
    protected ArrayList<String> sellPricesRaw;
    //漲跌值
    protected String changeRaw;
    //漲跌幅
    public String changeRate;
    //總量
    protected String volumeRaw;
    //均價
    protected String averageValueRaw;
    //今開
    protected String openPriceRaw;
    //資產淨值
    protected String netAssetRaw;
    //最高價
    protected String highPriceRaw;
    //最低價
    protected String lowPriceRaw;
    //撮合買價
    protected String buyPriceRaw;
    //撮合賣價
    protected String sellPriceRaw;
    //撮合買量
    protected String buyVolumeRaw;
    //撮合賣量
    protected String sellVolumeRaw;
    //委買量
    protected ArrayList<String> buyVolumesRaw;
    //委賣量
    protected ArrayList<String> sellVolumesRaw;
    //漲停板
    protected String limitUpRaw;
    //跌停板
    protected String limitDownRaw;
    //成交量
    protected String nowVolumeRaw;
    //委差
    protected String entrustDiffRaw;
    //名稱
    public String name;
    //價格小數點位數
    protected String pricePosition;
    //量顯示單位
    protected String quantityUnit;
    //預搓價
    protected String presetPriceRaw;

    /**
     * Raw option averages set through the setAdd_option_ setters; this class derives no display
     * value from them.
     */
    protected String addOptionAvgPriceRaw;
    protected String addOptionAvgCloseRaw;
    protected String addOptionAvgPbRaw;

    protected String buyCancelNumRaw;
    protected String sellCancelNumRaw;
    /**
     * Display order-book lists that formatPrices builds from the matching Raw lists, index for
     * index. setTCPTradeQuoteItem copies these references, so two items can share one list
     * instance.
     */
    public ArrayList<String> buyPrices;
    public ArrayList<String> sellPrices;
    public ArrayList<String> buyVolumes;
    public ArrayList<String> sellVolumes;
    /**
     * After-hours raw values, stored by their setters and not formatted by formatPrices.
     */
    protected String afterHoursBuyVolumeRaw;
    protected String afterHoursSellVolumeRaw;
    protected String afterHoursVolumeRaw;
    protected String afterHoursWithdrawBuyVolumeRaw;
    protected String afterHoursWithdrawSellVolumeRaw;

    /**
     * Both raw prices must be integer strings, because they go through Long.parseLong; a value
     * such as "10.25" throws NumberFormatException out of this method. Example: last 10250 and
     * previous close 10000 give change 250, flag "+", changeRaw "+250" and a rate of 250 / 10000 *
     * 100 = 2.5. Last 9750 gives "-", "-250" and also 2.5, because the percentage is made positive
     * and the direction is kept only in upDownFlag.
     */
    protected void computeChange() {
        if (!AddValueParser.isEmpty(lastPriceRaw)) {
            if (!AddValueParser.isEmpty(preClosePriceRaw)) {
                long lastPriceLongVal = Long.parseLong(lastPriceRaw);
                long preClosePriceLongVal = Long.parseLong(preClosePriceRaw);
                long changeLongVal = lastPriceLongVal - preClosePriceLongVal;
                if (changeLongVal == 0) {
                    upDownFlag = "=";
                    changeRaw = "0";
                } else {
                    if (changeLongVal > 0) {
                        upDownFlag = "+";
                    } else {
                        upDownFlag = "-";
                    }
                    changeRaw = Long.toString(changeLongVal);
                    if (changeLongVal > 0) {
                        changeRaw = "+" + changeRaw;
                    }
                }
                // Divides the signed text change by the raw previous close; a negative result is
                // flipped just below.
                double temp = (FormatUtility.formatStringToDouble(changeRaw) / FormatUtility.formatStringToDouble(preClosePriceRaw)) * 100;
                if (temp < 0) {
                    temp = temp * -1;
                }
                changeRate = FormatUtility.formatSuffixLen(Double.toString(temp), 2);
            } else {
                // With a last price but no previous close there is nothing to compare, so the
                // change and rate are cleared and the flag is "="; a missing last price instead
                // clears lastPrice too and sets the flag to "!".
                preClosePrice = null;
                changeRaw = null;
                changeRate = null;
                upDownFlag = "=";
            }
        } else {
            lastPrice = null;
            changeRaw = null;
            changeRate = null;
            upDownFlag = "!";
        }
    }

    /**
     * Reads changeRaw, so computeChange must run first for change to match the current prices. A
     * limit price that is exactly the empty string is kept empty, while null and other values go
     * through formatPrice. When id is null or empty the method returns before the order-book
     * section, and buyPrices, sellPrices, buyVolumes and sellVolumes keep their old contents.
     */
    protected void formatPrices() {
        change = FormatUtility.formatPrice(changeRaw, market, subtype);
        lastPrice = FormatUtility.formatPrice(lastPriceRaw, market, subtype);
        preClosePrice = FormatUtility.formatPrice(preClosePriceRaw, market, subtype);
        // 漲停價處理
        if (limitUpRaw != null && limitUpRaw.equals("")) {
            limitUP = limitUpRaw;
        } else {
            limitUP = FormatUtility.formatPrice(limitUpRaw, market, subtype);
        }

        // 跌停價處理
        if (limitDownRaw != null && limitDownRaw.equals("")) {
            limitDown = limitDownRaw;
        } else {
            limitDown = FormatUtility.formatPrice(limitDownRaw, market, subtype);
        }
        if(TextUtils.isEmpty(id))return;
        // Locks on the id String object itself, so only code synchronizing on that same instance
        // is excluded. Existing display lists are cleared and refilled in place rather than
        // replaced, so every holder of the reference sees the new levels, including an item filled
        // by setTCPTradeQuoteItem. A null raw list sets its display list to null.
        synchronized (id) {
            if (buyPricesRaw != null) {
                if (buyPrices == null) {
                    buyPrices = new ArrayList<>();
                } else {
                    buyPrices.clear();
                }
                for (int i = 0; i < buyPricesRaw.size(); i++) {
                    buyPrices.add(i, FormatUtility.formatPrice(buyPricesRaw.get(i), market, subtype));
                }
            } else {
                buyPrices = null;
            }
            if (sellPricesRaw != null) {
                if (sellPrices == null) {
                    sellPrices = new ArrayList<>();
                } else {
                    sellPrices.clear();
                }
                for (int i = 0; i < sellPricesRaw.size(); i++) {
                    sellPrices.add(i, FormatUtility.formatPrice(sellPricesRaw.get(i), market, subtype));
                }
            } else {
                sellPrices = null;
            }
            if (buyVolumesRaw != null) {
                if (buyVolumes == null) {
                    buyVolumes = new ArrayList<>();
                } else {
                    buyVolumes.clear();
                }
                for (int i = 0; i < buyVolumesRaw.size(); i++) {
                    buyVolumes.add(i, FormatUtility.formatVolumeRowData(buyVolumesRaw.get(i), market, subtype));
                }
            } else {
                buyVolumes = null;
            }

            if (sellVolumesRaw != null) {
                if (sellVolumes == null) {
                    sellVolumes = new ArrayList<>();
                } else {
                    sellVolumes.clear();
                }
                for (int i = 0; i < sellVolumesRaw.size(); i++) {
                    sellVolumes.add(i, FormatUtility.formatVolumeRowData(sellVolumesRaw.get(i), market, subtype));
                }
            } else {
                sellVolumes = null;
            }
        }
    }

    /**
     * Keeps at most n entries in each raw order-book list, but not from the same end. Buy lists
     * lose entries from the front and keep the last n; sell lists lose entries from index n onward
     * and keep the first n. With n = 5 and ten entries each, buy keeps original indices 5 to 9 and
     * sell keeps 0 to 4. n must not be negative, because remove then throws
     * IndexOutOfBoundsException, even on an empty list. The display lists change only when
     * formatPrices runs.
     */
    protected void trimLevels(int n) {
        if (buyPricesRaw != null) {
            while (buyPricesRaw.size() > n) {
                buyPricesRaw.remove(0);
            }
        }
        if (sellPricesRaw != null) {
            while (sellPricesRaw.size() > n) {
                sellPricesRaw.remove(n);
            }
        }
        if (buyVolumesRaw != null) {
            while (buyVolumesRaw.size() > n) {
                buyVolumesRaw.remove(0);
            }
        }
        if (sellVolumesRaw != null) {
            while (sellVolumesRaw.size() > n) {
                sellVolumesRaw.remove(n);
            }
        }
    }

    /**
     * Replaces the raw contents but keeps the same list object. data must not be null, because
     * Collections.addAll throws NullPointerException on a null array, and the other array setters
     * below follow the same rule.
     */
    public void setSellPricesRawData(String[] data) {
        if (sellPricesRaw == null) {
            sellPricesRaw = new ArrayList<>();
        } else {
            sellPricesRaw.clear();
        }
        Collections.addAll(sellPricesRaw, data);
    }

    public void setHighPriceRawData(String highPriceRawData) {
        this.highPriceRaw = highPriceRawData;
    }

    public void setOpenPriceRawData(String openPriceRawData) {
        this.openPriceRaw = openPriceRawData;
    }

    public void setPreClosePriceRawData(String preClosePriceRawData) {
        preClosePriceRaw = preClosePriceRawData;
    }

    public void setBuyPricesRawData(String[] data) {
        if (buyPricesRaw == null) {
            buyPricesRaw = new ArrayList<>();
        } else {
            buyPricesRaw.clear();
        }
        Collections.addAll(buyPricesRaw, data);
    }

    public void setBuyVolumesRawData(String[] data) {
        if (buyVolumesRaw == null) {
            buyVolumesRaw = new ArrayList<>();
        } else {
            buyVolumesRaw.clear();
        }
        Collections.addAll(buyVolumesRaw, data);
    }

    public void setSellVolumesRawData(String[] data) {
        if (sellVolumesRaw == null) {
            sellVolumesRaw = new ArrayList<>();
        } else {
            sellVolumesRaw.clear();
        }
        Collections.addAll(sellVolumesRaw, data);
    }

    public void setLimitUPRawData(String limitUPRawData) {
        this.limitUpRaw = limitUPRawData;
    }

    public void setLimitDownRawData(String limitDownRawData) {
        this.limitDownRaw = limitDownRawData;
    }

    public void setBuyPriceRawData(String buyPriceRawData) {
        this.buyPriceRaw = buyPriceRawData;
    }

    public void setSellPriceRawData(String sellPriceRawData) {
        this.sellPriceRaw = sellPriceRawData;
    }

    public void setLastPriceRawData(String lastPriceRawData) {
        this.lastPriceRaw = lastPriceRawData;
    }

    public void setVolumeRawData(String volumeRawData) {
        this.volumeRaw = volumeRawData;
    }

    public void setBuyVolumeRawData(String buyVolumeRawData) {
        this.buyVolumeRaw = buyVolumeRawData;
    }

    public void setSellVolumeRawData(String sellVolumeRawData) {
        this.sellVolumeRaw = sellVolumeRawData;
    }

    public void setLowPriceRawData(String lowPriceRawData) {
        this.lowPriceRaw = lowPriceRawData;
    }

    public void setChangeRawData(String changeRawData) {
        this.changeRaw = changeRawData;
    }

    public void setNetAssetRawData(String netAssetRawData) {
        this.netAssetRaw = netAssetRawData;
    }

    public void setPricePosition(String pricePositionData) {
        this.pricePosition = pricePositionData;
    }

    public void setQuantityUnit(String quantityUnitData) {
        this.quantityUnit = quantityUnitData;
    }

    public void setNowVolumeRawData(String nowVolumeRawData) {
        this.nowVolumeRaw = nowVolumeRawData;
    }

    public void setAverageValueRawData(String averageValueRawData) {
        this.averageValueRaw = averageValueRawData;
    }

    public void setEntrustDiffRawData(String entrustDiffRawData) {
        this.entrustDiffRaw = entrustDiffRawData;
    }

    public void setPresetPriceRawData(String presetPriceRawData) {
        this.presetPriceRaw = presetPriceRawData;
    }

    public void setSell_cancel_numRawData(String sell_cancel_numRawData) {
        this.sellCancelNumRaw = sell_cancel_numRawData;
    }

    public void setAfterHoursBuyVolumeRawData(String afterHoursBuyVolumeRawData) {
        this.afterHoursBuyVolumeRaw = afterHoursBuyVolumeRawData;
    }

    public void setAfterHoursSellVolumeRawData(String afterHoursSellVolumeRawData) {
        this.afterHoursSellVolumeRaw =afterHoursSellVolumeRawData;
    }

    public void setAfterHoursVolumeRawData(String afterHoursVolumeRawData) {
        this.afterHoursVolumeRaw = afterHoursVolumeRawData;
    }

    public void setAfterHoursWithdrawBuyVolumeRawData(String afterHoursWithdrawBuyVolumeRawData) {
        this.afterHoursWithdrawBuyVolumeRaw = afterHoursWithdrawBuyVolumeRawData;
    }

    public void setAfterHoursWithdrawSellVolumeRawData(String afterHoursWithdrawSellVolumeRawData) {
        this.afterHoursWithdrawSellVolumeRaw = afterHoursWithdrawSellVolumeRawData;
    }

    public String getAfterHoursWithdrawBuyVolumeRawData() {
        return afterHoursWithdrawBuyVolumeRaw;
    }
    public String getAfterHoursWithdrawSellVolumeRawData() {
        return afterHoursWithdrawSellVolumeRaw ;
    }
    public void setBuy_cancel_numRawData(String buy_cancel_numRawData) {
        this.buyCancelNumRaw = buy_cancel_numRawData;
    }

    public void setAdd_option_avg_priceRawData(String add_option_avg_priceRawData) {
        this.addOptionAvgPriceRaw = add_option_avg_priceRawData;
    }

    public void setAdd_option_avg_closeRawData(String add_option_avg_closeRawData) {
        this.addOptionAvgCloseRaw = add_option_avg_closeRawData;
    }

    public void setAdd_option_avg_pbRawData(String add_option_avg_pbRawData) {
        this.addOptionAvgPbRaw = add_option_avg_pbRawData;
    }


    /**
     * Copies identity and display fields only, not the Raw fields, quantityUnit or pricePosition,
     * so computeChange or formatPrices on this item afterwards works from its own raw values and
     * overwrites what was copied. The four order-book lists are assigned by reference, so both
     * items share them afterwards.
     */
    protected void setTCPTradeQuoteItem(BaseQuoteItem src) {
        id = src.id;
        name = src.name;
        market = src.market;
        subtype = src.subtype;
        lastPrice = src.lastPrice;
        preClosePrice = src.preClosePrice;
        limitUP = src.limitUP;
        limitDown = src.limitDown;
        change = src.change;
        buyPrices = src.buyPrices;
        buyVolumes = src.buyVolumes;
        sellPrices = src.sellPrices;
        sellVolumes = src.sellVolumes;
        changeRate = src.changeRate;
        upDownFlag = src.upDownFlag;
    }

    /**
     * Does the same as setTCPTradeQuoteItem and also copies the volume unit and the price decimal
     * position.
     */
    protected void setTradeQuoteItem(BaseQuoteItem src) {
        this.setTCPTradeQuoteItem(src);
        this.setQuantityUnit(src.quantityUnit);
        this.setPricePosition(src.pricePosition);
    }
}
