/*
 * Declares an empty final class with no members, fields or behavior.
 */
package cn.com.ralvilix.model;

public final class CacheLifecycleManager {
}
