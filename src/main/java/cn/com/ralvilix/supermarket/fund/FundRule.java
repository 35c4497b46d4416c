/*
 * Data model for trading rules as FundRuleLoader fills it. A rule has a title and sections, and
 * each section has a title, content and optional extras. The kind of an extra's value depends on
 * its type.
 */
package cn.com.ralvilix.supermarket.fund;

import java.util.ArrayList;

import cn.com.ralvilix.model.paging.KeyValue;

public final class FundRule {
    public String title;
    public ArrayList<RuleSection> sections;

    public static final class RuleSection {
        public String title;
        public String content;

        public ArrayList<RuleExtra> extras;
    }

    public static final class RuleExtra {
        public String type;
        /**
         * Holds a String for type "desc" or "extend" and a RuleValues for "jyrl". It stays null
         * for any other type or when no value was present.
         */
        public Object value;
    }

    public static final class RuleValues {
        public ArrayList<KeyValue> values;

        @Override
        public String toString() {
            // Each pair is written as desc;value followed by "**". For example, pairs (a,1) and
            // (b,2) give "a;1**b;2**", and a null list gives "".
            String text = "";
            if (this.values != null) {
                for (final KeyValue kv : this.values) {
                    text += (kv.desc+";"+kv.value+"**");
                }
            }
            return text;
        }
    }
}
