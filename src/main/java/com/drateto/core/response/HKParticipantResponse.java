/*
 * Adds a string-to-string Hashtable, which rejects null keys and null values.
 */
package com.drateto.core.response;

import java.util.Hashtable;


public class HKParticipantResponse extends Response {
    public Hashtable<String, String> HkParticipantItems;
}
