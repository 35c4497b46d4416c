/*
 * Pairs a list of videos with a flag telling whether more items are available.
 */
package cn.com.ralvilix.talent.video;

import cn.com.ralvilix.talent.video.data.VideoModels.VideoItem;

import java.util.ArrayList;

public final class VideoListData {
    public boolean hasMore;
    public ArrayList<VideoItem> videos;

    public VideoListData(ArrayList<VideoItem> videos, boolean hasMore) {
        this.videos = videos;
        this.hasMore = hasMore;
    }
}
