/*
 * Receives the OTC position detail reply and splits it into parts for DetailListener. onResult
 * accepts only the "otc_position_detail" tag and parses the bytes into several tables. It then
 * dispatches each table by its status: head and transfer become one field map, and display1 and
 * display2 become one row of columns. Network errors go to onResponse, while parse failures and
 * error tables go to onFail.
 */
package cn.com.ralvilix.model.trade.otc;

import cn.com.ralvilix.model.trade.data.ColumnInfo;
import cn.com.ralvilix.model.trade.data.OrderCallback;
import cn.com.ralvilix.model.trade.data.OrderDataParser;
import cn.com.ralvilix.model.trade.data.TradeField;
import com.talvirex.net.ErrorKind;
import com.talvirex.net.ResultCallback;
import com.talvirex.table.RecordTable;

import java.util.ArrayList;
import java.util.EnumMap;

public final class PositionDetailHandler implements ResultCallback {
    public interface DetailListener extends OrderCallback {
        void onHead(EnumMap<TradeField, Object> head);

        void onDisplay1(ArrayList<ColumnInfo> display);

        void onDisplay2(ArrayList<ColumnInfo> display);

        void onTransfer(EnumMap<TradeField, Object> transfer);
    }

    public DetailListener listener;

    public PositionDetailHandler(DetailListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onResult(String tag, byte[] bytes, ErrorKind error) {
        // A null listener drops every reply; the field is public, so callers can clear it to stop
        // callbacks.
        if (listener == null) {
            return;
        }

        // The tag check comes before the error check, so a network error under another tag is
        // ignored as well.
        if (!tag.equals("otc_position_detail")) {
            return;
        }

        if (error != null) {
            listener.onResponse(error);
            return;
        }

        RecordTable[] tables;
        try {
            tables = RecordTable.parseTables(bytes);
        } catch (Exception exc) {
            listener.onFail("结果解析错误");
            return;
        }

        // Only the first table's error flag is checked; later tables are dispatched without it.
        if (tables[0].isError()) {
            listener.onFail(tables[0].getFirstString());
            return;
        }

        for (RecordTable table : tables) {
            // Tables with any other status are skipped, and each parsed list contributes only its
            // first entry, through get(0).
            switch (table.status) {
                case "head":
                    listener.onHead(OrderDataParser.parseOrderList(table).get(0));
                    break;
                case "display1":
                    listener.onDisplay1(OrderDataParser.parseNestedRows(table).get(0));
                    break;
                case "display2":
                    listener.onDisplay2(OrderDataParser.parseNestedRows(table).get(0));
                    break;
                case "transfer":
                    listener.onTransfer(OrderDataParser.parseOrderList(table).get(0));
                    break;
            }
        }
    }
}
