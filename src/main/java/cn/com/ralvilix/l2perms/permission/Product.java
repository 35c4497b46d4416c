/*
 * A Parcelable value object for one level-2 product. writeToParcel writes the eleven string fields
 * in a fixed order, and CREATOR reads them back in that same order into a new Product. Adding,
 * removing or reordering a field must therefore be done in both places, or values will land in the
 * wrong fields.
 */
package cn.com.ralvilix.l2perms.permission;

import android.os.Parcel;
import android.os.Parcelable;

public final class Product implements Parcelable {
    public String prdCode;
    public String prdName;
    public String price;
    public String discount;
    public String orderPrice;
    public String priceCoding;
    public String prdTerm;
    public String useTerm;
    /**
     * Filled from the ~useterm column, next to useTerm, which comes from the plain useterm column.
     */
    public String useTermAlt;
    public String exchange;
    public String payMode;

    @Override
    public final int describeContents() {
        // Nothing but strings is written, so no special contents flags are reported.
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(prdCode);
        dest.writeString(prdName);
        dest.writeString(price);
        dest.writeString(discount);
        dest.writeString(orderPrice);
        dest.writeString(priceCoding);
        dest.writeString(prdTerm);
        dest.writeString(useTerm);
        dest.writeString(useTermAlt);
        dest.writeString(exchange);
        dest.writeString(payMode);
    }

    /**
     * Declared with a raw Creator, but createFromParcel builds a Product and newArray returns a
     * Product array of the requested size.
     */
    public static final Creator<Product> CREATOR = new Creator() {
        @Override
        public Product createFromParcel(Parcel source) {
            Product product = new Product();
            product.prdCode = source.readString();
            product.prdName = source.readString();
            product.price = source.readString();
            product.discount = source.readString();
            product.orderPrice = source.readString();
            product.priceCoding = source.readString();
            product.prdTerm = source.readString();
            product.useTerm = source.readString();
            product.useTermAlt = source.readString();
            product.exchange = source.readString();
            product.payMode = source.readString();
            return product;
        }

        @Override
        public Object[] newArray(int size) {
            return new Product[size];
        }
    };
}
