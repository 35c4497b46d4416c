/*
 * Loads article summaries for a channel and appends them to the public list. The caller reads that
 * list after PageCallback.onLoaded, which takes no arguments, so results are consumed only through
 * this object's fields. Network failures and error tables go to onNetError and onError instead.
 */
package cn.com.ralvilix.model.article;

import android.os.Parcel;
import android.os.Parcelable;

import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;

import java.util.ArrayList;

/**
 * 获取文章列表
 */

public final class ArticlePageRequest implements ResponseCallback {

    /**
     * Parcelable so summaries can be passed between Android components. writeToParcel and
     * createFromParcel must keep the same field order, title then publishTime, or the two values
     * swap on the receiving side.
     */
    public static final class ArticleSummary implements Parcelable {
        public final String title;
        public final String publishTime;

        public ArticleSummary(String title, String publishTime) {
            this.title = title;
            this.publishTime = publishTime;
        }

        public static final Parcelable.Creator<ArticleSummary> CREATOR = new Parcelable.Creator<ArticleSummary>() {
            @Override
            public ArticleSummary createFromParcel(Parcel source) {
                return new ArticleSummary(
                        source.readString(),
                        source.readString()
                );
            }

            @Override
            public ArticleSummary[] newArray(int size) {
                return new ArticleSummary[size];
            }
        };

        @Override
        public int describeContents() {
            // Nothing special such as a file descriptor is written, so no content flags are
            // reported.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.title);
            dest.writeString(this.publishTime);
        }
    }

    public interface PageCallback{
        void onLoaded();
        void onNetError(ErrorKind errorKind);
        void onError(String error);
    }

    /**
     * Grows with every response on this instance and is not cleared here.
     */
    public final ArrayList<ArticleSummary> list = new ArrayList<>();
    public final Channel channel;
    private final PageCallback callback;

    /**
     * Set by the caller. Each response compares its row count with it to recompute allLoaded
     * before the rows are appended.
     */
    public int expectedCount;
    public String cursor;
    public boolean allLoaded;

    public ArticlePageRequest(Channel channel, PageCallback callback){
        this.channel = channel;
        this.callback = callback;
    }

    @Override
    public void onError(String funcno, ErrorKind errorKind) {
        callback.onNetError(errorKind);
    }

    @Override
    public void onData(String funcno, RecordTable[] tables) {
        if (tables.length ==0) {
            callback.onError("结果解析错误");
            return;
        }

        final RecordTable table = tables[0];
        if(table.isError()){
            callback.onError(table.getFirstString());
            return;
        }

        allLoaded = (table.rowCount == expectedCount);

        table.moveFirst();
        while (!table.isAfterLast()){
            ArticleSummary article = new ArticleSummary(
                    table.getString("title"),
                    table.getString("publishtime")
            );
            list.add(article);
            table.moveNext();
        }

        callback.onLoaded();
    }
}
