/*
 * Supplies HK price info, preferring the copy stored through XmlModel over a network call. send
 * parses the stored string first, and if it holds any entries it returns that without a request.
 * Otherwise it takes the first HK permission, maps it to a service and fetches
 * /service/hkpriceinfo. A fetched body is stored only when it parses to a non-empty result, so an
 * empty reply never replaces the stored copy and the next call asks again.
 */
package com.drateto.core.request;

import com.drateto.core.AppInfo;
import com.drateto.core.bean.log.ErrorInfo;
import com.drateto.core.model.XmlModel;
import com.drateto.core.network.HttpData;
import com.drateto.core.network.IRequestInfoCallback;
import com.drateto.core.parser.quote.HkPriceInfoParser;
import com.drateto.core.permission.MarketPermission;
import com.drateto.core.response.IResponseCallback;
import com.drateto.core.response.quote.HkPriceInfoResponse;

public class HkPriceInfoRequest extends Request{
    public void send(final IResponseCallback callback){
        IRequestInfoCallback infoCallback = new IRequestInfoCallback() {
            @Override
            public void callback(HttpData httpData) {
                HkPriceInfoResponse response = new HkPriceInfoParser().parse(httpData.data);
                if (response.hkPriceInfo!=null && !response.hkPriceInfo.isEmpty()){
                    XmlModel.getInstance().putHkPriceInfo(httpData.data);
                }
                callback.callback(response);
            }

            @Override
            public void exception(ErrorInfo errorInfo) {
                notifyErrorInfo(callback,errorInfo);
            }
        };
        String data = XmlModel.getInstance().getHkPriceInfo();
        HkPriceInfoResponse response = new HkPriceInfoParser().parse(data);
        if (response.hkPriceInfo!=null && !response.hkPriceInfo.isEmpty()){
            // The stored response is delivered on the calling thread before send returns, unlike
            // the network path.
            callback.callback(response);
            return;
        }
        String permission = MarketPermission.getInstance().takeHkFirstPermission();
        get(MarketPermission.getInstance().getMarket(permission),
                "/service/hkpriceinfo", new String[][]{
                        {"Token", AppInfo.token},
                        {"permis", permission}}, infoCallback, "v1");
    }
}
