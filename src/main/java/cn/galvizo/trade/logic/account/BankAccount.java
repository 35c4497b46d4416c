package cn.galvizo.trade.logic.account;

import com.talvirex.data.EnoPacket;

/**
 * One depository bank account of the trade login, a row of the bank list reply (1400/113): the
 * bank, the currency, the fund account it is bound to, the transfer direction of the row
 * (banktrantype 1 bank to broker, 2 broker to bank) and which passwords that direction asks.
 */
public final class BankAccount {
	private final String bankCode;
	private final String bankName;
	private final String bankId;
	private final String moneyType;
	private final String bankTranType;
	private final int fundPasswordFlag;
	private final int bankPasswordFlag;
	private final String fundId;
	private final String fundSeq;

	public BankAccount(String bankCode, String bankName, String bankId, String moneyType, String bankTranType,
			int fundPasswordFlag, int bankPasswordFlag, String fundId, String fundSeq) {
		this.bankCode = bankCode;
		this.bankName = bankName;
		this.bankId = bankId;
		this.moneyType = moneyType;
		this.bankTranType = bankTranType;
		this.fundPasswordFlag = fundPasswordFlag;
		this.bankPasswordFlag = bankPasswordFlag;
		this.fundId = fundId;
		this.fundSeq = fundSeq;
	}

	/** The account of the packet's current row. */
	static BankAccount fromRow(EnoPacket packet) {
		return new BankAccount(text(packet, "bankcode"), text(packet, "bankname"), text(packet, "bankid"), text(packet, "moneytype"),
				text(packet, "banktrantype"), flag(packet, "fundpwdflag"), flag(packet, "bankpwdflag"), text(packet, "fundid"),
				text(packet, "fundseq"));
	}

	private static String text(EnoPacket packet, String field) {
		String v = packet.getString(field);
		return v == null ? "" : v.trim();
	}

	private static int flag(EnoPacket packet, String field) {
		return "0".equals(text(packet, field)) ? 0 : 1;
	}

	public String getBankCode() {
		return bankCode;
	}

	public String getBankName() {
		return bankName;
	}

	public String getBankId() {
		return bankId;
	}

	public String getMoneyType() {
		return moneyType;
	}

	public String getBankTranType() {
		return bankTranType;
	}

	/** 0 when this direction asks no fund password. */
	public int getFundPasswordFlag() {
		return fundPasswordFlag;
	}

	/** 0 when this direction asks no bank password. */
	public int getBankPasswordFlag() {
		return bankPasswordFlag;
	}

	public String getFundId() {
		return fundId;
	}

	/** The fund account the bank is bound to (the account a sweep or an inner transfer names). */
	public String getFundAccount() {
		return fundId;
	}

	public String getAccountNo() {
		return fundId;
	}

	/** Whether the fund account is the main one ("0"), the one a cash sweep gathers into. */
	public boolean isMainFund() {
		return "0".equals(fundSeq);
	}
}
