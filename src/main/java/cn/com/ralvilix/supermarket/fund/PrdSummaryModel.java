/*
 * Builds a product summary from a multi-table reply, choosing how to read each table by its
 * status. The "cpxq" table fills the summary itself, "cpcycle" and "cpgk" give key/value lists,
 * and any other table goes to the inherited parseResult. The lists are attached after all tables
 * are read, so table order does not matter. The listener is called only when a "cpxq" table was
 * present.
 */
package cn.com.ralvilix.supermarket.fund;

import cn.com.ralvilix.infoview.TitleTextLink;
import cn.com.ralvilix.model.paging.KeyValue;

import com.talvirex.table.RecordTable;
import com.talvirex.net.ErrorKind;

import java.util.ArrayList;

public final class PrdSummaryModel extends HeaderedResultBase {
    public interface PrdSummaryCallback {
        void onSummary(FundSummaryList summary, String content, ArrayList<TitleTextLink> titleLinks);
    }

    private PrdSummaryCallback listener;

    public PrdSummaryModel(PrdSummaryCallback callback) {
        listener = callback;
    }

    /**
     * Network errors are ignored; the callback interface has no error method.
     */
    @Override
    public final void onError(String tag, ErrorKind error) {
    }

    @Override
    public final void onData(String tag, RecordTable[] results) {
        if (results.length == 0) {
            return;
        }

        FundSummaryList summary = null;
        ArrayList<KeyValue> infoList = null, eidList = null;
        for (RecordTable result : results) {
            // An error table stops processing without calling the listener.
            if (result.isError()) {
                result.getFirstString();
                return;
            }
            switch (result.status) {
                case "cpxq":
                    summary = new FundSummaryList();
                    summary.dispClass = result.getString("dispclass");
                    summary.code = result.getString("code");
                    summary.name = result.getString("name");
                    summary.status = result.getString("cpzt");
                    summary.statusDesc = result.getString("cpztsm");
                    summary.statusTime = result.getString("statustime");
                    summary.tag = result.getString("cpbq");
                    summary.subTypeName = result.getString("tips");

                    KeyValue valueInfoItem = new KeyValue();
                    valueInfoItem.desc = result.getString("value1title");
                    valueInfoItem.value = result.getString("value1");
                    summary.valueInfo = valueInfoItem;

                    KeyValue value2InfoItem = new KeyValue();
                    // Description and value both come from the cpqx column, one through getText
                    // and one through getString; qgje below is read the same way.
                    value2InfoItem.desc = result.getText("cpqx");
                    value2InfoItem.value = result.getString("cpqx");
                    summary.value2Info = value2InfoItem;

                    KeyValue extraItem = new KeyValue();
                    extraItem.desc = result.getText("qgje");
                    extraItem.value = result.getString("qgje");
                    summary.extraInfo = extraItem;

                    String detailFlag = result.getString("detailflag");
                    // True only for the exact string "1"; null or any other value gives false.
                    summary.detailFlag = detailFlag != null && detailFlag.equals("1");
                    break;
                case "cpcycle":
                    infoList = FundDataParser.parseValueList(result);
                    break;
                case "cpgk":
                    eidList = FundDataParser
                        .parseValueList(result);
                    break;
                default:
                    parseResult(result);
            }
        }
        if (summary != null) {
            summary.infoList = infoList;
            summary.extraList = eidList;
            // content and titleLinks are not set in this class; they come from the base class.
            listener.onSummary(summary, content, titleLinks);
        }
    }
}
