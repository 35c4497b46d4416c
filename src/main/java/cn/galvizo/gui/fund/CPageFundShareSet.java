/*
 * Changes the dividend method for a fund the user holds. setPageData supplies a query URL, a trade
 * URL and an optional preset code. load sends either the holdings query (request type 0) or the
 * new setting (type 1), using the spinner's selected id as dividmethod. onResponse binds the
 * holdings table for type 0, or shows the contract number for type 1. matchFundCode and
 * onItemSelected read the stored query reply to fill the name and net value.
 */
package cn.galvizo.gui.fund;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import cn.galvizo.gui.stock.CPageQuerybase;
import cn.galvizo.trade.config.TradeConfig;

import com.talvirex.net.request.EnoRequest;
import com.talvirex.data.EnoPacket;
import com.sytenia.ctrl.QueryListener;
import com.sytenia.stock.R;

public class CPageFundShareSet extends CPageQuerybase implements
		View.OnClickListener, QueryListener {
	private String queryRequest;

	private String tradeRequest;

	String presetCode;

	/**
	 * The last query reply. matchFundCode and onItemSelected both move its cursor, which is left
	 * on the row read last.
	 */
	EnoPacket reply;

	// 基金查询
	EditText codeEdit = null;

	TextView nameText = null;

	TextView worthText = null;

	private Spinner shareWaySpinner = null;

	private TextView okButton = null;

	private TextView resetButton = null;

	public CPageFundShareSet(Context context) {
		super(context);
	}

	/**
	 * 在查询结果中查找输入的基金代码并显示其信息
	 */
	void matchFundCode() {
		// Scans the rows in order for an exact code match, and the first match fills the name and
		// net value. If nothing matches, an error is shown and the earlier name and value text
		// stays. Before the first query reply arrives, nothing happens.
		if (reply != null) {
			reply.moveFirst();
			while (!reply.isEof()) {
				if (reply.getString("ofcode").equals(codeEdit.getText().toString())) {
					nameText.setText(reply.getValue("ofname"));
					worthText.setText(addLeadingZero(reply.getValue("nav")));
					return;
				}
				reply.moveNext();
			}
			showAlert("错误", "请输入您持有的基金代码", "确定");
		}
	}

	/**
	 * 清空输入并重新查询
	 */
	void resetPage() {
		onShow();
		requestType = 0;
		load();
		// presetCode is nulled only after load returns. A query reply handled before that point
		// would still fill in the old preset code.
		presetCode = null;
	}

	@Override
	public final void initLayout() {
		super.initFullLayout();
		LinearLayout ll;

		ll = (LinearLayout) inflate(getContext(), R.layout.mf_share_setting,
				null);
		contentLayout.addView(ll);

		codeEdit = (EditText) ll.findViewById(R.id.fundCodeEdit);
		// Input is digits only, at most six characters. Every text change, including setText from
		// code, reaches the code watcher.
		codeEdit.setRawInputType(InputType.TYPE_CLASS_NUMBER);
		codeEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
		codeEdit.addTextChangedListener(new ShareSetCodeWatcher(
				this));

		nameText = (TextView) ll.findViewById(R.id.fundNameValue);
		worthText = (TextView) ll.findViewById(R.id.fundWorthValue);

		shareWaySpinner = (Spinner) ll.findViewById(R.id.shareWaySpinner);

		// If the spinner has no adapter, or its adapter is not an ArrayAdapter, the exception is
		// swallowed and the default dropdown layout stays.
		try {
			ArrayAdapter<String> adapter = (ArrayAdapter<String>)shareWaySpinner.getAdapter();
			adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		} catch (Exception e) {
		}

		okButton = (Button) ll.findViewById(R.id.okButton);
		okButton.setText("更 改");
		okButton.setOnClickListener(this);

		resetButton = (Button) ll.findViewById(R.id.resetButton);
		resetButton.setOnClickListener(new ShareSetResetListener(this));

		initContentLayout();
	}

	/**
	 * 选中某行,设置相应的字段值
	 * 
	 * @param row
	 */
	@Override
	public final void onItemSelected(int row) {
		if (reply != null) {
			// Moves the shared reply cursor to the chosen row. Setting codeEdit afterwards also
			// fires the code watcher.
			reply.moveTo(row);
			codeEdit.setText(reply.getValue("ofcode"));
			nameText.setText(reply.getValue("ofname"));
			worthText.setText(addLeadingZero(reply.getValue("nav")));
		}// end if null
	}// end method

	@Override
	public final void onResponse(int requestId, byte[] data, boolean failed) {
		if (!failed && data != null) {
			try {
				switch (requestId) {
				case 0:
					unlistFields = getUrlParam(queryRequest, "unlist");
					reply = new EnoPacket(data);
					if (reply.hasError()) {
						showAlert("提示", reply.getErrorMessage(), "确定");
					} else {
					multiLineIndexes = new int[1];
					// The ofname column index is looked up in this reply, so it follows the column
					// order the server sends.
					multiLineIndexes[0] = reply.getColumnIndex("ofname");
					rows.clear();
					bindResult(reply);
					attachScrollView();
					resultScrollView.setQueryListener((QueryListener) this);

					// The preset code is filled in only after the table is bound, and the code
					// watcher then sees it.
					String presetCode = this.presetCode;
					if (presetCode != null) {
						String code = getUrlParam(presetCode, "ofcode");
						if (code != null && codeEdit != null)
							codeEdit.setText(code);
					}
					}
					
					break;

				case 1: {
					// This local packet shadows the reply field, so the stored query reply stays
					// intact for matching.
					EnoPacket reply = new EnoPacket(data);
					if (reply.hasError()) {
						showAlert("提示", reply.getErrorMessage(), "确定");
					} else {
						String contractNO = "";
						// The contract number is the first column of the first row. With no rows,
						// the message ends in an empty number.
						if (!reply.isEof())
							contractNO = reply.getString(0);
						final String message = "分红设置已提交,合同号为" + contractNO;
						new AlertDialog.Builder(getContext()).setTitle("提示")
								.setMessage(message).setCancelable(true)
								.setPositiveButton("确定",
										new ShareSetResultListener(this)).show();
					}
				}
					break;
				} // end switch
			} catch (Exception e) {
				// Failures here are only logged; the user sees no alert.
				e.printStackTrace();
			}
		}// end if data null
	}// end method

	/**
	 * data为字符串数组:查询请求,交易请求,可选的预设代码
	 * 
	 * @param data
	 */
	@Override
	public final void setPageData(Object data) {
		super.setPageData(data);
		// Expects at least two entries. A missing third entry resets presetCode to null so an
		// earlier preset does not carry over.
		String[] reqs = (String[]) data;

		queryRequest = reqs[0];
		tradeRequest = reqs[1];

		if (reqs.length > 2) {
			presetCode = reqs[2];
		} else
			presetCode = null;
	}// end method

	@Override
	public final void load() {
		String url = null;

		switch (requestType) {
		case 0:// 基金查询
			url = queryRequest + "&" + TradeConfig.commonParams;
			break;

		case 1:// 确认提交
			StringBuilder sbUrl = new StringBuilder();
			sbUrl.append(tradeRequest);
			sbUrl.append("&ofcode=").append(codeEdit.getText());
			sbUrl.append("&fundname=").append(nameText.getText());
			// dividmethod is the spinner's selected item id, which for an array adapter is the
			// item's position.
			sbUrl.append("&dividmethod=").append(
					shareWaySpinner.getSelectedItemId());
			sbUrl.append("&").append(TradeConfig.commonParams);
			url = sbUrl.toString();
			break;
		}

		// For any request type other than 0 or 1, url stays null and nothing is sent.
		if (url != null) {
			EnoRequest requester = new EnoRequest((Activity) getContext(),
					session);
			requester.setShowProgress(true);
			requester.send(requestType, url, this, (byte) 36, false);
		}
	}

	/**
	 * 清空输入并重新查询
	 */
	@Override
	protected final void onDataLoaded() {
		onShow();

		requestType = 0;
		load();
	}

	@Override
	public void onClick(View v) {
		// Only the code must be non-empty. The summary shows the spinner's selected text, while
		// load sends its id.
		if (codeEdit.getText().length() == 0)
			showAlert("提示", "请输入基金代码", "确定");
		else {
			hideKeyboard();
			StringBuilder sb = new StringBuilder();
			sb.append("操作类别:分红设置").append(
					"\n").append("基金代码:")
					.append(codeEdit.getText()).append("\n").append(
							"基金名称:").append(nameText.getText())
					.append("\n").append("分红方式:").append(
							shareWaySpinner.getSelectedItem());

			new AlertDialog.Builder(getContext()).setTitle("基金交易确认")
					.setMessage(sb).setCancelable(true).setPositiveButton(
							"确定", new ShareSetConfirmListener(this))
					.setNegativeButton("取消",
							new ShareSetCancelListener(this)).show();
		}
	}// end method

	@Override
	public final void onShow() {
		// Only the code, name and net value are cleared; the spinner keeps its selection.
		codeEdit.setText(null);
		nameText.setText(null);
		worthText.setText(null);
	}
}// end class
