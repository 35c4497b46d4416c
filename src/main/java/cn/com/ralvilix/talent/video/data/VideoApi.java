package cn.com.ralvilix.talent.video.data;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import cn.com.ralvilix.util.OtherUtil;

/**
 * Client of the video service's play-count query: one signed GET for a list of vids, answered as a
 * PlayTimesResult in JSON. The service's address is the system property "polyv.api" (this machine
 * by default).
 */
public final class VideoApi {

    private VideoApi() {
    }

    /**
     * Returns null when the query fails; the reason is added to errs.
     */
    public static PlayTimesResult queryPlayTimes(String userId, String secretKey, List<String> vids, List<String> errs) {
        try {
            String vidList = String.join(",", vids);
            String ptime = String.valueOf(System.currentTimeMillis());
            String sign = OtherUtil.md5("ptime=" + ptime + "&userid=" + userId + "&vids=" + vidList + secretKey);
            URL url = new URL(System.getProperty("polyv.api", "http://127.0.0.1:18640/playtimes")
                    + "?userid=" + URLEncoder.encode(String.valueOf(userId), "UTF-8")
                    + "&vids=" + URLEncoder.encode(vidList, "UTF-8") + "&ptime=" + ptime + "&sign=" + sign);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            try (InputStreamReader in = new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8)) {
                PlayTimesResult result = new Gson().fromJson(in, PlayTimesResult.class);
                if (result != null && result.code == 200) return result;
                errs.add(result == null ? "empty reply" : result.code + " " + result.message);
            } finally {
                conn.disconnect();
            }
        } catch (Exception e) {
            errs.add(e.toString());
        }
        return null;
    }
}
