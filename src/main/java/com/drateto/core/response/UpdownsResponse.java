/*
 * Wraps one UpdownsItem alongside the inherited status and message.
 */
package com.drateto.core.response;

import com.drateto.core.bean.UpdownsItem;


public class UpdownsResponse extends Response {
    public UpdownsItem mUpdownsItem;
}
