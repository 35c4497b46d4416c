/*
 * Loads a fund's trading rules, which arrive as a JSON array string in the retjson column of the
 * first row of the first result table. The string is parsed into FundRule objects for the
 * RuleCallback. Top-level objects supply title and value, where value holds the sections. Sections
 * use keys t, c and e for title, content and extras, and each extra's type decides how its value
 * is read. Any failure while parsing, such as invalid JSON or a wrong value type, ends in a single
 * onError with a fixed message and no partial list.
 */
package cn.com.ralvilix.supermarket.fund;

import java.util.ArrayList;

import cn.com.ralvilix.model.hq.HqRequestSender;
import cn.com.ralvilix.model.paging.KeyValue;
import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;
import org.json.JSONArray;
import org.json.JSONObject;

public final class FundRuleLoader implements ResponseCallback {
    private RuleCallback callback;

    public FundRuleLoader(RuleCallback cb) {
        callback = cb;
    }

    public final void loadRules(String fundCode) {
        HqRequestSender.send("fundtraderule", "tc_mfuncno=1100&tc_sfuncno=305&key=kfsjj_jygz_"+fundCode, this);
    }

    @Override
    public void onError(final String tag, final ErrorKind kind) {
        if (callback != null) {
            callback.onNetError(kind);
        }
    }

    @Override
    public void onData(String tag, final RecordTable[] tables) {
        // A null or zero-length table array is reported with the fixed parse-error message.
        RecordTable table = (tables == null || tables.length <= 0) ? null : tables[0];
        if (table == null) {
            callback.onError("结果解析错误");
            return;
        }
        if (table.isError()) {
            callback.onError(table.getFirstString());
            return;
        }
        // Only the first row's retjson column is used.
        table.moveFirst();
        String rules = table.getString("retjson");
        try {
            // Text that is not a JSON array throws here and is handled by the catch below.
            JSONArray jsonArray = new JSONArray(rules);
            int len = jsonArray.length();
            ArrayList<FundRule> list = new ArrayList<>();
            for (int n=0; n<len; n++) {
                JSONObject jobj = jsonArray.getJSONObject(n);
                FundRule rule = new FundRule();
                // Every key is checked with has first, so a missing title or value leaves that
                // field null instead of failing.
                if (jobj.has("title")) {
                    rule.title = jobj.getString("title");
                }
                if (jobj.has("value")) {
                    JSONArray array = jobj.getJSONArray("value");
                    int size = array.length();
                    ArrayList<FundRule.RuleSection> sections = new ArrayList<>();
                    for (int s=0; s<size; s++) {
                        FundRule.RuleSection section = new FundRule.RuleSection();
                        JSONObject sjobj = array.getJSONObject(s);
                        if (sjobj.has("t")) {
                            section.title = sjobj.getString("t");
                        }
                        if (sjobj.has("c")) {
                            section.content = sjobj.getString("c");
                        }
                        // extras stays null when the section has no "e" key and becomes an empty
                        // list when "e" is an empty array.
                        if (sjobj.has("e")) {
                            JSONArray ejs = sjobj.getJSONArray("e");
                            int esize = ejs.length();
                            ArrayList<FundRule.RuleExtra> extras = new ArrayList<>();
                            for (int e=0; e<esize; e++) {
                                JSONObject ejobj = ejs.getJSONObject(e);
                                FundRule.RuleExtra extra = new FundRule.RuleExtra();
                                // An extra with no type keeps both type and value null but is
                                // still added to the list.
                                if (ejobj.has("type")) {
                                    extra.type = ejobj.getString("type");
                                    if (ejobj.has("value")) {
                                        // For any type other than desc, extend or jyrl, value
                                        // stays null but the extra is kept.
                                        switch (extra.type) {
                                            case "desc":
                                            case "extend":
                                                // For desc and extend the value must be an object. A
                                                // non-empty "c" becomes the value, and an empty "c"
                                                // drops the extra entirely. With no "c" key the
                                                // extra is kept with a null value.
                                                JSONObject vjson = ejobj.getJSONObject("value");
                                                if (vjson.has("c")) {
                                                    final String content = vjson.getString("c");
                                                    if (content != null && content.length() != 0) {
                                                        extra.value = vjson.getString("c");
                                                    } else {
                                                        extra = null;
                                                    }
                                                }
                                                break;

                                            case "jyrl":
                                                // For jyrl the value must be an array of objects
                                                // that each have t and c.
                                                extra.value = parseValues(ejobj.getJSONArray("value"));
                                                break;
                                        }
                                    }
                                }
                                // extra is null only when a desc or extend value had an empty "c".
                                if (extra != null) {
                                    extras.add(extra);
                                }
                            }
                            section.extras = extras;
                        }
                        sections.add(section);
                    }
                    rule.sections = sections;
                }
                list.add(rule);
            }
            callback.onLoaded(list);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError("交易规则数据解析错误");
        }
    }

    /**
     * Every element must carry both t and c, or getString throws and the caller reports the parse
     * error. For example, [{"t":"a","c":"1"}] gives one KeyValue with desc a and value 1.
     */
    private static FundRule.RuleValues parseValues(final JSONArray array) throws Exception {
        final int size = array.length();
        final FundRule.RuleValues values = new FundRule.RuleValues();
        final ArrayList<KeyValue> list = new ArrayList<>();
        for (int j=0; j<size; j++) {
            final JSONObject item = array.getJSONObject(j);
            final KeyValue kv = new KeyValue();
            kv.desc = item.getString("t");
            kv.value = item.getString("c");
            list.add(kv);
        }
        values.values = list;
        return values;
    }

    public interface RuleCallback {
        void onNetError(final ErrorKind kind);
        void onError(final String msg);
        void onLoaded(final ArrayList<FundRule> rules);
    }
}
