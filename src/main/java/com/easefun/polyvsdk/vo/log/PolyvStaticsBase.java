/*
 * Holds the identifying fields of one statistics log entry on top of PolyvLogBase, whose inherited
 * time and event fields the constructors fill in. The constructors taking a logfile stamp time as
 * epoch milliseconds in decimal text. createCommonLog goes through the no-argument constructor and
 * writes a formatted date and time instead, so the text held in time depends on how the object was
 * made.
 */
package com.easefun.polyvsdk.vo.log;

import com.easefun.polyvsdk.util.DateUtil;

import java.util.Calendar;

public class PolyvStaticsBase extends PolyvLogBase{



	private String logfile;
	private String vid;
	private String userId;
	private String version;
	private String appId;
	private String channelId;
	private String playId;
	private String imei;
	private String viewerId;


	/**
	 * Leaves time, event and every field declared here unset; callers fill them through the
	 * setters.
	 */
	public PolyvStaticsBase(){
		super();
	}
	
	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public String getVid() {
		return vid;
	}

	public void setVid(String vid) {
		this.vid = vid;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getPlayId() {
		return playId;
	}

	public void setPlayId(String playId) {
		this.playId = playId;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getViewerId() {
		return viewerId;
	}

	public void setViewerId(String viewerId) {
		this.viewerId = viewerId;
	}

	public String getLogfile() {
		return logfile;
	}

	public void setLogfile(String logfile) {
		this.logfile = logfile;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}




	public PolyvStaticsBase(String logfile) {
		super();
		this.logfile = logfile;
		this.time  = System.currentTimeMillis()+ "";
	}


	
	public PolyvStaticsBase(String logfile,String event) {
		super();
		this.logfile = logfile;
		this.event = event;
		this.time  = System.currentTimeMillis()+ "";
	}


	/**
	 * Fills only the user, play, viewer and device ids plus time and version; logfile, vid, appId
	 * and channelId stay null.
	 */
	public static PolyvStaticsBase createCommonLog(String userId,String playId,String viewerId,String imei){
		PolyvStaticsBase psb = new PolyvStaticsBase();
		
		psb.setPlayId(playId);
		psb.setImei(imei);
		psb.setViewerId(viewerId);
		psb.setUserId(userId);
		psb.setTime(DateUtil.format(Calendar.getInstance(), "yyyy-MM-dd HH:mm:ss"));
		psb.setVersion("polyv-android-sdk2.6.1-20181206");
		return psb;
	} 
	
}
