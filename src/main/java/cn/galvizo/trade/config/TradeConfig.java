package cn.galvizo.trade.config;

/**
 * The trade login's session parameters ("custid=...&orgid=...&trdpwd=..."), which every trade
 * request of the legacy pages carries; the legacy login sets them, a password change updates them.
 */
public final class TradeConfig {
    public static String commonParams;

    private TradeConfig() {
    }

    // The stock queries of the block-trade transfer pages (意向/定价/成交确认委托), sent as today's share
    // transfer screens send them: 1400/350 asks a stock to buy, 1400/351 a stock to sell.

    /** The stock query of a confirmation order: bsflag 1I buys, 1J sells; price is the order's, or empty. */
    public static String buildQuoteRequest(String stkcode, String bsflag, String price) {
        boolean sell = "1J".equals(bsflag) || "1F".equals(bsflag) || "1H".equals(bsflag);
        return stockQuery(sell ? "351" : "350", stkcode, bsflag, price);
    }

    /** The stock query of an intent or fixed-price buy (bsflag 1E or 1G). */
    public static String buildBuyQueryRequest(String stkcode, String bsflag, String price) {
        return stockQuery("350", stkcode, bsflag, price);
    }

    /** The stock query of a transfer sell. */
    public static String buildSellQueryRequest(String stkcode) {
        return stockQuery("351", stkcode, null, null);
    }

    private static String stockQuery(String sfuncno, String stkcode, String bsflag, String price) {
        StringBuilder sb = new StringBuilder("tc_mfuncno=1400&tc_sfuncno=").append(sfuncno);
        sb.append("&").append(commonParams);
        sb.append("&stkcode=").append(stkcode);
        if (bsflag != null && bsflag.length() > 0) {
            sb.append("&bsflag=").append(bsflag);
        }
        if (price != null && price.length() > 0) {
            sb.append("&price=").append(price);
        }
        return sb.toString();
    }
}
