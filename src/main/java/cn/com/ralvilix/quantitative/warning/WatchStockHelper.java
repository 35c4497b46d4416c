/*
 * Holds a static helper that puts the given watching-stock type into a new map under the key
 * watchingStockType.
 */
package cn.com.ralvilix.quantitative.warning;

import java.util.HashMap;
import java.util.Map;

public final class WatchStockHelper {
    public static void putWatchingStockType(String watchingStockType) {
        Map<String, String> params = new HashMap<>();
        params.put("watchingStockType", watchingStockType);
    }
}
