// The reply to the new third board's stock query (500/2003): the stock query's stock and quote,
// and the order types the stock takes, each with the rows its order form shows.
package cn.galvizo.trade.data.model;

import java.util.HashMap;

import com.talvirex.data.EnoPacket;

/**
 * The third table lists the order types: bsflag, its name (bsname) and whether the form asks the
 * agreement number (isshowydh), the other party's seat (isshowdfxw) and account (isshowdfzh).
 */
public class StockInfoResult extends EntrustQuery {
	/** Each order type's flags by its bsflag: the isshow* fields, "1" showing the row. */
	public HashMap<String, HashMap<String, String>> typeFlags = new HashMap<String, HashMap<String, String>>();

	@Override
	public boolean parse(byte[] data) {
		if (!super.parse(data)) {
			return false;
		}
		EnoPacket[] packets = EnoPacket.parse(data);
		if (packets.length > 2 && !packets[2].isError()) {
			StringBuilder options = new StringBuilder();
			EnoPacket types = packets[2];
			for (types.moveFirst(); !types.isAfterLast(); types.moveNext()) {
				String flag = StockQuote.text(types, "bsflag");
				if (flag.length() == 0) {
					continue;
				}
				HashMap<String, String> flags = new HashMap<String, String>();
				flags.put("isshowydh", StockQuote.text(types, "isshowydh"));
				flags.put("isshowdfxw", StockQuote.text(types, "isshowdfxw"));
				flags.put("isshowdfzh", StockQuote.text(types, "isshowdfzh"));
				typeFlags.put(flag, flags);
				if (options.length() > 0) {
					options.append(';');
				}
				options.append(StockQuote.text(types, "bsname")).append('|').append(flag);
			}
			quote.bsFlags = options.toString();
		}
		return true;
	}
}
