/*
 * Holds a play-count reply: a code, status and message, plus a list of per-video counts, each a
 * vid and its times. Both toString methods render every field as text.
 */
package cn.com.ralvilix.talent.video.data;

import java.util.ArrayList;

public final class PlayTimesResult {
    int code;
    String status;
    String message;
    public ArrayList<PlayTimesData> data;

    public static final class PlayTimesData {
        public String vid;
        public int times;

        @Override
        public String toString() {
            return "Data{" +
                    "vid='" + vid + '\'' +
                    ", times=" + times +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "GalaxyPolyvPlayTimesResult{" +
                "code=" + code +
                ", status='" + status + '\'' +
                ", message='" + message + '\'' +
                ", data=" + data +
                '}';
    }
}
