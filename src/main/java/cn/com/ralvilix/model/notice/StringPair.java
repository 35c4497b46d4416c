/*
 * Pair of strings: first is passed as version, second as content.
 */
package cn.com.ralvilix.model.notice;

import android.util.Pair;

public class StringPair extends Pair<String, String> {
    public StringPair(String version, String content) {
        super(version, content);
    }
}
