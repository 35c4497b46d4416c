/*
 * Requests the "introduce" list through the loader's refresh with a vid tail, e.g. vid "a1" gives
 * "&vid=a1".
 */
package cn.com.ralvilix.talent.video;

public final class IntroduceViewModel extends VideoListViewModel {

    public final void loadByVid(String vid) {
        String tail = "&vid=" + vid;
        super.pageLoader.refresh(tail);
    }

    @Override
    protected final String getPageKey() {
        return "introduce";
    }
}
