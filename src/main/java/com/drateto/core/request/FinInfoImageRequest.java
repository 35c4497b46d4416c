/*
 * Fetches the financial-info image for a symbol and keeps the bytes in the CacheImageFinInfoList
 * singleton. Both methods check the cache first. On a miss they call getImage on the FININFOIMAGE
 * path, store any returned bytes, then pass a FinInfoImageResponse to the caller's callback. On a
 * hit they answer from the cache before returning, with no network call. send keys the cache by
 * the bare symbol, while sendV2 uses a composite key and adds the src parameter and the "v2"
 * version.
 */
package com.drateto.core.request;

import com.drateto.core.AppInfo;
import com.drateto.core.CacheImageFinInfoList;
import com.drateto.core.bean.log.ErrorInfo;
import com.drateto.core.network.HttpData;
import com.drateto.core.network.IRequestInfoCallback;
import com.drateto.core.response.FinInfoImageResponse;
import com.drateto.core.response.IResponseCallback;

public class FinInfoImageRequest extends F10Request {
    public void send(final String symbol, final IResponseCallback callback) {
        IRequestInfoCallback infoCallback = new IRequestInfoCallback() {
            @Override
            public void callback(HttpData httpData) {
                FinInfoImageResponse response = new FinInfoImageResponse();
                response.imageData = httpData.bytes;
                // Null bytes are not cached, so a later call for the same symbol goes back to the
                // network. The response is still delivered, with imageData left null.
                if (response.imageData != null)
                    CacheImageFinInfoList.getInstance().addToCache(symbol, response.imageData);
                callback.callback(response);
            }

            @Override
            public void exception(ErrorInfo errorInfo) {
                notifyErrorInfo(callback, errorInfo);
            }
        };

        // On a hit, the callback runs synchronously, before send returns. The cache is read a
        // second time below to fill the response.
        if (CacheImageFinInfoList.getInstance().getFromCache(symbol) == null) {
            String[][] params = new String[][] {
                { "Token", AppInfo.token },
                { "Symbol", symbol },
            };
            // This request sends only Token and Symbol, without src or a version argument.
            getImage("nf", F10Type.FININFOIMAGE, params, infoCallback);
        } else {
            FinInfoImageResponse response = new FinInfoImageResponse();
            response.imageData = CacheImageFinInfoList.getInstance().getFromCache(symbol);
            callback.callback(response);
        }
    }

    public void sendV2(final String symbol,final String tse, final IResponseCallback callback) {
        // For example, tse "g" and symbol "1234" give the key "v2|g|1234".
        final String cacheKey = "v2|" + tse + "|" + symbol;
        IRequestInfoCallback infoCallback = new IRequestInfoCallback() {
            @Override
            public void callback(HttpData httpData) {
                FinInfoImageResponse response = new FinInfoImageResponse();
                response.imageData = httpData.bytes;
                if (response.imageData != null)
                    CacheImageFinInfoList.getInstance().addToCache(cacheKey, response.imageData);
                callback.callback(response);
            }

            @Override
            public void exception(ErrorInfo errorInfo) {
                notifyErrorInfo(callback, errorInfo);
            }
        };

        // The cache key joins the version, tse and symbol, so images cached by send or for
        // another tse are kept apart.
        if (CacheImageFinInfoList.getInstance().getFromCache(cacheKey) == null) {
            String[][] params = new String[][] {
                    { "Token", AppInfo.token },
                    { "Symbol", symbol },
                    { "src", tse },
            };
            // The "v2" version argument and the src parameter are what separate this request from
            // the one in send.
            getImage("nf", F10Type.FININFOIMAGE, params, infoCallback, "v2");
        } else {
            // The cached bytes for cacheKey are returned directly, so the callback fires before
            // sendV2 returns.
            FinInfoImageResponse response = new FinInfoImageResponse();
            response.imageData = CacheImageFinInfoList.getInstance().getFromCache(cacheKey);
            callback.callback(response);
        }
    }
}
