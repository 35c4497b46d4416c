/*
 * A string-array table keyed by string, an untyped priority table, and a timestamp string.
 */
package com.drateto.core.response;

import java.util.Hashtable;


public class GetServerIPResponse extends Response {
    public Hashtable<String, String[]> serverIP;
    public Hashtable priority;
    public String timestamp;
}
