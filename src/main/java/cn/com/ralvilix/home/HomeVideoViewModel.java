package cn.com.ralvilix.home;

import cn.com.ralvilix.talent.video.VideoListData;
import cn.com.ralvilix.talent.video.VideoListViewModel;

public final class HomeVideoViewModel extends VideoListViewModel {
    @Override
    public final String getPageKey() {
        return "homepage";
    }

    public final androidx.lifecycle.MutableLiveData<VideoListData> getResult() {
        return videoList;
    }

    public final void load() {
        // Calls refresh with null, and the result arrives in the LiveData exposed by getResult.
        pageLoader.refresh(null);
    }
}
