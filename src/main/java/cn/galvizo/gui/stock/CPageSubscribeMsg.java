/*
 * Shows the message services available to the current push ID, each with a checkbox, and
 * subscribes or unsubscribes a service as soon as its box is toggled. requestType selects the
 * request that load() sends: 1 fetches the list, 2 subscribes and 3 unsubscribes the service in
 * selectedSubId. onResponse for type 1 rebuilds the container with a title row (name and checkbox)
 * and a description row per record. After a type 2 or 3 reply it shows the server's message or
 * error and always fetches the list again. onDataLoaded starts the list request, or shows a notice
 * when no push ID is set.
 */
package cn.galvizo.gui.stock;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvirex.net.request.EnoRequest;
import com.talvirex.data.EnoPacket;
import com.sytenia.stock.AppConfig;
import cn.galvizo.ctrl.PacketChecker;
import cn.galvizo.gui.base.CBasePage;
import cn.galvizo.trade.config.TradeConfig;

/** 消息订阅 */
public class CPageSubscribeMsg extends CBasePage implements
		CompoundButton.OnCheckedChangeListener {

	/**
	 * Static, so every instance shares it; -1 until a checkbox changes, and set just before each
	 * type 2 or 3 request that sends it.
	 */
	private static int selectedSubId = -1; // 选中的id
	private LinearLayout container;// 服务列表

	public CPageSubscribeMsg(Context context) {
		super(context);
	}


	public CPageSubscribeMsg(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final void initLayout() {
		super.initLayout();
		// Holds the row pairs built from each list response.
		container = new LinearLayout(getContext());
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		container.setLayoutParams(lp);
		container.setOrientation(LinearLayout.VERTICAL);
		contentLayout.addView(container);
	}

	@Override
	public final void onResponse(int responseType, byte[] respData, boolean isTimeOut) {
		if (isTimeOut || respData == null) {
			showAlert("请求异常", session.getLastError(), "确定");
			return;
		}

		EnoPacket packet = new EnoPacket(respData);
		// Runs on every packet before it is dispatched by responseType.
		PacketChecker.check(packet);
		if (responseType == 1) {

			if (!packet.hasError()) {
				// Cleared first so repeated list loads do not duplicate rows.
				container.removeAllViews();

				// 相关布局
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				LinearLayout.LayoutParams tvLp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				tvLp.weight = 5;
				tvLp.gravity = Gravity.CENTER_VERTICAL;
				LinearLayout.LayoutParams cbLp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				cbLp.gravity = Gravity.RIGHT;
				tvLp.weight = 1;
				// Walks from the first record until past the last; an empty packet adds no rows.
				packet.moveToFirst();
				for (; !packet.isAfterLast(); packet.moveToNext())// 循环取值,直至最后一条
				{// 名称
					TextView itemName = new TextView(getContext());
					itemName.setText(packet.getString("sub_name"));
					itemName.setTextSize(AppConfig.fontSize);
					itemName.setGravity(Gravity.LEFT);
					itemName.setLayoutParams(tvLp);
					itemName.setPadding(10, 2, 0, 0);
					// 描述
					TextView itemDesc = new TextView(getContext());
					itemDesc.setText(packet.getString("sub_describe"));
					itemDesc.setGravity(Gravity.LEFT);
					itemDesc.setLayoutParams(tvLp);
					itemDesc.setPadding(10, 2, 0, 0);
					// 选中框
					CheckBox chkItem = new CheckBox(getContext());
					chkItem.setTextSize(18);
					chkItem.setGravity(Gravity.RIGHT);
					chkItem.setLayoutParams(cbLp);
					chkItem.setPadding(0, 0, 5, 0);
					// The checkbox view id carries sub_id, which is how onCheckedChanged knows
					// which service was toggled.
					chkItem.setId(packet.getInt("sub_id"));// id
					String temp = packet.getString("sub_status");// 状态
					// Only "1" after trimming counts as subscribed; null or any other value leaves
					// the box unchecked.
					if (temp != null && temp.trim().equals("1")) {
						chkItem.setChecked(true);// 勾选 订阅
					} else
						chkItem.setChecked(false);// 不勾选
					// The listener is attached after setChecked, so setting the initial state
					// sends no request.
					chkItem.setOnCheckedChangeListener(this);

					// 横向分布
					LinearLayout titleRow = new LinearLayout(getContext());
					titleRow.setLayoutParams(lp);
					titleRow.setOrientation(LinearLayout.HORIZONTAL);
					titleRow.setPadding(0, 15, 0, 0);
					titleRow.addView(itemName);
					titleRow.addView(chkItem);

					LinearLayout descRow = new LinearLayout(getContext());
					descRow.setLayoutParams(lp);
					descRow.setOrientation(LinearLayout.HORIZONTAL);
					descRow.setPadding(0, 5, 0, 10);
					descRow.addView(itemDesc);

					// 纵向分布
					container.addView(titleRow);
					container.addView(descRow);

				}

			} else
				showAlert("提示", packet.getErrorMessage(), "确定");

		} else if (responseType == 2 || responseType == 3) {
			// Both branches reload the list, so the boxes match the server again, e.g. a failed
			// subscribe is unchecked again unless the server now reports status "1".
			if (packet.hasError()) {
				showAlert("提示", packet.getErrorMessage(), "确定");
				// 重新获取订阅列表
				this.requestType = 1;
				load();
			} else {
				String content = packet.getString("msg");
				showAlert("提示", content, "确定");

				this.requestType = 1;
				load();
			}
		}

	}

	@Override
	public final void clearViews() {
		super.clearViews();
	}

	@Override
	public final void load() {
		// The three requests differ only in sub-function number and whether sub_id is sent; any
		// other requestType sends nothing.
		if (this.requestType == 1) {
			String content = "TC_MFUNCNO=505&TC_SFUNCNO=7" + "&ID="
					+ com.sytenia.stock.AppState.pushId + "&" + TradeConfig.commonParams;// 拼包
			EnoRequest request = new EnoRequest(((Activity) getContext()),
					this.session);
			request.setShowProgress(true);
			request.send(requestType, content, this, (byte) 36, false);
		} else if (this.requestType == 2)
		{

			String content = "TC_MFUNCNO=505&TC_SFUNCNO=8" + "&ID="
					+ com.sytenia.stock.AppState.pushId + "&sub_id=" + selectedSubId + "&"
					+ TradeConfig.commonParams;
			EnoRequest request = new EnoRequest(((Activity) getContext()),
					this.session);
			request.setShowProgress(true);
			request.send(requestType, content, this, (byte) 36, false);
		} else if (this.requestType == 3)
		{
			String content = "TC_MFUNCNO=505&TC_SFUNCNO=9" + "&ID="
					+ com.sytenia.stock.AppState.pushId + "&sub_id=" + selectedSubId + "&"
					+ TradeConfig.commonParams;
			EnoRequest request = new EnoRequest(((Activity) getContext()),
					this.session);
			request.setShowProgress(true);
			request.send(requestType, content, this, (byte) 36, false);
		}
	}

	@Override
	protected final void onDataLoaded() {
		container.requestFocus();
		// With pushId 0 no request is sent and the container shows only the notice.
		if (com.sytenia.stock.AppState.pushId == 0)
		{
			TextView tv = new TextView(getContext());
			tv.setText("订阅服务不可用，请先退出鹏程再重新登录。");
			tv.setTextSize(AppConfig.fontSize);
			container.removeAllViews();
			container.addView(tv);
		
		}else{
				requestType = 1;// 请求列表
				load();
		}		
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Each toggle sends its request at once; there is no separate save step.
		selectedSubId = buttonView.getId();
		if (isChecked) {
			requestType = 2;// 订阅
		} else {
			requestType = 3;// 取消订阅
		}
		load();
	}
}
