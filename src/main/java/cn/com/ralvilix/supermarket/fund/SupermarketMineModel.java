/*
 * Loads the user's holdings and groups them into display sections with a summed total.
 * requestMineData sends a cached request built from the account's URL part. handleResult expects
 * two tables: one of holdings ("wdlc") and one describing sections ("extendinfo"). Holdings are
 * grouped by their sec_kind1 value while value3 is summed, then each section row is matched to its
 * group by the same key. The callback gets the total as a decimal string with the matched
 * sections, or null for both when no holding has a grouping value.
 */
package cn.com.ralvilix.supermarket.fund;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

import cn.com.ralvilix.model.ParsedResponseHandler;
import cn.com.ralvilix.model.hq.FieldInfo;
import cn.com.ralvilix.model.hq.HqDataUtil;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.util.Logger;

import com.talvirex.table.RecordTable;

public final class SupermarketMineModel extends ParsedResponseHandler {
    public interface MineCallback extends ParsedResponseHandler.ParsedResponseListener {
        void onMineData(String total, ArrayList<MineSection> sections);
    }

    public SupermarketMineModel(MineCallback callback) {
        super(callback);
    }

    /**
     * An inner class, not static, so each instance belongs to a model object; titleFields holds
     * exactly three strings when set.
     */
    public final class MineSection {
        public String title;
        public String type;
        public String[] titleFields;
        public ArrayList<Map<String, FieldInfo>> fieldRecords;
    }

    public final void requestMineData(AccountInfo accountInfo) {
        // Without an account nothing is sent and the callback is not called.
        if (accountInfo == null) {
            return;
        }

        EnoRequests.requestCached(
            "supermarket_mine",
            "tc_mfuncno=1400&tc_sfuncno=64&" + accountInfo.comUrl,
            this
        );
    }

    @Override
    public final void handleResult(String tag, RecordTable[] results) {
        // Any table count other than two is reported as an empty result, even when the tables are
        // otherwise valid.
        if (results.length != 2) {
            listener.onError("结果为空");
            return;
        }

        RecordTable valueTable = null;
        RecordTable infoTable = null;
        // Tables are chosen by status, not by position; a table with any other status is ignored,
        // and a missing one stays null.
        for (int i = 0; i < results.length; i++) {
            if (results[i].status != null && results[i].status.equals("wdlc")) {
                valueTable = results[i];
            } else if (results[i].status != null && results[i].status.equals("extendinfo")) {
                infoTable = results[i];
            }
        }

        // Group the holdings by sec_kind1 and sum up their value3
        BigDecimal bdDec = new BigDecimal(0);
        HashMap<String, ArrayList<Map<String, FieldInfo>>> fieldList =
            new HashMap<String, ArrayList<Map<String, FieldInfo>>>();
        if (null != valueTable) {
            for (valueTable.moveFirst(); !valueTable.isAfterLast(); valueTable.moveNext()) {
                Map<String, FieldInfo> record = HqDataUtil.toFieldMap(valueTable);
                FieldInfo sec = record.get("sec_kind1");
                // Rows without a sec_kind1 value are left out of every group but still count
                // toward the total.
                if (null != sec) {
                    if (null != sec.value) {
                        ArrayList<Map<String, FieldInfo>> records = fieldList.get(sec.value.toString());
                        if (null == records) {
                            records = new ArrayList<Map<String, FieldInfo>>();
                            fieldList.put(sec.value.toString(), records);
                        }
                        records.add(record);
                    }
                }

                // BigDecimal keeps the exact decimal sum: values "1.50" and "2.25" give "3.75",
                // and a non-numeric value such as "abc" is skipped.
                String strDec = valueTable.getString("value3");
                try {
                    bdDec = bdDec.add(new BigDecimal(strDec));
                } catch (NumberFormatException e) {
                }
            }
        }

        MineCallback callback = (MineCallback) listener;
        // No groups means no data to display, even when the total is not zero.
        if (fieldList.isEmpty()) {
            callback.onMineData(null, null);
        } else {
            ArrayList<MineSection> sections = new ArrayList<MineSection>();
            if (null != infoTable) {
                for (infoTable.moveFirst(); !infoTable.isAfterLast(); infoTable.moveNext()) {
                    MineSection section = new MineSection();
                    section.title = infoTable.getString("rsinfo");
                    String fields = infoTable.getString("fielddict");
                    // An empty or absent fielddict is allowed and leaves titleFields null. A
                    // present one must be a JSON array of exactly three entries, or the whole
                    // section is skipped.
                    if (fields != null && fields.length() != 0) {
                        try {
                            JSONArray array = new JSONArray(fields);
                            if (array.length() != 3) {
                                Logger.d("Model", "SupermarketMineModel parse titlefield json array failed");
                                continue;
                            } else {
                                section.titleFields = new String[3];
                                section.titleFields[0] = array.getString(0);
                                section.titleFields[1] = array.getString(1);
                                section.titleFields[2] = array.getString(2);
                            }
                        } catch (JSONException e) {
                            Logger.d("Model", "SupermarketMineModel parse titlefield failed");
                            continue;
                        }
                    }

                    section.type = infoTable.getString("sec_kind1");
                    if (null != section.type && section.type.length() != 0) {
                        // Sections whose type has no grouped holdings are logged and dropped, so
                        // the list may be shorter than the info rows, or empty.
                        section.fieldRecords = fieldList.get(section.type);
                        if (null == section.fieldRecords || section.fieldRecords.size() == 0) {
                            Logger.d("Model", "SupermarketMineModel parse field data failed " + section.type);
                        } else {
                            sections.add(section);
                        }
                    } else {
                        Logger.d("Model", "SupermarketMineModel parse fieldtype failed");
                    }
                }
            }

            callback.onMineData(bdDec.toString(), sections);
        }
    }
}
