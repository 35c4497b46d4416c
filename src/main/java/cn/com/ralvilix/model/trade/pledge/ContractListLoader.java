/*
 * Receives the reply to a contract list request and turns it into rows for a ContractListCallback.
 * onData drops any reply whose tag is not the latest one known to funcNames, so requests must take
 * their tag from that same RequestTagger to be shown. Network failures go to onNetError, and an
 * empty or error reply goes to showError. Otherwise the tables with status "main" and
 * "complementary" are parsed into one row and a list of rows.
 */
package cn.com.ralvilix.model.trade.pledge;

import cn.com.ralvilix.model.store.RequestTagger;
import cn.com.ralvilix.model.trade.data.ColumnInfo;
import cn.com.ralvilix.model.trade.data.OrderDataParser;
import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;

import java.util.ArrayList;

public final class ContractListLoader implements ResponseCallback {
    public ContractListCallback callback;
    /**
     * This is the tag source that onData checks with isLatestTag. It is public so the sending side
     * can stamp tags from this same instance.
     */
    public RequestTagger funcNames = new RequestTagger();

    public interface ContractListCallback {
        void onNetError();

        void showContracts(ArrayList<ColumnInfo> mainRow, ArrayList<ArrayList<ColumnInfo>> complementaryRows);

        void showError(String message);
    }

    public ContractListLoader(ContractListCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onError(String tag, ErrorKind errorKind) {
        // Network errors skip the latest-tag check done in onData, so an error from an older
        // request still reaches onNetError.
        this.callback.onNetError();
    }

    @Override
    public final void onData(String tag, RecordTable[] tables) {
        if (this.funcNames.isLatestTag(tag)) {
            RecordTable recordTable;
            // Only the first table decides between the error paths. If it is missing, the fixed
            // parse-error message is shown. If it is an error table, its first string becomes the
            // message.
            if (!(tables == null || tables.length <= 0 || tables[0] == null)) {
                recordTable = tables[0];
            } else {
                recordTable = null;
            }
            if (recordTable == null) {
                this.callback.showError("结果解析错误");
            } else if (recordTable.isError()) {
                this.callback.showError(recordTable.getFirstString());
            } else {
                // Both stay null unless a table with the matching status is found. If several
                // tables share a status, the last one wins.
                ArrayList<ColumnInfo> mainRow = null;
                ArrayList<ArrayList<ColumnInfo>> complementaryRows = null;
                for (RecordTable table : tables) {
                    int i;
                    String status = table.status;
                    // The hash case only narrows the match and equals decides. A failed equals
                    // falls through to the next check and ends at default with -1, so any other
                    // status is skipped.
                    switch (status.hashCode()) {
                        case -1718723966:
                            if (status.equals("complementary")) {
                                i = 1;
                                break;
                            }
                        case 3343801:
                            if (status.equals("main")) {
                                i = 0;
                                break;
                            }
                        default:
                            i = -1;
                            break;
                    }
                    switch (i) {
                        case 0:
                            mainRow = OrderDataParser.parseRow(table);
                            break;
                        case 1:
                            complementaryRows = OrderDataParser.parseNestedRows(table);
                            break;
                        default:
                            break;
                    }
                }
                // This is called even when neither table was present, and then both arguments are
                // null.
                this.callback.showContracts(mainRow, complementaryRows);
            }
        }
    }
}
