/*
 * Shows early-buyback reservations through the parent query page and lets the user cancel the
 * reservation on a selected row. The requestType field picks the mode. In stateQuery mode, load
 * and onResponse defer to the parent query. In any other mode, load sends a cancel request and
 * onResponse reports the returned order number. Selecting a row stores the cancel parameters in
 * requestParams and shows a confirmation dialog whose listeners receive this page.
 */
package cn.galvizo.gui.bjhg;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.talvirex.net.request.EnoRequest;
import com.talvirex.data.EnoPacket;
import com.sytenia.ctrl.QueryListener;

import java.text.SimpleDateFormat;
import java.util.Date;

import cn.galvizo.trade.config.TradeConfig;

// 天天利预约情况
public class CPageBJHGQryYyqx extends CPageBJHGQryGhyy implements QueryListener{
	/**
	 * Query-string fragment built from the selected row. Each pair starts with '&', so load
	 * appends it straight after TradeConfig.commonParams.
	 */
	private String requestParams; // 委托参数
	
	public CPageBJHGQryYyqx(Context context) {
		super(context);
		// Starts in query mode, so the first load runs the parent's reservation query instead of a
		// cancel request.
		requestType = stateQuery;
	}
	
	@Override
	public void onItemSelected(int rowNumber) {
		// recordSet is null until results are bound, so a selection before then does nothing.
		if (recordSet != null) {
			// Moves the cursor so every getString below reads the chosen row.
			recordSet.moveTo(rowNumber);
			
			String tmpStr = "";
			tmpStr += "&pdctcode=" + recordSet.getString("pdctcode");
		    tmpStr += "&matchcode=" + recordSet.getString("matchcode");
			// The row's orderdate column is sent under the name matchdate.
			tmpStr += "&matchdate=" + recordSet.getString("orderdate");
			tmpStr += "&action=" + "D";
			tmpStr += "&market=" + "1";
			
			Date currentDate = new Date();
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
			
			this.requestParams = tmpStr;
			
			String messageInfo = "";
			messageInfo += "操作类别:" + "取消提前购回预约\n";
			messageInfo += "产品代码:" + recordSet.getString("pdctcode") + "\n";
			messageInfo += "产品名称:" + recordSet.getString("pdctname") + "\n";
			messageInfo += "到期年收益率:" + recordSet.getString("lastrate") + "\n";
			messageInfo += "成交数量:" + recordSet.getString("matchqty") + "\n";
			messageInfo += "合同编号:" + recordSet.getString("matchcode") + "\n";
			messageInfo += "取消该笔合约的提前购回预约，是否确认？";
			
			// The dialog can be dismissed with the back key. Both buttons get this page so their
			// listeners can act on requestParams.
			AlertDialog dialog = new AlertDialog.Builder(getContext()).setTitle(" 取消预约确认").setMessage(messageInfo)// 设置内容
			.setCancelable(true)// 设置按钮是否可以按返回键取消,false则不可以取消
			.setPositiveButton("确定"// 设置确定按钮
			, new YyqxCancelConfirmListener(this))
			.setNegativeButton("取消", new YyqxCancelDismissListener(this)).show();// 显示对话框

		}
	}
	
	// 重写响应此界面的onResponse函数
		@Override
		public void onResponse(int requestType, byte[] packet, boolean error) {
			if (!error && packet != null) {// 成功
				try {
					
					// Branches on the field this.requestType, not on the parameter echoed back by
					// the request.
					if (this.requestType == stateQuery) {
						super.onResponse(requestType, packet, error);
					} else {

						EnoPacket []result;
						// parse can yield several packets, but only the first is inspected below.
						result = EnoPacket.parse(packet);

						if (result.length != 0) { // 有返回数据
							// 回报
							if (result.length > 0 && result[0] != null && !result[0].isError()) {
								// Rewinds to the first row before reading the returned order
								// number sno.
								result[0].moveFirst();
								String sno = result[0].getString("sno");

								AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
								builder.setTitle("委托提示");
								builder.setMessage("委托已提交。委托编号为" + sno);
								builder.setPositiveButton("确认", new YyqxSubmitResultListener(this));
								builder.show();

							} else if (result.length > 0 && result[0] != null && result[0].getErrorMessage() != null && result[0].getErrorMessage().length() != 0) {
								showAlert("提示", result[0].getErrorMessage(), "确定");
							}
						}
					}
					
				} catch (Exception ex) {
					// Parse or read failures are only printed, so the user sees nothing in that
					// case.
					ex.printStackTrace();
				}
			} else {
				// The query page's failure handling shows the session's last error in both modes.
				super.onResponse(requestType, packet, error);
			}
		}
	
	@Override
	public void load() {
		if (this.requestType == stateQuery) {
            super.load();
		} else {

			// For example, this gives "TC_MFUNCNO=500&TC_SFUNCNO=1520&" + commonParams +
			// "&pdctcode=…&action=D&market=1". It relies on requestParams being filled by
			// onItemSelected first.
			this.queryUrl = "TC_MFUNCNO=500&TC_SFUNCNO=1520&" + TradeConfig.commonParams + requestParams;

			EnoRequest request = new EnoRequest((Activity) getContext(), session);
			request.setShowProgress(true);
			// The request type passed here comes back as the first argument of onResponse.
			request.send(this.requestType, this.queryUrl, this, (byte) 36, false);
		}	
	}
}
