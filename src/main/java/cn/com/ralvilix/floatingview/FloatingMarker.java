/*
 * Declares no methods, so implementing it only tags a type.
 */
package cn.com.ralvilix.floatingview;

public interface FloatingMarker {
}
