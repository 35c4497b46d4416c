/*
 * Wraps one FundValueInfo alongside the inherited status and message.
 */
package com.drateto.core.response;

import com.drateto.core.FundValueInfo;


public class FundValueResponse extends Response {
    public FundValueInfo info;
}
