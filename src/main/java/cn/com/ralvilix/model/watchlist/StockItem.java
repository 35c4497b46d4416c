/*
 * Watchlist entry identified by stock code plus exchange id, with the name carried only as display
 * data. It converts to and from the comma form code,name,exchid.
 */
package cn.com.ralvilix.model.watchlist;

public final class StockItem {

    public String stockCode;
    public int exchangeId;

    public String stockName;

    public StockItem(String code, String name, int exchange) {
        stockCode = code;
        stockName = name;
        exchangeId = exchange;
    }

    /**
     * Leaves the name null, which toString then prints as null.
     */
    public StockItem(String code, int exchange) {
        stockCode = code;
        exchangeId = exchange;
    }

    /**
     * Parse a serialized stock string: "code,name,exchid"
     */
    public static StockItem parse(String encoded) {
        if (encoded == null || encoded.length() == 0) {
            return null;
        }

        // Trailing empty parts are dropped by split. So "600000,Name,1" gives three parts, while
        // "600000,Name," gives two and a name containing a comma gives four, and both of those
        // return null.
        String[] parts = encoded.split(",");
        if (parts.length != 3) {
            return null;
        }
        if (parts[0] == null || parts[0].length() == 0) {
            return null;
        }

        try {
            // A non-numeric exchange id throws here, which also returns null.
            return new StockItem(parts[0], parts[1], Integer.parseInt(parts[2]));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == null || !(obj instanceof StockItem)) {
            return false;
        }
        StockItem other = (StockItem) obj;
        // The name is not compared, and an item with a null code never equals another item.
        if (stockCode != null && stockCode.equals(other.stockCode)
                && exchangeId == other.exchangeId) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Built from the same two fields as equals, so equal items hash alike.
        return 31 * (stockCode == null ? 0 : stockCode.hashCode()) + exchangeId;
    }

    /**
     * Format: code,name,exchid
     */
    @Override
    public final String toString() {
        return stockCode + "," + stockName + "," + exchangeId;
    }
}
