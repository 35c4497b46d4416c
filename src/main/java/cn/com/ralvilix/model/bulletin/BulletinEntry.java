/*
 * A push notice that also carries a sourceCode and travels through an Android Parcel. Only content
 * type "J" counts as supported. The parcel constructor and writeToParcel handle the superclass
 * fields first and sourceCode last.
 */
package cn.com.ralvilix.model.bulletin;

import android.os.Parcel;
import android.os.Parcelable;

public final class BulletinEntry extends PushNotice {
    // 来源
    public String sourceCode;

    public BulletinEntry(String id, String content) {
        super(id, content);
    }

    /**
     * This reads in the same order that writeToParcel writes, so changing the order on either side
     * alone would misread every field after the superclass data.
     */
    private BulletinEntry(Parcel src) {
        super(src);
        sourceCode = src.readString();
    }

    @Override
    public final boolean isSupportedType() {
        if (contentType == null) {
            return false;
        }
        switch(contentType) {
            case "J":
                return true;
            default:
                return false;
        }
    }

    @Override
    public final void writeToParcel(Parcel dest, int flag) {
        super.writeToParcel(dest, flag);
        dest.writeString(sourceCode);
    }

    public static final Parcelable.Creator<BulletinEntry> CREATOR
        = new Parcelable.Creator<BulletinEntry>() {
        @Override
        public final BulletinEntry createFromParcel(Parcel source) {
            return new BulletinEntry(source);
        }
        @Override
        public final BulletinEntry[] newArray(int size) {
            return new BulletinEntry[size];
        }
    };
}
