/*
 * Builds a talent list query, sends it through HqRequestSender under a fresh sequenced tag, and
 * turns the reply into Consultant objects for the callback. Replies are checked against the latest
 * tag first, so only the newest query reaches the callback. Network errors go to onNetFailure. An
 * empty reply or an error table goes to onErrorMessage2 as text.
 */
package cn.com.ralvilix.talent.consult;

import cn.com.ralvilix.model.hq.HqRequestSender;
import cn.com.ralvilix.model.store.RequestTagger;
import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;

import java.util.ArrayList;

/**
 * 人才列表查询
 */
public final class ConsultantList implements ResponseCallback {

    /**
     * Gives each query a new tag through withSequence. isLatestTag later rejects replies whose tag
     * belongs to an older query.
     */
    private RequestTagger tokenMapper = new RequestTagger();

    private ConsultantListCallback callback;

    public ConsultantList(final ConsultantListCallback callback) {
        this.callback = callback;
    }

    /**
     * Builds the talent list query. With dataList 0 it filters by label type, using "0" when order
     * is empty. With dataList 1 it filters by region, and the region is left out when order is
     * empty. For example, (1, "3", null) gives
     * "tc_mfuncno=1100&tc_sfuncno=217&regionid=3&count=10".
     */
    public final boolean queryConsultants(int dataList, final String order, final String poststr) {
        String url = "";
        // If dataList is neither 0 nor 1, no function numbers are added, so (2, "x", null) yields
        // just "&count=10".
        if (dataList == 0) {
            if (order == null || order.length() <= 0) {
                url = url + "tc_mfuncno=1100&tc_sfuncno=207" + "&labeltype=" + "0";
            } else {
                url = url + "tc_mfuncno=1100&tc_sfuncno=207" + "&labeltype=" + order;
            }
        } else if (dataList == 1) {
            url = url + "tc_mfuncno=1100&tc_sfuncno=217";
            if (order != null && order.length() > 0) {
                url = url + "&regionid=" + order;
            }
        }
        url = url + "&count=10";
        // poststr is appended only when it is non-null and non-empty.
        if (poststr != null && poststr.length() > 0) {
            url = url + "&poststr=" + poststr;
        }
        // Each call gets a new sequence tag, so replies to earlier calls still in flight are
        // dropped in onData and onError.
        HqRequestSender.send(tokenMapper.withSequence("consultantlist"), url, this);
        return true;
    }

    @Override
    public final void onError(final String tag, final ErrorKind error) {
        // Stale replies are ignored silently, without calling the callback.
        if (!tokenMapper.isLatestTag(tag)) return;
        if (callback != null) {
            callback.onNetFailure(error);
        }
    }

    @Override
    public final void onData(final String tag, final RecordTable[] result) {
        if (!tokenMapper.isLatestTag(tag)) return;
        if (callback == null) return;
        // An empty result array is reported as a parse error message rather than as an empty list.
        if (result.length == 0) {
            callback.onErrorMessage2("结果解析错误");
        } else {
            // Only the first table is read, and any further tables are ignored.
            final RecordTable table = result[0];
            if (table.isError()) {
                callback.onErrorMessage2(table.getFirstString());
            } else {
                final ArrayList<Consultant> consultants = new ArrayList();
                // Walks the cursor from the first row until it passes the last, building one
                // Consultant per row. A table with no rows yields an empty list.
                for (table.moveFirst(); !table.isAfterLast(); table.moveNext()) {
                    final Consultant consultant = new Consultant();
                    consultant.fromRecord(table);
                    consultants.add(consultant);
                }
                callback.onConsultantsLoaded(consultants);
            }
        }
    }

    public interface ConsultantListCallback {
        void onConsultantsLoaded(ArrayList<Consultant> consultants);

        void onNetFailure(ErrorKind error);

        void onErrorMessage2(String errorMsg);
    }
}
