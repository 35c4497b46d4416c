/*
 * Declares an empty marker interface that other types can implement.
 */
package cn.com.ralvilix

interface AppMarker
