/*
 * Ties the inherited video list model to the "homepage" page key and refreshes it with no extra
 * parameters.
 */
package cn.com.ralvilix.talent.video;

/**
 * 首页视频
 */
public final class HomepageVideoController extends VideoListViewModel {
    @Override
    protected String getPageKey() {
        return "homepage";
    }

    public void loadHomepageVideos() {
        pageLoader.refresh(null);
    }
}
