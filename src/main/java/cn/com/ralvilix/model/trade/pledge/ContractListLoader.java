package cn.com.ralvilix.model.trade.pledge;

import cn.com.ralvilix.model.store.RequestTagger;
import cn.com.ralvilix.model.trade.data.ColumnInfo;
import cn.com.ralvilix.model.trade.data.OrderDataParser;
import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;

import java.util.ArrayList;

/**
 * Receives the contract list reply and splits it into one main row and nested complementary rows.
 */
public final class ContractListLoader implements ResponseCallback {
    public ContractListCallback callback;
    /**
     * Public so the sender can stamp requests with it. Only the newest stamped tag is processed.
     */
    public RequestTagger funcNames = new RequestTagger();

    public interface ContractListCallback {
        void onNetError();

        void showContracts(ArrayList<ColumnInfo> arrayList, ArrayList<ArrayList<ColumnInfo>> arrayList2);

        void showError(String str);
    }

    public ContractListLoader(ContractListCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onError3(String str, ErrorKind errorKind) {
        this.callback.onNetError();
    }

    @Override
    public final void onData(String str, RecordTable[] recordTableArr) {
        // Replies to superseded requests are dropped without any callback.
        if (this.funcNames.isLatestTag(str)) {
            RecordTable recordTable;
            // Only the first table decides the error state. A null array, an empty array or a null
            // first table all count as a parse error.
            if (!(recordTableArr == null || recordTableArr.length <= 0 || recordTableArr[0] == null)) {
                recordTable = recordTableArr[0];
            } else {
                recordTable = null;
            }
            if (recordTable == null) {
                this.callback.showError("结果解析错误");
            } else if (recordTable.isError()) {
                this.callback.showError(recordTable.getFirstString());
            } else {
                ArrayList<ColumnInfo> arrayList = null;
                ArrayList<ArrayList<ColumnInfo>> arrayList2 = null;
                // Tables are picked by status: "main" gives the row and "complementary" gives
                // nested rows. Other statuses are skipped, and a repeated status keeps the last
                // table.
                for (RecordTable recordTable2 : recordTableArr) {
                    int i;
                    String str2 = recordTable2.status;
                    switch (str2.hashCode()) {
                        case -1718723966:
                            if (str2.equals("complementary")) {
                                i = 1;
                                break;
                            }
                        case 3343801:
                            if (str2.equals("main")) {
                                i = 0;
                                break;
                            }
                        default:
                            i = -1;
                            break;
                    }
                    switch (i) {
                        case 0:
                            arrayList = OrderDataParser.parseRow(recordTable2);
                            break;
                        case 1:
                            arrayList2 = OrderDataParser.parseNestedRows(recordTable2);
                            break;
                        default:
                            break;
                    }
                }
                // Either list is null when its table was absent.
                this.callback.showContracts(arrayList, arrayList2);
            }
        }
    }
}
