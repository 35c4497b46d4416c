/*
 * Drives the "ygfulllist" video list for one uid. loadByUid calls the loader's refresh and
 * loadMoreByUid calls its loadMore. Both pass a tail such as "&uid=5" for uid "5".
 */
package cn.com.ralvilix.talent.video;

public final class YgFullListViewModel extends VideoListViewModel {

    public final void loadByUid(String uid) {
        String tail = "&uid=" + uid;
        super.pageLoader.refresh(tail);
    }

    public final void loadMoreByUid(String uid) {
        String tail = "&uid=" + uid;
        super.pageLoader.loadMore(tail);
    }

    @Override
    protected final String getPageKey() {
        return "ygfulllist";
    }

}
