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
        void onHead(EnumMap<TradeField, Object> h);

        void onDisplay1(ArrayList<ColumnInfo> d);

        void onDisplay2(ArrayList<ColumnInfo> d);

        void onTransfer(EnumMap<TradeField, Object> tx);
    }

    public DetailListener listener;

    public PositionDetailHandler(DetailListener l) {
        listener = l;
    }

    @Override
    public final void onResult(String k, byte[] b, ErrorKind e) {
        // Setting the public listener field to null makes every later reply be discarded.
        if (listener == null) {
            return;
        }

        // Only otc_position_detail replies are handled; any other key is ignored silently, even
        // when it carries a network error.
        if (!k.equals("otc_position_detail")) {
            return;
        }

        if (e != null) {
            listener.onResponse(e);
            return;
        }

        RecordTable[] tables;
        try {
            tables = RecordTable.parseTables(b);
        } catch (Exception exc) {
            listener.onFail("结果解析错误");
            return;
        }

        if (tables[0].isError()) {
            listener.onFail(tables[0].getFirstString());
            return;
        }

        DetailListener l = listener;

        // Each table is routed by status, and every callback gets only the first row of its table.
        // A status absent from the reply leaves its callback uncalled, and unknown statuses are
        // skipped.
        for (RecordTable table : tables) {
            switch (table.status) {
                case "head":
                    l.onHead(OrderDataParser.parseOrderList(table).get(0));
                    break;
                case "display1":
                    l.onDisplay1(OrderDataParser.parseNestedRows(table).get(0));
                    break;
                case "display2":
                    l.onDisplay2(OrderDataParser.parseNestedRows(table).get(0));
                    break;
                case "transfer":
                    l.onTransfer(OrderDataParser.parseOrderList(table).get(0));
                    break;
            }
        }
    }
}
