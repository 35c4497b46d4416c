/*
 * Pages through a server-side video list for a key chosen by the subclass and reports results
 * through VideoListCallback. refresh and loadMore both go through requestPage, which builds the
 * query string, stamps a tag via resultStore and sends the request with this object as the
 * response handler. onData and onError act only on the tag that resultStore reports as latest, so
 * replies to superseded requests are dropped. Pages accumulate in videoItems, and reachedEnd,
 * which is set when a page comes back empty, drives the hasMore flag.
 */
package cn.com.ralvilix.talent.video.data;

import cn.com.ralvilix.model.hq.HqRequestSender;
import cn.com.ralvilix.model.store.RequestTagger;
import cn.com.ralvilix.talent.video.data.VideoModels.VideoItem;

import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;

import java.util.ArrayList;

/**
 * 视频列表分页查询
 */
public abstract class AbstractVideoListQuery implements ResponseCallback {

    //接口回调，用于向外返回内容
    protected VideoListCallback callback;
    protected RequestTagger resultStore = new RequestTagger();

    protected boolean mQuerying = false;
    protected boolean reachedEnd = false;
    /**
     * Stays null until the first reply is parsed; the same list object is handed to onListLoaded
     * and is later grown or cleared in place.
     */
    protected ArrayList<VideoItem> videoItems;

    public AbstractVideoListQuery(VideoListCallback callback) {
        this.callback = callback;
    }

    //数据清空
    private void clear() {
        if (mQuerying) {
            resultStore.withSequence("");
        }
        mQuerying = false;
        reachedEnd = false;
        if (null != videoItems) {
            videoItems.clear();
        }
    }

    /**
     * 刷新视频列表
     */
    public final boolean refresh(String param) {
        // A refresh discards the loaded items first; the result is whatever requestPage returns,
        // which is true on every path shown.
        return requestPage(param, true);
    }

    /**
     * 加载更多视频列表
     */
    public final void loadMore(String param) {
        // With nothing loaded there is no last vid to page from, so the call falls back to a full
        // refresh.
        if (null != videoItems && !videoItems.isEmpty()) {
            reachedEnd = false;
            String pager = param != null ? param : "";
            // The last loaded item's vid is the cursor for the next page; for example, param
            // "&size=20" and last vid "v9" give "&size=20&vid=v9".
            pager += "&vid=" + videoItems.get(videoItems.size() - 1).vid;
            requestPage(pager, false);
        } else {
            requestPage(param, true);
        }
    }

    //请求方式
    private boolean requestPage(String param, boolean refresh) {
        if (refresh) {
            clear();
        }

        String url = "tc_mfuncno=1100&tc_sfuncno=229&key=" + getKey();
        // param is appended as-is, so it must start with "&" to form its own query field.
        if (param != null) url += param;

        String tag = "talent_video_list";
        // Each request gets a freshly stamped tag, so a newer refresh or loadMore makes replies to
        // older ones fail isLatestTag.
        tag = resultStore.withSequence(tag);
        HqRequestSender.send(tag, url, this);
        return true;
    }

    //请求失败
    @Override
    public final void onError(String tag, ErrorKind errorKind) {
        // Failures reach the callback only for the latest request, as onData does.
        if (resultStore.isLatestTag(tag)) {
            callback.onRequestFailed(errorKind);
        }
    }

    //数据解析
    @Override
    public final void onData(String tag, RecordTable[] data) {
        //只处理最新请求返回的结果
        if (resultStore.isLatestTag(tag)) {
            mQuerying = false;
            RecordTable table = null;
            if (data != null && data.length > 0) {
                table = data[0];
            }

            // A missing table, or one flagged as an error, ends the reply without touching the
            // list or reachedEnd.
            if (table == null || table.isError()) {
                String errStr = table == null ? "结果解析错误" : table.getFirstString();
                callback.onParseFailed(errStr);
                return;
            }

            //解析视频列表
            ArrayList<VideoItem> items = new ArrayList<>();
            for (table.moveFirst(); !table.isAfterLast(); table.moveNext()) {
                VideoItem item = new VideoItem();
                item.uid = table.getString("uid");
                item.ygName = table.getString("ucname");
                item.duration = table.getString("duration");
                item.vid = table.getString("vid");
                item.title = table.getString("~title");
                item.publishTime = table.getString("ptime");
                item.thumbnailUrl = table.getString("image");
                item.coverUrl = table.getString("first_image");
                item.shareUrl = table.getString("mp4_1");
                item.ygId = table.getString("mp4_2");
                item.ygUrl = table.getString("contact");
                item.context = table.getString("~context");
                item.ygTitle = table.getString("yg_title");
                item.createTime = table.getString("filesize_1");
                item.updateTime = table.getString("filesize_2");
                item.headUrl = table.getString("yg_photo");
                item.category = table.getString("cataname");
                item.topFlag = table.getString("subscribable");
                items.add(item);
            }
            // An empty page marks the end; if nothing was loaded before, the empty list still
            // becomes videoItems so the callback never gets null.
            if (items.size() == 0) {
                this.reachedEnd = true;
                if (videoItems == null) {
                    videoItems = items;
                }
            } else {
                if (videoItems == null) {
                    videoItems = items;
                } else {
                    videoItems.addAll(items);
                }
            }
            // hasMore is false only after an empty page; a later loadMore resets reachedEnd before
            // asking again.
            callback.onListLoaded(videoItems, !reachedEnd);
        }
    }

    protected abstract String getKey();

    //视频列表回调接口
    public interface VideoListCallback {
        void onRequestFailed(ErrorKind errorKind);

        void onParseFailed(String errorMsg);

        void onListLoaded(ArrayList<VideoItem> videoItems, boolean hasMore);
    }
}
