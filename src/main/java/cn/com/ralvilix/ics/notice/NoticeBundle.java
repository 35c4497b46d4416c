/*
 * Result of NoticeBundleParser: up to three titled groups, holding notice items, shareholder
 * entries and security entries. Each group is a Pair of title and list and stays null when the
 * response lacks that group.
 */
package cn.com.ralvilix.ics.notice;

import android.util.Pair;

import java.util.ArrayList;

import cn.com.ralvilix.beacon.model.StockParser;

public final class NoticeBundle {
	public Pair<String, ArrayList<NoticeGroupItem>> newsGroup;
	public Pair<String, ArrayList<StockParser.ShareholderEntry>> dataGroup;
	public Pair<String, ArrayList<StockParser.SecurityEntry>> alertGroup;
	
	/**
	 * One matched security together with the name of the group it was listed under.
	 */
	public static final class NoticeGroupItem {
		
		public StockParser.SecurityEntry security;
		public String name;
		
	}
	
}
