/*
 * Holds one quote row for a security: prices, volumes, order-book levels, valuation figures and a
 * set of bank* fields, all kept as strings so Android can flatten the row into a Parcel and
 * rebuild it. writeToParcel writes every field in one fixed sequence, and the Parcel constructor,
 * reached through CREATOR, reads them back in exactly that sequence, so the two must always change
 * together. The four order-book lists are preceded by an int that is -1 when the list is null. The
 * string constants only name keys; nothing in this class reads them.
 */
package com.drateto.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class RankingItem implements Parcelable 
{
	public String	status;
	public String  	bankid;
	public String  	bankname;
	public String 	bankpercent;
	public String   bankup;
	public String   bankupname;
	public String   bankupid;
	public String   bankuuppercent;
	public String   bankuup;
	public String   datetime;
	public String 	pinyin;
	public String   market;
	public String   subtype;
	public	String		lastPrice;		/** 最新價*/
	public	String		highPrice;		/** 最高價*/
	public	String		lowPrice;		/** 最低價*/
	public String		openPrice;		/** 開盤價*/
	public String		preClosePrice;	/** 昨收價*/
	public String		changeRate;		/** 漲跌率*/
	public String		volume;			/** 總成交量*/
	public String		nowVolume;		/** 現手量*/
	public String		turnoverRate;
	public String		limitUP;
	public String		limitDown;
	public String		averageValue;
	public String		change;
	public String		volumeRatio;
	public String		amplitudeRate;
	public String       amount; /** 成交總金額 */
	
	/**
	 * Per-level order-book lists; buyPrice, sellPrice, buyVolume and sellVolume hold the first
	 * level separately, and nothing in this class keeps them equal to index 0 of these lists.
	 */
	public ArrayList<String> buyPrices; 
	public ArrayList<String> buyVolumes; 
	public ArrayList<String> sellPrices; 
	public ArrayList<String> sellVolumes; 
	public String       buyPrice; /** 買1價 */ 
	public String       sellPrice; /** 賣1價  */
	public String       buyVolume; /** 買1量*/ 
	public String       sellVolume; /** 賣1量 */

	public String       totalValue; /** 總市值*/
	public String       flowValue; /** 流通市值*/
	public String       netAsset; /** 每股凈資產*/
	public String       pe; /** 市盈率*/
	public String       roe;
	public String       capitalization;
	public String       circulatingShares; /** 流通股本*/
	public String       upDownnFlag; /** 漲跌註記*/
	public String		receipts;

	/**
	 * Leaves every field null, including the four lists, so callers fill the public fields
	 * directly.
	 */
	public RankingItem() {

	}

	/**
	 * A Parcel carries no field names, only values in sequence, so a single misplaced read shifts
	 * every later value into the wrong field. Note that amount is read between change and
	 * volumeRatio, not at its declared position, because writeToParcel writes it there.
	 */
	public RankingItem(Parcel parcel) {
		status = parcel.readString();
		bankid = parcel.readString();
		bankname = parcel.readString();
		bankpercent = parcel.readString();
		bankup = parcel.readString();
		bankupname = parcel.readString();
		bankupid = parcel.readString();
		bankuuppercent = parcel.readString();
		bankuup = parcel.readString();
		datetime = parcel.readString();
		pinyin = parcel.readString();
		market = parcel.readString();
		subtype = parcel.readString();
		lastPrice = parcel.readString();
		highPrice = parcel.readString();
		lowPrice = parcel.readString();
		openPrice = parcel.readString();
		preClosePrice = parcel.readString();
		changeRate = parcel.readString();
		volume = parcel.readString();
		nowVolume = parcel.readString();
		turnoverRate = parcel.readString();
		limitUP = parcel.readString();
		limitDown = parcel.readString();
		averageValue = parcel.readString();
		change = parcel.readString();
		amount = parcel.readString();
		volumeRatio = parcel.readString();
		buyPrice = parcel.readString();
		sellPrice = parcel.readString();
		buyVolume = parcel.readString();
		sellVolume = parcel.readString();
		totalValue = parcel.readString();
		flowValue = parcel.readString();
		netAsset = parcel.readString();
		pe = parcel.readString();
		roe = parcel.readString();
		capitalization = parcel.readString();
		circulatingShares = parcel.readString();
		upDownnFlag = parcel.readString();
		// The int only distinguishes null from present: -1 gives a null list, and any other value,
		// even 0, gives a new list that readStringList fills. For example, an empty buyPrices is
		// written as 0 plus the list and comes back as an empty, non-null list.
		int buyPricesSize = parcel.readInt();
		if(buyPricesSize == -1)
			buyPrices = null;
		else
		{
			buyPrices = new ArrayList<String>();
			parcel.readStringList(buyPrices);
		}

		// The lists come in the sequence buyPrices, sellPrices, buyVolumes, sellVolumes, which
		// differs from their declaration order but matches writeToParcel.
		int sellPricesSize = parcel.readInt();
		if(sellPricesSize == -1)
			sellPrices = null;
		else
		{
			sellPrices = new ArrayList<String>();
			parcel.readStringList(sellPrices);
		}

		int buyVolumesSize = parcel.readInt();
		if(buyVolumesSize == -1)
			buyVolumes = null;
		else
		{
			buyVolumes = new ArrayList<String>();
			parcel.readStringList(buyVolumes);
		}

		int sellVolumesSize = parcel.readInt();
		if(sellVolumesSize == -1)
			sellVolumes = null;
		else
		{
			sellVolumes = new ArrayList<String>();
			parcel.readStringList(sellVolumes);
		}

		// amplitudeRate and receipts sit after the lists on both sides; moving them on one side
		// only would corrupt the whole read.
		amplitudeRate = parcel.readString();
		receipts = parcel.readString();
	}

	/**
	 * Key strings for quote values. Several differ from the matching field name, for example
	 * TOTAL_VALUE is "totalVolume", MARKET is "hkType" and BANKID is "BankID", so use the constant
	 * rather than the field name.
	 */
	public static final String CHANGE_RATE = "changeRate"; 		// 涨跌幅
	public static final String TURNOVER_RATE = "turnoverRate"; 	// 换手率
	public static final String LIMIT_UP = "limitUp"; 		// 涨停价
	public static final String LIMIT_DOWN = "limitDown"; 		// 跌停价
	public static final String AVERAGE_VALUE = "averageValue"; // 均价
	
	
	
	public static final String VOLUME_RATIO = "volumeRatio"; 		// 量比
	public static final String AMPLITUDE_RATE = "amplitudeRate"; 	// 振幅
	
	public static final String BUY_PRICE = "buyPrice"; // 买一价格
	public static final String SELL_PRICE = "sellPrice"; // 卖一价格
	public static final String BUY_VOLUME = "buyVolume"; // 买一数量
	public static final String SELL_VOLUME = "sellVolume"; // 卖一数量
	public static final String TOTAL_VALUE = "totalVolume"; // 总市值
	
	public static final String FLOW_VALUE = "flowVolume"; // 流通市值
	public static final String NET_ASSET = "netAsset"; // 每股净资产
	public static final String PE = "PE";
	public static final String ROE = "ROE";
	public static final String CAPITALIZATION = "capitalization";
	public static final String CIRCULATING_SHARES = "circulatingShares"; // 流通股本
	public static final String UP_DOWN_FLAG = "upDownnFlag";
	
	public static final String BUY_PRICES = "buyPrices";
	public static final String BUY_VOLUMES = "buyVolumes";

	public static final String SELL_PRICES = "sellPrices";
	public static final String SELL_VOLUMES = "sellVolumes";
	public static final String PRE_CLOSE_PRICE = "preClosePrice";
	public static final String HIGH_PRICE = "highPrice";
	public static final String LOW_PRICE = "lowPrice";
	public static final String NOW_VOLUME = "nowVolume";
	public static final String LAST_PRICE = "lastPrice";	// 現價
	public static final String OPEN_PRICE = "openPrice";	// 開盤價
	public static final String VOLUME = "volume";
	public static final String AMOUNT = "amount";
	public static final String CHANGE = "change";
	public static final String DATETIME = "datetime";
	public static final String MARKET = "hkType";
	public static final String SUBTYPE = "subtype";
	public static final String BANKID = "BankID";
	public static final String BANKNAME = "bankname";
	public static final String BANKPERCENT = "bankpercent";
	public static final String BANKUP = "bankup";
	public static final String BANKUPNAME = "bankupname";
	public static final String BANKUPID = "bankupid";
	public static final String BANKUUPPERCENT = "bankuuppercent";
	public static final String BANKUUP = "bankuup";
	public static final String UPPERCENT = "uppercent";
	
	/**
	 * From here on several keys, such as QUNUP and the ZLZJ* group, have no matching field in this
	 * class.
	 */
	public static final String QUNUP ="qunup"; //	漲家
	public static final String JUNUP = "junup"; //	平家
    public static final String STATUS = "status";            //狀態
    public static final String RECEIPTS = "receipts";
    
    public static final String ZLZJLR = "zlzjlr";  //	主力資金淨流入
    public static final String ZLZJLC = "zlzjlc"; //主力資金淨流出
    public static final String ZLZJJLR5 = "zlzjjlr5";  //	主力資金淨流入前5名的標的家數
    public static final String ZLZJJLR10 = "zlzjjlr10";  //	主力資金淨流入前10名的標的家數
    
    public static final String PINYIN = "pinyin";  //	股票名稱的拼音
    public static final String NET_CAPTICAL_INFLOW="netCapitalInflow"; //主力資金淨流入
    
    /**
     * 0 means the flattened form contains no file descriptors or other special objects.
     */
    @Override
	public int describeContents() 
    {
		return 0;
	}

	/**
	 * Plain strings go first in the same sequence the constructor reads them; a null string is
	 * written as null and read back as null. A new field has to be added at the same position here
	 * and in the constructor.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) 
	{
		dest.writeString(status);
		dest.writeString(bankid);
		dest.writeString(bankname);
		dest.writeString(bankpercent);
		dest.writeString(bankup);
		dest.writeString(bankupname);
		dest.writeString(bankupid);
		dest.writeString(bankuuppercent);
		dest.writeString(bankuup);
		dest.writeString(datetime);
		dest.writeString(pinyin);
		dest.writeString(market);
		dest.writeString(subtype);
		dest.writeString(lastPrice);
		dest.writeString(highPrice);
		dest.writeString(lowPrice);
		dest.writeString(openPrice);
		dest.writeString(preClosePrice);
		dest.writeString(changeRate);
		dest.writeString(volume);
		dest.writeString(nowVolume);
		dest.writeString(turnoverRate);
		dest.writeString(limitUP);
		dest.writeString(limitDown);
		dest.writeString(averageValue);
		dest.writeString(change);
		dest.writeString(amount);
		dest.writeString(volumeRatio);
		dest.writeString(buyPrice);
		dest.writeString(sellPrice);
		dest.writeString(buyVolume);
		dest.writeString(sellVolume);
		dest.writeString(totalValue);
		dest.writeString(flowValue);
		dest.writeString(netAsset);
		dest.writeString(pe);
		dest.writeString(roe);
		dest.writeString(capitalization);
		dest.writeString(circulatingShares);
		dest.writeString(upDownnFlag);
		// A null list writes only -1; otherwise the size is written before the list, and the
		// reader uses that size only to tell that a list follows.
		if(buyPrices == null)
			dest.writeInt(-1);
		else
		{
			dest.writeInt(buyPrices.size());
			dest.writeStringList(buyPrices);
		}

		if(sellPrices == null)
			dest.writeInt(-1);
		else
		{
			dest.writeInt(sellPrices.size());
			dest.writeStringList(sellPrices);
		}

		if(buyVolumes == null)
			dest.writeInt(-1);
		else
		{
			dest.writeInt(buyVolumes.size());
			dest.writeStringList(buyVolumes);
		}

		if(sellVolumes == null)
			dest.writeInt(-1);
		else
		{
			dest.writeInt(sellVolumes.size());
			dest.writeStringList(sellVolumes);
		}
		dest.writeString(amplitudeRate);
		dest.writeString(receipts);
	}

	/**
	 * The static factory Android uses to rebuild instances: createFromParcel delegates to the
	 * Parcel constructor, and newArray returns an array whose slots are all null.
	 */
	public static final  Parcelable.Creator<RankingItem> CREATOR = 
			
			new Parcelable.Creator() {

				@Override
				public RankingItem[] newArray(int size) {
					return new RankingItem[size];
				}

				@Override
				public RankingItem createFromParcel(Parcel source) {
					return new RankingItem(source);
				}
			};
	
}
