/*
 * Turns native request results into JSON replies for a dsbridge CompletionHandler, so a web page
 * gets one envelope string per call. The static reply helpers build an object with errorCode,
 * errorMessage and data. Each nested callback adapts one request type (collection, article lists,
 * read and praise counts): success goes to replySuccess and failures go to replyError. The error
 * codes used here are -1 for a bad parameter, -2 for a network error, -3 for a server message and
 * -4 for not logged in. The instance field cursor is shared with ArticleListResultCallback, which
 * updates it as pages arrive.
 */
package cn.com.ralvilix.webinfo.article;

import cn.com.ralvilix.model.hq.detail.AnnouncementItem;
import cn.com.ralvilix.model.paging.PagedListLoader;
import com.talvirex.net.ErrorKind;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.CompletionHandler;

public final class ArticleBridge {

    public int mType = -1;

    /**
     * Cursor of the latest non-empty article page, written by ArticleListResultCallback. An empty
     * page leaves the previous value in place.
     */
    public String cursor;


    /**
     * optString returns an empty string for a missing key, so an absent id fails isValidId. The
     * call is then answered with -1 and no request is sent.
     */
    public static void addCollection(String phoneNum, JSONObject object, CompletionHandler callback) {

        String id = object.optString("id");
        String title = object.optString("title");
        String type = object.optString("type");
        String date = object.optString("date");
        if (!isValidId(id, callback)) {
            return;
        }

        // The callback keeps the id so the success reply can echo it back to the page.
        CollectionRequest request = new CollectionRequest(new CollectionBridgeCallback(id, callback));
        request.addCollection(phoneNum, id, title, type, date);
    }

