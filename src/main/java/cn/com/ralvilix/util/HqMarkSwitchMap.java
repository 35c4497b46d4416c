/*
 * Declares an empty final class with no members.
 */
package cn.com.ralvilix.util;

public final class HqMarkSwitchMap {
}
