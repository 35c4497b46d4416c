/*
 * Configures the Polyv video SDK. On its first call, init sets up the SDK client and restores
 * userid, secretKey and the aeskey/iv/enc values from the cached "sdkParam" preference. Every call
 * then requests fresh settings with function numbers 1100/230. onData handles only the latest
 * tagged reply: it reads the settings, applies them to the SDK and PolyvConfig, and caches them
 * back in the query-string form that init parses.
 */
package cn.com.ralvilix.talent.video.data;

import android.content.Context;

import cn.com.ralvilix.db.LegacyPrefs;
import cn.com.ralvilix.model.hq.HqRequestSender;
import cn.com.ralvilix.model.store.RequestTagger;
import cn.com.ralvilix.model.store.UrlParams;

import com.easefun.polyvsdk.PolyvSDKClient;
import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;

public final class PolyvSdkManager implements ResponseCallback {
    private static PolyvSdkManager instance;
    private static boolean initialized = false;

    public String userId;
    public String secretKey;

    private RequestTagger requestTracker;

    private PolyvSdkManager() {
        requestTracker = new RequestTagger();
    }

    public static PolyvSdkManager getInstance() {
        if (instance == null) {
            instance = new PolyvSdkManager();
        }
        return instance;
    }

    public void init(Context context) {
        // The flag is static, so SDK setup and the cache restore run only once per process; later
        // calls only send the request.
        if (!initialized) {
            initialized = true;
            PolyvSDKClient.getInstance().initSetting(context);
            String sdkParam = LegacyPrefs.getString("global_video", "sdkParam");
            if (sdkParam != null && sdkParam.length() > 0) {
                userId = UrlParams.getParam(sdkParam, "userid");
                secretKey = UrlParams.getParam(sdkParam, "secretKey");
                String aesKey = UrlParams.getParam(sdkParam, "aeskey");
                String aesIv = UrlParams.getParam(sdkParam, "iv");
                String enc = UrlParams.getParam(sdkParam, "enc");
                // The SDK is configured only when all three values are non-empty, but userId and
                // secretKey are set either way.
                if (aesKey != null && aesKey.length() > 0 && aesIv != null && aesIv.length() > 0 && enc != null && enc.length() > 0) {
                    applyPolyvSetting(aesKey, aesIv, enc);
                }
            }
        }
        // withSequence tags each request, so isLatestTag can ignore replies to earlier ones.
        String queryTag = requestTracker.withSequence("polyv");
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("tc_mfuncno=").append(1100).append("&tc_sfuncno=").append(230);
        HqRequestSender.send(queryTag, stringBuilder.toString(), this);
    }

    private void applyPolyvSetting(String aesKey, String aesIv, String enc) {
        PolyvSDKClient.getInstance().setConfig(enc, aesKey, aesIv);
        PolyvConfig.setConfig(userId, secretKey);
    }

    @Override
    public void onError(String queryTag, ErrorKind errorKind) {
        if (!requestTracker.isLatestTag(queryTag)) {
            return;
        }
    }

    @Override
    public void onData(String queryTag, RecordTable[] recordTables) {
        if (!requestTracker.isLatestTag(queryTag)) {
            return;
        }
        RecordTable resultSet = recordTables[0];
        resultSet.moveFirst();
        String aesKey = resultSet.getString("jmmy");
        String aesIv = resultSet.getString("jmxl");
        String enc = resultSet.getString("jmc");
        userId = resultSet.getString("userid");
        secretKey = resultSet.getString("secretkey");

        // If any of the three values is missing, nothing is applied or cached, yet the userId and
        // secretKey fields have already been overwritten.
        if (aesKey == null || aesKey.length() == 0 || aesIv == null || aesIv.length() == 0 || enc == null || enc.length() == 0) {
            return;
        }

        applyPolyvSetting(aesKey, aesIv, enc);

        StringBuilder settingBuilder = new StringBuilder();
        // The keys match those init reads back: aeskey, iv, enc, userid and secretKey.
        settingBuilder.append("aeskey=").append(aesKey).append("&iv=").append(aesIv).append("&enc=").append(enc).append("&userid=").append(userId).append("&secretKey=").append(secretKey);
        LegacyPrefs.putString("global_video", "sdkParam", settingBuilder.toString());
    }
}