    /**
     * Wraps data as the data member of a success envelope with errorCode 0, logs it and completes
     * the call with the envelope's JSON text. A JSONObject or JSONArray is nested as JSON, not as
     * a string.
     */
    public static void replySuccess(CompletionHandler callback, Object data) {
        JSONObject reply = new JSONObject();
        try {
            reply.put("errorCode", 0);
            reply.put("errorMessage", "");
            reply.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        WebInfoLogger.logData("onSuccess", data);
        callback.complete(reply.toString());
    }

    public static void replyError(CompletionHandler callback, int errorCode, String errorMessage) {
        JSONObject reply = new JSONObject();
        try {
            reply.put("errorCode", errorCode);
            reply.put("errorMessage", errorMessage);
            // The text {} is stored as a JSON string value, so the page receives data as text
            // rather than as an object.
            reply.put("data", "{}");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        WebInfoLogger.logData("onFailed", "errorCode = " + errorCode + " msg = " + errorMessage);
        callback.complete(reply.toString());
    }

    public static void replyNotLoggedIn(CompletionHandler callback) {
        replyError(callback, -4, "用户未登录");
    }

    /**
     * Rejects a null or empty id and, in that case, has already sent the -1 reply, so a caller
     * must return without replying again.
     */
    public static boolean isValidId(String id, CompletionHandler callback) {
        if (id == null || id.isEmpty()) {
            replyError(callback, -1, "传入参数错误");
            return false;
        }
        return true;
    }


    /**
     * Static so it can be created from the static addCollection without an ArticleBridge instance.
     * Each success reply carries the id and a mark of 1 for collected or 0 for not collected.
     */
    public static final class CollectionBridgeCallback implements CollectionRequest.CollectionCallback {
        private CompletionHandler callback;
        private String id;

        public CollectionBridgeCallback(String id, CompletionHandler callback) {
            this.callback = callback;
            this.id = id;
        }

        @Override
        public void onError(String errorMessage) {
            replyError(callback, -3, errorMessage);
        }

        /**
         * This ErrorKind callback is always answered as a network error (-2), whatever the kind.
         */
        @Override
        public void onData(ErrorKind errorType) {
            replyError(callback, -2, "网络错误");
        }

        @Override
        public void onAdded() {

            JSONObject result = new JSONObject();
            try {
                result.put("id", id);
                result.put("mark", 1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            replySuccess(callback, result);
        }

        @Override
        public void onRemoved() {
            JSONObject result = new JSONObject();
            try {
                result.put("id", id);
                result.put("mark", 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            replySuccess(callback, result);
        }

        /**
         * added true gives mark 1 and false gives mark 0, the same encoding as onAdded and
         * onRemoved.
         */
        @Override
        public void onChecked(boolean added) {
            JSONObject result = new JSONObject();
            try {
                result.put("id", id);
                result.put("mark", added ? 1 : 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            replySuccess(callback, result);
        }
    }

    /**
     * Inner, not static, because it writes the enclosing bridge's cursor, so it must be created
     * through an ArticleBridge instance.
     */
    public final class ArticleListResultCallback implements ArticleListCallback {

        private CompletionHandler callback;

        public ArticleListResultCallback(CompletionHandler callback) {
            this.callback = callback;
        }

        @Override
        public void onResult(ArrayList<ArticleListLoader.ArticleItem> articles, String cursor) {
            JSONArray array = new JSONArray();

            if (articles != null && !articles.isEmpty()) {
                ArticleBridge.this.cursor = cursor;
                for (ArticleListLoader.ArticleItem articleItem : articles) {
                    JSONObject itemObj = new JSONObject();
                    try {
                        itemObj.put("stockCode", articleItem.stockCode);
                        itemObj.put("stockName", articleItem.stockName);
                        AnnouncementItem item = articleItem.info;
                        JSONObject infoObj = new JSONObject();

                        infoObj.put("id", item.id);
                        infoObj.put("title", item.title);
                        infoObj.put("date", item.date);
                        infoObj.put("type", item.type);
                        infoObj.put("organization", item.source);
                        infoObj.put("decision", item.summary);

                        itemObj.put("info", infoObj);
                        array.put(itemObj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                replySuccess(callback, array);
            } else {
                replySuccess(callback, array);
            }
        }

        @Override
        public void onError(String errorMessage) {
            replyError(callback, -3, errorMessage);
        }

        @Override
        public void onNetError() {
            replyError(callback, -2, "网络错误");
        }
    }

    /**
     * Serialises Article pages from a PagedListLoader as objects with id, title, type and date,
     * where date comes from Article.time.
     */
    public final class ArticleListBridgeCallback implements PagedListLoader.PagedListListener<Article> {

        private CompletionHandler callback;

        public ArticleListBridgeCallback(CompletionHandler callback) {
            this.callback = callback;
        }

        @Override
        public void onData(ArrayList<Article> list) {

            JSONArray array = new JSONArray();
            if (list != null) {

                for (Article article : list) {
                    JSONObject itemObj = new JSONObject();
                    try {
                        itemObj.put("id", article.id);
                        itemObj.put("title", article.title);
                        itemObj.put("type", article.type);
                        itemObj.put("date", article.time);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Added outside the try, so an object is kept even if one of its puts failed.
                    // A null list replies with an empty array.
                    array.put(itemObj);
                }
            }
            replySuccess(callback, array);
        }

        @Override
        public void onFailure(String message) {
            replyError(callback, -3, message);
        }

        @Override
        public void onNetError(ErrorKind errorType) {
            replyError(callback, -2, "网络错误");
        }

        @Override
        public void onEnd() {

        }
    }

    /**
     * Read, praise and query results all reply with the same object of id, browserCount and
     * likeCount, built by reply.
     */
    public final class ReadPraiseBridgeCallback implements ReadPraiseRequest.ReadPraiseCallback {
        private CompletionHandler callback;
        private String id;

        public ReadPraiseBridgeCallback(String id, CompletionHandler callback) {
            this.callback = callback;
            this.id = id;
        }

        @Override
        public void onError(String errorMessage) {
            replyError(callback, -3, errorMessage);
        }

        @Override
        public void onData(ErrorKind errorType) {
            replyError(callback, -2, "网络错误");
        }

        @Override
        public void onRead(String readCount, String likeCount) {
            reply(readCount, likeCount);
        }

        @Override
        public void onPraise(String readCount, String likeCount) {
            reply(readCount, likeCount);
        }

        @Override
        public void onReadPraiseQuery(String readCount, String likeCount) {
            reply(readCount, likeCount);
        }

        /**
         * readCount goes out as browserCount.
         */
        private void reply(String readCount, String likeCount) {
            JSONObject reply = new JSONObject();
            try {
                reply.put("id", id);
                reply.put("browserCount", readCount);
                reply.put("likeCount", likeCount);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            replySuccess(callback, reply);
        }

    }

}
