/*
 * Base for paged video lists. Subclasses give a page key and call pageLoader, and the loader's
 * callbacks publish results as LiveData. Each list delivered to onListLoaded is published at once.
 * A background task then fetches play counts for its vids and republishes the same list with
 * viewCount filled in. Request failures go to message as text from StringUtil2, and parse failures
 * go to toast.
 */
package cn.com.ralvilix.talent.video;

import android.os.AsyncTask;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import cn.com.ralvilix.talent.video.data.AbstractVideoListQuery;
import cn.com.ralvilix.talent.video.data.PlayTimesResult;
import cn.com.ralvilix.talent.video.data.PolyvConfig;
import cn.com.ralvilix.talent.video.data.VideoApi;
import cn.com.ralvilix.talent.video.data.VideoModels.VideoItem;
import cn.com.ralvilix.util.StringUtil2;

import com.talvirex.net.ErrorKind;

public abstract class VideoListViewModel extends ViewModel implements AbstractVideoListQuery.VideoListCallback {

    /**
     * Static and single-threaded, so play-count tasks from every list view model run one after
     * another, never in parallel.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    protected MutableLiveData<String> message = new MutableLiveData<>();
    protected MutableLiveData<String> toast = new MutableLiveData<>();
    protected MutableLiveData<VideoListData> videoList = new MutableLiveData<>();

    /**
     * The loader asks for its key through getKey, which defers to the subclass's getPageKey.
     */
    protected AbstractVideoListQuery pageLoader = new AbstractVideoListQuery(this) {
        @Override
        public final String getKey() {
            return VideoListViewModel.this.getPageKey();
        }
    };

    protected VideoTagLoadTask loadTask;

    /**
     * Kept so the list republished after play counts arrive carries the same more-pages flag as
     * the first publish.
     */
    protected boolean hasMore;

    public VideoListViewModel() {
    }

    @Override
    public final void onListLoaded(ArrayList<VideoItem> videos, boolean hasMore) {
        videoList.setValue(new VideoListData(videos, hasMore));
        this.hasMore = hasMore;
        ArrayList<String> vids = new ArrayList<>();
        for (VideoItem videoItem : videos) {
            vids.add(videoItem.vid);
        }
        // Cancelling the previous task keeps its counts from landing on this newer list, since a
        // cancelled AsyncTask skips onPostExecute.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        loadTask = new VideoTagLoadTask();
        loadTask.executeOnExecutor(EXECUTOR, vids);
    }

    @Override
    public final void onParseFailed(String err) {
        toast.setValue(err);
    }

    @Override
    public final void onRequestFailed(ErrorKind errorKind) {
        message.setValue(StringUtil2.getErrorMessage(errorKind));
    }

    protected abstract String getPageKey();

    @Override
    public final void onCleared() {
        super.onCleared();
        // Stops a pending count fetch so it does not post into a cleared view model.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
    }

    public final class VideoTagLoadTask extends AsyncTask<ArrayList<String>, Void, PlayTimesResult> {

        @Override
        protected final PlayTimesResult doInBackground(ArrayList<String>... arrayLists) {
            return loadTags(arrayLists);
        }

        @Override
        protected final void onPostExecute(PlayTimesResult playTimesResult) {
            super.onPostExecute(playTimesResult);
            if (playTimesResult != null) {
                ArrayList<PlayTimesResult.PlayTimesData> playTimesResults = playTimesResult.data;
                HashMap<String, String> playTimesMap = new HashMap<>();
                if (playTimesResults != null && playTimesResults.size() > 0) {
                    for (PlayTimesResult.PlayTimesData playTimesData : playTimesResults) {
                        playTimesMap.put(playTimesData.vid, String.valueOf(playTimesData.times));
                    }
                }
                // Writes counts into the currently published items in place. An item with no entry
                // in the map gets a null count.
                ArrayList<VideoItem> cur = videoList.getValue().videos;
                for (VideoItem videoItem : cur) {
                    videoItem.viewCount = playTimesMap.get(videoItem.vid);
                }
                videoList.setValue(new VideoListData(cur, hasMore));
            }
        }

        // Fetches play counts for the given vids, trying up to three times.
        private PlayTimesResult loadTags(ArrayList<String>[] params) {
            try {
                ArrayList<String> vids = params[0];
                // An empty page needs no request; returning null makes onPostExecute leave the
                // list untouched.
                if (vids.isEmpty()) {
                    return null;
                }
                PlayTimesResult result = null;
                ArrayList<String> errs = new ArrayList<>();
                int i = 0;
                // Makes up to three calls, stopping at the first non-null result. errs collects
                // messages across attempts and is logged only when all three attempts fail.
                while (i < 3) {
                    result = VideoApi.queryPlayTimes(PolyvConfig.userId, PolyvConfig.secretKey, vids, errs);
                    if (result != null) {
                        break;
                    }
                    i++;
                }
                if (result == null) {
                    for (String err : errs) {
                        Log.e("PolyvVodBusinessServer", err);
                    }
                }
                return result;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }

}
