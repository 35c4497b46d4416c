/*
 * Page for stopping rollover ('Z') or buying back early ('T') on existing contracts, with the mode
 * set by setPageData from a Byte. requestType 1 lists the contracts, and requestType 0 submits the
 * order for the contract saved by onItemSelected. A row tap stores matchCode and orderDate and
 * shows a confirmation dialog whose listeners receive this page. After a successful submission,
 * onDataLoaded clears the rows, switches back to query mode and reloads the list.
 */
package cn.galvizo.gui.bjhg;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.galvizo.gui.base.CBasePage;
import cn.galvizo.gui.stock.CPageQuerybase;

import com.talvirex.net.request.EnoRequest;
import com.talvirex.data.EnoPacket;
import com.sytenia.ctrl.QueryListener;
import com.sytenia.stock.R;
import cn.galvizo.trade.config.TradeConfig;

public class CPageTQGHEntrust extends CPageQuerybase implements QueryListener {
	public static byte TERMINATE_ROLLOVER = (byte) 'Z'; //终止续做
	public static byte EARLY_BUYBACK = (byte) 'T'; // 提前购回
	/**
	 * Stays at stop-rollover unless setPageData receives a Byte.
	 */
	protected byte operationType = TERMINATE_ROLLOVER;
	
	/**
	 * Overwritten by both the list reply and the submit reply. onItemSelected reads rows from it,
	 * so it must hold list data when a row is picked.
	 */
	private EnoPacket queryResult; // 查询结果
	protected Toast emptyToast;
	protected CBasePage basePage = null; 
	
	private String matchCode; // 合同编号
	private String orderDate; // 委托日期

	public CPageTQGHEntrust(Context context) {
		super(context);
	}

	// 设置GUI
	@Override
	public void initLayout() {
		super.initLayout();
	}

	// 选中某一行进行终止续做或者提前购回，需要弹出确认界面
	@Override
	public void onItemSelected(int rowNumber) {// 点击某一行回调

		// Positions the cursor so the reads below, and the saved matchCode and orderDate, come
		// from the tapped row.
		queryResult.moveTo(rowNumber);
		String tipMessage = "";
		String optype = "";
		// Any other operation code leaves both the label and the warning text empty.
		if(operationType == TERMINATE_ROLLOVER) {
			optype = "终止续做";
			tipMessage = "终止该笔天天利业务的续做，是否确认？";
			} 
		else if(operationType == EARLY_BUYBACK) {
			optype = "提前购回";
			tipMessage = "提前终止该笔天天利业务，将按照提前购回年收益率计息，是否确认？";
			}

		// 初始化交易确认界面
		AlertDialog.Builder buider = new AlertDialog.Builder(getContext());
		LinearLayout layout = (LinearLayout) inflate(getContext(), R.layout.ctrade_bjhg_cancel_message, null);
		TextView bsVaule = (TextView) layout.findViewById(R.id.ctrade_bsvalue);
		bsVaule.setText(optype);
		TextView codeValue = (TextView) layout.findViewById(R.id.ctrade_codevalue);
		codeValue.setText(queryResult.getString("pdctcode"));
		TextView nameValue = (TextView) layout.findViewById(R.id.ctrade_namevalue);
		nameValue.setText(queryResult.getString("pdctname"));
		TextView ytmValue = (TextView) layout.findViewById(R.id.ctrade_ytmvalue);
		ytmValue.setText(queryResult.getString("lastrate"));
		TextView volumnValue = (TextView) layout.findViewById(R.id.ctrade_volumnvalue);
		volumnValue.setText(queryResult.getString("matchqty"));
		TextView contractNumValue = (TextView) layout.findViewById(R.id.ctrade_matchcodevalue);
		contractNumValue.setText(queryResult.getString("matchcode"));
		TextView tipContent = (TextView) layout.findViewById(R.id.ctrade_tipmessage);
		tipContent.setText(tipMessage);
		// Kept for load, which builds the submit URL from them when requestType is 0.
		matchCode = queryResult.getString("matchcode");
		orderDate = queryResult.getString("orderdate");
		
		buider.setTitle("交易确认提示");
		buider.setView(layout);
		buider.setPositiveButton("确认", new TqghConfirmListener(this));
		buider.setNegativeButton("取消", new TqghCancelListener(this));
		buider.show();
	}

