/*
 * Lets a holder cast an online vote on a proposal and submit it as an entrust. initLayout builds
 * the form and fills the holder spinner from the activity's account list. The OK button runs
 * checkInput, which copies the chosen account and the typed codes into fields and opens a
 * confirmation dialog. load reads those fields and the spinner positions to build the request.
 * onResponse either reports the entrust number and resets the form or shows the failure message.
 */
package cn.galvizo.gui.smt;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import cn.galvizo.gui.base.CBasePage;
import cn.galvizo.trade.config.TradeConfig;
import cn.galvizo.trade.data.model.AccountInfo;
import cn.galvizo.trade.data.model.EntrustResult;
import cn.galvizo.yh.main.AbstractTradeActivity;
import com.talvirex.net.request.EnoRequest;
import com.sytenia.stock.R;

/**
 * Online voting page. checkInput validates the form and asks for confirmation. load sends the
 * vote as request type 0.
 */
public class CPageSmtVote extends CBasePage implements View.OnClickListener {
	public CPageSmtVote(Context context) {
		super(context);
	}

	public CPageSmtVote(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Adds one entry per account, as "marketName:secuid", in getAccounts() order. checkInput
	 * relies on that order to map the spinner position back to an account. With no accounts, a
	 * placeholder entry keeps the spinner non-empty.
	 */
	private void fillHolderSpinner() {
		String[] options = null;

		int length = ((AbstractTradeActivity) this.getContext()).getAccounts().size();

		if (length > 0) {
			options = new String[length];

			for (int i = 0; i < length; i++) {
				AccountInfo account = (AccountInfo) ((AbstractTradeActivity) this.getContext()).getAccounts().get(i);

				options[i] = account.marketName + ":" + account.secuid;
			}
		}
		else {
			options = new String[] { "没有股东账号" };
		}

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this.getContext(), R.layout.spinner_item, options);
		adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		this.stockHolderSpinner.setAdapter(adapter);
		adapter.notifyDataSetChanged();

		this.stockHolderSpinner.setOnItemSelectedListener(new StockHolderSelectListener(this));
	}

	/**
	 * Returns every spinner to its first entry and empties both code fields, after first running
	 * super.onShow. It runs after a successful submit, on the reset button and when page data
	 * loads.
	 */
	private void resetForm() {
		super.onShow();

		this.stockHolderSpinner.setSelection(0);
		this.voteResultSpinner.setSelection(0);
		this.relationSpinner.setSelection(0);
		this.voteTypeSpinner.setSelection(0);
		this.proposalCodeEdit.setText("");
		this.codeEdit.setText("");
	}

