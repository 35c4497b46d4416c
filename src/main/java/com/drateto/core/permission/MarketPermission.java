/*
 * Holds the market permission state as a process-wide singleton and maps stock codes and keywords
 * to permission and market strings. It extends PermissionBase, which keeps the active Hong Kong
 * permission positions and a level map per market. The getters here pick among active HK
 * permissions by priority lists, and they read levels to add suffixes such as "l1", "l2", "1" or
 * "2". Setters store levels and return this so that calls can be chained, and setLevel also
 * notifies the network layer and posts a bus event. Results are mostly upper-cased, and null means
 * no applicable permission.
 */
package com.drateto.core.permission;

import android.text.TextUtils;

import com.drateto.core.AppInfo;
import com.drateto.core.disklrucache.L;
import com.drateto.core.mitakebus.BusEvent;
import com.drateto.core.mitakebus.EventBus;
import com.drateto.core.model.HkCodesRepository;
import com.drateto.core.network.NetworkManager;
import com.drateto.core.network.TCPManager;
import com.drateto.core.sqlite.table.HkCodes;
import com.drateto.core.util.FormatUtility;

import java.util.List;

public final class MarketPermission extends PermissionBase {
    /**
     * volatile so that the double-checked lazy init in getInstance publishes a fully constructed
     * object to other threads.
     */
    private static volatile MarketPermission instance;

    private MarketPermission() {
        // Runs after PermissionBase's constructor has created the levels map, giving fe, gi, zce
        // and dce a starting level of "1".
        setSseLevel("1");
    }

    public static MarketPermission getInstance() {
        if (instance == null) {
            synchronized (MarketPermission.class) {
                if (instance == null) {
                    instance = new MarketPermission();
                }
            }
        }
        return instance;
    }

    /**
     * Appends "shszv" and upper-cases the result, so "sh" gives "SHSHSZV"; getMarket strips the
     * "shszv" part again.
     */
    public final String getAddValuePermission(String market) {
        String result = (market + "shszv");
        return result.toUpperCase();
    }

    public final String getCffLevel() {
        return levels.get("cff");
    }

    public final String getDefaultPermission() {
        return "l1".toUpperCase();
    }

    public final String getDceLevel() {
        return levels.get("dce");
    }

    /**
     * stockCode must not be null. Prefixes are tested on the lower-cased code in this order, and
     * null is returned when none matches.
     */
    public final String getExchangeSortingCodeSuffix(String stockCode) {
        String code = stockCode.toLowerCase();

        if(code.startsWith("gi")){
            return "gi";
        }else if(code.startsWith("fe")){
            return "fe";
        }else if(code.startsWith("dce")){
            return "dce";
        }else if(code.startsWith("zce")){
            return "zce";
        }

        return null;
    }


    /**
     * When hk10 is active it wins outright. Otherwise each of the SH and SZ priority lists yields
     * its first active position, or allPermissions.length as a sentinel, and the smaller position
     * in allPermissions wins. Example: active hk1 (5) and szhk1 (6) give 5 and 6, so the result is
     * "HK1"; active hkd1 (4) and szhk5 (2) give 4 and 2, so the result is "SZHK5". If neither list
     * has an active entry, both sentinels stay at 7 and the result is null.
     */
    public final String getHSHkPermisson() {
        String szHkPermission;
        // 未開通 hk10 時，取 SH 與 SZ 港股權限中索引較小者
        boolean hasHkFull = activeIndexes.contains(hk10Index);
        if (!hasHkFull) {
            int hk10_hka_hkd = allPermissions.length;
            for (int i = 0; i < hkIndexes.length; i++) {
                if (activeIndexes.contains(hkIndexes[i])) {
                    hk10_hka_hkd = hkIndexes[i];
                    break;
                }
            }
            int szhk10_hka_hkd = allPermissions.length;
            for (int i = 0; i < szhkIndexes.length; i++) {
                if (activeIndexes.contains(szhkIndexes[i])) {
                    szhk10_hka_hkd = szhkIndexes[i];
                    break;
                }
            }

            int minIndex = Math.min(hk10_hka_hkd, szhk10_hka_hkd);
            if (minIndex == 0 || minIndex == allPermissions.length) {
                return null;
            }
            szHkPermission = allPermissions[minIndex];
        } else {
            szHkPermission = "hk10";
        }

        return szHkPermission.toUpperCase();
    }

    public synchronized final String getHkFirstPermission() {
        // Returns the permission at position 0 of activeIndexes, upper-cased, or null when nothing
        // is active.
        String permission = activeIndexes.isEmpty() ? null : allPermissions[activeIndexes.get(0)];
        return toUpperCode(permission);
    }

    public final String getHkPermission(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return null;
        }

        // 沒有任何港股權限
        if (activeIndexes.isEmpty()) {
            return null;
        }

