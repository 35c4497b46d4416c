/*
 * Holds one invoice row's icon resource id, title and description, and lets it travel in a Parcel,
 * for example inside an Intent or Bundle. writeToParcel writes the three fields, and CREATOR reads
 * them back into a new instance.
 */
package cn.com.ralvilix.supermarket.preciousmetal;

import android.os.Parcel;
import android.os.Parcelable;

public final class MetalInvoiceItem implements Parcelable {

    public int iconId;
    public String title;
    public String desc;

    public MetalInvoiceItem() { }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // The order is the int, then title, then desc. createFromParcel reads in the same order,
        // so the two must always change together.
        dest.writeInt(iconId);
        dest.writeString(title);
        dest.writeString(desc);
    }

    public static final Parcelable.Creator<MetalInvoiceItem> CREATOR =
            new Parcelable.Creator<MetalInvoiceItem>() {
                @Override
                public final MetalInvoiceItem createFromParcel(Parcel in) {
                    MetalInvoiceItem item = new MetalInvoiceItem();
                    item.iconId = in.readInt();
                    item.title = in.readString();
                    item.desc = in.readString();
                    return item;
                }

                @Override
                public final MetalInvoiceItem[] newArray(int size) {
                    return new MetalInvoiceItem[size];
                }
            };

}
