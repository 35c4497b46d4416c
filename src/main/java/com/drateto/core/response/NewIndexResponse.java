/*
 * Wraps one NewIndex alongside the inherited status and message.
 */
package com.drateto.core.response;

import com.drateto.core.NewIndex;


public class NewIndexResponse extends Response {
    public NewIndex info;
}