        // Every branch below may leave this null when no matching permission is active, and the
        // check after the branches turns that into a null result.
        String hkPermission;
        if (keyword.contains(".")) {
            // 個股
            List<HkCodes> hkCodes = HkCodesRepository.getInstance().queryHkCodes(keyword);
            if (hkCodes == null || hkCodes.isEmpty()) {
                // 找不到任何港股代號, 港股預設流程權限
                hkPermission = getPureHKPermission();
            } else if (hkCodes.size() == 1) {
                // 找到1個港股代號, 依類型為SHHK或SZ回傳權限
                if ("SHHK".equals(hkCodes.get(0).getType())) {
                    hkPermission = getFirstHkPermission();
                } else {
                    hkPermission = getSzhkPermission();
                }
            } else {
                // 找到多個港股代號, 分不清要回傳哪個權限, 取SH、SZ港股權限
                hkPermission = getHSHkPermisson();
            }
        } else {
            // 非個股
            switch (keyword) {
                case "HKUA2301":
                case "SZHK":
                case "HKAHG":
                case "HKAH":
                case "HKTong":
                    hkPermission = getHSHkPermisson();
                    break;

                case "HKHGT":
                case "HKSGT":
                    // This is upper-cased at the end, so these two keywords yield "L1" whenever
                    // any HK permission is active.
                    hkPermission = "l1";
                    break;

                default:
                    hkPermission = getPureHKPermission();
                    break;
            }
        }

        if (hkPermission == null) {
            return null;
        }

