/*
 * Turns the "gqzy" table of a reply into PledgeOverViewItem objects for a PledgeOverviewListener.
 * No request is sent here. handleResult first drops any token that the public tagger's isLatestTag
 * rejects. It then uses findResult and parseJsonArray from ParsedResponseHandler to reach the JSON
 * array.
 */
package cn.com.ralvilix.hq.pledge.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import cn.com.ralvilix.model.ParsedResponseHandler;
import cn.com.ralvilix.model.store.RequestTagger;

import com.talvirex.table.RecordTable;

public final class PledgeOverviewHandler extends ParsedResponseHandler {

    public RequestTagger tagger;

    public PledgeOverviewHandler(PledgeOverviewListener pledgeOverviewListener) {
        super(pledgeOverviewListener);
        tagger = new RequestTagger();
    }

    @Override
    public final void handleResult(String token, RecordTable[] recordTables) {
        if (!tagger.isLatestTag(token)) {
            return;
        }
        RecordTable gqzyTable = findResult(recordTables, "gqzy");
        JSONArray jsonArray = parseJsonArray(gqzyTable);
        // A null array goes to onError with a fixed message and onOverview is not called; an empty
        // array still yields onOverview with an empty list.
        if (jsonArray == null) {
            listener.onError("结果为空");
            return;
        }
        PledgeOverviewListener overviewListener = (PledgeOverviewListener) listener;
        List<PledgeOverViewItem> pledgeOverViewItemList = new ArrayList<>();
        for (int index = 0; index < jsonArray.length(); index++) {
            // Elements that are not JSON objects are skipped.
            JSONObject pledgeObject = jsonArray.optJSONObject(index);
            if (pledgeObject != null) {
                PledgeOverViewItem pledgeOverViewItem = new PledgeOverViewItem();
                // optString gives an empty string for any absent field.
                pledgeOverViewItem.allStkNum = pledgeObject.optString("all_stk_num");
                pledgeOverViewItem.date = pledgeObject.optString("ddln_date");
                pledgeOverViewItem.ratio = pledgeObject.optString("ratio");
                pledgeOverViewItemList.add(pledgeOverViewItem);
            }
        }
        overviewListener.onOverview(pledgeOverViewItemList);
    }

    public interface PledgeOverviewListener extends ParsedResponseListener {
        void onOverview(List<PledgeOverViewItem> items);
    }
}
