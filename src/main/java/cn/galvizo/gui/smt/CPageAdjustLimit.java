/*
 * Shows a margin account's current limits and sends a request to adjust them. onDataLoaded clears
 * the views, sets requestType2 to 20 and calls load, which sends the query. The query reply fills
 * the views and is kept in packet. The OK button's listener, confirmAdjust and its dialog
 * listeners take the user toward a submit. load sends that submit only when requestType2 is 30 and
 * packet holds a valid reply. A successful submit reply calls onDataLoaded again, so the page
 * re-queries and shows fresh limits.
 */
package cn.galvizo.gui.smt;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.galvizo.gui.base.CBasePage;
import cn.galvizo.trade.config.TradeConfig;
import cn.galvizo.trade.data.model.AccountInfo;
import cn.galvizo.yh.main.AbstractTradeActivity;

import com.talvirex.data.EnoPacket;
import com.talvirex.net.request.EnoRequest;
import com.sytenia.stock.GalaxyBase;
import com.sytenia.stock.R;

import java.util.ArrayList;
import java.util.List;

public class CPageAdjustLimit extends CBasePage {
	/**
	 * Picks the request that load sends: 20 queries the limits and 30 submits an adjustment. Any
	 * other value, including the initial 0, makes load send nothing.
	 */
	int requestType2 = 0;
	
	protected LinearLayout rootView = null;

	TextView userNameView = null;
	
	//资产账号
	private TextView accountView = null;
	
	//当前融资限额
	private TextView curMoneyLimitView = null;
	
	//当前融券限额
	private TextView curStockLimitView = null;
	
	//最大可调整额度
	private TextView maxLimitView = null;
	
	//调整额度
	EditText adjustLimitEdit = null;
	
	//确定按钮
	private Button okButton = null;
	
	/**
	 * Holds the last error-free query reply. confirmAdjust and the submit branch of load both
	 * refuse to go on while it is null or has an error.
	 */
	EnoPacket packet = null;	
	
	public CPageAdjustLimit(Context context) {
		super(context);
	}

