/*
 * Turns the network reply to a scanned-code request into a TitleTextLink and forwards it, or an
 * error, to a ParseCallback. Transport failures go straight to onNetError, and replies are read
 * from the first record table only.
 */
package cn.com.ralvilix.qr;

import cn.com.ralvilix.infoview.TitleTextLink;
import cn.com.ralvilix.model.trade.StockPosition;

import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;

import java.util.ArrayList;

public final class ParseResultHandler implements ResponseCallback {


    private final ArrayList<StockPosition> list = new ArrayList<StockPosition>();

    protected final ParseCallback callback;

    public ParseResultHandler(ParseCallback callback) {
        this.callback = callback;
    }
    
    public static interface ParseCallback {
        void onLinkParsed(TitleTextLink link);
        void onParseError(String message);
        void onNetError(ErrorKind error);
    }
        
    @Override
    public final void onError(String tag, ErrorKind error) {
        callback.onNetError(error);
    }

    @Override
    public final void onData(String tag, RecordTable[] recordTables) {
        // An empty reply array counts as a parse error rather than a network error.
        if (0 == recordTables.length)
            callback.onParseError("结果解析错误");
        else {
            RecordTable table = recordTables[0];
            // An error table carries its message in its first string field, which is passed on as
            // the error text.
            if (table.isError())
                callback.onParseError(table.getFirstString());
            else {
                // Positions on the first row before reading fields; any further rows are ignored.
                table.moveFirst();
                TitleTextLink link = new TitleTextLink();
                link.type = table.getString("type");
                link.title = table.getString("title");
                link.content = table.getString("content");
                link.link = table.getString("link");

                callback.onLinkParsed(link);
            }
        }
    }
}
