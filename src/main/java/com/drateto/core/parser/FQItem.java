/*
 * Parcelable holder for one ex-rights record: eight string fields covering the date, prices, bonus
 * amount and the bonus, increase and allotment ratios, which OHLCSub turns into adjustment
 * records.
 */
package com.drateto.core.parser;

import android.os.Parcel;
import android.os.Parcelable;

public class FQItem implements Parcelable{
	public String dateTime;			//除权日期
	public String increasePrice;		//送股价
	public String allotmentPrice;		//配股价
	public String bonusAmount;			//分红金额
	public String bonusProportion;		//送股比例
	public String increaseProportion;	//增发比例
	public String increaseVolume;		//增发数量
	public String allotmentProportion;	//配股比例

	public FQItem(){
		
	}
	
	/**
	 * Fields are read in exactly the order writeToParcel writes them; changing one side without
	 * the other shifts every value.
	 */
	protected FQItem(Parcel in) {
		dateTime = in.readString();
		increasePrice = in.readString();
		allotmentPrice = in.readString();
		bonusAmount = in.readString();
		bonusProportion = in.readString();
		increaseProportion = in.readString();
		increaseVolume = in.readString();
		allotmentProportion = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(dateTime);
		dest.writeString(increasePrice);
		dest.writeString(allotmentPrice);
		dest.writeString(bonusAmount);
		dest.writeString(bonusProportion);
		dest.writeString(increaseProportion);
		dest.writeString(increaseVolume);
		dest.writeString(allotmentProportion);
	}
	/**
	 * The raw Creator forwards createFromParcel and newArray to the typed helpers newItem and
	 * newItemArray.
	 */
	public static final Parcelable.Creator<FQItem> CREATOR = new Parcelable.Creator() {
		public final FQItem newItem(Parcel in) {
			return new FQItem(in);
		}
		public final FQItem[] newItemArray(int size) {
			return new FQItem[size];
		}
		public Object createFromParcel(Parcel in) {
			return this.newItem(in);
		}
		public Object[] newArray(int size) {
			return this.newItemArray(size);
		}
	};
}
