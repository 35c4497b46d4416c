/*
 * Wraps one DRLinkQuoteitem alongside Response's status and message.
 */
package com.drateto.core.response;

import com.drateto.core.bean.DRLinkQuoteitem;


public class DRLinkQuoteResponse extends Response {
    public DRLinkQuoteitem drLinkQuoteitem;
}
