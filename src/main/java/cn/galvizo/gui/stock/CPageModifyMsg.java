/*
 * Lets the user replace the reserved message held in AppConfig.reservedMessage. The modify button
 * runs checkInput, which reads the new text into newMsg, rejects empty or separator-bearing input
 * and opens a confirmation dialog. When requestType is 1, load sends newMsg, and onResponse parses
 * the reply. A successful reply copies newMsg into AppConfig and the label, so newMsg is shared by
 * all three steps and must be set by checkInput before load runs.
 */
package cn.galvizo.gui.stock;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.galvizo.gui.base.CBasePage;

import com.talvirex.net.request.EnoRequest;
import com.talvirex.data.EnoPacket;
import com.sytenia.stock.AppConfig;
import com.sytenia.stock.R;

import java.util.regex.Pattern;

import cn.galvizo.trade.config.TradeConfig;

public class CPageModifyMsg extends CBasePage implements View.OnClickListener{
	private LinearLayout layoutView;
	private TextView oldMsgView = null;
	private EditText newMsgEdit = null;
	/**
	 * Text captured by the last checkInput call; load sends it, and a successful onResponse stores
	 * it as the reserved message.
	 */
	private String newMsg = null;
	private LinearLayout buttonLayout = null;
	private Button modifyButton = null;
	private Button cancelButton = null;

	public CPageModifyMsg(Context context) {
		super(context);
	}

	public CPageModifyMsg(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final void initLayout() {
		super.initFullLayout();
		layoutView = (LinearLayout) inflate(this.getContext(), R.layout.ctrade_modifymsg, null);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		layoutView.setLayoutParams(lp);
		oldMsgView = (TextView)layoutView.findViewById(R.id.oldMsg);
		if(oldMsgView!=null){
			// The label shows the value held in AppConfig when the layout is built, and changes
			// only after a successful modify reply.
			oldMsgView.setText(AppConfig.reservedMessage);
		}
		newMsgEdit = (EditText)layoutView.findViewById(R.id.newMsg);
		modifyButton = (Button) layoutView.findViewById(R.id.button_modify);
		cancelButton = (Button) layoutView.findViewById(R.id.button_cancel);
		modifyButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		contentLayout.addView(layoutView);
	}

	@Override
	public final void onResponse(int wReqNo, byte[] requestResult, boolean failed) {
		if(failed || null == requestResult){//请求出现异常,不论在那种情况下都显示出来
			this.showAlert("请求异常", this.session.getLastError(), "确定");
			return;
		}
		
		
		// The reply is parsed only after failure and null have been ruled out, and only the first
		// packet decides the outcome.
		EnoPacket[] pkts = EnoPacket.parse(requestResult);
		//修改预留信息的返回
		if(this.requestType==1){
			// An empty packet array produces no alert and leaves the message unchanged.
			if(pkts.length>0){
				EnoPacket pkt = pkts[0];
				if (pkt.isError()){
					this.showAlert("提示", pkt.getErrorMessage(), "确定");
				} else {
					this.showAlert("提示", "修改成功！", "确定");
					// AppConfig is updated before the label is set, so the label reads the new
					// value; onShow then empties the input box.
					AppConfig.reservedMessage = newMsg;
					oldMsgView.setText(AppConfig.reservedMessage);
					this.onShow();
				}
			}
		}
	}

	@Override
	public final void clearViews() {
		super.clearViews();
	}

	@Override
	public final void load() {
		if(this.requestType==1){
			String strDate = (String)this.getPageData();	
			// The new message is appended to the parameter string without encoding. That is why
			// checkInput rejects characters such as & and = that act as separators here.
			strDate += "&"+TradeConfig.commonParams+"&prompt="+this.newMsg;//修改预留信息
			EnoRequest request = new EnoRequest((Activity)this.getContext(), session);
			request.setShowProgress(true);
			request.send(requestType, strDate, this, (byte)36, false);
		}
	}

	@Override
	protected final boolean checkInput() {
		newMsg = newMsgEdit.getText().toString();
		//预留信息中不能包含【:#%&+/\=?空格.】等字符
		boolean bflag = true;
		// Any one of the listed characters anywhere makes find succeed: "abc" passes, while "a b"
		// fails because of the space and "x=y" fails because of the equals sign.
		String spchar = ".*[:#%&+/\\=? .].*";
		if(newMsg==null || newMsg.length()<=0){
			this.showAlert("系统提示", "请输入预留信息！", "确定");
			bflag = false;
		}else{
			if (Pattern.compile(spchar).matcher(newMsg).find()){
				this.showAlert("系统提示", "预留信息中不能包含【:#%&+/\\=?空格.】等字符！", "确定");
				bflag = false;
			}
		}
		// Returns true when the confirmation dialog was opened and false after an alert; the
		// dialog's buttons are handled by the two listeners given this page.
		if(bflag){
			AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext());
			StringBuffer b = new StringBuffer();
			b.append("您确定要将预留信息修改为:").append(newMsg).append("?");
			builder.setCancelable(true);
			builder.setTitle("确认提示");
			builder.setMessage(b);
			builder.setPositiveButton("确认", new ModifyConfirmListener(this));
			builder.setNegativeButton("取消", new ModifyCancelListener(this));
			builder.show();
		}else{
			return false;
		}
		return true;
	}

	@Override
	protected final void onDataLoaded() {
		layoutView.requestFocus();
		this.onShow();
	}
	
	@Override
	public final void onShow() {
		newMsgEdit.setText("");
	}
	
	//【按钮事件】侦听器 {{  
	@Override
	public void onClick(View v) {
		// The keyboard is hidden only while the page is attached to a window, since without a
		// window token there is nothing to hide it from.
		if (this.getWindowToken() != null) {//隐藏系统键盘
			InputMethodManager imm = (InputMethodManager) this.getContext().getSystemService(this.getContext().INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(this.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		// The modify button only validates and opens the dialog, so nothing is sent from this
		// handler; the cancel button just clears the input.
		if (v.equals(modifyButton)){
			this.checkInput();//校验输入并弹出确认框
		} else if (v.equals(cancelButton)){
			onShow();
		}
	}
	//【按钮事件】侦听器 }}  
}
