/*
 * Turns a margin-trading total-assets detail response into a list of tables, each a list of
 * (label, value) string pairs, and passes it to an AssetsDetailListener. Only the
 * "rzrq_assets_detail" tag is parsed here; every other tag goes to LegacyRequest.
 */
package cn.com.ralvilix.model.trade.credit;

import android.util.Pair;

import cn.com.ralvilix.model.trade.data.LegacyRequest;
import cn.com.ralvilix.model.trade.data.OrderListener;

import com.talvirex.net.ErrorKind;
import com.talvirex.table.RecordTable;

import java.util.ArrayList;
import java.util.List;

/**
 * 总资产明细
 *
 */
public final class AssetsDetailRequest extends LegacyRequest {
    public interface AssetsDetailListener extends OrderListener {
        void onAssetsDetail(List<List<Pair<String, String>>> list);

    }

    public AssetsDetailRequest(AssetsDetailListener assetsDetailListener) {
        super(assetsDetailListener);
    }

    @Override
    public final void onResult(String resTag, final byte[] res, ErrorKind error) {
        // With no listener there is nobody to report to, so the result is dropped.
        if (callback == null) {
            return;
        }
        // A network error is forwarded before any parsing, because the payload cannot be used
        // then.
        if (error != null) {
            callback.onResponse(error);
            return;
        }

        if (resTag.equals("rzrq_assets_detail")) {
            RecordTable[] recordTable = null;
            try {
                recordTable = RecordTable.parseTables(res);
            } catch (Exception e) {
                // A payload that fails to parse is reported with a fixed message, and the listener
                // gets no list.
                callback.onFail("结果解析错误");
                return;
            }

            List<List<Pair<String, String>>> list = new ArrayList<>();

            for (int i = 0; i < recordTable.length; i++) {

                List<Pair<String, String>> item = new ArrayList<>();

                // Each column adds one pair: getText(c) as the label and the column's object, as
                // text, as the value. One table's entries form one inner list.
                for (int c = 0; c < recordTable[i].columnCount; c++) {
                    String key = recordTable[i].getText(c);
                    Object value = recordTable[i].getObject(c);
                    item.add(new Pair<>(key, value.toString()));
                }
                list.add(item);
            }

            ((AssetsDetailListener) callback).onAssetsDetail(list);
        } else {
            super.onResult(resTag, res, error);
        }

    }
}
