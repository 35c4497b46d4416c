/*
 * Receives an exception together with the tag of the response whose handling threw it.
 */
package com.talvirex.net.android;

public interface ErrorListener {
    void onError(String key, Exception e);
}
