/*
 * Wraps one FundShareHolderInfo alongside the inherited status and message.
 */
package com.drateto.core.response;

import com.drateto.core.FundShareHolderInfo;


public class FundShareHolderInfoResponse extends Response {
    public FundShareHolderInfo info;
}
