/*
 * Reads the protocol address from the first table of a reply and passes it to onProtocolAddress.
 * There is no tag check, so every reply that reaches this handler is delivered.
 */
package cn.com.ralvilix.fortune.fortunestar.data;

import cn.com.ralvilix.model.ParsedResponseHandler;
import com.talvirex.table.RecordTable;

public final class ProtocolQuery extends ParsedResponseHandler {
    public ProtocolQuery(ProtocolListener listener) {
        super(listener);
    }

    @Override
    public void handleResult(String seq, RecordTable[] tables) {
        // 协议表
        RecordTable table = tables[0];
        if (table == null) return;
        ((ProtocolListener) listener).onProtocolAddress(table.getString("protoaddr"));
    }

    public interface ProtocolListener extends ParsedResponseListener {
        void onProtocolAddress(String address);
    }
}
