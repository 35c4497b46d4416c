/*
 * Represents one search hit for a security (code, name, subtype, pinyin, market and type flags)
 * that can be passed between Android components as a Parcelable. writeToParcel and the protected
 * Parcel constructor use the same eight-field sequence, and CREATOR routes unparcelling to that
 * constructor. The getters and setters only read and assign the public fields; toString builds a
 * readable dump for logging.
 */
package com.drateto.core;

import android.os.Parcel;
import android.os.Parcelable;

public class SearchResultItem implements Parcelable {

	public String stockID;
	public String name;
	public String subtype;
	public String pinyin;
	public String market;
	/**
	 * A new object starts with these three fields as empty strings rather than null. A parcel
	 * round trip keeps whatever value was written, including null if a caller set one.
	 */
	public String stockType = "";
	public String hkType = "";
	public String st="";

	public SearchResultItem() {

	}

	/**
	 * The reads must follow writeToParcel one to one; since all eight values are strings, a
	 * swapped line would not fail and would quietly exchange two values.
	 */
	protected SearchResultItem(Parcel in) {
		stockID = in.readString();
		name = in.readString();
		subtype = in.readString();
		pinyin = in.readString();
		market = in.readString();
		stockType = in.readString();
		hkType = in.readString();
		st = in.readString();
	}

	public static final Creator<SearchResultItem> CREATOR = new Creator() {

		@Override
		public SearchResultItem[] newArray(int size) {
			return new SearchResultItem[size];
		}

		@Override
		public SearchResultItem createFromParcel(Parcel source) {
			return new SearchResultItem(source);
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(stockID);
		dest.writeString(name);
		dest.writeString(subtype);
		dest.writeString(pinyin);
		dest.writeString(market);
		dest.writeString(stockType);
		dest.writeString(hkType);
		dest.writeString(st);
	}

	public String getHkType() {
		return hkType;
	}

	public void setHkType(String hkType) {
		this.hkType = hkType;
	}

	public String getPinyin() {
		return pinyin;
	}

	public String getMarket() {
		return market;
	}

	public String getName() {
		return name;
	}

	public String getStockID() {
		return stockID;
	}

	public String getStockType() {
		return stockType;
	}

	public String getSubtype() {
		return subtype;
	}

	public void setMarket(String market) {
		this.market = market;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public void setStockID(String stockID) {
		this.stockID = stockID;
	}

	public void setStockType(String stockType) {
		this.stockType = stockType;
	}

	public void setSubtype(String subtype) {
		this.subtype = subtype;
	}
	
	public String getSt() {
		return st;
	}

	public void setSt(String st) {
		this.st = st;
	}

	/**
	 * Output is for display or logging only; its quoting is not symmetric, so it should not be
	 * parsed back into an object.
	 */
	@Override
	public String toString() {
		return "SearchResultItem{" +
				"stockID='" + stockID + '\'' +
				", name='" + name + '\'' +
				", subtype='" + subtype + '\'' +
				", pinyin='" + pinyin + '\'' +
				", market='" + market + '\'' +
				", stockType=" + stockType +
				", hkType=" + hkType +
				"', st='" + st + 
				'}';
	}
}
