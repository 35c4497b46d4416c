/*
 * Loads videos under the "ygreview" page key; both refresh and load-more are scoped by appending
 * the uid as an "&uid=" parameter.
 */
package cn.com.ralvilix.talent.video;

/**
 * 主播视频
 */
public final class YgReviewVideoController extends VideoListViewModel {

    @Override
    protected String getPageKey() {
        return "ygreview";
    }

    public void loadUserVideos(String uid) {
        String ext = "&uid=" + uid;
        pageLoader.refresh(ext);
    }

    public void loadUserVideoList(String uid) {
        String ext = "&uid=" + uid;
        pageLoader.loadMore(ext);
    }
}
