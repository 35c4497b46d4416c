/*
 * Holds one static FieldKey, built from 1 and "hqZxgMultipleSharesColumNum".
 */
package cn.com.ralvilix.hq;

import cn.com.ralvilix.db.PrefKey.FieldKey;

public final class ZxgConfig {
    public static FieldKey zxgMultipleSharesColumNum = new FieldKey(1, "hqZxgMultipleSharesColumNum");
}
