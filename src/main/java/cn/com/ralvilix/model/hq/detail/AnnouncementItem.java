/*
 * An announcement record with six string fields that can travel through an Android Parcel; CREATOR
 * rebuilds it by reading the strings back in the same order that writeToParcel writes them.
 */
package cn.com.ralvilix.model.hq.detail;

import android.os.Parcel;
import android.os.Parcelable;

public final class AnnouncementItem implements Parcelable {
    public String title;
    public String id;
    public String date;
    public String source = "";
    public String summary = "";
    public String type;
    /**
     * Reads id, title, date, source, summary and type in that order, which must match
     * writeToParcel or every field after a mismatch lands in the wrong place.
     */
    public static final Parcelable.Creator<AnnouncementItem> CREATOR = new Parcelable.Creator() {
        @Override
        public final Object createFromParcel(Parcel in) {
            AnnouncementItem item = new AnnouncementItem();
            item.id = in.readString();
            item.title = in.readString();
            item.date = in.readString();
            item.source = in.readString();
            item.summary = in.readString();
            item.type = in.readString();
            return item;
        }

        @Override
        public final Object[] newArray(int size) {
            return new AnnouncementItem[size];
        }
    };

    public AnnouncementItem() {
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.date);
        dest.writeString(this.source);
        dest.writeString(this.summary);
        dest.writeString(this.type);
    }
}
