/*
 * Builds a FundSummaryValue2 with value1, value2, cpqx and qgje pairs from the cpxq table of a
 * detail reply, and passes tables other than cpxq and cpgk to the inherited parseResult. After the
 * loop it hands the summary, the extra list and the inherited content and titleLinks to the
 * callback, provided a cpxq table was present.
 */
package cn.com.ralvilix.supermarket.fund;

import cn.com.ralvilix.infoview.TitleTextLink;
import cn.com.ralvilix.model.paging.KeyValue;
import com.talvirex.table.RecordTable;
import com.talvirex.net.ErrorKind;

import java.util.ArrayList;

/**
 * 产品详情 value2 <br/>
 * cpxq 结果集为产品详情，cpgk 结果集为 extraList
 */
public final class FundDetailValue2Listener extends HeaderedResultBase {

    public interface FundDetailValue2Callback {
        void onDetail(FundSummaryValue2 summary, ArrayList<KeyValue> extraList,
                      String content, ArrayList<TitleTextLink> titleLinks);

    }

    private FundDetailValue2Callback callback;

    public FundDetailValue2Listener(FundDetailValue2Callback callback1) {
        callback = callback1;
    }

    @Override
    public final void onData(String requestToken, RecordTable[] results) {
        // An empty results array returns without calling back.
        if (results.length == 0) {
            return;
        }
        FundSummaryValue2 value2 = null;
        ArrayList<KeyValue> extraList = null;
        boolean flag;
        for (RecordTable record : results) {
            // Processing stops at the first error table, and the callback is skipped even if
            // value2 was already built.
            if (record.isError()) {
                record.getFirstString();
                return;
            }
            // flag starts true for every table, and only the cpxq branch can clear it.
            flag = true;
            switch (record.status) {
                case "cpxq":
                    value2 = new FundSummaryValue2();
                    value2.dispClass = record.getString("dispclass");
                    value2.code = record.getString("code");
                    value2.name = record.getString("name");
                    value2.status = record.getString("cpzt");
                    value2.statusDesc = record.getString("cpztsm");
                    value2.tag = record.getString("cpbq");

                    KeyValue value1Info = new KeyValue();
                    // Unlike cpqx and qgje, the value1 and value2 descriptions come from separate
                    // title columns rather than from getText of the value column.
                    value1Info.desc = record.getString("value1title");
                    value1Info.value = record.getString("value1");
                    value2.valueInfo = value1Info;

                    KeyValue value2Info = new KeyValue();
                    value2Info.desc = record.getString("value2title");
                    value2Info.value = record.getString("value2");
                    value2.value2Info = value2Info;

                    KeyValue cpqxInfo = new KeyValue();
                    cpqxInfo.desc = record.getText("cpqx");
                    cpqxInfo.value = record.getString("cpqx");
                    value2.cpqxInfo = cpqxInfo;

                    KeyValue qgjeInfo = new KeyValue();
                    qgjeInfo.desc = record.getText("qgje");
                    qgjeInfo.value = record.getString("qgje");
                    value2.qgjeInfo = qgjeInfo;

                    String detailFlag = record.getString("detailflag");
                    // detailflag must equal "1" exactly; null or "0" clears detailFlag.
                    if (detailFlag == null || !detailFlag.equals("1")) {
                        flag = false;
                    }
                    value2.detailFlag = flag;

                    break;
                case "cpgk":
                    // Only the first row of the cpgk table is read, giving one pair per column.
                    extraList = FundDataParser.parseValueList(record);
                    break;
                default:
                    parseResult(record);
            }
        }
        // extraList is null when no cpgk table came back.
        if (value2 != null) {
            callback.onDetail(value2, extraList, content, titleLinks);
        }
    }

    @Override
    public final void onError(String requestToken, ErrorKind errorKind) {
    }

}
