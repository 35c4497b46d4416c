// One product of the quoted repo (报价回购) list, as the repo buy page keeps it by product code.
package cn.galvizo.trade.data.entity;

/**
 * Every value except autoRenew is held as text, so rates, amounts and day counts stay unparsed and
 * any number conversion falls to the caller; nothing is checked or derived here.
 */
public class StockInfo {
	private String productCode;
	private String productName;
	private String buybackDays;
	private String lastRate;
	private String callRate;
	private String buyUnit;
	private String minQty;
	private String bondAvailableAmount;
	private String market;
	private String maxDays;
	/**
	 * False until setAutoRenew(true) is called, while the string fields start as null.
	 */
	private boolean autoRenew;

	/**
	 * Each setter stores its argument as given, so a null or empty value is kept and a second call
	 * replaces the first.
	 */
	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	/** 购回天数 */
	public void setBuybackDays(String buybackDays) {
		this.buybackDays = buybackDays;
	}

	/** 最新收益率 */
	public void setLastRate(String lastRate) {
		this.lastRate = lastRate;
	}

	/** 协议购回收益率 */
	public void setCallRate(String callRate) {
		this.callRate = callRate;
	}

	/** 倍数 */
	public void setBuyUnit(String buyUnit) {
		this.buyUnit = buyUnit;
	}

	/** 购买起点金额 */
	public void setMinQty(String minQty) {
		this.minQty = minQty;
	}

	/** 债券可购回余额 */
	public void setBondAvailableAmount(String bondAvailableAmount) {
		this.bondAvailableAmount = bondAvailableAmount;
	}

	public void setMarket(String market) {
		this.market = market;
	}

	/** 购回最大交易天数 */
	public void setMaxDays(String maxDays) {
		this.maxDays = maxDays;
	}

	/** 协议是否自展期 */
	public void setAutoRenew(boolean autoRenew) {
		this.autoRenew = autoRenew;
	}

	/**
	 * Getters hand back the stored value unchanged; a field never set reads as null.
	 */
	public String getProductCode() {
		return productCode;
	}

	public String getProductName() {
		return productName;
	}

	public String getBuybackDays() {
		return buybackDays;
	}

	public String getLastRate() {
		return lastRate;
	}

	public String getCallRate() {
		return callRate;
	}

	public String getBuyUnit() {
		return buyUnit;
	}

	public String getMinQty() {
		return minQty;
	}

	public String getBondAvailableAmount() {
		return bondAvailableAmount;
	}

	public String getMarket() {
		return market;
	}

	public String getMaxDays() {
		return maxDays;
	}

	/**
	 * Mirrors setAutoRenew, so a product whose flag was never set reports false.
	 */
	public boolean isAutoRenew() {
		return autoRenew;
	}
}
