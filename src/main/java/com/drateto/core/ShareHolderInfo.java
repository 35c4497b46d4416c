/*
 * Describes one shareholder row with rank, name, code, share ratio, holding and date, passed
 * between Android components as a Parcelable. The Parcel constructor and writeToParcel move the
 * six string fields in the same sequence, and CREATOR delegates to that constructor. Both
 * shareRatio and holdVolume have two candidate key constants; which key applies is decided outside
 * this class.
 */
package com.drateto.core;

import android.os.Parcel;
import android.os.Parcelable;

public class ShareHolderInfo implements Parcelable 
{
	public String order;//排名
	public String name;//股东名称
	public String ID;//股东代号
	public String shareRatio;//持股比例
	/**
	 * holdVolume and date are kept as plain strings, with no number or date conversion in this
	 * class.
	 */
	public String holdVolume;
	public String date;

	public static final Parcelable.Creator<ShareHolderInfo> CREATOR = new Parcelable.Creator()
	{
		@Override
		public ShareHolderInfo[] newArray(int size) {
			return new ShareHolderInfo[size];
		}

		@Override
		public ShareHolderInfo createFromParcel(Parcel source) {
			return new ShareHolderInfo(source);
		}
	};

	public ShareHolderInfo()
	{

	}

	/**
	 * The sequence here must stay identical to writeToParcel, because values are matched only by
	 * position.
	 */
	public ShareHolderInfo(Parcel parcel)
	{
		this.order = parcel.readString();
		this.name = parcel.readString();
		this.ID = parcel.readString();
		this.shareRatio = parcel.readString();
		this.holdVolume = parcel.readString();
		this.date = parcel.readString();
	}
	
	@Override
	public int describeContents() 
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) 
	{
		// Any field may be null; writeString records the null and the constructor restores it as
		// null.
		dest.writeString(this.order);
		dest.writeString(this.name);
		dest.writeString(this.ID);
		dest.writeString(this.shareRatio);
		dest.writeString(this.holdVolume);
		dest.writeString(this.date);
	}
	
	/** S52Str 排名 */
	public static final String ORDER = "SHNO";
	
	/** S52Str 股东名字*/
	public static final String NAME = "SHNAME";

	/** S52Str 股东代号 */
	public static final String ID_ = "SHCODE";

	/** S52Str 持股比例 */
	public static final String SHARE_RATIO = "PCTTOTALSHAREUR";

	/** S52Str 持股比例*/
	public static final String SHARE_RATIO2 = "PCTTOTALSHARE";
	
	/** S52Str 持股 */
	public static final String HOLD_VOLUME = "HOLDASHAREUR";
	
	/** S52Str 持股 */
	public static final String HOLD_VOLUME2 = "HOLDSHARE";
	
	/** S52Str 日期 */
	public static final String DATE = "ENDDATE";
}
