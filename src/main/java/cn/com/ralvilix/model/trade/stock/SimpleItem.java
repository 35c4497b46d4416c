/*
 * Parcelable holder for an id, a name and an amount, all kept as strings. writeToParcel and
 * CREATOR.createFromParcel must use the same order, id then name then amount, or the fields come
 * back swapped.
 */
package cn.com.ralvilix.model.trade.stock;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 简单显示的对象.
 * 
 */
public final class SimpleItem implements Parcelable {
	/**
	 * ID
	 */
	public String id;
	/** 名称 */
	public String name;
	/** 数量 */
	public String amount;

	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are set.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(name);
		dest.writeString(amount);
	}

	public static final Parcelable.Creator<SimpleItem> CREATOR = new Parcelable.Creator<SimpleItem>() {
		@Override
		public SimpleItem createFromParcel(Parcel source) {
			SimpleItem item = new SimpleItem();
			item.id = source.readString();
			item.name = source.readString();
			item.amount = source.readString();
			return item;
		}

		@Override
		public SimpleItem[] newArray(int size) {
			return new SimpleItem[size];
		}
	};
}
