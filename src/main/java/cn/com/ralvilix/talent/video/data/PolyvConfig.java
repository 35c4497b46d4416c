/*
 * Static holder for the video SDK user id and secret key, filled in by setConfig.
 */
package cn.com.ralvilix.talent.video.data;

public final class PolyvConfig {
    public static String userId;
    public static String secretKey;

    public static void setConfig(String setUserId, String setSecretKey) {
        userId = setUserId;
        secretKey = setSecretKey;
    }
}
