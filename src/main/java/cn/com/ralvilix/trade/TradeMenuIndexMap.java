/*
 * Builds, once at class initialization, a table from each credit page id to the case number that
 * TradeMenuClickHandler.navigateTo switches on. The array has one slot per PageId value and is
 * indexed by id minus one, so ids are taken to run from 1 up to that count. Each assignment sits
 * in its own try block catching NoSuchFieldError, so that error on one id does not stop the rest
 * from being filled.
 */
package cn.com.ralvilix.trade;

// Maps page ids to the case indices used by TradeMenuClickHandler.navigateTo
final class TradeMenuIndexMap {
    /**
     * Package-private and mutable; navigateTo reads it as menuIndexMap[pageId - 1]. Slots never
     * assigned stay 0, which matches no case there, so those ids do nothing.
     */
    final static int[] menuIndexMap;

    static {
        // Length equals PageId.getValues().length; an id above that length, or below 1, would make
        // its own assignment throw ArrayIndexOutOfBoundsException, which the NoSuchFieldError
        // catch does not handle, so class initialization would fail.
        menuIndexMap = new int[RzrqTradeMainFragment.PageNavigator.PageId.getValues().length];
        try {
            // pageResume maps to 1, which navigateTo has no case for, so that id does nothing
            // there.
            menuIndexMap[RzrqTradeMainFragment.PageNavigator.PageId.pageResume - 1] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            // Worked example: if pageOpenAccount were 2, slot 1 would hold 2, and navigateTo(2)
            // would read that slot and open the account dialog.
            menuIndexMap[RzrqTradeMainFragment.PageNavigator.PageId.pageOpenAccount - 1] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            menuIndexMap[RzrqTradeMainFragment.PageNavigator.PageId.pageDbpBuy - 1] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            menuIndexMap[RzrqTradeMainFragment.PageNavigator.PageId.pageDbpSell - 1] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            menuIndexMap[RzrqTradeMainFragment.PageNavigator.PageId.pageRzBuy - 1] = 5;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            menuIndexMap[RzrqTradeMainFragment.PageNavigator.PageId.pageRqSell - 1] = 6;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            menuIndexMap[RzrqTradeMainFragment.PageNavigator.PageId.pageOrderQuery - 1] = 7;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            menuIndexMap[RzrqTradeMainFragment.PageNavigator.PageId.pageBargainQuery - 1] = 8;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            menuIndexMap[RzrqTradeMainFragment.PageNavigator.PageId.pageYzTransfer - 1] = 9;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            menuIndexMap[RzrqTradeMainFragment.PageNavigator.PageId.pageBusinessBulletin - 1] = 10;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            menuIndexMap[RzrqTradeMainFragment.PageNavigator.PageId.pageDkb - 1] = 11;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            menuIndexMap[RzrqTradeMainFragment.PageNavigator.PageId.pageOtherQuery - 1] = 12;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            menuIndexMap[RzrqTradeMainFragment.PageNavigator.PageId.pageLimitAdjust - 1] = 13;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            menuIndexMap[RzrqTradeMainFragment.PageNavigator.PageId.pageWarrants - 1] = 14;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            menuIndexMap[RzrqTradeMainFragment.PageNavigator.PageId.pageRepayOrder - 1] = 15;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            menuIndexMap[RzrqTradeMainFragment.PageNavigator.PageId.pageBusiness - 1] = 16;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            // The two sub-tab ids map to 17 and 18, the trade and fund password changes in
            // navigateTo.
            menuIndexMap[RzrqTradeMainFragment.PageNavigator.PageId.pageSubTab1 - 1] = 17;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            menuIndexMap[RzrqTradeMainFragment.PageNavigator.PageId.pageSubTab2 - 1] = 18;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            menuIndexMap[RzrqTradeMainFragment.PageNavigator.PageId.pageGrid - 1] = 19;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            menuIndexMap[RzrqTradeMainFragment.PageNavigator.PageId.pagePreference - 1] = 20;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            menuIndexMap[RzrqTradeMainFragment.PageNavigator.PageId.pageMqhk - 1] = 21;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            menuIndexMap[RzrqTradeMainFragment.PageNavigator.PageId.pageMqhq - 1] = 22;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            menuIndexMap[RzrqTradeMainFragment.PageNavigator.PageId.pageXjhk - 1] = 23;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            menuIndexMap[RzrqTradeMainFragment.PageNavigator.PageId.pageXqhq - 1] = 24;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            menuIndexMap[RzrqTradeMainFragment.PageNavigator.PageId.pageWtcd - 1] = 25;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            menuIndexMap[RzrqTradeMainFragment.PageNavigator.PageId.pageHyzq - 1] = 26;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            menuIndexMap[RzrqTradeMainFragment.PageNavigator.PageId.pageZjcc - 1] = 27;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            menuIndexMap[RzrqTradeMainFragment.PageNavigator.PageId.pageDbhz - 1] = 28;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            menuIndexMap[RzrqTradeMainFragment.PageNavigator.PageId.pageNewStock - 1] = 29;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            // 30 makes navigateTo clear every account and refresh the parent TradeFirstFragment.
            menuIndexMap[RzrqTradeMainFragment.PageNavigator.PageId.pageReturnTop - 1] = 30;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            // 31 makes navigateTo start the grid page.
            menuIndexMap[RzrqTradeMainFragment.PageNavigator.PageId.pageNewGrid - 1] = 31;
        } catch (NoSuchFieldError ignored) {
        }
    }
}
