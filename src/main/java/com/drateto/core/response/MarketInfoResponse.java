/*
 * A boolean success flag plus a raw HttpData object.
 */
package com.drateto.core.response;

import com.drateto.core.network.HttpData;


public class MarketInfoResponse extends Response {
    public boolean success;
    public HttpData httpData;
}
