/*
 * Requests the "personalpage" list through the loader's refresh with a uid tail, e.g. uid "7"
 * gives "&uid=7".
 */
package cn.com.ralvilix.talent.video;

public final class PersonalPageViewModel extends VideoListViewModel {

    public final void loadByUid(String uid) {
        String tail = "&uid=" + uid;
        super.pageLoader.refresh(tail);
    }

    @Override
    protected final String getPageKey() {
        return "personalpage";
    }
}
