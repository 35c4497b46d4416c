/*
 * Fetches ex-rights data for one symbol from the "pb" host and hands the parsed result to the
 * caller. send uses the "/service/xrStock" endpoint with the default version and gives an
 * OHLCSubResponse, which OHLCRequestV2 reads for its fq field. sendV2 uses "/xrStock" at version
 * "v2" and gives an OHLCSubResponseV2. When the reply has null data, both still call back with an
 * empty response instead of an error.
 */
package com.drateto.core.request;

import com.drateto.core.AppInfo;
import com.drateto.core.bean.log.ErrorInfo;
import com.drateto.core.network.HttpData;
import com.drateto.core.network.IRequestInfoCallback;
import com.drateto.core.parser.OHLCSubParser;
import com.drateto.core.response.IResponseCallback;
import com.drateto.core.response.OHLCSubResponse;
import com.drateto.core.response.OHLCSubResponseV2;

public class OHLCSubRequest extends Request {
    
    public void send(final String symbol, final IResponseCallback callback) {
        IRequestInfoCallback requestInfoCallback = new IRequestInfoCallback() {
            
            @Override
            public void callback(HttpData httpData) {
                OHLCSubResponse response = new OHLCSubResponse();
                // A null body produces an empty response object, so callers receive a response
                // rather than an exception.
                if (httpData.data != null) {
                    response = OHLCSubParser.parseSubResponse(httpData.data);
                }
                callback.callback(response);
            }
            
            @Override
            public void exception(ErrorInfo errorInfo) {
                notifyErrorInfo(callback, errorInfo);
            }
        };
        // Only the token and symbol are sent, with no permis entry.
        String[][] params = new String[][]{{"Token", AppInfo.token}, {"Symbol", symbol}};
        get("pb", "/service/xrStock", params, requestInfoCallback);
    }
    
    public void sendV2(final String symbol, final IResponseCallback callback) {
        IRequestInfoCallback requestInfoCallback = new IRequestInfoCallback() {
            
            @Override
            public void callback(HttpData httpData) {
                OHLCSubResponseV2 response = new OHLCSubResponseV2();
                if (httpData.data != null) {
                    response = OHLCSubParser.parseFqResponse(httpData.data);
                }
                callback.callback(response);
            }
            
            @Override
            public void exception(ErrorInfo errorInfo) {
                notifyErrorInfo(callback, errorInfo);
            }
        };
        String[][] params = new String[][]{{"Token", AppInfo.token}, {"Symbol", symbol}};
        get("pb", "/xrStock", params, requestInfoCallback, "v2");
    }

}
