/*
 * Converts a multi-table response into a TalentSummary and a TalentStats and passes both to
 * TalentDetailCallback in one call. Both callbacks first drop responses whose tag checker does not
 * report as the latest. onData walks the tables in order and chooses a parser by status: "zhbasic"
 * builds the summary from its first row, "zhzsy" builds the stats, and "errinfo" aborts. This
 * class sends no request itself.
 */
package cn.com.ralvilix.talent.consult;

import cn.com.ralvilix.model.store.RequestTagger;
import cn.com.ralvilix.model.paging.KeyValue;

import com.talvirex.table.RecordTable;
import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;

/**
 * 专家详情查询类
 */
public final class TalentDetailLoader implements ResponseCallback {
    /**
     * Public and never used here to create a tag, so the tags it compares come from outside.
     */
    public RequestTagger checker = new RequestTagger();
    /**
     * 数据返回回调
     */
    private TalentDetailCallback listener;

    public TalentDetailLoader(TalentDetailCallback listener) {
        this.listener = listener;
    }

    /**
     * A stale tag returns early, and a current one falls through; the listener is not called on
     * error either way.
     */
    @Override
    public final void onError(String statusText, ErrorKind ek) {
        if (!checker.isLatestTag(statusText)) {
            return;
        }
    }

    @Override
    public final void onData(String requestTag, RecordTable[] rta) {
        if (!checker.isLatestTag(requestTag)) {
            return;
        }

        // A missing listener drops the response after the stale check.
        if (listener == null) {
            return;
        }
        // An empty table array produces no callback at all.
        if (rta.length == 0) {
            return;
        }
        // Each stays null unless a matching table has at least one row; a reply with only "zhzsy"
        // yields onDetailLoaded(null, stats).
        TalentSummary summary = null;
        TalentStats stats = null;

        // Tables are processed in array order, so a later table with the same status overrides an
        // earlier one; tables with a null status are skipped.
        for (RecordTable rt : rta) {
            if (rt.status == null) {
                continue;
            }
            switch (rt.status) {
                case "errinfo":
                    // 错误信息
                    rt.getFirstString();
                    // Returning here skips the listener and discards anything parsed from earlier
                    // tables.
                    return;
                case "zhbasic":
                    // 专家基本信息
                    rt.moveFirst();
                    // An empty "zhbasic" table resets summary to null, which also clears a summary
                    // built from an earlier table.
                    if (rt.isAfterLast()) {
                        summary = null;
                    } else {
                        // Only the first row is read, even if the table has more.
                        summary = new TalentSummary();
                        summary.expertName = rt.getString("zname");
                        summary.description = rt.getString("zdesc");
                        summary.tag = rt.getString("ztag");
                        summary.uid = rt.getString("uid");
                        summary.nickname = rt.getString("ucname");
                        summary.photo = rt.getString("photo");
                        summary.contact = rt.getString("contact");
                        summary.focusCount = rt.getString("focusnum");
                    }
                    break;
                case "zhzsy":
                    // 专家近期的战绩概要
                    rt.moveFirst();
                    // An empty "zhzsy" table resets stats to null, clearing any earlier value.
                    if (rt.isAfterLast()) {
                        stats = null;
                    } else {
                        stats = new TalentStats();
                        stats.label = rt.getString("zsdate");
                        // A fresh KeyValue is made before each assignment so the ten stat fields
                        // never share an object; each takes desc from getText and value from
                        // getString of one column.
                        KeyValue value = new KeyValue();
                        value.desc = rt.getText("zsy");
                        value.value = rt.getString("zsy");
                        // The column order does not follow the field numbers: "zsy" goes to stat2
                        // and "tqdp" to stat1, while stat3 through stat10 take "exp1", "down60",
                        // "chg60", "suc250", "exp5", "exp20", "exp60" and "exp250".
                        stats.stat2 = value;
                        value = new KeyValue();
                        value.desc = rt.getText("tqdp");
                        value.value = rt.getString("tqdp");
                        stats.stat1 = value;
                        value = new KeyValue();
                        value.desc = rt.getText("exp1");
                        value.value = rt.getString("exp1");
                        stats.stat3 = value;
                        value = new KeyValue();
                        value.desc = rt.getText("down60");
                        value.value = rt.getString("down60");
                        stats.stat4 = value;
                        value = new KeyValue();
                        value.desc = rt.getText("chg60");
                        value.value = rt.getString("chg60");
                        stats.stat5 = value;
                        value = new KeyValue();
                        value.desc = rt.getText("suc250");
                        value.value = rt.getString("suc250");
                        stats.stat6 = value;
                        value = new KeyValue();
                        value.desc = rt.getText("exp5");
                        value.value = rt.getString("exp5");
                        stats.stat7 = value;
                        value = new KeyValue();
                        value.desc = rt.getText("exp20");
                        value.value = rt.getString("exp20");
                        stats.stat8 = value;
                        value = new KeyValue();
                        value.desc = rt.getText("exp60");
                        value.value = rt.getString("exp60");
                        stats.stat9 = value;
                        value = new KeyValue();
                        value.desc = rt.getText("exp250");
                        value.value = rt.getString("exp250");
                        stats.stat10 = value;
                    }
                    break;
            }
        }


        // Reached only when no "errinfo" table was met; either argument may be null.
        listener.onDetailLoaded(summary, stats);
    }

    /**
     * 请求到数据的回调
     */
    public interface TalentDetailCallback {
        /**
         * stock receives the parsed TalentSummary, or null when the summary table was missing or
         * empty.
         */
        void onDetailLoaded(TalentSummary stock, TalentStats stats);
    }
}