        return hkPermission.toUpperCase();
    }

    public final String getInfoLevel() {
        return levels.get("shsz");
    }

    /**
     * Maps a permission or code keyword to a lower-case market name. Codes containing "hk" resolve
     * through indexOfHkCode, which strips "sz", so "szhk5" maps to "hk5" and an unknown code maps
     * to null. Other codes use the fixed aliases below, "cf" for dce and zce, or a suffix
     * adjustment that follows AppInfo's info level.
     */
    public final String getMarket(String keyword) {
        if(TextUtils.isEmpty(keyword)){
            return null;
        }
        String code = keyword.toLowerCase();
        String result;
        if (code.contains("hk")) {
            int permissionIndex = indexOfHkCode(code);
            result = permissionIndex != -1 ? allPermissions[permissionIndex] : null;
        } else {
            switch (code) {
                case "gb":
                case "l1":
                    result = "pb";
                    break;

                case "shopt":
                    result = "sh";
                    break;

                case "gi":
                case "fe":
                    result = "gf";
                    break;

                default:
                    if (code.contains("dce") || code.contains("zce")) {
                        result = "cf";
                    } else {
                        // "SHSHSZV" from getAddValuePermission becomes "sh" here. At info level 2
                        // a bare "sh" or "sz" gains "l2", and at level 1 a trailing "l1" is
                        // dropped, so "shl1" gives "sh".
                        code = code.replace("shszv", "");

                        if (AppInfo.getInfoLevel().equals("2")) {
                            if (code.equalsIgnoreCase("sh") || code.equalsIgnoreCase("sz")) {
                                code = code + "l2";
                            }
                        } else if (AppInfo.getInfoLevel().equals("1")) {
                            if (code.endsWith("l1")) {
                                code = code.replace("l1", "");
                            }
                        }

                        result = code;
                    }
                    break;
            }
        }
        return result;
    }

    /**
     * Returns the lower-cased, trimmed text after the first dot, or the whole code when there is
     * no dot: "0700.HK" gives "hk".
     */
    public final String getMarketByStockCode(String stockCode) {
        String market = stockCode.toLowerCase().trim();

        if (market.contains(".")) {
            market = market.substring(market.indexOf(".") + 1);
        }

        return market;
    }

    /**
     * Works on the part after the first dot, or on the whole code if there is none. "hk" codes go
     * to getHkPermission with the original, unlowered keyword. dce and zce get "1" or "2" from
     * their levels. Otherwise "uk" and anything containing "dr" count as "sh", option stocks
     * become "shopt", and sh or sz gain "l1" or "l2" from AppInfo's info level. Example:
     * "600000.sh" at level 2 gives "SHL2", and "x.dce" with dce level "1" gives "DCE1".
     */
    public final String getPermission(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return null;
        }

        String stockCode = keyword.toLowerCase().trim();
        String permission = stockCode.contains(".") ? stockCode.substring(stockCode.indexOf(".") + 1) : stockCode;

        if ("hk".equals(permission)) {
            permission = getHkPermission(keyword);
        } else if ("dce".equals(permission)) {
            // Any dce level other than "2", including an unset one, gives the suffix "1".
            if (!"2".equals(getDceLevel())) {
                permission += "1";
            } else {
                permission += "2";
            }
        } else if ("zce".equals(permission)) {
            if (!"2".equals(getZceLevel())) {
                permission += "1";
            } else {
                permission += "2";
            }
        } else {
            if (permission.equals("uk") || permission.contains("dr")) {
                permission = "sh";
            }

            if (FormatUtility.isOptionStock(stockCode)) {
                permission = "shopt";
            } else {
                if (AppInfo.getInfoLevel().equals("2")) {
                    if (permission.equalsIgnoreCase("sh") || permission.equalsIgnoreCase("sz")) {
                        permission += "l2";
                    }
                } else if (AppInfo.getInfoLevel().equals("1")) {
                    if (permission.equalsIgnoreCase("sh") || permission.equalsIgnoreCase("sz")) {
                        permission += "l1";
                    }
                } else {
                    // When the info level is neither "1" nor "2", every code reaching this branch
                    // gives null, except option stocks, which were already set to "shopt".
                    permission = null;
                }
            }
        }

        if (permission == null) {
            return null;
        }

        return permission.toUpperCase();
    }

    /**
     * Tries hk10, hka1 and hkd1 in that order and returns the first active one upper-cased, or
     * null. It is the fallback when a stock's HK code is not found or a keyword is not a known
     * board name.
     */
    public final String getPureHKPermission() {
        for (int i = 0; i < pureHkIndexes.length; i++) {
            if (activeIndexes.contains(pureHkIndexes[i])) {
                int index = pureHkIndexes[i];
                return toUpperCode(allPermissions[index]);
            }
        }

        return null;
    }

    public final String getZceLevel() {
        return levels.get("zce");
    }

    /**
     * Codes not in allPermissions, and empty codes, are ignored by removePermission.
     */
    public final MarketPermission removeHkPermission(String code) {
        removePermission(code);
        return this;
    }

    /**
     * Drops active and pending permissions alike, including the built-in ones, and posts one
     * change event.
     */
    public final MarketPermission clearHkPermission() {
        clearAll();
        return this;
    }

    public final synchronized MarketPermission addHkPermissions(String[] codes) {
        // A null or empty array changes nothing. Otherwise each code goes through addHkPermission,
        // so the built-in codes are dropped before the first one is added.
        if (codes == null || codes.length == 0) {
            return this;
        }
        for (String code : codes) {
            addHkPermission(code);
        }
        return this;
    }

    /**
     * Returns the first active permission that is not hkd1. If every active entry is hkd1, the
     * loop ends on it and hkd1 is returned. Example: active [hkd1, hk5] gives "HK5", and [hkd1]
     * alone gives "HKD1".
     */
    public final synchronized String takeHkFirstPermission() {
        if (activeIndexes.isEmpty()) {
            return null;
        }

        String permission = null;
        for (int i = 0; i < activeIndexes.size(); i++) {
            int index = activeIndexes.get(i);
            permission = allPermissions[index];
            if (!"hkd1".equals(permission)) {
                break;
            }
        }
        return toUpperCode(permission);
    }

    public final synchronized MarketPermission addHkPermission(String code) {
        // 將內建港股權限移除
        if (initialHkCodes != null) {
            for (String initialCode : initialHkCodes) {
                removePermission(initialCode);
            }
            initialHkCodes = null;
        }
        addPermission(code);
        return this;
    }

    /**
     * Unlike the other level setters, this stores any non-empty string with no 1-or-2 check.
     * PermissionBase sets the default to "cff1".
     */
    public final MarketPermission setCffLevel(String level) {
        if (!TextUtils.isEmpty(level)) {
            levels.put("cff", level);
        }
        return this;
    }

    public final MarketPermission setDceLevel(String level) {
        putLevel("dce", level);
        return this;
    }

    public final MarketPermission setFeLevel(String level) {
        putLevel("fe", level);
        return this;
    }

    public final MarketPermission setGILevel(String level) {
        putLevel("gi", level);
        return this;
    }

    /**
     * Goes through String.valueOf, so 2 behaves as "2", while values such as 3 or 12 fail the
     * format check and are ignored.
     */
    public final MarketPermission setLevel(int intLevel) {
        return setLevel(String.valueOf(intLevel));
    }

    public final MarketPermission setLevel(String level) {

        // 沒有 level、level 格式不符或是 level 重複傳會略過
        if (TextUtils.isEmpty(level) || level.equals(getInfoLevel()) || !level.matches("[1-2]{1}")) {
            return this;
        }

        // The level is stored first, so getInfoLevel already returns it when changeLevel and the
        // bus post run. A failure in either is logged, and the stored level is kept.
        try {
            levels.put("shsz", level);
            NetworkManager.getInstance().changeLevel();
            L.i("AppInfo", "AppInfo:setLevel: [level]=" + level);
            EventBus.getInstance().post(new BusEvent(6, ""), TCPManager.class);
        } catch (Exception e) {
            L.printStackTrace(e);
        }

        return this;
    }

    /**
     * Sets the same level for fe, gi, zce and dce at once. Any value other than a single "1" or
     * "2" changes nothing.
     */
    public final MarketPermission setSseLevel(String level) {
        if (!TextUtils.isEmpty(level) && level.matches("[1-2]{1}")) {
            levels.put("fe", level);
            levels.put("gi", level);
            levels.put("zce", level);
            levels.put("dce", level);
        }

        return this;
    }

    public final MarketPermission setZceLevel(String level) {
        putLevel("zce", level);
        return this;
    }

}
