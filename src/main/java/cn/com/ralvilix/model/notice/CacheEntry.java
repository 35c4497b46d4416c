/*
 * Holds one stock class's version string and code set for TargetStockCache.
 */
package cn.com.ralvilix.model.notice;

import java.util.HashSet;

public class CacheEntry {
    public String version;
    public HashSet<String> codes;
}
