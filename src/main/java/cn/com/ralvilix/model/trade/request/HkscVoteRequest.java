/*
 * Queries vote information and vote bills for a stock and routes the server's replies to one
 * VoteCallback fixed at construction. queryVote and queryVoteBills send the same function code,
 * the second adding market and secuid; each is sent under its own name, and onData and onError
 * switch on that name to pick the callback. A reply carries a status table first and, optionally,
 * a bills table second, which parseBills turns into VoteBill objects.
 */
package cn.com.ralvilix.model.trade.request;

import java.util.regex.Pattern;

import cn.com.ralvilix.model.account.EnoRequests;
import com.talvirex.table.RecordTable;
import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;

public final class HkscVoteRequest implements ResponseCallback {
	/**
	 * One notice with its bill numbers; toString returns only the notice number, so anything
	 * showing a VoteBill through toString sees the notice.
	 */
	public final class VoteBill {
		public final String noticeNo;
		public final String[] billNos;

		public VoteBill(String noticeNo, String[] billNos) {
			this.noticeNo = noticeNo;
			this.billNos = billNos;
		}  // constructor

		@Override
		public final String toString() {
			return noticeNo;
		}
	}  // class VoteBill

	public interface VoteCallback {
		void onSerialNo(String serialNo);

		void onVoteInfo(String stockName, String market, String secuid, VoteBill[] bills);

		void onBillsLoaded(VoteBill[] bills);

		void onVoteError(ErrorKind error);

		void onBillsError(ErrorKind error);

		void onVoteFail(String message);

		void onBillsFail(String message);
	}  // interface VoteCallback

	private final VoteCallback listener;

	public HkscVoteRequest(VoteCallback listener) {
		this.listener = listener;
	}  // constructor

	/**
	 * px is spliced in as a raw query fragment; the reply comes back to onData under QueryHkscVote
	 * and ends in onVoteInfo or onBillsFail.
	 */
	public final void queryVote(final String stockCode, final String px) {
		String request = "tc_mfuncno=1400&tc_sfuncno=1552&" + px + "&zqdm=" + stockCode;

		EnoRequests.requestCached("QueryHkscVote", request, this);
	}  // func queryVote

	/**
	 * Same function code as queryVote, narrowed by market and secuid; the reply ends in
	 * onBillsLoaded rather than onVoteInfo.
	 */
	public final void queryVoteBills(final String stockCode, final String market, final String secuid, final String px) {
		String request = "tc_mfuncno=1400&tc_sfuncno=1552&" + px + "&zqdm=" + stockCode +
				"&market=" + market +
				"&secuid=" + secuid;

		EnoRequests.requestCached("QueryHkscVoteBills", request, this);
	}

	/**
	 * Walks rowCount rows from the first, reading billsno and noticesno on each. billsno is split
	 * on a literal '|', quoted because a bare | is regex alternation; "A1|A2" gives [A1, A2], and
	 * an empty field gives an empty array rather than one empty string. A table with no rows
	 * yields a zero-length array.
	 */
	private VoteBill[] parseBills(final RecordTable table) {
		VoteBill[] result = new VoteBill[table.rowCount];
		if (table.rowCount > 0) {
			table.moveFirst();
			for (int i = 0; i < table.rowCount; i++) {
				final String billsNo = table.getString("billsno");
				final String[] bills = billsNo.length() == 0 ? new String[0] :
						billsNo.split(Pattern.quote("|"));
				result[i] = new VoteBill(table.getString("noticesno"), bills);
				table.moveNext();
			}
		}

		return result;
	}  // func parseBills

	@Override
	public final void onError(String name, ErrorKind errorKind) {
		switch (name) {
			case "HkscVote": {
				listener.onVoteError(errorKind);
				break;
			}
			case "QueryHkscVote":
			case "QueryHkscVoteBills": {
				listener.onBillsError(errorKind);
				break;
			}
			default:
				break;
		}
	}

	@Override
	public final void onData(String funcNo, RecordTable[] tables) {
		switch (funcNo) {
			case "HkscVote": {
				// An empty reply is reported as a parse failure with a fixed message, and nothing
				// else fires.
				if (tables.length == 0) {
					listener.onVoteFail("结果解析错误");
					return;
				}

				final RecordTable table = tables[0];
				if (table.isError()) {
					listener.onVoteFail(table.getFirstString());
				} else {
					final String serialNo = table.getString("serial_no");
					listener.onSerialNo(serialNo);
				}
				break;
			}
			case "QueryHkscVote": {
				if (tables.length == 0) {
					listener.onBillsFail("结果解析错误");
					return;
				}

				final RecordTable table = tables[0];
				if (table.isError()) {
					listener.onBillsFail(table.getFirstString());
				} else {
					final String stockName = table.getString("name");
					final String market = table.getString("market");
					final String secuid = table.getString("secuid");
					// The bills table is optional; without it the listener still gets the stock
					// details with an empty bills array.
					final VoteBill[] bills = tables.length > 1 ? parseBills(tables[1]) : new VoteBill[0];
					listener.onVoteInfo(stockName, market, secuid, bills);
				}
				break;
			}
			case "QueryHkscVoteBills": {
				if (tables.length == 0) {
					listener.onBillsFail("结果解析错误");
					return;
				}

				final RecordTable table = tables[0];
				if (table.isError()) {
					listener.onBillsFail(table.getFirstString());
				} else {
					final VoteBill[] bills = tables.length > 1 ? parseBills(tables[1]) : new VoteBill[0];
					listener.onBillsLoaded(bills);
				}
				break;
			}
			default:
				break;
		}  // switch
	}  // func onData
}  // HkscVoteRequest
