/*
 * Stores nine public string fields for a report listing row and copies them through a Parcel. The
 * Parcel constructor, invoked from CREATOR, reads strings in the exact order writeToParcel writes
 * them. The key constants beside the fields are plain text and play no part in that order.
 */
package com.drateto.core;

import android.os.Parcel;
import android.os.Parcelable;

public class StockReportItem implements Parcelable
{
	public String PUBDATE_;
	public String ID_;
	/**
	 * ReportTitle and ComName break the underscore naming of the other fields, yet their keys are
	 * "REPORTTITLE" and "COMNAME".
	 */
	public String ReportTitle;
	public String REPORTLEVEL_;
	public String ComName;
	public String STOCKNAME_;
	public String OVERPAGE_;
	public String COUNT_;
	public String ISPDF_;

	public static final Parcelable.Creator<StockReportItem> CREATOR = new Creator<StockReportItem>()
	{
		public StockReportItem createFromParcel(Parcel source)
		{
			return new StockReportItem(source);
		}

		public StockReportItem[] newArray(int size)
		{
			return new StockReportItem[size];
		}
	};

	public static final String PUBDATE = "PUBDATE";
	public static final String ID = "ID";
	public static final String REPORTTITLE = "REPORTTITLE";
	public static final String REPORTLEVEL = "REPORTLEVEL";
	public static final String COMNAME = "COMNAME";
	public static final String STOCKNAME = "STOCKNAME";
	/**
	 * As in StockNewsItem, OVERPAGE and COUNT hold "OverPage" and "Cnt" rather than the field
	 * names upper-cased.
	 */
	public static final String OVERPAGE = "OverPage";
	public static final String COUNT = "Cnt";
	public static final String ISPDF = "ISPDF";

	public StockReportItem()
	{

	}

	public StockReportItem(Parcel source)
	{
		PUBDATE_ = source.readString();
		ID_ = source.readString();
		ReportTitle = source.readString();
		REPORTLEVEL_ = source.readString();
		ComName = source.readString();
		STOCKNAME_ = source.readString();
		OVERPAGE_ = source.readString();
		COUNT_ = source.readString();
		ISPDF_ = source.readString();
	}

	@Override
	public int describeContents()
	{
		// Returning 0 tells Android that no file descriptors are flattened into the parcel.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(PUBDATE_);
		dest.writeString(ID_);
		dest.writeString(ReportTitle);
		dest.writeString(REPORTLEVEL_);
		dest.writeString(ComName);
		dest.writeString(STOCKNAME_);
		dest.writeString(OVERPAGE_);
		dest.writeString(COUNT_);
		dest.writeString(ISPDF_);
	}
}
