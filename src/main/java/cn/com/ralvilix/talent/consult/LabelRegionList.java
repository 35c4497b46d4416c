/*
 * Fetches the talent label and region lists in one function 206 request. Reply tables are sorted
 * by status prefix: "querysymbol" rows fill labels and labeltypes, and "regionlist" rows fill
 * regions and regionids. Each pair of lists is index-aligned row by row. An error table stops
 * processing and reports its first string, so onLabelRegionLoaded is not called. No tag filtering
 * is done, so every reply reaches the callback.
 */
package cn.com.ralvilix.talent.consult;

import cn.com.ralvilix.model.hq.HqRequestSender;
import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;

import java.util.ArrayList;

/**
 * 查询人才标签和地区列表
 */
public final class LabelRegionList implements ResponseCallback {

    private LabelRegionCallback callback;


    public LabelRegionList(final LabelRegionCallback callback) {
        this.callback = callback;
    }

    public final void queryLabelsAndRegions() {
        // The fixed tag "findtype" carries no sequence, and neither onData nor onError checks it.
        HqRequestSender.send("findtype", "tc_mfuncno=1100&tc_sfuncno=206", this);
    }

    @Override
    public final void onError(final String token, final ErrorKind error) {
        if (callback != null) {
            // The ErrorKind is not passed on, because this callback's onNetFailure takes no
            // argument.
            callback.onNetFailure();
        }
    }

    @Override
    public final void onData(final String token, final RecordTable[] result) {
        if (callback == null) return;
        // An empty result array is reported as a parse error message.
        if (result.length == 0) {
            callback.onErrorMessage("结果解析错误");
        } else {
            ArrayList<String> labels = new ArrayList();
            ArrayList<String> labeltypes = new ArrayList();
            ArrayList<String> regions = new ArrayList();
            ArrayList<String> regionids = new ArrayList();
            for (final RecordTable t : result) {
                // Lists already filled from earlier tables are discarded when a later table is an
                // error.
                if (t.isError()) {
                    callback.onErrorMessage(t.getFirstString());
                    return;
                } else {
                    // A prefix match lets a status with extra trailing text still match. Tables
                    // with other statuses are skipped.
                    if (t.status.startsWith("querysymbol")) {
                        for (t.moveFirst(); !t.isAfterLast(); t.moveNext()) {
                            labels.add(t.getString("desc"));
                            labeltypes.add(t.getString("labeltype"));
                        }
                    } else if (t.status.startsWith("regionlist")) {
                        for (t.moveFirst(); !t.isAfterLast(); t.moveNext()) {
                            regions.add(t.getString("region"));
                            // regionid is read as an int and turned into text, so 3 becomes "3".
                            regionids.add("" + t.getInt("regionid"));
                        }
                    }
                }
            }
            // If no table matched either prefix, four empty lists are delivered.
            callback.onLabelRegionLoaded(labels, labeltypes, regions, regionids);
        }
    }

    public interface LabelRegionCallback {
        void onNetFailure();

        void onLabelRegionLoaded(ArrayList<String> descs, ArrayList<String> labeltypes,
                                 ArrayList<String> regions, ArrayList<String> regionids);

        void onErrorMessage(String errorMsg);
    }
}
