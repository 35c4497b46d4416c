/*
 * Holds one news entry as plain strings and lets Android pass it between components as a
 * Parcelable.
 */
package cn.com.ralvilix.trade.data;

import android.os.Parcel;
import android.os.Parcelable;

public final class NewsItem implements Parcelable {
    public String publishDate;
    public String pid;
    public String title;
    public String source;
    public String content;

    public static final Creator<NewsItem> CREATOR = new Creator<NewsItem>() {
        @Override
        public NewsItem[] newArray(int size) {
            return new NewsItem[size];
        }

        // Fields are read in exactly the order writeToParcel writes them (title, pid, publishDate,
        // content, source); changing one side without the other puts values into the wrong fields.
        @Override
        public NewsItem createFromParcel(Parcel source) {
            NewsItem item = new NewsItem();
            item.title = source.readString();
            item.pid = source.readString();
            item.publishDate = source.readString();
            item.content = source.readString();
            item.source = source.readString();
            return item;
        }
    };

    /**
     * Returns 0 because the parcel holds only strings and no file descriptors.
     */
    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.title);
        parcel.writeString(this.pid);
        parcel.writeString(this.publishDate);
        parcel.writeString(this.content);
        parcel.writeString(this.source);
    }
}
