// Stand-in for the HMS Agent's token request callback (push.handler.GetTokenHandler).
package com.huawei.android.hms.agent.push.handler;

public interface GetTokenHandler {

    void onResult(int rtnCode);
}
