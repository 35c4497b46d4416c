/*
 * Drives the "fulllist" video list: loadFirstPage calls the loader's refresh and loadMore its
 * loadMore, both with no query tail.
 */
package cn.com.ralvilix.talent.video;

public final class FullListViewModel extends VideoListViewModel {

    public final void loadFirstPage() {
        super.pageLoader.refresh(null);
    }

    public final void loadMore() {
        super.pageLoader.loadMore(null);
    }

    @Override
    protected final String getPageKey() {
        return "fulllist";
    }

}
