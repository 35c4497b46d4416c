package cn.galvizo.trade.config;

/**
 * The trade login's session parameters ("custid=...&orgid=...&trdpwd=..."), which every trade
 * request of the legacy pages carries; the legacy login sets them, a password change updates them.
 */
public final class TradeConfig {
    public static String commonParams;

    private TradeConfig() {
    }
}
