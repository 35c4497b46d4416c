/*
 * Wraps one HKOthersInfo alongside the inherited status and message.
 */
package com.drateto.core.response;

import com.drateto.core.HKOthersInfo;


public class HKStockInfoResponse extends Response {
    public HKOthersInfo info;
}
