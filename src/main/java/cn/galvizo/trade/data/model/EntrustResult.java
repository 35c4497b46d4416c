// The reply to an order (500/6 and the other order functions): its entrust number, or the
// counter's refusal.
package cn.galvizo.trade.data.model;

import com.talvirex.data.EnoPacket;

public class EntrustResult {
	/** The order's number at the counter (ordersno). */
	public String entrustNo = "";
	/** Why the counter refused the order. */
	public String message = "";

	/** True when the order was taken; else message says why. */
	public boolean parse(byte[] data) {
		EnoPacket[] packets = EnoPacket.parse(data);
		if (packets.length == 0) {
			message = "结果解析错误";
			return false;
		}
		EnoPacket reply = packets[0];
		if (reply.isError()) {
			message = reply.getErrorMessage();
			return false;
		}
		reply.moveFirst();
		String no = reply.getString("ordersno");
		entrustNo = no == null ? "" : no;
		return true;
	}
}
