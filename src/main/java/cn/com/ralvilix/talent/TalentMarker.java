/*
 * Empty marker interface; it only tags the types that implement it.
 */
package cn.com.ralvilix.talent;

public interface TalentMarker {
}
