package cn.galvizo.trade.config;

import android.os.SystemClock;

import cn.com.ralvilix.model.store.UrlParams;

/**
 * The trade login's session parameters ("custid=...&orgid=...&trdpwd=..."), which every trade
 * request of the legacy pages carries; the legacy login sets them, a password change updates them.
 * The request builders give each legacy page's request the function and the parameters that
 * today's trade screens send for the same business.
 */
public final class TradeConfig {
    public static String commonParams;

    /** The session's parameters after the function code, with the fund account given in place of the session's own. */
    private static String request(String function, String fundid) {
        String params = commonParams == null ? "" : commonParams;
        if (fundid != null && fundid.length() > 0) params = UrlParams.replaceParam(params, "fundid", fundid);
        return function + "&" + params;
    }

    private static String optional(String name, String value) {
        return value == null || value.length() == 0 ? "" : "&" + name + "=" + value;
    }

    private static String orderTime() {
        return "&ordertime=" + SystemClock.elapsedRealtime();
    }

    /**
     * An order. bsflag 1K buys a 天天利 product (1400/1703: promise is its renew flag, 1 or 0, and
     * seat the last date of the renewals); the two-character flags 1E to 1J of the agreed-transfer
     * market are its orders (1400/359: promise the agreement number, seat the other side's seat); any
     * other flag is a buy or sell of a stock (1400/6). The stock name is shown, not sent.
     */
    public static String buildEntrustRequest(String bsflag, String qty, String price, String stkcode, String market,
            String secuid, String stkname, String promise, String seat) {
        if ("1K".equals(bsflag)) {
            return request("tc_mfuncno=1400&tc_sfuncno=1703", null) + "&stkcode=" + stkcode + "&qty=" + qty
                + "&secuid=" + secuid + "&market=" + market + "&autoflag=" + ("1".equals(promise) ? "1" : "0")
                + ("1".equals(promise) ? optional("enddate", seat) : "") + orderTime();
        }
        if (bsflag != null && bsflag.length() == 2 && bsflag.charAt(0) == '1') {
            return request("tc_mfuncno=1400&tc_sfuncno=359", null) + "&bsflag=" + bsflag + "&qty=" + qty
                + "&stkcode=" + stkcode + "&price=" + price + "&market=" + market + "&secuid=" + secuid
                + optional("targetseat", seat) + optional("confernum", promise) + orderTime();
        }
        return request("tc_mfuncno=1400&tc_sfuncno=6", null) + "&stkcode=" + stkcode + "&bsflag=" + bsflag
            + optional("price", price) + "&qty=" + qty + "&market=" + market + optional("secuid", secuid) + orderTime();
    }

    /** The 天天利 products with their terms (1400/1701). */
    public static String buildParamRequest() {
        return request("tc_mfuncno=1400&tc_sfuncno=1701", null);
    }

    /** The cash and the most of a 天天利 product that can be bought (1400/1702). */
    public static String buildAvailableRequest(String stkcode, String bsflag, String price, String secuid, String market) {
        return request("tc_mfuncno=1400&tc_sfuncno=1702", null) + "&stkcode=" + stkcode + optional("secuid", secuid)
            + optional("market", market);
    }

    /**
     * The 天天利 contracts held (1400/1704): qrytype 1 those that can be bought back early, 2 those
     * whose renewal can be stopped; the other values narrow the list when given.
     */
    public static String buildTqghQueryUrl(String qrytype, String pdctcode, String matchcode, String orderdate) {
        return request("tc_mfuncno=1400&tc_sfuncno=1704", null) + optional("qrytype", qrytype)
            + optional("pdctcode", pdctcode) + optional("matchcode", matchcode) + optional("orderdate", orderdate);
    }

    /** Acts on a 天天利 contract (1400/1705): action 0 buys it back early, 1 stops its renewal. */
    public static String buildTqghEntrustUrl(String orderdate, String matchcode, String action) {
        return request("tc_mfuncno=1400&tc_sfuncno=1705", null) + "&action=" + action + "&matchdate=" + orderdate
            + "&matchcode=" + matchcode + orderTime();
    }

    /** Books a withdrawal of amount from the cash product on reservedate (1400/212). */
    public static String reserveWithdrawUrl(String ofcode, String reservedate, String amount) {
        return request("tc_mfuncno=1400&tc_sfuncno=212", null) + "&ofcode=" + ofcode + "&reservedate=" + reservedate
            + "&cptlamt=" + amount + "&action=A";
    }

    /** The cash products with the account's balance in each (1400/215). */
    public static String productListUrl() {
        return request("tc_mfuncno=1400&tc_sfuncno=215", null);
    }

    /** The account's balance in one cash product (1400/215). */
    public static String balanceQueryUrl(String ofcode) {
        return productListUrl() + "&ofcode=" + ofcode;
    }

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

    // Request builders of the money and account pages (bank transfer, bank balance, inner transfer,
    // cash sweep, transfer records, passwords): each body is the one today's screens send for the
    // same business (function 1400), on the trade login's session parameters.

