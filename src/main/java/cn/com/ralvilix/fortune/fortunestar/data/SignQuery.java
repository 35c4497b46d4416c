/*
 * Handles replies to two kinds of sign requests, told apart by the prefix of the sequence tag. A
 * sign request yields tips; a sign query yields the mobile, the confirmation lines and tips.
 * Replies whose tag is not the latest from requestHelper are dropped, and tags with neither prefix
 * are ignored.
 */
package cn.com.ralvilix.fortune.fortunestar.data;

import cn.com.ralvilix.model.ParsedResponseHandler;
import cn.com.ralvilix.model.store.RequestTagger;
import com.talvirex.table.RecordTable;

import java.util.ArrayList;
import java.util.List;

public final class SignQuery extends ParsedResponseHandler {
    /**
     * isLatestTag is checked against this tagger, so requests answered here must be tagged through
     * it.
     */
    public RequestTagger requestHelper = new RequestTagger();

    public SignQuery(SignListener listener) {
        super(listener);
    }

    @Override
    public void handleResult(String seq, RecordTable[] tables) {
        if (!requestHelper.isLatestTag(seq))
            return;

        // The two prefixes do not overlap, because "fortune_star_query_sign" does not start with
        // "fortune_star_sign". The order of these checks therefore does not matter.
        if (seq.startsWith("fortune_star_sign")) {
            RecordTable table = tables[0];
            ((SignListener) listener).onSignTips(table.getString("tips"));
            return;
        }
        if (seq.startsWith("fortune_star_query_sign")) {
            // Expects both rs1 (mobile, tips) and rs2 (one confirminfo per row) in the reply; a reply
            // missing either is reported as an error.
            RecordTable table = findResult(tables, "rs1");
            RecordTable confirmTable = findResult(tables, "rs2");
            if (table == null || confirmTable == null) {
                listener.onError("结果为空");
                return;
            }
            List<String> confirmInfos = new ArrayList<>();
            // Reads every row of rs2 from the first; an rs2 with no rows gives an empty list, not
            // an error.
            for (confirmTable.moveFirst(); !confirmTable.isAfterLast(); confirmTable.moveNext()) {
                confirmInfos.add(confirmTable.getString("confirminfo"));
            }
            ((SignListener) listener).onSignQuery(table.getString("mobile"), confirmInfos, table.getString("tips"));
        }
    }

    public interface SignListener extends ParsedResponseListener {
        void onSignTips(String tips);

        void onSignQuery(String mobile, List<String> confirmInfo, String tips);
    }
}
