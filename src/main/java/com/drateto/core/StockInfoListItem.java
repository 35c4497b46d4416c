/*
 * Holds per-stock trading flags: financing, margin, warrant marker and a Shanghai/Shenzhen marker,
 * plus an HK flag object and a list of block entries. Only the four string fields cross a Parcel.
 * qHKTFlag and qBlockInfo are neither written nor read, so they are null on any copy rebuilt
 * through CREATOR.
 */
package com.drateto.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class StockInfoListItem implements Parcelable 
{
	/** S18Str 融資 / Y ：有
	 *  , 無：空字串*/
	@Deprecated
	public String qFinancing;

	/** S18Str 融券/ Y ：有
	 * , 無：空字串*/
	@Deprecated
	public String qMargin;

	/** S18Str 權證旗標 / +：單一權證
	 * -：非單一權證 */
	public String ac;

	/** S18Str 市場別
	 *  /
	 *  F：恐慌泛指異常狀況、
	 *  試撮、
	 *  其他 T:正常*/
	@Deprecated
	public StockInfoItemHKI qHKTFlag;

	/** S18Str H→上海、S→深圳 */
	public String hs;
	/**
	 * Starts null; no constructor creates the list.
	 */
	public ArrayList<StockInfoItemBlock> qBlockInfo;

	public StockInfoListItem()
	{

	}

	/**
	 * The four reads must keep the writeToParcel sequence qFinancing, qMargin, ac, hs.
	 */
	protected StockInfoListItem(Parcel in) 
	{
		qFinancing = in.readString();
		qMargin = in.readString();
		ac = in.readString();
		hs = in.readString();
	}

	@Override
	public int describeContents() 
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) 
	{
		dest.writeString(qFinancing);
		dest.writeString(qMargin);
		dest.writeString(ac);
		dest.writeString(hs);
	}

	public static final Parcelable.Creator<StockInfoListItem> CREATOR = new Parcelable.Creator() 
	{
		
		@Override
		public StockInfoListItem[] newArray(int size) 
		{
			return new StockInfoListItem[size];
		}
		
		@Override
		public StockInfoListItem createFromParcel(Parcel source) 
		{
			return new StockInfoListItem(source);
		}
	};
}
