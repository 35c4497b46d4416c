/*
 * Fetches one customer-service employee record and passes it to a CustomerServiceCallback.
 * startQuery sends the request through RequestSender with this object as the response callback.
 * onData turns the first returned table into an EmployeeInfo or reports a parse error, and onError
 * forwards network failures.
 */
package cn.com.ralvilix.ics.notice;

import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;

public final class CustomerServiceQuery implements ResponseCallback {
	
	private CustomerServiceCallback listener;
	
	public CustomerServiceQuery(CustomerServiceCallback callback) {
		listener=callback;
	}
	
	/**
	 * Adds the utid parameter only when the id is non-null and non-empty. The return value is
	 * always true because the send result is not checked.
	 */
	public final boolean startQuery(String utid) {
		String requestUrl="tc_mfuncno=1900&tc_sfuncno=128";
		if (utid!=null&&utid.length()>0) {
			requestUrl+="&utid="+utid;
		}
		RequestSender.send("icsmycustimservice",requestUrl,this);
		return true;
	}
	
	@Override
	public final void onData(String token, RecordTable[] result) {
		// An empty result array reports a parse error instead of reading result[0].
		if (result.length==0) {
			listener.onParseError("结果解析错误");
			return;
		}
		
		RecordTable datas = result[0];
		
		if (datas.isError()) {
			listener.onParseError(datas.getFirstString());
			return;
		}
		
		EmployeeInfo employeeInfo=new EmployeeInfo();
		employeeInfo.empName=datas.getString("empname");
		employeeInfo.empMobile=datas.getString("empmob");
		employeeInfo.confirmNo=datas.getString("confirmno");
		
		listener.onLoaded(employeeInfo);
	}
	
	@Override
	public final void onError(String entry, ErrorKind ek) {
		// Network errors are dropped when no listener was given.
		if (listener!=null) {
			listener.onError(ek);
		}
	}
	
	public interface CustomerServiceCallback {
		void onLoaded(EmployeeInfo employeeInfo);
		void onParseError(String msg);
		void onError(ErrorKind type);
	}
	
}