	public CPageAdjustLimit(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	//校验输入后弹出调整额度确认框
	void confirmAdjust() {
		// A missing or failed query blocks the dialog, so a user can't confirm an amount without
		// the limits it is based on.
		if (packet != null && !packet.hasError()) {
			String adjustLimit = adjustLimitEdit.getText().toString();
			if (adjustLimit != null && adjustLimit.trim().length() != 0) {
				try {
					// The parse only validates the input. "50000" passes, while "12.5", " 500"
					// with a space, or a number past the int range all fail and raise the alert.
					Integer.parseInt(adjustLimit);
				} catch (Exception e) {
					this.showAlert("提示", "请输入数字!", "确定");
					e.printStackTrace();
					return;
				}
				// Each row is a list of views that createTable lays out. The third row comes from
				// createLabelPairView with a null value, so it carries only the question text.
				AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
				List rows = new ArrayList();
				List nameRow = new ArrayList();
				TextView nameLabel = new TextView(getContext());
				nameLabel.setText("\u3000客户姓名:");
				nameRow.add(nameLabel);
				TextView nameValue = new TextView(getContext());
				nameValue.setText(userNameView.getText().toString());
				nameRow.add(nameValue);
				rows.add(nameRow);
				List limitRow = new ArrayList();
				TextView limitLabel = new TextView(getContext());
				limitLabel.setText("\u3000申请额度:");
				limitRow.add(limitLabel);
				TextView limitValue = new TextView(getContext());
				limitValue.setText(adjustLimitEdit.getText().toString() + "元");
				limitRow.add(limitValue);
				rows.add(limitRow);
				rows.add(this.createLabelPairView("\u3000是否确认以上申请?", null));
				LinearLayout layout = this.createTable(rows);
				builder.setTitle("额度调整确认提示");
				builder.setView(layout);
				// The dialog's buttons hand control to listener objects that receive this page.
				builder.setPositiveButton("确认", new ConfirmClickListener(this));
				builder.setNegativeButton("取消", new CancelClickListener(this));
				builder.show();
			} else {
				this.showAlert("提示", "请输入调整额度!", "确定");
			}
		} else {
			this.showAlert("提示", "未能获取到您的额度信息，暂时不能调整!", "确定");
		}
	}
	
	/**
	 * Returns the first non-blank account name, trimmed, from the account list. It returns null
	 * if there is none or if loading throws, and the caller then leaves the name view unchanged.
	 */
	private String findCustomerName() {
		String name = null;
		try {
			// If the host context is not an AbstractTradeActivity, the cast throws. The catch
			// below absorbs that and returns null.
			List<AccountInfo> list = ((AbstractTradeActivity) getContext()).getAccounts();
			if (list != null) {
				int cout = list.size();
				for (int i = 0; i < cout; i++) {
					AccountInfo data = list.get(i);
					if (data.name != null && data.name.trim().length() > 0) {
						name = data.name.trim();
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return name;
	}	
	
	@Override
    public final void initLayout() {
		super.initFullLayout();
		// The session must be set here, because load passes it to every EnoRequest it builds.
		session = ((GalaxyBase) getContext()).getConfig();
		LinearLayout.LayoutParams rootLayoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
		rootView=(LinearLayout) inflate(getContext(), R.layout.ctrade_rzrq_adjustlimit, null);
		rootView.setLayoutParams(rootLayoutParams);
		this.contentLayout.addView(rootView);
		this.userNameView = (TextView)rootView.findViewById(R.id.userNameTV);
		this.accountView = (TextView)rootView.findViewById(R.id.accountTV);
		this.curMoneyLimitView = (TextView)rootView.findViewById(R.id.curMoneyLimitTV);
		this.curStockLimitView = (TextView)rootView.findViewById(R.id.curStockLimitTV);
		this.maxLimitView = (TextView)rootView.findViewById(R.id.maxLimitTV);
		this.adjustLimitEdit = (EditText)rootView.findViewById(R.id.adjustLimitET);
		this.okButton = (Button)rootView.findViewById(R.id.okButton);
		this.okButton.setOnClickListener(new OkClickListener(this));
	}
	
	@Override
	public final void onResponse(int requestType, byte[] data, boolean failed) {
		// Only callbacks with failed false are handled; a failed callback is dropped, as is one
		// that carries no data.
		if (failed)
			return;
		
		if (data == null)
			return;
		
		switch (requestType) {
		//查询额度信息
		case 20:
			try {
				// Only the first parsed packet is read. An empty array or a null first entry
				// leaves the page unchanged.
				EnoPacket packets[] = EnoPacket.parse(data);
				if (packets.length > 0) {
					EnoPacket pckSrc = packets[0];
					if (pckSrc != null) {
						if (pckSrc.hasError()) {
							String msg = pckSrc.getErrorMessage();
							if (msg != null && msg.length() > 0)
								this.showAlert("提示", msg, "确定");
						} else {
							// The reply is stored before the views are filled, because the submit
							// in load later reads the financing limit back from it.
							packet = pckSrc;
							if (packet != null && !packet.hasError()) {
								// The cursor is reset to the first row so that getString reads
								// that row's values.
								packet.moveToFirst();
								this.accountView.setText(packet.getString("fundid"));
								String dqrzed = packet.getString("dqrzed");
								String dqrqed = packet.getString("dqrqed");
								String sxedsx = packet.getString("sxedsx");
								this.curMoneyLimitView.setText(dqrzed + "元");
								this.curStockLimitView.setText(dqrqed + "元");
								this.maxLimitView.setText(sxedsx + "元");
							}
							//客户姓名
							String customerName = findCustomerName();
							if (customerName != null)
								userNameView.setText(customerName);							
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		//调整授信额度
		case 30:
			try {
				EnoPacket packets[] = EnoPacket.parse(data);
				if (packets.length > 0) {
					EnoPacket pckSrc = packets[0];
					if (pckSrc != null) {
						if (pckSrc.hasError()) {
							String msg = pckSrc.getErrorMessage();
							if (msg != null && msg.length() > 0)
								this.showAlert("提示", msg, "确定");
						} else {
							// The server's "~msgok" text is shown when present, otherwise a
							// default success message.
							String msg = pckSrc.getString("~msgok");
							if (msg == null || msg.length() == 0)
								msg = "提交成功!";
							this.showAlert("提示", msg, "确定");
							//重新加载额度信息
							onDataLoaded();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}			
			break;
		}		
	}

	@Override
	public final void load() {
		EnoRequest request = null;
		StringBuffer sb = null;
		try {
			switch(requestType2){
			//查询额度信息
			case 20:
				sb = new StringBuffer();
				// The request body is a query string of function numbers followed by the shared
				// common parameters.
				sb.append("TC_MFUNCNO=500&TC_SFUNCNO=283&").append(TradeConfig.commonParams);
				request = new EnoRequest((Activity) getContext(), session);
				// The query may be served from cache, while the submit below disables caching so
				// each confirmation reaches the server.
				request.setCache(true);
				request.send(requestType2, sb.toString(), this, (byte) 36, false);
				break;
			//调整授信额度
			case 30:
				// Without a valid query reply, nothing is sent and no message is shown.
				if (packet != null && !packet.hasError()) {
					sb = new StringBuffer();
					sb.append("TC_MFUNCNO=500&TC_SFUNCNO=284&").append(TradeConfig.commonParams);
					// The current financing limit from the query goes out as dqsxed. The entered
					// amount is not re-checked here and is sent three times. Entering 50000
					// appends ap_alllimitamt=50000&ap_fundlimitamt=50000&ap_stklimitamt=50000.
					sb.append("&dqsxed=").append(packet.getString("dqrzed"));
					String adjustLimit = adjustLimitEdit.getText().toString();
					sb.append("&ap_alllimitamt=").append(adjustLimit);
					sb.append("&ap_fundlimitamt=").append(adjustLimit);
					sb.append("&ap_stklimitamt=").append(adjustLimit);
					request = new EnoRequest((Activity) getContext(), session);
					request.setCache(false);
					request.send(requestType2, sb.toString(), this, (byte) 36, false);
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
    protected final void onDataLoaded() {
		// Clearing first stops stale limits from staying visible while the new query is in flight
		// or if it fails.
		userNameView.setText("");
		this.accountView.setText("");
		this.curMoneyLimitView.setText("");
		this.curStockLimitView.setText("");
		this.maxLimitView.setText("");
		this.adjustLimitEdit.setText("");
		//重新加载额度信息
		this.requestType2 = 20;
		this.load();
	}
	
}
