/*
 * Holds one stock entry (exchange id, class id, code, name and a checked flag) and lets Android
 * pass it between components as a Parcelable, writing and reading the fields in one fixed order.
 */
package cn.com.ralvilix.ocr.bean;

import android.os.Parcel;
import android.os.Parcelable;

public final class StockItem implements Parcelable {
    public String exchId;
    private String classId;
    public String code, name;
    public boolean checked;

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(exchId);
        dest.writeString(classId);
        dest.writeString(code);
        dest.writeString(name);
        // The flag is written as an int, 1 for true and 0 for false; createFromParcel treats any
        // value other than 1 as false.
        dest.writeInt(checked ? 1 : 0);
    }
    public StockItem() {
    }

    public StockItem(String exchId, String classId, String code, String name) {
        this.exchId = exchId;
        this.classId = classId;
        this.code = code;
        this.name = name;
    }
    public static final Creator<StockItem> CREATOR = new Creator() {
        public final Object[] newArray(int size) {
            return new StockItem[size];
        }

        public final Object createFromParcel(Parcel source) {
            // Reads must follow writeToParcel's exact order: exchId, classId, code, name, then the
            // flag; swapping two reads would put values in the wrong fields.
            StockItem data = new StockItem();
            data.exchId = source.readString();
            data.classId = source.readString();
            data.code = source.readString();
            data.name = source.readString();
            data.checked = source.readInt() == 1;
            return data;
        }
    };
}
