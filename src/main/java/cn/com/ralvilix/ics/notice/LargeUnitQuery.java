/*
 * Polls one stock's entry every 30 seconds and reports its brief text and stock identity to a
 * LargeUnitCallback. startQuery bumps a sequence number, cancels pending polls and sends a request
 * tagged "icslargeunit:<sequence>". onResult accepts only the reply whose tag matches the current
 * sequence while not cancelled, schedules the same request again through the Handler, and then
 * parses the table's JSON. cancel ends the cycle by setting the flag and clearing queued posts.
 */
package cn.com.ralvilix.ics.notice;

import android.os.Handler;

import cn.com.ralvilix.model.hq.HqRequestSender;
import cn.com.ralvilix.model.hq.QueryTask;
import cn.com.ralvilix.model.hq.StockItem;
import cn.com.ralvilix.util.NumberParser;
import com.talvirex.net.ErrorKind;
import com.talvirex.net.ResultCallback;
import com.talvirex.table.RecordTable;

import org.json.JSONObject;

public final class LargeUnitQuery implements ResultCallback {
	
	private LargeUnitCallback listener;
	/**
	 * Incremented on each startQuery; replies that carry an older value are ignored.
	 */
	private int sequence=0;
	/**
	 * Created with the constructing thread's Looper, so the delayed re-queries run on that thread.
	 */
	private final Handler mHandler=new Handler();
	private boolean mCancelFlag=false;
	private String token;
	private String requestUrl;
	
	public LargeUnitQuery(LargeUnitCallback callback) {
		listener=callback;
	}
	
	public final boolean startQuery(String stockCode) {
		sequence++;
		// Cancelling first removes any queued re-query for the previous stock. The flag is then
		// reset so the new request's reply is accepted.
		cancel();
		mCancelFlag=false;
		token="icslargeunit:"+sequence;
		requestUrl="tc_mfuncno=1100&tc_sfuncno=231";
		if (stockCode!=null&&stockCode.length()>0) {
			requestUrl+="&key=dtcj_largeunit_zxg_"+stockCode;
		}
		HqRequestSender.sendLegacy(token,requestUrl,this);
		return true;
	}
	
	@Override
	public final void onResult(String entry, byte[] result, ErrorKind ek) {
		if (listener==null) return;
		if (entry!=null&&entry.startsWith("icslargeunit")) {
			// Example: entry "icslargeunit:3" gives seq "3", which is compared with the current
			// sequence.
			String seq=entry.substring(entry.indexOf(":")+1);
			try {
				// The next poll is scheduled before the error and parse checks, so polling
				// continues after a failed reply. Stale or cancelled replies return without
				// rescheduling, which ends their chain.
				if (Integer.parseInt(seq)==sequence&&!mCancelFlag) {
					// 30 秒后重新查询
					mHandler.postDelayed(new QueryTask(token,requestUrl,this) {},30000);
				} else {
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
			
			if (ek!=null) {
				listener.onNetError(ek);
				return;
			}
			
			RecordTable datas;
			try {
				datas=new RecordTable(result);
			} catch (Exception e) {
				listener.onParseError("结果解析错误");
				return;
			}
			
			if (datas.isError()) {
				listener.onParseError(datas.getFirstString());
				return;
			}
			
			String jsonValue = datas.getString("jsonvalue");
			try {
				// A missing sDtSecCode object or stkcode field throws into the catch below and
				// becomes a parse error. classid and exchid fall back to 0 when they are not
				// numeric.
				JSONObject jsonObject=new JSONObject(jsonValue);
				JSONObject sDtSecCode=jsonObject.optJSONObject("sDtSecCode");
				StockItem stockItem=new StockItem();
				stockItem.classId=NumberParser.parseIntOrDefault(
						sDtSecCode.get("classid").toString(),0);
				stockItem.exchangeId=NumberParser.parseIntOrDefault(
						sDtSecCode.get("exchid").toString(),0);
				stockItem.stockCode=sDtSecCode.getString("stkcode");
				String val=jsonObject.optString("BriefContent");
				listener.onDataLoaded(val,stockItem);
			} catch (Exception e) {
				listener.onParseError("结果解析错误");
			}
		}
	}
	
	public final void cancel() {
		mCancelFlag=true;
		mHandler.removeCallbacksAndMessages(null);
	}
	
	public interface LargeUnitCallback {
		void onDataLoaded(String text, StockItem stockItem);
		void onParseError(String msg);
		void onNetError(ErrorKind etype);
	}
	
}
