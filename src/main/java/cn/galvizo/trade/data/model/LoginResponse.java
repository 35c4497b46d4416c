package cn.galvizo.trade.data.model;

import com.talvirex.data.EnoPacket;
import com.talvirex.table.RecordTable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The reply of the trade login (TradeUrls.loginUrl, 1400/1001 or 1400/501): result is the session
 * parameters (com_url of "baseinfo") on success and the error text on failure; accounts are the
 * stock holders of "seculist", bulletin the notices of "tiplist" (null when there are none).
 */
public class LoginResponse {
	public String result = "";
	public String message = "";
	public List<AccountInfo> accounts = new ArrayList<AccountInfo>();
	public EnoPacket bulletin = null;
	/** The "baseinfo" row as "k=v&...": customer number and name, branch, risk flag, ... */
	public String sessionInfo = "";

	public final boolean parse(byte[] data) {
		RecordTable[] tables;
		EnoPacket[] packets;
		try {
			tables = RecordTable.parseTables(data);
			packets = EnoPacket.parse(data);
		} catch (Exception e) {
			result = message = "结果解析错误";
			return false;
		}
		if (tables.length == 0) {
			result = message = "结果解析错误";
			return false;
		}
		RecordTable base = null;
		RecordTable holders = null;
		for (int i = 0; i < tables.length; i++) {
			RecordTable table = tables[i];
			if (table.isError()) {
				result = message = table.getErrMsg();
				return false;
			}
			if ("baseinfo".equals(table.status)) {
				base = table;
				sessionInfo = rowParams(packets[i].getRowMap());
			} else if ("seculist".equals(table.status)) {
				holders = table;
			} else if ("tiplist".equals(table.status)) {
				bulletin = packets[i];
			}
		}
		if (base == null) {
			result = message = "结果解析错误";
			return false;
		}
		base.moveFirst();
		result = base.getString("com_url");
		String name = base.getString("custname");
		accounts.clear();
		if (holders != null) {
			holders.moveFirst();
			while (!holders.isAfterLast()) {
				AccountInfo account = new AccountInfo();
				account.secuid = holders.getString("secuid");
				account.market = holders.getString("market");
				account.marketName = holders.getString("~market");
				account.name = name;
				String creditFlag = holders.getString("creditflag");
				if (creditFlag.length() > 0) {
					account.creditFlag = creditFlag;
				}
				accounts.add(account);
				holders.moveNext();
			}
		}
		return true;
	}

	private static String rowParams(HashMap<String, String> row) {
		StringBuilder sb = new StringBuilder();
		for (java.util.Map.Entry<String, String> field : row.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(field.getKey()).append('=').append(field.getValue());
		}
		return sb.toString();
	}
}
