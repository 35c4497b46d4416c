/*
 * Queries vote statistics over a date range for a given vote code and proposal code. initLayout
 * inflates a query form with two date pickers, the code fields and a relation checkbox. The query
 * button runs onClick, which checks the dates and codes, stores them in fields and restarts paging
 * before calling load. load appends the dates, codes and relation flag to the page data and common
 * parameters and sends request type 0.
 */
package cn.galvizo.gui.smt;

import android.app.Activity;
import android.content.Context;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.galvizo.gui.stock.CPageQueryHisBase;
import cn.galvizo.trade.config.TradeConfig;
import com.talvirex.net.request.EnoRequest;
import com.sytenia.stock.R;

public class CPageSmtVoteStat extends CPageQueryHisBase implements View.OnClickListener {
	public CPageSmtVoteStat(Context context) {
		super(context);
	}

	@Override
	public final void initLayout() {
		super.initFullLayout();

		this.getPageData();

		this.queryView = (LinearLayout) inflate(this.getContext(), R.layout.ctrade_rzrq_votestat, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		this.queryView.setLayoutParams(params);

		this.beginDateButton = (Button) queryView.findViewById(R.id.ctrade_begindate);
		this.bindDatePicker(this.beginDateButton, this.dayCount);

		this.endDateButton = (Button) queryView.findViewById(R.id.ctrade_enddate);
		this.bindDatePicker(this.endDateButton, 0);

		this.queryButton = (Button) queryView.findViewById(R.id.querybtn);
		this.queryButton.setBackgroundResource(R.drawable.btn_red);
		this.queryButton.setOnClickListener(this);

		this.resultLayout = (LinearLayout) queryView.findViewById(R.id.llHisList);

		// 初始化证券代码

		this.stockCodeEdit = (EditText) this.queryView.findViewById(R.id.voteCodeEdit);
		this.stockCodeEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
		// 初始化议案代码
		this.proposalCodeEdit = (EditText) this.queryView.findViewById(R.id.propCodeEdit);

		// 初始化是否存在关系可选项

		this.relationCheckBox = (CheckBox) this.queryView.findViewById(R.id.ckRelation);

		this.contentLayout.addView(this.queryView);
	}

	@Override
	public final void load() {
		if (this.requestType == 0) {
			String url = (String) this.getPageData();
			url += "&";
			url += TradeConfig.commonParams;

			// market is always sent with an empty value here, unlike the vote page, which sends
			// the account's market.
			url += "&market=";

			url += "&begindate=";
			// The dates go into the URL exactly as the button text shows them.
			url += this.beginDateButton.getText().toString();

			url += "&enddate=";
			url += this.endDateButton.getText().toString();

			/* 股票代码 */
			url += "&stkcode=" + this.stockCode;

			/* 议案代码 */
			url += "&orderprice=" + this.proposalCode;

			/* 存在关系 */
			url += "&haverelation=" + this.relationFlag;

			EnoRequest request = new EnoRequest((Activity) this.getContext(), this.session);
			request.setShowProgress(true);
			request.send(this.requestType, url, this, (byte) 0x24, false);
		}
	}

	@Override
	public void onClick(View view) {
		// The checks stop at the first one that fails, so a date error hides any code errors.
		boolean valid = true;

		String beginDate = this.beginDateButton.getText().toString();
		String endDate = this.endDateButton.getText().toString();

		// The dates are compared as strings, which orders them correctly only while both buttons
		// use the same fixed-width digit format.
		if (beginDate.compareTo(endDate) > 0) {
			showAlert("温馨提示", "开始日期不能晚于结束日期，请重新输入日期！", "确定");

			valid = false;
		}
		else {

			// 验证股票代码
			if (this.stockCodeEdit != null) {
				this.stockCode = this.stockCodeEdit.getText().toString();

				if (this.stockCode == null || this.stockCode.length() == 0) {
					this.showAlert("系统提示", "请输入投票代码！", "确定");

					valid = false;
				}
			}

			// 验证议案代码
			if (valid && this.proposalCodeEdit != null) {
				this.proposalCode = this.proposalCodeEdit.getText().toString();

				if (this.proposalCode == null || this.proposalCode.length() == 0) {
					this.showAlert("系统提示", "请输入议案代码！", "确定");

					valid = false;
				}
			}

			// 打勾表示存在关系

			if (valid && this.relationCheckBox != null) {
				// A ticked box sends haverelation=0 and a clear one sends 1.
				if (this.relationCheckBox.isChecked()) {
					this.relationFlag = "0";
				}
				else {
					this.relationFlag = "1";
				}
			}
		}

		if (valid) {
			// A new query restarts from page zero with no saved rows or extra parameters, so
			// results from an earlier search are not mixed in.
			this.pageNo = 0;

			if (this.rows != null) {
				this.rows.clear();
			}
			this.extraParams = "";
			// requestType is set to 0 here because load sends a request only when it is 0.
			this.requestType = 0;
			this.load();
		}
	}

	private EditText stockCodeEdit = null;
	/* 提案代码 */
	private EditText proposalCodeEdit = null;

	private CheckBox relationCheckBox = null;

	private String stockCode = null;
	private String proposalCode = null;

	private String relationFlag = null;

}
