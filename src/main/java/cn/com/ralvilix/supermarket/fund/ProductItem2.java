/*
 * Carries a product's code and name through a Parcel so they can travel in intents or bundles.
 */
package cn.com.ralvilix.supermarket.fund;

import android.os.Parcel;
import android.os.Parcelable;

public class ProductItem2 implements Parcelable {
    public static final Creator<ProductItem2> CREATOR = new Creator() {
        @Override
        public final Object[] newArray(int size) {
            return new ProductItem2[size];
        }

        @Override
        public final Object createFromParcel(Parcel source) {
            // Reads code then name, the same order writeToParcel writes them. Changing one order
            // without the other swaps the fields.
            ProductItem2 productItem = new ProductItem2();
            productItem.code = source.readString();
            productItem.name = source.readString();
            return productItem;
        }
    };
    public String code;
    public String name;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.code);
        dest.writeString(this.name);
    }
}
