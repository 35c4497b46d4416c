/*
 * Receives WeChat SDK callbacks: onCreate builds an API object for the share channel's app id,
 * registers it, and passes the launching intent to the SDK with this activity as the handler.
 * Share responses become a success or error notification on ShareHelper2.
 */
package com.sytenia.stock.debug.wxapi;

import android.app.Activity;
import android.os.Bundle;

import cn.com.ralvilix.share.ShareHelper2;
import cn.com.ralvilix.share.channel.WeChatChannel;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信sdk回调Activity
 */

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IWXAPI api = WXAPIFactory.createWXAPI(this, WeChatChannel.getAppId(), true);
        api.registerApp(WeChatChannel.getAppId());
        // If the SDK does not take the intent, no callback will arrive, so the activity closes at
        // once.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        // Responses of other types are ignored but still close the activity.
        if(resp!=null && resp instanceof SendMessageToWX.Resp){
            if(resp.errCode!=BaseResp.ErrCode.ERR_OK){
                ShareHelper2.notifyError(resp.errCode, resp.errStr);
            } else {
                ShareHelper2.notifySuccess();
            }
        }

        finish();
    }
}
