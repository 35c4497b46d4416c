// A 天天利 (quote repo) product as the buy page lists it: its code, name and terms.
package cn.galvizo.trade.data.entity;

/**
 * 报价回购产品信息：产品代码、名称、购回天数、收益率、购买单位与起点、可购余额、市场和续做规则。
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
	private boolean autoRenew;

	public String getProductCode() {
		return productCode;
	}

	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getBuybackDays() {
		return buybackDays;
	}

	public void setBuybackDays(String buybackDays) {
		this.buybackDays = buybackDays;
	}

	public String getLastRate() {
		return lastRate;
	}

	public void setLastRate(String lastRate) {
		this.lastRate = lastRate;
	}

	public String getCallRate() {
		return callRate;
	}

	public void setCallRate(String callRate) {
		this.callRate = callRate;
	}

	public String getBuyUnit() {
		return buyUnit;
	}

	public void setBuyUnit(String buyUnit) {
		this.buyUnit = buyUnit;
	}

	public String getMinQty() {
		return minQty;
	}

	public void setMinQty(String minQty) {
		this.minQty = minQty;
	}

	public String getBondAvailableAmount() {
		return bondAvailableAmount;
	}

	public void setBondAvailableAmount(String bondAvailableAmount) {
		this.bondAvailableAmount = bondAvailableAmount;
	}

	public String getMarket() {
		return market;
	}

	public void setMarket(String market) {
		this.market = market;
	}

	public String getMaxDays() {
		return maxDays;
	}

	public void setMaxDays(String maxDays) {
		this.maxDays = maxDays;
	}

	public boolean isAutoRenew() {
		return autoRenew;
	}

	public void setAutoRenew(boolean autoRenew) {
		this.autoRenew = autoRenew;
	}
}
