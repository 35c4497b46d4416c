/*
 * Lets the user review and change the account's zip code, postal address and mobile number,
 * guarded by a verification code obtained through VerifyCodeHelper. The integer step chooses what
 * load sends and is also passed as the request type, so onResponse dispatches on the same value:
 * 0x14 queries the user record and fills the form, and 0x1e submits the edited fields.
 * onDataLoaded clears the form, drops userInfo, sets step to 0x14 and loads, so it starts each
 * query; while step holds its initial 0, load sends nothing. confirmModify validates the input and
 * shows a confirmation dialog, and only proceeds once userInfo holds a good record from the 0x14
 * response.
 */
package com.sytenia.stock.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.galvizo.ctrl.VerifyCodeHelper;
import cn.galvizo.gui.base.CBasePage;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.model.store.UrlParams;

import com.talvirex.net.request.EnoRequest;
import com.talvirex.data.EnoPacket;
import com.sytenia.stock.AppConfig;
import com.sytenia.stock.GalaxyBase;
import com.sytenia.stock.R;
import cn.galvizo.trade.config.TradeConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 账户联系方式
 */
public class CPageModifyUserinfo extends CBasePage {
	/**
	 * Selects the request that load sends and is passed to send as its request type; only 0x14 and
	 * 0x1e do anything.
	 */
	int step = 0;
	protected LinearLayout contentView = null;
	private TextView customerIdText = null;// 账号
	TextView userNameText = null;// 姓名
	EditText zipCodeEdit = null;// 邮编
	EditText addressEdit = null;// 地址
	EditText phoneEdit = null;// 电话
	private Button getVerifyCodeButton = null;// 获取验证码按钮
	EditText verifyCodeEdit = null;// 验证码Edit
	private Button okButton = null;
	/** 验证码信息 */
	protected VerifyCodeHelper verifyCodeHelper = null;

	/**
	 * First packet of the 0x14 response; it carries the id_type and id_code that the 0x1e
	 * submission copies, and null means no record is available yet.
	 */
	EnoPacket userInfo = null;// 个人信息

	public CPageModifyUserinfo(Context context, AttributeSet attr) {
		super(context, attr);
	}

	/** 校验输入，通过后弹出确认对话框 */
	void confirmModify() {
		// Without a good user record the submit request could not carry idtype and idno, so the
		// user is told the information could not be fetched.
		if (userInfo != null && !userInfo.isError()) {
			String zipCode = zipCodeEdit.getText().toString();
			String address = addressEdit.getText().toString();
			// Only the phone and the verify code are trimmed; zip code and address are checked as
			// typed, so a value made only of spaces passes their empty checks.
			String phone = phoneEdit.getText().toString().trim();
			String verifyCode = verifyCodeEdit.getText().toString().trim();
			if (zipCode.length() == 0) {
				showAlert("提示", "请输入邮政编码!", "确定");
			} else if (phone.length() != 0 && LoginUtil.isMobileNumber(phone)) {
				if (address.length() == 0) {
					showAlert("提示", "请输入通讯地址!", "确定");
				} else if (verifyCode.length() == 0) {
					showAlert("提示", "请输入验证码!", "确定");
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
					// Each row is a list holding a label TextView and a value TextView, and
					// createTable builds the summary layout from these rows.
					List rows = new ArrayList();

					List nameRow = new ArrayList();
					TextView nameLabel = new TextView(getContext());
					nameLabel.setText("客户姓名:");
					nameRow.add(nameLabel);
					TextView nameValue = new TextView(getContext());
					nameValue.setText(userNameText.getText().toString());
					nameRow.add(nameValue);
					rows.add(nameRow);

					List zipCodeRow = new ArrayList();
					TextView zipCodeLabel = new TextView(getContext());
					zipCodeLabel.setText("邮政编码:");
					zipCodeRow.add(zipCodeLabel);
					TextView zipCodeValue = new TextView(getContext());
					zipCodeValue.setText(zipCodeEdit.getText().toString());
					zipCodeRow.add(zipCodeValue);
					rows.add(zipCodeRow);

					List addressRow = new ArrayList();
					TextView addressLabel = new TextView(getContext());
					addressLabel.setText("通讯地址:");
					addressRow.add(addressLabel);
					TextView addressValue = new TextView(getContext());
					addressValue.setText(addressEdit.getText().toString());
					addressRow.add(addressValue);
					rows.add(addressRow);

					List phoneRow = new ArrayList();
					TextView phoneLabel = new TextView(getContext());
					phoneLabel.setText("手机号码:");
					phoneRow.add(phoneLabel);
					TextView phoneValue = new TextView(getContext());
					phoneValue.setText(phoneEdit.getText().toString());
					phoneRow.add(phoneValue);
					rows.add(phoneRow);

					List verifyCodeRow = new ArrayList();
					TextView verifyCodeLabel = new TextView(getContext());
					verifyCodeLabel.setText("验证码:");
					verifyCodeRow.add(verifyCodeLabel);
					TextView verifyCodeValue = new TextView(getContext());
					verifyCodeValue.setText(verifyCodeEdit.getText().toString());
					verifyCodeRow.add(verifyCodeValue);
					rows.add(verifyCodeRow);

					// The closing question row comes from createLabelPairView with a null value.
					rows.add(createLabelPairView("是否确认以上新的联系信息?", null));
					LinearLayout layout = createTable(rows);
					builder.setTitle("账户信息确认提示");
					builder.setView(layout);
					// Both answers are handled by listener classes that receive this page.
					builder.setPositiveButton("确认", new ConfirmModifyListener(this));
					builder.setNegativeButton("取消", new CancelModifyListener(this));
					builder.show();
				}
			} else {
				showAlert("提示", "请输入11位手机号码!", "确定");
			}
		} else {
			showAlert("提示", "未能获取到您的信息，暂时不能修改!", "确定");
		}
	}

