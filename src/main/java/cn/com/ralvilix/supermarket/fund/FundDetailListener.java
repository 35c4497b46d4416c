/*
 * Reads a product detail reply table by table: cpxq fills a FundSummaryLjjz with identity, status,
 * value1, ljjz and qgje fields, cpgk supplies the extra key-value list, and any remaining table is
 * passed to the inherited parseResult. The callback fires once after the loop, carrying the
 * inherited content and titleLinks, and is skipped when no cpxq table was found.
 */
package cn.com.ralvilix.supermarket.fund;

import cn.com.ralvilix.infoview.TitleTextLink;
import cn.com.ralvilix.model.paging.KeyValue;
import com.talvirex.table.RecordTable;
import com.talvirex.net.ErrorKind;

import java.util.ArrayList;

public final class FundDetailListener extends HeaderedResultBase {

    public interface FundDetailCallback{
        void onDetail(FundSummaryLjjz summary, ArrayList<KeyValue> extraList,
                      String content, ArrayList<TitleTextLink> titleLinks);

    }

    private FundDetailCallback callback;

    public FundDetailListener(FundDetailCallback callback){
        this.callback = callback;
    }

    @Override
    public final void onData(String requestToken, RecordTable[] results) {
        // No tables means no callback.
        if (results.length == 0){
            return;
        }
        FundSummaryLjjz ljjz = null;
        ArrayList<KeyValue> extraList = null;
        boolean flag;
        for (int i = 0; i < results.length; i++) {
            RecordTable record = results[i];
            // The first error table aborts the loop, so no callback fires even when a summary
            // already exists.
            if (record.isError()) {
                record.getFirstString();
                return;
            }
            flag = true;
            switch (record.status) {
                case "cpxq":
                    // If cpxq appears twice, the later table's summary is the one delivered.
                    ljjz = new FundSummaryLjjz();
                    ljjz.dispClass = record.getString("dispclass");
                    ljjz.code = record.getString("code");
                    ljjz.name = record.getString("name");
                    ljjz.status = record.getString("cpzt");
                    ljjz.statusDesc = record.getString("cpztsm");
                    ljjz.tag = record.getString("cpbq");

                    KeyValue value1Info = new KeyValue();
                    value1Info.desc = record.getString("value1title");
                    value1Info.value = record.getString("value1");
                    ljjz.valueInfo = value1Info;

                    KeyValue ljjzInfo = new KeyValue();
                    // Both halves of the ljjz pair come from the same column: desc through getText
                    // and value through getString.
                    ljjzInfo.desc = record.getText("ljjz");
                    ljjzInfo.value = record.getString("ljjz");
                    ljjz.ljjzInfo = ljjzInfo;

                    KeyValue qgjeInfo = new KeyValue();
                    qgjeInfo.desc = record.getText("qgje");
                    qgjeInfo.value = record.getString("qgje");
                    ljjz.qgjeInfo = qgjeInfo;

                    String detailFlag = record.getString("detailflag");
                    // For example, detailflag "1" yields true, while "0" or a missing column
                    // yields false.
                    if (detailFlag == null || !detailFlag.equals("1")){
                        flag = false;
                    }
                    ljjz.detailFlag = flag;

                    break;
                case "cpgk":
                    extraList = FundDataParser.parseValueList(record);
                    break;
                default:
                    parseResult(record);
            }
        }
        // A reply without cpgk still reaches the callback, with extraList null.
        if (ljjz != null) {
            callback.onDetail(ljjz, extraList, content, titleLinks);
        }
    }

    @Override
    public final void onError(String requestToken, ErrorKind errorKind) {

    }

}
