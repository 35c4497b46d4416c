/*
 * Extends the history query so that a range of only today goes to a same-day query URL with a
 * large count, while any other range goes to the paged history URL with the date range.
 */
package cn.galvizo.gui.stock;

import android.app.Activity;
import android.content.Context;

import com.talvirex.net.request.EnoRequest;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import cn.galvizo.trade.config.TradeConfig;

public class CPageQueryTodayandHis extends CPageQueryHisBase {

	public CPageQueryTodayandHis(Context context){
		super(context);
		// An offset of 0 binds the begin picker the same way as the end picker.
		setDayCount(0);
	}

	@Override
	public final void load() {
		
		// pageNo goes up on every call, including one stopped by the date check below.
		pageNo++;
		String beginDateStr=beginDateButton.getText().toString();
		String endDateStr=endDateButton.getText().toString();
		if(beginDateStr.compareTo(endDateStr)>0){
			showAlert("温馨提示","开始日期不能晚于结束日期，请重新输入日期！", "确定");
		}else{
			Calendar.getInstance();
			Date date = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
			Calendar cal=Calendar.getInstance();
			cal.setTime(date);

			String today =  sdf.format(cal.getTime());

		// The page data must be a String array with the same-day URL at index 0 and the history
		// URL at index 1.
		String[] urls=(String[])getPageData();

		// 起止日期均为今天时查询当日数据
		if(beginDateStr.equals(endDateStr) && endDateStr.equals(today)){
			if(extraParams!=null && extraParams.length()>0){
				// Every "qryflag" is renamed before qryflag=0 is added, so "&qryflag=1" becomes
				// "&qryflag_temp=1&qryflag=0".
				extraParams = extraParams.replaceAll("qryflag", "qryflag_temp");
				extraParams += "&qryflag=0";
			}
			queryUrl = urls[0] + "&" + TradeConfig.commonParams + "&count=9999" + extraParams;
		} else {

			String urlParams = super.dateRangeParams(beginDateStr, endDateStr)+"&count="+pageSize;

			queryUrl =  urls[1] + "&" + TradeConfig.commonParams + urlParams + extraParams;
		
		}

		EnoRequest request = new EnoRequest((Activity) getContext(), session);

		// Progress shows only for the first page; later pages load without it.
		if (pageNo == 1) {
			request.setShowProgress(true);
		} else {
			request.setShowProgress(false);
		}
		
		request.send(requestType, queryUrl, this, (byte) 36, false);
		}
	}

}