	@Override
	public final void initLayout() {
		super.initFullLayout();
		// The page data returned here is not kept; load calls getPageData again to get the URL
		// prefix.
		this.getPageData();

		LinearLayout ll = this.rootLayout = (LinearLayout) inflate(this.getContext(), R.layout.ctrade_rzrq_vote, null);
		ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		this.contentLayout.addView(ll);

		this.codeEdit = (EditText) ll.findViewById(R.id.voteCodeEdit);
		// Caps the vote code at six characters, the same limit the vote statistics page puts on
		// its code field.
		this.codeEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
		this.codeEdit.addTextChangedListener(new CodeTextWatcher(this));
		this.codeEdit.setOnFocusChangeListener(new CodeFocusListener(this));
		this.proposalCodeEdit = (EditText) ll.findViewById(R.id.propCodeEdit);
		this.stockHolderSpinner = (Spinner) ll.findViewById(R.id.stockHolderSp);
		// This call must follow the stockHolderSpinner lookup, because fillHolderSpinner sets its
		// adapter.
		this.fillHolderSpinner();
		this.voteTypeSpinner = (Spinner) ll.findViewById(R.id.voteTypeSp);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this.getContext(), R.layout.spinner_item, voteTypeNames);
		adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		this.voteTypeSpinner.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		this.voteTypeSpinner.setSelection(0);
		this.voteTypeSpinner.setFocusable(false);
		this.voteResultSpinner = (Spinner) ll.findViewById(R.id.voteResultSp);
		adapter = new ArrayAdapter<String>(this.getContext(), R.layout.spinner_item, decisionNames);
		adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		this.voteResultSpinner.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		this.voteResultSpinner.setSelection(0);
		this.relationSpinner = (Spinner) ll.findViewById(R.id.voteRelaSp);
		adapter = new ArrayAdapter<String>(this.getContext(), R.layout.spinner_item, relationNames);
		adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		this.relationSpinner.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		this.relationSpinner.setSelection(0);
		this.okButton = (Button) ll.findViewById(R.id.okButton);
		this.okButton.setOnClickListener(this);
		this.resetButton = (Button) ll.findViewById(R.id.resetButton);
		this.resetButton.setOnClickListener(this);
	}

	@Override
	public final void onResponse(int requestType, byte[] response, final boolean isTimeout) {
		// A timeout or a null response skips parsing and shows the session's last error instead.
		if (!isTimeout && response != null) {
			switch (requestType) {
				case 0: {
					// EntrustResult.parse decides success. On success the form is cleared so the
					// next vote starts blank; on failure the typed values stay so they can be
					// corrected.
					EntrustResult result = new EntrustResult();

					if (result.parse(response)) {
						this.showAlert("提示", "网上投票委托已提交。委托序号为" + result.entrustNo, "确定");
						this.resetForm();
					}
					else {
						this.showAlert("提示", result.message, "确定");
					}
				}
				break;
			}
		}
		else {
			this.showAlert("请求异常", this.session.getLastError(), "确定");
		}
	}

	@Override
	public final void clearViews() {
		super.clearViews();
	}

	@Override
	public final void load() {
		// Reads stockCode, proposalCode, market and secuid, which only checkInput fills, so
		// checkInput must run first.
		if (this.requestType == 0) {
			int resultIndex = this.voteResultSpinner.getSelectedItemPosition();
			int typeIndex = this.voteTypeSpinner.getSelectedItemPosition();
			int relationIndex = this.relationSpinner.getSelectedItemPosition();

			// Spinner positions map straight into the parallel code arrays. For example, with 反对
			// and 不存在关系 selected, the request carries orderqty=2 and haverelation=2.
			String relationshipFlag = CPageSmtVote.relationCodes[relationIndex];
			String voteFlag = CPageSmtVote.decisionCodes[resultIndex];

			// The URL starts with the page data, which must be a String for this cast to succeed,
			// and the common parameters follow it.
			String url = (String) this.getPageData();
			url += "&";
			url += TradeConfig.commonParams;

			/* 股东代码 */
			url += "&market=" + this.market;
			url += "&secuid=" + this.secuid;

			/* 股票代码 */
			url += "&stkcode=" + this.stockCode;

			/* 议案代码 */
			url += "&orderprice=" + this.proposalCode;

			/* 投票标志 */
			url += "&orderqty=" + voteFlag;

			/* 存在关系 */
			url += "&haverelation=" + relationshipFlag;

			// The request type passed here is the one onResponse switches on, and only 0 is
			// handled there.
			EnoRequest request = new EnoRequest((Activity) this.getContext(), this.session);
			request.setShowProgress(true);
			request.send(this.requestType, url, this, (byte) 0x24, false);
		}
	}

	@Override
	public final boolean checkInput() {
		// 验证股东代码
		boolean valid = true;

		// The account count is read from the activity, not from the spinner. An empty account list
		// therefore gives an alert even though the spinner holds its placeholder entry.
		int count = ((AbstractTradeActivity) this.getContext()).getAccounts().size();

		if (count > 0) {
			// The index is valid because fillHolderSpinner built the spinner from this same list.
			int index = this.stockHolderSpinner.getSelectedItemPosition();
			AccountInfo account = (AccountInfo) ((AbstractTradeActivity) this.getContext()).getAccounts().get(index);
			// secuid and market are stored as soon as an account is found, even if a later code
			// check fails.
			this.secuid = account.secuid;
			this.market = account.market;

			// 验证股票代码
			if (this.codeEdit != null) {
				this.stockCode = this.codeEdit.getText().toString();

				// The checks run in order (account, vote code, proposal code) and stop at the
				// first failure, so only one alert appears.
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
		}
		else {
			this.showAlert("系统提示", "没有可用股东代码！", "确定");

			valid = false;
		}

		// 确认对话框
		if (valid) {
			int resultIndex = this.voteResultSpinner.getSelectedItemPosition();
			int typeIndex = this.voteTypeSpinner.getSelectedItemPosition();
			int relationIndex = this.relationSpinner.getSelectedItemPosition();

			String message = "操作类别:网上投票" + "\n";
			message += "投票代码:" + this.stockCode + "\n";
			message += "议案代码:" + this.proposalCode + "\n";
			message += "投票议案:" + CPageSmtVote.voteTypeNames[typeIndex] + "\n";
			message += "表决意见:" + CPageSmtVote.decisionNames[resultIndex] + "\n";
			message += "存在关系:" + CPageSmtVote.relationNames[relationIndex] + "\n\n";
			message += "是否确认以上网上投票委托？";

			// The dialog's buttons hand control to VoteConfirmListener and VoteCancelListener;
			// checkInput itself never calls load.
			new AlertDialog.Builder(this.getContext()).setTitle("网上投票交易确认").setMessage(message).setPositiveButton("网上投票", new VoteConfirmListener(this)).setNegativeButton("取消", new VoteCancelListener(this)).show();
		}

		return valid;
	}

	@Override
	protected final void onDataLoaded() {
		// rootLayout is only set by initLayout, hence the null check.
		if (this.rootLayout != null) {
			this.rootLayout.requestFocus();
		}

		this.resetForm();
		this.getPageData();
	}

	@Override
	public void onClick(View view) {
		if (view.equals(this.okButton)) {
			// The boolean from checkInput is ignored here; submission goes on only through the
			// confirmation dialog.
			this.checkInput();
		}
		else if (view.equals(this.resetButton)) {
			this.resetForm();
		}
	}

	EditText codeEdit = null;
	protected int voteMode = 1;
	protected int pageState = 0;

	/**
	 * Each names array runs parallel to its codes array, and the spinner position indexes both.
	 */
	private static String[] relationNames = new String[] { "存在关系", "不存在关系" };
	private static String[] relationCodes = new String[] { "0", "2" };
	private static String[] decisionNames = new String[] { "同意", "反对", "弃权" };
	private static String[] decisionCodes = new String[] { "1", "2", "3" };
	private static String[] voteTypeNames = new String[] { "选举型", "投票型" };
	private static String[] voteTypeCodes = new String[] { "0", "1" };

	/* 提案代码 */
	private EditText proposalCodeEdit = null;

	private Spinner stockHolderSpinner = null;
	private Spinner voteTypeSpinner = null;
	private Spinner voteResultSpinner = null;
	private Spinner relationSpinner = null;

	/**
	 * These are filled by checkInput and read by load.
	 */
	private String stockCode = null;
	private String proposalCode = null;

	/* 股东代码 */
	private String secuid = null;
	/* 市场代码 */
	private String market = null;

	private TextView okButton = null;
	private TextView resetButton = null;

	private LinearLayout rootLayout = null;
}
