/*
 * Puts the given condition type under the key "conditionType" in a HashMap created inside the
 * call.
 */
package cn.com.ralvilix.quantitative.conorder;

import java.util.HashMap;

public final class ConditionParams {
    public static void putConditionType(final String type) {
        final HashMap<String, String> data = new HashMap<>();
        data.put("conditionType", type);
    }

}