    private static String session() {
        return commonParams == null ? "" : commonParams;
    }

    /** The session parameters with fundid set to the given fund account (when one is given). */
    private static String sessionOfFund(String fundid) {
        return fundid == null || fundid.length() == 0 ? session() : cn.com.ralvilix.model.store.UrlParams.replaceParam(session(), "fundid", fundid);
    }

    /** The login's depository banks (1400/113): one row per bank, fund account and transfer direction. */
    public static String buildBankListRequest() {
        return "tc_mfuncno=1400&tc_sfuncno=113&" + session();
    }

    /**
     * A bank transfer (1400/21): banktrantype 1 bank to broker, 2 broker to bank; a password goes only
     * when one was typed.
     */
    public static String buildTransferRequest(String moneytype, String bankcode, String tranamt, String banktrantype,
            String bankpwd, String fundpwd, String fundid) {
        StringBuilder sb = new StringBuilder("tc_mfuncno=1400&tc_sfuncno=21&").append(sessionOfFund(fundid));
        sb.append("&moneytype=").append(moneytype);
        if (fundpwd != null && fundpwd.length() > 0) sb.append("&fundpwd=").append(fundpwd);
        sb.append("&bankcode=").append(bankcode);
        if (bankpwd != null && bankpwd.length() > 0) sb.append("&bankpwd=").append(bankpwd);
        return sb.append("&banktrantype=").append(banktrantype).append("&tranamt=").append(tranamt).toString();
    }

    /** The balance of a bank account (1400/116). */
    public static String buildBankBalanceRequest(String moneytype, String fundpwd, String bankcode, String bankpwd,
            String fundid) {
        StringBuilder sb = new StringBuilder("tc_mfuncno=1400&tc_sfuncno=116&").append(sessionOfFund(fundid));
        sb.append("&moneytype=").append(moneytype).append("&bankcode=").append(bankcode);
        if (fundpwd != null && fundpwd.length() > 0) sb.append("&fundpwd=").append(fundpwd);
        if (bankpwd != null && bankpwd.length() > 0) sb.append("&bankpwd=").append(bankpwd);
        return sb.toString();
    }

    /** A cash sweep (1400/115): the other fund accounts' money gathered into fundid. */
    public static String buildCashSweepRequest(String fundid, String moneytype, String cashcheck) {
        return "tc_mfuncno=1400&tc_sfuncno=115&" + sessionOfFund(fundid) + "&moneytype=" + moneytype
            + "&cashcheck=" + cashcheck;
    }

    /** A transfer between two fund accounts of the login (1400/114), with the paying account's password. */
    public static String buildInnerTransferRequest(String outfundid, String infundid, String moneytype,
            String fundeffect, String outpassword, String cashcheck, String checkpwdflag) {
        return "tc_mfuncno=1400&tc_sfuncno=114&" + session() + "&outfundid=" + outfundid + "&checkpwdflag="
            + checkpwdflag + "&outpassword=" + outpassword + "&moneytype=" + moneytype + "&infundid=" + infundid
            + "&fundeffect=" + fundeffect + "&cashcheck=" + cashcheck;
    }

    /** Today's bank transfers (1400/22). */
    public static String buildTransferQueryRequest() {
        return "tc_mfuncno=1400&tc_sfuncno=22&" + session();
    }

    /** The bank transfers between two dates, yyyyMMdd (1400/119). */
    public static String buildTransferQueryRequest(String strdate, String enddate) {
        return "tc_mfuncno=1400&tc_sfuncno=119&" + session() + "&strdate=" + strdate + "&enddate=" + enddate
            + "&count=999";
    }

    /** The login's fund accounts (1400/1017: fundid, fundseq "0" for the main one). */
    public static String buildFundQueryRequest() {
        return "tc_mfuncno=1400&tc_sfuncno=1017&" + session();
    }

    /** A change of the trade password (1400/12). */
    public static String buildTradePwdRequest(String oldpwd, String newpwd) {
        return "tc_mfuncno=1400&tc_sfuncno=12&" + session() + "&newpwd=" + newpwd + "&oldpwd=" + oldpwd;
    }

    /** A change of a fund account's password (1400/13). */
    public static String buildFundPwdRequest(String fundid, String oldpwd, String newpwd) {
        return "tc_mfuncno=1400&tc_sfuncno=13&fundid=" + fundid + "&" + cn.com.ralvilix.model.store.UrlParams.replaceParam(session(), "fundid", "")
            + "&newfundpwd=" + newpwd + "&oldfundpwd=" + oldpwd;
    }

    /**
     * The intent quotes of the agreement transfer market (协议转让行情, the function the account menu's
     * quote page asks, 500/280), from the first (qryflag 0) or the next page.
     */
    public static String getQueryUrl(String qryflag) {
        return "tc_mfuncno=500&tc_sfuncno=280&" + session() + "&qryflag=" + qryflag;
    }
}
