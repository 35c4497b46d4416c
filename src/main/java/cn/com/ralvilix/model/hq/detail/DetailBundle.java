/*
 * Holds a titled list of detail items, each with a code, a title and labelled fields, and passes
 * it between Android components as a Parcelable. Each parseItem call turns one RecordTable
 * response into one item and appends it, so repeated calls build up the list. writeToParcel and
 * CREATOR must write and read name, code, title and then the item list in the same order.
 */
package cn.com.ralvilix.model.hq.detail;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

import com.talvirex.table.RecordTable;

import java.io.Serializable;
import java.util.ArrayList;

public final class DetailBundle implements Parcelable {

    protected String name, code, title;
    protected ArrayList<DetailItem> items = new ArrayList<>();

    /**
     * Serializable so that the whole item list can go through Parcel.writeSerializable in one
     * call.
     */
    public static final class DetailField implements Serializable {
        public String label;
        public Object value;
    }

    public static final class DetailItem implements Serializable {
        public String code, title;

        public ArrayList<DetailField> fields = new ArrayList<>();
    }

    public DetailBundle(String name, String code, String title) {
        this.name = name;
        this.code = code;
        this.title = title;
    }

    public final String getTitle() {
        return title;
    }

    public final int getCount() {
        if (items == null)
            return 0;
        return items.size();
    }

    /**
     * There is no bounds check here: an index outside 0 to getCount()-1 throws from ArrayList.get.
     */
    public final DetailItem getItem(int i) {
        if (items == null)
            return null;
        return items.get(i);
    }

    public final void parseItem(RecordTable resp) {
        if (resp == null)
            return;
        int colCount = resp.columnCount;
        if (colCount <= 0)
            return;

        DetailItem item = new DetailItem();
        // status包含code和title
        String data = resp.status;
        // The status text is Base64-decoded and split on "@". The first part is ignored, the
        // second becomes the item code and the third its title, so "x@600000@Name" gives code
        // 600000 and title Name.
        String endInfo = new String(Base64.decode(data.getBytes(), Base64.DEFAULT));
        ArrayList<String> parts = DetailInfo.split(endInfo, "@");
        if (parts != null && parts.size() > 0) {
            if (parts.size() > 1) {
                item.code = parts.get(1);
                if (parts.size() > 2) {
                    item.title = parts.get(2);
                }
            }
        }
        items.add(item);

        // Column 0 is skipped; fields come from columns 1 to colCount-1, each with its getText
        // label and getObject value.
        for (int i = 1; i < colCount; i++) {
            DetailField value = new DetailField();
            value.label = resp.getText(i);
            value.value = resp.getObject(i);
            item.fields.add(value);
        }
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(code);
        dest.writeString(title);

        dest.writeSerializable(items);
    }

    public static final Creator<DetailBundle> CREATOR = new Creator<DetailBundle>() {
        @Override
        public DetailBundle createFromParcel(Parcel source) {
            String name = source.readString();
            String code = source.readString();
            String title = source.readString();

            DetailBundle bundle = new DetailBundle(name, code, title);

            bundle.items = (ArrayList<DetailItem>) source.readSerializable();

            return bundle;
        }

        @Override
        public DetailBundle[] newArray(int size) {
            return new DetailBundle[size];
        }
    };

    @Override
    public final int describeContents() {
        return 0;
    }
}
