/*
 * Parcelable holder for a trade notice's type, title, content and web address, so a notice can be
 * passed between Android components.
 */
package cn.com.ralvilix.model.trade;

import android.os.Parcel;
import android.os.Parcelable;

public final class TradeNotice implements Parcelable {
    public String type;
    public String title;
    public String content;
    public String webAddr;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A Parcel is read back by position, so this order (type, title, content, webAddr) must
        // match the reads in CREATOR.
        dest.writeString(type);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(webAddr);
    }

    public static final Parcelable.Creator<TradeNotice> CREATOR = new Parcelable.Creator() {
        @Override
        public Object createFromParcel(Parcel p) {
            TradeNotice notice = new TradeNotice();
            notice.type = p.readString();
            notice.title = p.readString();
            notice.content = p.readString();
            notice.webAddr = p.readString();
            return notice;
        }

        @Override
        public Object[] newArray(int size) {
            // Only allocates the array; its entries are left null.
            return new TradeNotice[size];
        }
    };
}