	@Override
	public final void initLayout() {
		super.initFullLayout();
		GalaxyBase base = (GalaxyBase) getContext();
		// session comes from the hosting GalaxyBase activity; every request uses it, and failures
		// show its last error text.
		session = base.getConfig();
		contentView = (LinearLayout) inflate(getContext(), R.layout.ctrade_account_modifyinfo, null);
		contentView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		contentLayout.addView(contentView);

		customerIdText = (TextView) contentView.findViewById(R.id.customeridTV);
		userNameText = (TextView) contentView.findViewById(R.id.userNameTV);
		zipCodeEdit = (EditText) contentView.findViewById(R.id.zipcodeET);
		addressEdit = (EditText) contentView.findViewById(R.id.addressET);
		phoneEdit = (EditText) contentView.findViewById(R.id.phoneET);

		getVerifyCodeButton = (Button) contentView.findViewById(R.id.getVerifyCodeBut);
		verifyCodeEdit = (EditText) contentView.findViewById(R.id.verifyCodeET);
		
		okButton = (Button) contentView.findViewById(R.id.okButton);

		addressEdit.setOnEditorActionListener(new AddressEditorListener(this));
		okButton.setOnClickListener(new SubmitClickListener(this));

		// The helper is bound to phoneEdit and the get-code button and gets its own request
		// string; clearViews and onDataLoaded cancel it.
		verifyCodeHelper = new VerifyCodeHelper(base,
				session, phoneEdit, getVerifyCodeButton,
				"TC_MFUNCNO=501&TC_SFUNCNO=60&ywlx=2");
	}

