package cn.galvizo.gui.base;

/**
 * The request heads of the legacy fund trade pages, in the order each page's setPageData reads
 * them; the pages add the fund's fields and the trade login's session parameters. They are today's
 * fund functions for the same business: the open funds (1400/1635), the money (1400/2), a fund
 * with the investor's risk match (1400/1640, oftrdid 0 purchase, 1 subscription, 2 plan), the
 * holdings (1400/1631) and the orders (1642 purchase, 1643 subscription, 36 redemption, 1644
 * conversion, 39 dividend method, 1645 plan).
 */
public final class PageRequests {
	/** 基金认购: the fund list, the money, the fund and risk match, the subscription. */
	public static final String[] FUND_RENGOU = {
			"tc_mfuncno=1400&tc_sfuncno=1635&oftrdid=1&unlist=|tacode|",
			"tc_mfuncno=1400&tc_sfuncno=2&moneytype=0",
			"tc_mfuncno=1400&tc_sfuncno=1640&oftrdid=1&moneytype=0",
			"tc_mfuncno=1400&tc_sfuncno=1643" };
	/** 基金申购: the fund list, the money, the fund and risk match, the purchase. */
	public static final String[] FUND_SHENGOU = {
			"tc_mfuncno=1400&tc_sfuncno=1635&oftrdid=0&unlist=|tacode|",
			"tc_mfuncno=1400&tc_sfuncno=2&moneytype=0",
			"tc_mfuncno=1400&tc_sfuncno=1640&oftrdid=0&moneytype=0",
			"tc_mfuncno=1400&tc_sfuncno=1642" };
	/** 基金赎回: the holdings, the redemption. */
	public static final String[] FUND_REDEEM = {
			"tc_mfuncno=1400&tc_sfuncno=1631&unlist=|tacode|",
			"tc_mfuncno=1400&tc_sfuncno=36" };
	/** 基金转换: the holdings, the fund converted into with its risk match, the conversion. */
	public static final String[] FUND_EXCHANGE = {
			"tc_mfuncno=1400&tc_sfuncno=1631&unlist=|tacode|",
			"tc_mfuncno=1400&tc_sfuncno=1640&oftrdid=0&moneytype=0",
			"tc_mfuncno=1400&tc_sfuncno=1644" };
	/** 基金分红设置: the holdings, the dividend method. */
	public static final String[] FUND_SHARESET = {
			"tc_mfuncno=1400&tc_sfuncno=1631&unlist=|tacode|",
			"tc_mfuncno=1400&tc_sfuncno=39" };
	/** 基金定投: the fund list, the fund, the plan. */
	public static final String[] FUND_AIP = {
			"tc_mfuncno=1400&tc_sfuncno=1635&oftrdid=2&unlist=|tacode|",
			"tc_mfuncno=1400&tc_sfuncno=1640&oftrdid=2&moneytype=0",
			"tc_mfuncno=1400&tc_sfuncno=1645" };

	private PageRequests() {
	}
}
