/*
 * Wraps one NewShareDetail alongside the inherited status and message.
 */
package com.drateto.core.response;

import com.drateto.core.NewShareDetail;


public class NewShareDetailResponse extends Response {
    public NewShareDetail info;
}