	// / 重写系统相应函数
	@Override
	public void onResponse(int requestType, byte[] packet, boolean error) {
		if (!error && packet != null) {// 成功
			// Dispatch uses the field this.requestType, which onDataLoaded resets to 1.
			if (this.requestType == 1) {
				// Pipe-delimited list of columns hidden from the grid.
				unlistFields = "|autoflag|brkcontflag|";
				// No URL is available here, so getUrlParam is given an empty string.
				signFields = getUrlParam("", "sign");
				positionFields = getUrlParam("", "position");
				queryResult = new EnoPacket(packet);
				if (queryResult.isError()) {
					showAlert("提示", queryResult.getErrorMessage(), "确定");
				} else if (queryResult.getRowCount() > 0) { // 有返回数据
					this.multiLineIndexes = new int[] { queryResult.getColumnIndex("pdctname") };
					bindResult(queryResult);
					attachScrollView();
					// Registers this page as the scroll view's QueryListener.
					resultScrollView.setQueryListener((QueryListener) this);
				} else {
					// 没有数据，给出提示
					if (emptyToast == null)
						emptyToast = Toast.makeText(getContext(), "没有符合条件的记录", Toast.LENGTH_SHORT);
					else 
						emptyToast.setText("没有符合条件的记录");
					emptyToast.show();
				}
			} else if (this.requestType == 0) {
				queryResult = new EnoPacket(packet);
				if (queryResult.isError()) {
					showAlert("提示", queryResult.getErrorMessage(), "确定");
				} else {
					String statement = "";
					if(operationType == CPageTQGHEntrust.TERMINATE_ROLLOVER)
						statement = "终止续做委托已提交。";
					else if(operationType == CPageTQGHEntrust.EARLY_BUYBACK)
						statement = "提前购回委托已提交。";
					showAlert("提示", statement, "确定");
					// Reloads the list so the submitted contract's new state is shown.
					onDataLoaded();// 重新刷新
				}
				
			}
		} else
			showAlert("请求异常", session.getLastError(), "确定");
	}

	@Override
	public void setPageData(Object data) {
		// Anything that is not a Byte is ignored, leaving the current mode.
		if (data instanceof Byte) {
			operationType = ((Byte) data).byteValue();
		}
	}

	@Override
	public void load() {
		if (this.requestType == 1) {
			String entrusttype = "";
			// Query filter codes are stop-rollover "2" and early buyback "1"; other modes send an
			// empty filter.
			if(operationType == CPageTQGHEntrust.TERMINATE_ROLLOVER)
				entrusttype = "2";
			else if(operationType == CPageTQGHEntrust.EARLY_BUYBACK)
				entrusttype = "1";
			else entrusttype = "";
			
			String url = TradeConfig.buildTqghQueryUrl(entrusttype, "", "", "");

			EnoRequest request = new EnoRequest((Activity) getContext(), session);
			request.setShowProgress(true);
			request.send(this.requestType, url, this, (byte) 36, false);
		} else if (this.requestType == 0) {
			String optype = "";
			// Submit codes differ from the query codes: stop-rollover sends "1" and early buyback
			// sends "0".
			if(operationType == CPageTQGHEntrust.TERMINATE_ROLLOVER)
				optype = "1";
			else if(operationType == CPageTQGHEntrust.EARLY_BUYBACK)
				optype = "0";
			// 发送提前购回或者终止续做请求
			String url = TradeConfig.buildTqghEntrustUrl(this.orderDate, this.matchCode, optype);
			EnoRequest request = new EnoRequest((Activity) getContext(), session);
			
			request.setShowProgress(true);
			request.send(this.requestType, url, this, (byte) 36, false);
		}
	}

	@Override
	public void onDataLoaded() {
		// Clears the old rows and notifies the adapter so stale contracts disappear before the new
		// reply arrives.
		if(rows != null){
			rows.clear();
			if (adapter!= null)
				adapter.notifyDataSetChanged();
		}
		// Forces query mode, so a refresh after a submission lists contracts rather than
		// resubmitting.
		this.requestType = 1;
		load();
	}
}
