/*
 * Parses a multi-table product detail reply: the cpxq table becomes a FundSummaryCpqx, the cpgk
 * table becomes the extra key-value list, and every other table goes to the inherited parseResult.
 * Once all tables are read, the callback receives the summary and the extra list together with the
 * inherited content and titleLinks fields, but only when a cpxq table was seen.
 */
package cn.com.ralvilix.supermarket.fund;

import cn.com.ralvilix.infoview.TitleTextLink;
import cn.com.ralvilix.model.paging.KeyValue;
import com.talvirex.table.RecordTable;
import com.talvirex.net.ErrorKind;

import java.util.ArrayList;

public final class FundDetailCpqxListener extends HeaderedResultBase {

    public interface FundDetailCpqxCallback {
        void onDetail(FundSummaryCpqx summary, ArrayList<KeyValue> extraList,
                      String content, ArrayList<TitleTextLink> titleLinks);

    }

    private FundDetailCpqxCallback callback;

    public FundDetailCpqxListener(FundDetailCpqxCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onData(String requestToken, RecordTable[] results) {
        // An empty reply ends here, and the callback is never invoked.
        if (results.length == 0) {
            return;
        }
        FundSummaryCpqx cpqx = null;
        ArrayList<KeyValue> extraList = null;
        boolean flag;
        for (RecordTable record : results) {
            // An error table ends processing at once with no callback, even if an earlier cpxq
            // table was already parsed.
            if (record.isError()) {
                record.getFirstString();
                return;
            }
            // flag restarts as true for each table and is only read in the cpxq branch.
            flag = true;
            switch (record.status) {
                case "cpxq":
                    // A second cpxq table would replace the summary built from the first.
                    cpqx = new FundSummaryCpqx();
                    cpqx.dispClass = record.getString("dispclass");
                    cpqx.code = record.getString("code");
                    cpqx.name = record.getString("name");
                    cpqx.status = record.getString("cpzt");
                    cpqx.statusDesc = record.getString("cpztsm");
                    cpqx.tag = record.getString("cpbq");

                    KeyValue value1Info = new KeyValue();
                    value1Info.desc = record.getString("value1title");
                    value1Info.value = record.getString("value1");
                    cpqx.valueInfo = value1Info;

                    KeyValue cpqxInfo = new KeyValue();
                    cpqxInfo.desc = record.getText("cpqx");
                    cpqxInfo.value = record.getString("cpqx");
                    cpqx.cpqxInfo = cpqxInfo;

                    KeyValue qgjeInfo = new KeyValue();
                    qgjeInfo.desc = record.getText("qgje");
                    qgjeInfo.value = record.getString("qgje");
                    cpqx.qgjeInfo = qgjeInfo;

                    String detailFlag = record.getString("detailflag");
                    // Only the exact string "1" keeps detailFlag true; null, "0" or any other text
                    // makes it false.
                    if (detailFlag == null || !detailFlag.equals("1")) {
                        flag = false;
                    }
                    cpqx.detailFlag = flag;

                    break;
                case "cpgk":
                    extraList = FundDataParser.parseValueList(record);
                    break;
                default:
                    parseResult(record);
            }
        }
        // extraList is still null here if no cpgk table arrived.
        if (cpqx != null) {
            callback.onDetail(cpqx, extraList, content, titleLinks);
        }
    }

    @Override
    public final void onError(String requestToken, ErrorKind errorKind) {

    }

}
