/*
 * Requests the "yghomepage" video list through the loader's refresh with no query tail; there is
 * no load-more method.
 */
package cn.com.ralvilix.talent.video;

public final class YgHomePageViewModel extends VideoListViewModel {

    public final void loadHomePage() {
        super.pageLoader.refresh(null);
    }

    @Override
    protected final String getPageKey() {
        return "yghomepage";
    }

}
