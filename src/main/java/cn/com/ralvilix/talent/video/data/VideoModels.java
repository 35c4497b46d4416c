/*
 * A serializable video record whose fields the adapters bind to their rows.
 */
package cn.com.ralvilix.talent.video.data;

import java.io.Serializable;

public interface VideoModels {
    final class VideoItem implements Serializable {
        public String vid;
        public String title;
        public String duration;
        public String category;
        String topFlag;
        public String coverUrl;
        public String context;
        public String publishTime;
        public String updateTime;
        public String createTime;
        public String ygId;
        public String ygName;
        public String ygTitle;
        public String headUrl;
        public String ygUrl;
        public String thumbnailUrl;
        /**
         * Defaults to empty, so the adapters hide the view count unless it is set.
         */
        public String viewCount = "";
        public String uid;
        public String shareUrl;

        /**
         * Only the exact string "1" counts as top; null or any other value gives false.
         */
        public boolean isTop() {
            return topFlag != null && topFlag.equals("1");
        }
    }
}
