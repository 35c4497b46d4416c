package cn.galvizo.trade.logic.account;

import cn.com.ralvilix.model.hq.Currency;
import cn.galvizo.gui.stock.CPageCallBack;
import cn.galvizo.gui.stock.ISafeNotifierWrapper;
import cn.galvizo.trade.config.TradeConfig;

import com.sytenia.stock.GalaxyBase;
import com.talvirex.data.EnoPacket;
import com.talvirex.net.RequestConfig;
import com.talvirex.net.ResponseListener;
import com.talvirex.net.request.EnoRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * The trade login's depository bank accounts, as the bank list (1400/113) gives them, for the
 * money pages (bank transfer, bank balance, inner transfer, cash sweep). An account key is a
 * currency code (moneytype: "0" 人民币, "1" 港币, "2" 美元); the banks of a currency are its
 * accounts with one entry per bank and fund account, in the reply's order, and a spinner position
 * is an index into them.
 */
public final class AccountManager {
	/** Every row of the last bank list, one per bank, fund account and transfer direction. */
	private static final List<BankAccount> rows = new ArrayList<BankAccount>();

	private AccountManager() {
	}

	/** Asks the bank list again; the notifier hears it once it is stored (msgCode 0), or its error text (-1). */
	public static void loadAccounts(GalaxyBase base, final ISafeNotifierWrapper notifier) {
		request(base, new ResponseListener() {
			@Override
			public void onResponse(int requestType, byte[] data, boolean failed) {
				String error = store(failed ? null : EnoPacket.parse(data));
				notifier.notifySafe(error == null ? rows : error, error == null ? 0 : -1);
			}
		});
	}

	/** Asks the bank list again; the listener gets the reply's packets, or null when it failed. */
	public static void requestAccounts(GalaxyBase base, final CPageCallBack.RequestListener listener) {
		request(base, new ResponseListener() {
			@Override
			public void onResponse(int requestType, byte[] data, boolean failed) {
				EnoPacket[] packets = failed ? null : EnoPacket.parse(data);
				String error = store(packets);
				listener.onAsynResponse(error == null && !rows.isEmpty() ? packets : null);
			}
		});
	}

	private static void request(GalaxyBase base, ResponseListener listener) {
		EnoRequest request = new EnoRequest(base, new RequestConfig(RequestConfig.TRADE));
		request.setShowProgress(true);
		request.send(1, TradeConfig.buildBankListRequest(), listener, (byte) 36, false);
	}

	/** Keeps the accounts of the reply; the error text when it has none to give. */
	private static String store(EnoPacket[] packets) {
		rows.clear();
		if (packets == null || packets.length == 0) return "没有返回结果集";
		EnoPacket packet = packets[0];
		if (packet.isError()) return packet.getErrorMessage();
		for (packet.moveFirst(); !packet.isAfterLast(); packet.moveNext()) {
			BankAccount account = BankAccount.fromRow(packet);
			if (Currency.fromId(account.getMoneyType()) != null) rows.add(account);
		}
		return null;
	}

	/** Forgets the accounts (the trade screen closed). */
	public static void onFinish() {
		rows.clear();
	}

	/** The currencies that have an account, in the counter's order. */
	private static List<Currency> currencies() {
		List<Currency> list = new ArrayList<Currency>();
		for (Currency c : Currency.values()) {
			for (BankAccount a : rows) {
				if (c.id.equals(a.getMoneyType())) {
					list.add(c);
					break;
				}
			}
		}
		return list;
	}

	public static String[] getCurrencyNames() {
		List<Currency> list = currencies();
		String[] names = new String[list.size()];
		for (int i = 0; i < names.length; i++) names[i] = list.get(i).name;
		return names;
	}

	/** The currency code shown at position under name; null when the spinner shows none of them. */
	public static String getAccountKey(int position, String name) {
		List<Currency> list = currencies();
		if (position < 0 || position >= list.size() || !list.get(position).name.equals(name)) return null;
		return list.get(position).id;
	}

	public static String getCurrencyCode(int position, String name) {
		return getAccountKey(position, name);
	}

	/** Decimal places of an amount in the currency: each of them counts in cents. */
	public static int getDecimalDigits(String accountKey) {
		return 2;
	}

	/** The currency's accounts, one per bank and fund account. */
	private static List<BankAccount> banks(String accountKey) {
		List<BankAccount> list = new ArrayList<BankAccount>();
		for (BankAccount a : rows) {
			if (!a.getMoneyType().equals(accountKey)) continue;
			boolean seen = false;
			for (BankAccount b : list) {
				seen |= b.getBankCode().equals(a.getBankCode()) && b.getFundId().equals(a.getFundId());
			}
			if (!seen) list.add(a);
		}
		return list;
	}

	/** The currency's banks as a spinner shows them; null when it has none. */
	public static String[] getBankNames(String accountKey) {
		List<BankAccount> list = banks(accountKey);
		if (list.isEmpty()) return null;
		String[] names = new String[list.size()];
		for (int i = 0; i < names.length; i++) names[i] = list.get(i).getBankName() + "-" + list.get(i).getFundId();
		return names;
	}

	/** The currency's account at position; null when there is none there. */
	public static BankAccount getBankAccount(String accountKey, int position) {
		List<BankAccount> list = banks(accountKey);
		return position >= 0 && position < list.size() ? list.get(position) : null;
	}

	public static BankAccount getAccount(String accountKey, int position) {
		return getBankAccount(accountKey, position);
	}

	/** The row of that bank and fund account for the direction (banktrantype 1 or 2); null when it has none. */
	public static BankAccount findTransferAccount(String moneyType, String bankCode, String fundId, String direction) {
		for (BankAccount a : rows) {
			if (a.getMoneyType().equals(moneyType) && a.getBankCode().equals(bankCode) && a.getFundId().equals(fundId)
					&& a.getBankTranType().equals(direction)) {
				return a;
			}
		}
		return null;
	}

	/** The currency's main fund accounts, the ones a cash sweep can gather into. */
	public static List getAccounts(String accountKey) {
		List<BankAccount> list = new ArrayList<BankAccount>();
		for (BankAccount a : banks(accountKey)) {
			if (a.isMainFund()) list.add(a);
		}
		return list;
	}
}
