/*
 * Wraps one NewsDetailItem alongside the inherited status and message.
 */
package com.drateto.core.response;

import com.drateto.core.NewsDetailItem;


public class NewsResponse extends Response {
    public NewsDetailItem info;
}
