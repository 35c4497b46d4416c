// Stand-in for Huawei's HMS Agent (com.huawei.android.hms.agent.HMSAgent). No HMS service is
// reachable here: a token request is accepted (result 0) and no token follows.
package com.huawei.android.hms.agent;

import android.app.Application;

import com.huawei.android.hms.agent.push.handler.GetTokenHandler;

public final class HMSAgent {
    private static Application application;

    private HMSAgent() {
    }

    public static boolean init(Application app) {
        application = app;
        return app != null;
    }

    public static final class Push {
        private Push() {
        }

        public static void getToken(GetTokenHandler handler) {
            if (handler != null) handler.onResult(0);
        }
    }
}
