package cn.galvizo.trade.config;

/**
 * The trade login's session parameters ("custid=...&orgid=...&trdpwd=..."), which every trade
 * request of the legacy pages carries; the legacy login sets them, a password change updates them.
 */
public final class TradeConfig {
    public static String commonParams;

    private TradeConfig() {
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
