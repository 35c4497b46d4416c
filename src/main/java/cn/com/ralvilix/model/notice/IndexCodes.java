/*
 * Reports whether a code is in a fixed bar-separated list; wrapping the code in bars means only
 * whole entries match, never a fragment of one.
 */
package cn.com.ralvilix.model.notice;

public final class IndexCodes {
    public static boolean isIndexCode(String code) {
        String indexCodes = "|000001.2|399001.1|000300.2|";
        return indexCodes.contains("|" + code + "|");
    }
}
