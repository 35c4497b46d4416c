/*
 * Carries a plain string array, list, rather than a collection.
 */
package com.drateto.core.response;


public class OptionExpireResponse extends Response {
    public String[] list;
}