	@Override
	public final void onResponse(int requestType, byte[] pk, boolean isTimeOut) {
		try {
			// A timeout or empty payload shows the session's last error; any exception while
			// parsing or filling the views is only printed.
			if (!isTimeOut && pk != null) {
				EnoPacket packets[] = null;
				EnoPacket packet = null;
				// requestType is the step value that load passed to send, so these cases match the
				// cases in load.
				switch (requestType) {
				case 0x14:
					packets = EnoPacket.parse(pk);
					if(packets.length > 0 && packets[0] != null) {
						packet = packets[0];
						if (packet.isError()) {
							showAlert("提示", packet.getErrorMessage(), "确定");
						} else {
							// Stored before the views are filled so that confirmation and
							// submission can use it; moveToFirst positions the packet on its first
							// record before the getString reads.
							userInfo = packet;
							if (userInfo != null && userInfo.isError() == false) {
								userInfo.moveToFirst();

								customerIdText.setText(userInfo.getString("user_code"));
								userNameText.setText(userInfo.getString("user_name"));
								zipCodeEdit.setText(userInfo.getString("zip_code"));
								addressEdit.setText(userInfo.getString("address"));
								phoneEdit.setText(userInfo.getString("mobile_tel"));
							}
						}
					}
					break;
				case 0x1e:
					packets = EnoPacket.parse(pk);
					if(packets.length > 0 && packets[0] != null) {
						packet = packets[0];
						if (packet.isError()) {
							showAlert("提示", packet.getErrorMessage(), "确定");
						} else {
							showAlert("提示", "您的账户联系信息修改请求已提交。", "确定");
							// Clears the form and queries again, so the page then shows the record
							// as the server returns it after the change.
							onDataLoaded();
						}
					}
					break;
				}
			} else {
				showAlert("请求异常", session.getLastError(), "确定");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void clearViews() {
		super.clearViews();
		// Cancels the helper's pending work whenever the page's views are cleared.
		if (verifyCodeHelper != null) {
			verifyCodeHelper.cancel();
		}
	}

	@Override
	public final void load() {
		try {
			StringBuffer buffer = null;
			EnoRequest qr = null;
			switch (step) {
			case 0x14:// 查询 user_CODE
				buffer = new StringBuffer();
				buffer.append("TC_MFUNCNO=500").append("&TC_SFUNCNO=3001")
						.append("&");

				// custid is read out of TradeConfig.commonParams and sent as user_code, next to
				// the common parameters themselves.
				String customerId = UrlParams.getParam(TradeConfig.commonParams,"custid");
				 buffer.append(TradeConfig.commonParams);
				 buffer.append("&user_code=").append(customerId);
				qr = new EnoRequest((Activity) getContext(), session);
				qr.setNeedTradePassword(true);// isNeedTradePsw
				qr.send(step, buffer.toString(), this, (byte) 36,
						false);
				break;
			case 0x1e:
				// Needs the record from the 0x14 query for idtype and idno; without it nothing is
				// sent.
				if(userInfo != null && userInfo.isError() == false) {
					buffer = new StringBuffer();
					buffer.append("TC_MFUNCNO=500").append("&TC_SFUNCNO=281")
							.append("&");
					buffer.append(TradeConfig.commonParams);
					buffer.append("&ywlx=2");
					buffer.append("&idtype=")
							.append(userInfo.getString("id_type"));
					buffer.append("&idno=").append(userInfo.getString("id_code"));
					buffer.append("&addr=").append(addressEdit.getText().toString());
					// The phone is trimmed as in confirmModify; the other fields go in exactly as
					// typed.
					buffer.append("&mobileno=").append(phoneEdit.getText().toString().trim());
					buffer.append("&postid=").append(zipCodeEdit.getText().toString());
					buffer.append("&captcha=").append(verifyCodeEdit.getText().toString());

					qr = new EnoRequest((Activity) getContext(), session);
					qr.setNeedTradePassword(true);// isNeedTradePsw
					qr.send(step, buffer.toString(), this, (byte) 36,
							false);
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 清空输入并重新查询用户信息
	 */
	@Override
	protected final void onDataLoaded() {
		customerIdText.setText("");
		userNameText.setText("");
		zipCodeEdit.setText("");
		addressEdit.setText("");
		phoneEdit.setText("");
		verifyCodeEdit.setText("");
		// With userInfo null, confirmModify and the 0x1e submission both refuse until the new 0x14
		// response arrives.
		userInfo = null;
		if (verifyCodeHelper != null) {
			verifyCodeHelper.cancel();
			verifyCodeHelper.reset();
		}
		// With step at 0x14, load sends the user record query, and its response refills the form.
		step = 0x14;
		load();
	}
}
